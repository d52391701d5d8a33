/*
 * Holds a reply's code for a success check, and supplies a Volley error listener that logs
 * failures through a hook that subclasses can override.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A bare reply read only for its code, and the error listener of the app's requests.
 */
public class ApiCallback {
    private String code;

    public boolean isSuccess() {
        // Only the exact text "200" is success; a code that was never set stays null and fails.
        return "200".equals(code);
    }

    /**
     * Volley's error listener with the app's onError hook.
     */
    public static class ApiErrorCallback implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Routing through onError lets a subclass override one method and call super to keep
            // the log.
            onError(error);
        }

        public void onError(VolleyError error) {
            AppLogger.e("request failed", error);
        }
    }
}
