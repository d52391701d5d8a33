/*
 * create(url) starts a builder with POST, an empty parameter map, no encryption and no reply type;
 * execute builds a FuturesPayRequest, passes it to onStart and queues it. Each reply is parsed
 * into type and judged by callback.isSuccess: passing replies go to onSuccess, the rest are
 * wrapped by getError and go to onFailure, as do network and parse errors. The callback is used
 * without a null check, so set it before execute.
 */
package unnamed;

import com.android.volley.Request;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.talrivex.magnifier.model.newmodel.Response;
import com.talrivex.magnifier.model.socket.SocketConfig;
import com.talrivex.magnifier.request.ResponseError;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Two jobs: refresh() tells the open position and order lists to reload (the quote feed's
 * "positions changed" notice); create(url)... sends a form request whose parsed reply is checked
 * by the callback and ends in onSuccess or onFailure.
 */
public class OrderListRefresher {
    private final String url;
    private int method = Request.Method.POST;
    private Map<String, Object> params = new HashMap<>();
    private boolean encrypted;
    private Type type;
    private RequestCallback callback;

    /**
     * Subclasses supply the three hooks; isSuccess and getError can be overridden for other reply
     * types and belong together, since getError casts to the app's Response type.
     */
    public static abstract class RequestCallback {
        public abstract void onStart(Request request);

        public abstract void onSuccess(Object result);

        public abstract void onFailure(Throwable error);

        public boolean isSuccess(Object result) {
            // Response here is the app's model class, not Volley's; a reply of any other type
            // counts as a failure.
            return result instanceof Response && ((Response) result).isSuccess();
        }

        public VolleyError getError(Object result) {
            // Wrapping the reply in a ResponseError lets ErrorHandler.messageOf show the server's
            // message.
            return new ResponseError((Response) result);
        }
    }

    private OrderListRefresher(String url) {
        this.url = url;
    }

    public static void refresh() {
        QuoteSocketManager.getInstance().deliver(SocketConfig.REFRESH);
    }

    public static OrderListRefresher create(String url) {
        return new OrderListRefresher(url);
    }

    public OrderListRefresher setMethod(int method) {
        this.method = method;
        return this;
    }

    public OrderListRefresher setParams(Map<String, Object> params) {
        // The map is kept as given, so changes made to it before execute still reach the request.
        this.params = params;
        return this;
    }

    public OrderListRefresher setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
        return this;
    }

    public OrderListRefresher setType(Type type) {
        this.type = type;
        return this;
    }

    public OrderListRefresher setCallback(RequestCallback callback) {
        this.callback = callback;
        return this;
    }

    public void execute() {
        FuturesPayRequest<Object> request = new FuturesPayRequest<>(method, url, params, encrypted, type,
                new Listener<Object>() {
                    @Override
                    public void onResponse(Object result) {
                        if (callback.isSuccess(result)) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(callback.getError(result));
                        }
                    }
                }, new ApiCallback.ApiErrorCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        callback.onFailure(error);
                    }
                });
        // onStart runs synchronously before the request is queued, so it always comes before
        // onSuccess or onFailure.
        callback.onStart(request);
        // submit attaches no tag, so ExposureTracker.cancel cannot stop this request.
        ExposureTracker.submit(request);
    }
}
