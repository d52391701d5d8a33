/*
 * Runs the base callback's error handling first, then optionally toasts the text from messageOf,
 * which other code can also call on its own.
 */
package unnamed;

import com.android.volley.VolleyError;
import com.talrivex.magnifier.request.ResponseError;

/**
 * Default handling of a failed request: shows the server's message or a network notice.
 */
public class ErrorHandler extends ApiCallback.ApiErrorCallback {
    private final boolean showToast;

    public ErrorHandler() {
        this(true);
    }

    public ErrorHandler(boolean showToast) {
        this.showToast = showToast;
    }

    @Override
    public void onError(VolleyError error) {
        super.onError(error);
        if (showToast) {
            ToastUtils.show(messageOf(error));
        }
    }

    public static String messageOf(VolleyError error) {
        // Only a ResponseError carries the server's text; a timeout, a lost connection or any
        // other VolleyError gets the fixed network notice.
        return error instanceof ResponseError ? error.getMessage() : "网络异常，请稍后重试";
    }
}
