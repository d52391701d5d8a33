/*
 * Collects a URL, form parameters, a reply type and listeners through chained setters, then
 * build() wraps them in an unsent RequestHolder. Several setters are aliases that forward to one
 * primary method, so either name behaves the same.
 */
package unnamed;

import com.android.volley.Response;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds a POST form request whose reply is parsed with Gson into the type and delivered on the
 * main thread.
 */
public class RequestBuilder {
    private String url;
    /**
     * A HashMap, so the last value put for a key wins and parameter order is not kept.
     */
    private final Map<String, Object> params = new HashMap<>();
    private Type type;
    private Response.Listener listener;
    private Response.ErrorListener errorListener;

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder param(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public RequestBuilder addParam(String key, Object value) {
        return param(key, value);
    }

    public RequestBuilder put(String key, Object value) {
        return param(key, value);
    }

    public RequestBuilder params(Map<String, Object> map) {
        params.putAll(map);
        return this;
    }

    public RequestBuilder type(Type type) {
        this.type = type;
        return this;
    }

    public RequestBuilder setType(Type type) {
        return type(type);
    }

    /**
     * Stored raw. Nothing here checks that T matches the Type given to type(); the caller must
     * keep the two in agreement.
     */
    public <T> RequestBuilder listener(Response.Listener<T> listener) {
        this.listener = listener;
        return this;
    }

    public <T> RequestBuilder setResponseListener(Response.Listener<T> listener) {
        return listener(listener);
    }

    public RequestBuilder errorListener(Response.ErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    public RequestBuilder errorHandler(Response.ErrorListener errorListener) {
        return errorListener(errorListener);
    }

    public RequestBuilder setErrorHandler(Response.ErrorListener errorListener) {
        return errorListener(errorListener);
    }

    /**
     * Returns a raw RequestHolder without sending it; send on the holder queues it.
     */
    public RequestHolder build() {
        return new RequestHolder(url, params, type, listener, errorListener);
    }
}
