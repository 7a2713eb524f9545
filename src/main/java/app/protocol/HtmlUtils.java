package app.protocol;

/**
 * Text helpers for markup: emptiness and escaping of the XML special characters.
 */
public class HtmlUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&apos;");
    }
}
