package app.protocol;

import java.security.MessageDigest;

/**
 * MD5 of bytes as lower-case hex.
 */
public class HashUtils {

    public static String md5Bytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder out = new StringBuilder();
            for (byte b : digest) {
                out.append(String.format("%02x", b & 0xff));
            }
            return out.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
