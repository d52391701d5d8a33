/*
 * Formats and checks date texts with SimpleDateFormat in the China locale and the device time
 * zone. A new formatter is built on every call, since SimpleDateFormat is not thread-safe.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts. Days are "yyyy-MM-dd", moments "yyyy-MM-dd HH:mm:ss".
 */
public class DateFormatter {
    private static final String DAY = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String format(long millis) {
        return format(millis, DATE_TIME);
    }

    public static String today() {
        return format(System.currentTimeMillis(), DAY);
    }

    public static String getCurrentTime() {
        return format(System.currentTimeMillis());
    }

    /**
     * True for a time ("09:30", "09:30:15"), a day or a day with a time.
     */
    public static boolean check(String text) {
        // Leading and trailing spaces are trimmed first. Only the digit count is checked, not the
        // ranges, so "99:99" passes; null throws.
        return text.trim().matches("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}(:\\d{2})?)?|\\d{2}:\\d{2}(:\\d{2})?");
    }

    /**
     * A time given in epoch ms or as "yyyy-MM-dd HH:mm:ss", written with format; a day other than
     * today gets its day of month and daySuffix in front, e.g. "15日14时30分". Text that is neither
     * comes back unchanged.
     */
    public static String formatTime(String time, SimpleDateFormat format, String daySuffix) {
        try {
            // A text of digits only is read as epoch ms; anything else must parse as DATE_TIME.
            // Only ParseException is caught, so a run of digits too long for a long throws
            // NumberFormatException.
            Date date = time.matches("\\d+") ? new Date(Long.parseLong(time))
                    : new SimpleDateFormat(DATE_TIME, Locale.CHINA).parse(time);
            String text = format.format(date);
            // The day texts are compared in the device's time zone, so "today" means the device's
            // current calendar day.
            return format(date.getTime(), DAY).equals(today()) ? text : format(date.getTime(), "d") + daySuffix + text;
        } catch (ParseException e) {
            return time;
        }
    }
}
