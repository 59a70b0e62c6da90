package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Splits the comma-separated specs and records the weather reply carries, and reads the API's
 * UTC times and the numbers typed into forms.
 */
public final class DateParser {
    private DateParser() {
    }

    /** Every field, empty ones at the end included. */
    public static String[] split(String line) {
        return line.split(",", -1);
    }

    /** A UTC time written yyyy-MM-dd'T'HH:mm:ss'Z', or null when the text is not one. */
    public static Calendar parse(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        try {
            calendar.setTime(format.parse(text));
        } catch (ParseException e) {
            Logger.warn("DateParser", "Not a time: " + text);
            return null;
        }
        return calendar;
    }

    /** The number in the text, or the fallback when the text is not one. */
    public static float parseFloatOr(String text, float fallback) {
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The whole number in the text, or the fallback when the text is not one. */
    public static int parseIntOr(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
