/*
 * Percent-encodes a string as UTF-8 form data, where spaces become "+". Null or empty input
 * returns an empty string.
 */
package com.ralsadex.mibc.common.library.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtils {
    public static String urlEncode(String source){
        String result = "";
        if(TextUtils.isEmpty(source))
            return result;
        try {
            result = URLEncoder.encode(source, "UTF-8");
        } catch(UnsupportedEncodingException e) {
        }
        return result;
    }
}
