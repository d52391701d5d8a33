/*
 * One RequestQueue is created lazily from the App instance on first use and shared by every
 * caller. Requests sent with add can later be dropped together with cancel(tag); those sent with
 * submit carry no tag from here.
 */
package unnamed;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.talrivex.magnifier.App;

/**
 * Holds the app's Volley RequestQueue: requests are added under a tag and cancelled by it.
 */
public class ExposureTracker {
    private static RequestQueue queue;

    private static synchronized RequestQueue queue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(App.getInstance());
        }
        return queue;
    }

    public static void add(Request request, Object tag) {
        request.setTag(tag);
        queue().add(request);
    }

    public static void submit(Request request) {
        queue().add(request);
    }

    public static void cancel(Object tag) {
        // Volley's cancelAll rejects a null tag with an exception, so a null tag is ignored.
        if (tag != null) {
            queue().cancelAll(tag);
        }
    }
}
