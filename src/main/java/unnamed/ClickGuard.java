/*
 * Keeps one click time for the whole process, so a quick click on any guarded button blocks the
 * next click anywhere. Also copies plain text to the system clipboard.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Rejects a click that follows the last accepted one within MIN_INTERVAL ms; copies text to the
 * clipboard.
 */
public class ClickGuard {
    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime;

    /**
     * Synchronized because the time is shared static state. Example: a click at 1000 ms is
     * accepted; one at 1300 is rejected and does not move the time; one at 1600 is accepted, since
     * 600 ≥ 500.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
