package util;

public final class StringUtils {

    public static String concat(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    /** A builder holding the text followed by the separator. */
    public static StringBuilder withSeparator(String text, String separator) {
        return new StringBuilder(text).append(separator);
    }

    public static StringBuilder builderOf(String text) {
        return new StringBuilder(text);
    }
}
