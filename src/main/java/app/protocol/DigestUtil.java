package app.protocol;


/**
 * MD5 digests as lower-case hex.
 */
public class DigestUtil {

    public static String md5(String text) {
        return text == null ? null : HashUtils.md5Bytes(CodecUtil.encodeUtf8(text));
    }
}
