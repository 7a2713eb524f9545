package com.ralsadex.joylockscreen.utils;

import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Payload codec of the lock-screen config server: the Result.data string is Base64 text of a
 * zlib-deflated UTF-8 JSON document.
 */
public class EncryptCompressUtils {

    private EncryptCompressUtils() {
    }

    /**
     * urlSafe selects the URL-safe Base64 alphabet. Returns null for empty data or an empty
     * inflate.
     */
    public static String decryptString(String data, boolean urlSafe) throws IOException {
        if (data == null || data.isEmpty()) {
            return null;
        }
        byte[] compressed = Base64.decode(data, urlSafe ? Base64.URL_SAFE : Base64.DEFAULT);
        byte[] plain = ZlibUtil.inflateAll(compressed);
        return plain == null ? null : new String(plain, StandardCharsets.UTF_8);
    }
}
