package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.talrivex.magnifier.App;

/**
 * Toasts through the application context, always on the main thread.
 */
public class ToastUtils {

    public static void show(String msg) {
        show(msg, null);
    }

    public static void show(int resId) {
        show(App.getInstance().getString(resId));
    }

    /**
     * With an anchor the toast shows just below that view.
     */
    public static void show(final String msg, final View anchor) {
        Runnable toast = new Runnable() {
            @Override
            public void run() {
                Toast t = Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT);
                if (anchor != null) {
                    int[] location = new int[2];
                    anchor.getLocationOnScreen(location);
                    t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1] + anchor.getHeight());
                }
                t.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(toast);
        }
    }

    // the same toast under the other names callers use
    public static void showToast(String msg) { show(msg); }
    public static void showToast(int resId) { show(resId); }
    public static void showMessage(String msg) { show(msg); }
    public static void showToastMessage(String msg) { show(msg); }
    public static void showSuccess(String msg) { show(msg); }
    public static void showResult(String msg) { show(msg); }
}
