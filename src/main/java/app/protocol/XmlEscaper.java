/*
 * Converts text to and from XML/HTML entity form, and between strings and UTF-8 bytes. escapeHtml
 * walks the characters once, copying untouched runs in bulk and inserting the shared entity
 * arrays. unescapeHtml undoes the four entities through repeated literal replaceAll passes. Null
 * input passes through these text methods as null.
 */
package app.protocol;

import android.util.Log;

import java.nio.charset.Charset;

public class XmlEscaper {

    /**
     * The entity text is held as char arrays so that escapeHtml can append it without building new
     * strings.
     */
    static final char[] quotEntity = "&quot;".toCharArray(),
            ampEntity = "&amp;".toCharArray(),
            ltEntity = "&lt;".toCharArray(),
            gtEntity = "&gt;".toCharArray();

    /**
     * Literal, non-regex replacement. For example, ("a&lt;b&lt;", "&lt;", "<") gives "a<b<". A
     * source without sub is returned unchanged.
     */
    public static String replaceAll(String source, String sub, String to) {
        if (source == null) {
            return null;
        }
        // Copying starts only after a first match; without one the original string object is
        // returned.
        int i = source.indexOf(sub, 0);
        if (i >= 0) {
            char[] mainSrc = source.toCharArray();
            char[] to_chars = to.toCharArray();

            int subStrLen = sub.length();
            StringBuilder main = new StringBuilder(mainSrc.length);
            main.append(mainSrc, 0, i).append(to_chars);
            i += subStrLen;
            int j = i;
            // The search resumes right after each replaced match, so matches never overlap:
            // replacing "aa" with "b" in "aaa" gives "ba". Because j starts past the first match,
            // any later match lies above index 0, so the > 0 test acts like >= 0.
            while ((j = source.indexOf(sub, j)) > 0) {
                main.append(mainSrc, i, j - i).append(to_chars);
                i = (j += subStrLen);
            }
            main.append(mainSrc, i, mainSrc.length - i);
            return main.toString();
        }
        return source;
    }

    public static String bytesToString(byte[] bytes, int offset, int length) {
        String middle = null;
        if (bytes != null) {
            try {
                // Decodes length bytes from offset as UTF-8; a bad range is caught and logged, and
                // the result stays null.
                middle = new String(bytes, offset, length, Charset.forName("UTF-8"));
            } catch (Throwable throwable) {
                Log.e("", throwable.toString());
            }
        }
        return middle;
    }

    public static boolean isEmpty(String source) {
        return source == null || source.length() == 0;
    }

    /**
     * Escapes <, >, & and the double quote as entities. It drops NUL and other control characters
     * below 32 but keeps CR and LF. For example, "a<b" becomes "a&lt;b".
     */
    public static String escapeHtml(String str) {

        if (str == null) {
            return null;
        }
        char[] content = str.toCharArray();
        // last marks the first character not yet copied; the buffer starts at 130% of the input,
        // so 100 characters reserve 130.
        int last = 0, length = content.length, si = length * 13 / 10;
        StringBuffer buffer = new StringBuffer(si);

        int i = 0;
        for (; i < length; i++) {

            switch (content[i]) {
            case 0:
                if (i > last) {
                    buffer.append(content, last, i - last);
                }
                last = i + 1;
                break;
            case '<':
                if (i > last) {
                    buffer.append(content, last, i - last);
                }
                last = i + 1;
                buffer.append(ltEntity);
                break;
            case '>':
                if (i > last) {
                    buffer.append(content, last, i - last);
                }
                last = i + 1;
                buffer.append(gtEntity);
                break;
            case '&': {
                if (i > last) {
                    buffer.append(content, last, i - last);
                }
                last = i;
                // Keep numeric character references such as &#123; untouched
                if (length > i + 5 && content[i + 1] == '#' && Character.isDigit(content[i + 2]) && Character.isDigit(content[i + 3])
                        && Character.isDigit(content[i + 4]) && content[i + 5] == ';') {
                    // last stays at the '&', so the '&' is copied along with the text that follows
                    // it.
                    break;
                }
                last = i + 1;
                buffer.append(ampEntity);
            }
                break;
            case '\"':
                if (i > last) {
                    buffer.append(content, last, i - last);
                }
                last = i + 1;
                buffer.append(quotEntity);
                break;
            case '\r':
            // CR and LF are below 32, so they need their own case to escape the default branch
            // that drops control characters; leaving last unchanged keeps them in the next copied
            // run.
            case '\n':
                break;
            default: {
                char c = content[i];
                // Other control characters, such as tab, are skipped, so "a\tb" becomes "ab".
                if (c < 32) {
                    if (i > last) {
                        buffer.append(content, last, i - last);
                    }
                    last = i + 1;
                }
            }
                break;
            }
        }
        // last is 0 only when no character was dropped or replaced, so the input is returned
        // without building a copy.
        if (last == 0) {
            return str;
        }
        // Copies the unchanged tail that follows the last dropped or replaced character.
        if (i > last) {
            buffer.append(content, last, i - last);
        }
        return buffer.toString();
    }

    public static byte[] getUtf8Bytes(String source) {
        // An empty string also gives null, not an empty array.
        return isEmpty(source) ? null : source.getBytes(Charset.forName("UTF-8"));
    }

    /**
     * &amp; is decoded last so that "&amp;lt;" becomes "&lt;" and not "<".
     */
    public static String unescapeHtml(String source) {
        String result = replaceAll(source, "&lt;", "<");
        result = replaceAll(result, "&gt;", ">");
        result = replaceAll(result, "&quot;", "\"");
        result = replaceAll(result, "&amp;", "&");
        return result;
    }
}
