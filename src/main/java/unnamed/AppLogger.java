/*
 * Maps five logging methods onto three Android log levels through one print routine: debug and log
 * share DEBUG, and e and error share ERROR.
 */
package unnamed;

import android.util.Log;

/**
 * Log wrapper. A single argument is the message; with more, the first is the tag and the second
 * the message.
 */
public class AppLogger {
    private static final String TAG = "magnifier";

    public static void debug(String msg, Object... more) { print(Log.DEBUG, msg, more); }
    public static void log(String msg, Object... more) { print(Log.DEBUG, msg, more); }
    public static void info(String msg, Object... more) { print(Log.INFO, msg, more); }
    public static void e(String msg, Object... more) { print(Log.ERROR, msg, more); }
    public static void error(String msg, Object... more) { print(Log.ERROR, msg, more); }

    private static void print(int level, String first, Object[] more) {
        if (more.length == 0) {
            // String.valueOf turns a null message into the text "null".
            Log.println(level, TAG, String.valueOf(first));
        } else {
            // Arguments past the first extra one are ignored. For example, e("request failed",
            // error) logs the text of error under the tag "request failed".
            Log.println(level, first, String.valueOf(more[0]));
        }
    }
}
