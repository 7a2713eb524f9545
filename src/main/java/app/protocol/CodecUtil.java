package app.protocol;

import java.nio.charset.StandardCharsets;

/**
 * UTF-8 conversion between text and bytes.
 */
public class CodecUtil {

    public static byte[] encodeUtf8(String text) {
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }

    public static String decodeUtf8(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }
}
