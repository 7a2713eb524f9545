package com.ralsadex.joylockscreen.utils;

import android.icu.text.Transliterator;

/**
 * Latin spelling of a name, for sorting app names: Chinese characters become pinyin, other
 * scripts their Latin transliteration.
 */
public class PinyinUtils {

    private static Transliterator transliterator;

    private PinyinUtils() {
    }

    public static synchronized String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Any-Latin; Latin-ASCII");
        }
        return transliterator.transliterate(text).trim();
    }
}
