package app.protocol;

import java.util.Random;

/**
 * String helpers: blank checks, number parsing with a default, "1"/"true" flags, random tokens.
 */
public class StringUtils2 {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final Random RANDOM = new Random();

    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static int parseIntOrDefault(String text, int defaultValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long parseLongOrDefault(String text, long defaultValue) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** "1" and "true" (any case) are true. */
    public static boolean isTrue(String text) {
        return "1".equals(text) || "true".equalsIgnoreCase(text);
    }

    public static String randomString(int length) {
        StringBuilder out = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            out.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return out.toString();
    }
}
