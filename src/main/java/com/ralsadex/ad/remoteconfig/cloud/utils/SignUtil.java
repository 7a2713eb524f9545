/*
 * Builds the request signature by appending "&" after every parameter, adding the salt and taking
 * an MD5 hex digest of the result.
 */
package com.ralsadex.ad.remoteconfig.cloud.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class SignUtil {

    private static String separator = "&";
    private static String salt = "YOUR_SIGN_SALT";

    public static String sign(List<String> params) {
        StringBuilder builder = new StringBuilder();
        for (String param : params) {
            builder.append(param);
            builder.append(separator);
        }
        builder.append(salt);
        String s = builder.toString();
        String sign = md5(s);
        return sign;
    }

    public static String md5(String content) {
        String result = "";
        // Null or empty input returns "" without hashing.
        if (TextUtils.isEmpty(content))
            return result;
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(content.getBytes());
            for (byte b : bytes) {
                // Masking with 0xff avoids sign extension and single digits are zero-padded, so
                // each byte gives two lowercase hex characters and the digest is 32 characters
                // long; byte 0x0a becomes "0a".
                int ret = b & 0xff;
                String hex = Integer.toHexString(ret);
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }
                result += hex;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }
}
