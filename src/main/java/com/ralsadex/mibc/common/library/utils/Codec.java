package com.ralsadex.mibc.common.library.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes a device id for the transport: URL-safe Base64 of its UTF-8 bytes.
 */
public class Codec {

    public static String encode(String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        return Base64.encodeToString(source.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
