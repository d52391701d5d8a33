/*
 * Subclasses pass their method to the package-private constructor. Volley calls
 * parseNetworkResponse on its network thread and then deliverResponse with the parsed value on its
 * delivery thread, the main thread by default; failures of every kind go to the error listener.
 */
package unnamed;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.talrivex.magnifier.volley.JsonParseError;

import java.lang.reflect.Type;

/**
 * A request whose body is parsed with Gson into the given type; GET by default. Not cached and
 * not retried, so an order is never sent twice.
 */
public class JsonRequest<T> extends Request<T> {
    private final Type type;
    private final Response.Listener<T> listener;

    public JsonRequest(String url, Type type, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, type, listener, errorListener);
    }

    JsonRequest(int method, String url, Type type, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.type = type;
        this.listener = listener;
        setShouldCache(false);
        // 10000 ms timeout, 0 retries, backoff multiplier 1: a slow reply fails after a single
        // attempt.
        setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, UTF-8 when it names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // The null cache entry matches setShouldCache(false) above.
            return Response.success(new Gson().<T>fromJson(json, type), null);
        } catch (Exception e) {
            // Every failure here, malformed JSON or an unknown charset alike, becomes a
            // JsonParseError for the error listener.
            return Response.error(new JsonParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
