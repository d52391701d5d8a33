/*
 * Fixes builder-made requests to POST and adds send methods that hand the request to
 * ExposureTracker.add with an optional tag.
 */
package unnamed;

import com.android.volley.Response;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * A built RequestBuilder request (POST form); every sender adds it to the queue under the tag.
 */
public class RequestHolder<T> extends FuturesPayRequest<T> {
    RequestHolder(String url, Map<String, ?> params, Type type, Response.Listener<T> listener,
                  Response.ErrorListener errorListener) {
        super(Method.POST, url, params, false, type, listener, errorListener);
    }

    public void send(Object tag) {
        ExposureTracker.add(this, tag);
    }

    public void send() {
        // Sends with a null tag.
        send(null);
    }
}
