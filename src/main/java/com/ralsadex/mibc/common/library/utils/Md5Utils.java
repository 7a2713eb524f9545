/*
 * Computes MD5 digests of strings and renders them as lowercase hex. Each thread gets its own
 * MessageDigest from a ThreadLocal, so md5 can reuse an instance without sharing it across
 * threads. bytesToHex turns the 16-byte result into 32 characters.
 */
package com.ralsadex.mibc.common.library.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    private static final String[] HEX_DIGITS = {"0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};
    /**
     * digest() resets the instance after each use, so a per-thread instance can be reused call
     * after call.
     */
    private static ThreadLocal<MessageDigest> digestHolder = new ThreadLocal() {

        protected MessageDigest createMd5Digest() {
            try {
                return MessageDigest.getInstance("MD5");
            }
            catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException("no md5 algorythm found");
            }
        }

        @Override
        protected Object initialValue() {
            return createMd5Digest();
        }

    };

    private static String byteToHex(byte b, boolean upperCase) {
        // Maps the signed byte into 0..255, so -1 becomes 255. That value splits into m=15 and
        // n=15 and gives "ff", and 26 gives m=1, n=10 and "1a".
        int ret = b;
        if (b < 0) {
            ret += 256;
        }
        int m = ret / 16;
        int n = ret % 16;
        if (upperCase) {
            return HEX_DIGITS[m] + HEX_DIGITS[n];
        } else {
            return HEX_DIGITS[n] + HEX_DIGITS[m];
        }
    }

    public static String md5(String key, String charset) {

        try {
            String test = new String(key);
            MessageDigest digest = digestHolder.get();
            // A null charset encodes with the platform default charset. An unknown charset name
            // surfaces as a RuntimeException wrapping the encoding error.
            if (charset == null) {
                return bytesToHex(digest.digest(test.getBytes()));
            }
            else {
                return bytesToHex(digest.digest(test.getBytes(charset)));
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    public static String bytesToHex(byte[] bytes) {

        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < bytes.length; ++i) {
            buf.append(byteToHex(bytes[i], true));
        }
        return buf.toString();
    }

}
