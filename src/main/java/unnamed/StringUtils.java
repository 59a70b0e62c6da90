package unnamed;

/**
 * Text cut at a position, trimmed.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /** The text from index on. */
    public static String substringFrom(String text, int index) {
        return text.substring(index).trim();
    }

    /** The text before index. */
    public static String substringBefore(String text, int index) {
        return text.substring(0, index).trim();
    }
}
