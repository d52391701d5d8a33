package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A bare reply read only for its code, and the listener types of the app's requests (Volley's).
 */
public class ApiCallback {
    private String code;

    public boolean isSuccess() {
        return "200".equals(code);
    }

    public interface ResponseListener<T> extends Response.Listener<T> {
    }

    /**
     * Volley's error listener with the app's onError hook.
     */
    public static class ApiErrorCallback implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        public void onError(VolleyError error) {
            AppLogger.e("request failed", error);
        }
    }
}
