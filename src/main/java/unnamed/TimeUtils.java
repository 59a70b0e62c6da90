package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Chart time: the x axis counts 100 units an hour from the chart's local midnight, so 2400 is a
 * day. Chart dates hold the place's wall-clock time in their UTC fields.
 */
public final class TimeUtils {
    private static final String[] DAY_NAMES = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    private TimeUtils() {
    }

    private static String formatUtc(Date date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    public static String formatDate(Date date) {
        return formatUtc(date, "yyyy-MM-dd");
    }

    /** Minutes since midnight, read from the date's UTC fields. */
    public static int getTimeOfDay(Date date) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    public static int minutesToOffset(int minutes) {
        return minutes * 100 / 60;
    }

    /** The time of day that a chart time stands for, in the given pattern, e.g. 1450 "h:mm a" gives "2:30 PM". */
    public static String format(float chartTime, String pattern) {
        int minutes = Math.round(chartTime * 60 / 100f);
        return formatUtc(new Date(Math.floorMod(minutes, 24 * 60) * 60000L), pattern);
    }

    public static String formatTickLabel(float chartTime, String pattern) {
        return format(chartTime, pattern);
    }

    /** 0 is Sunday. */
    public static String getDayName(int day) {
        return DAY_NAMES[day];
    }

    /** 1 gives "1st", 12 "12th", 22 "22nd". */
    public static String getOrdinalDay(int day) {
        String suffix = "th";
        if (day % 100 < 11 || day % 100 > 13) {
            switch (day % 10) {
                case 1: suffix = "st"; break;
                case 2: suffix = "nd"; break;
                case 3: suffix = "rd"; break;
                default: break;
            }
        }
        return day + suffix;
    }
}
