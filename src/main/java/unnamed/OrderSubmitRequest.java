/*
 * Sends one of two order calls to the server as POST form requests built from a single data
 * object. Both submit overloads go through request(). It flattens the constructor's data with Gson
 * into string fields, adds token and payType, and wraps the result in a FuturesPayRequest. Each
 * overload first gives the request to its callback's start method, then passes it to
 * ExposureTracker.submit. The order variant can turn a non-success reply into a failure, while the
 * edit variant forwards every reply unchanged.
 */
package unnamed;

import com.android.volley.Request;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.model.newmodel.FuturesPayOrderData;
import com.talrivex.magnifier.model.newmodel.OrderEditData;
import com.talrivex.magnifier.model.newmodel.Response;
import com.talrivex.magnifier.model.newmodel.position.EditOrderResponse;
import com.talrivex.magnifier.request.ResponseError;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends a new order (FuturesPayOrderData) or a stop edit of an open position (OrderEditData) with
 * the token: the data's fields become the form fields.
 */
public class OrderSubmitRequest {
    /**
     * Compared as a string, so isBalanceNotEnough and isHandledCode match only this exact value; a
     * null code never matches.
     */
    private static final String CODE_BALANCE_NOT_ENOUGH = "44007";

    private final String token;
    /**
     * Held as Object so request() can serialize either constructor's type. It must not be null:
     * Gson turns null into a JSON null, and getAsJsonObject then throws.
     */
    private final Object data;

    /**
     * Start, result and failure of an order.
     */
    public static abstract class OrderSubmitCallback {
        /**
         * All three hooks do nothing by default, so a caller overrides only the ones it needs.
         */
        public void onPayStart(Request<Response<Object>> request) {
        }

        public void onPaySuccess(Response<Object> response) {
        }

        public void onPayFailure(VolleyError error) {
        }
    }

    public interface Callback {
        void onRequest(Request<Response<EditOrderResponse>> request);

        void onResponse(Response<EditOrderResponse> response);

        void onError(VolleyError error);
    }

    public OrderSubmitRequest(String token, FuturesPayOrderData data) {
        this.token = token;
        this.data = data;
    }

    public OrderSubmitRequest(String token, OrderEditData data) {
        this.token = token;
        this.data = data;
    }

    public static boolean isBalanceNotEnough(String code) {
        return CODE_BALANCE_NOT_ENOUGH.equals(code);
    }

    /**
     * Delegates to isBalanceNotEnough, so only the balance code counts as handled.
     */
    public static boolean isHandledCode(String code) {
        return isBalanceNotEnough(code);
    }

    /**
     * Places the order, paid by payType ("cash" or "red" packets). In mode 0 a reply with a
     * failure code arrives as a ResponseError in onPayFailure, otherwise as the Response.
     */
    public void submit(final OrderSubmitCallback callback, final int mode, String payType) {
        final FuturesPayRequest<Response<Object>> request = request("/lt-interface/api/order/submitOrder", payType,
                new TypeToken<Response<Object>>() {}.getType(),
                new Listener<Response<Object>>() {
                    @Override
                    public void onResponse(Response<Object> response) {
                        // Only mode 0 turns a reply that is not isSuccess into a ResponseError
                        // failure. With any other mode every parsed reply, successful or not,
                        // reaches onPaySuccess, and the caller must check it there.
                        if (mode == 0 && !response.isSuccess()) {
                            callback.onPayFailure(new ResponseError(response));
                        } else {
                            callback.onPaySuccess(response);
                        }
                    }
                }, new ApiCallback.ApiErrorCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        callback.onPayFailure(error);
                    }
                });
        // The caller gets the request object before it is handed on, so it can hold or cancel it
        // while the call is in flight.
        callback.onPayStart(request);
        ExposureTracker.submit(request);
    }

    /**
     * Changes the stops (and defer / trailing stop) of an open position.
     */
    public void submit(final Callback callback) {
        // The edit passes no pay type, so request() puts payType with a null value.
        FuturesPayRequest<Response<EditOrderResponse>> request = request("/lt-interface/api/order/editOrder", null,
                new TypeToken<Response<EditOrderResponse>>() {}.getType(),
                new Listener<Response<EditOrderResponse>>() {
                    @Override
                    public void onResponse(Response<EditOrderResponse> response) {
                        callback.onResponse(response);
                    }
                }, new ApiCallback.ApiErrorCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        callback.onError(error);
                    }
                });
        callback.onRequest(request);
        ExposureTracker.submit(request);
    }

    private <T> FuturesPayRequest<T> request(String path, String payType, Type type,
                                             Listener<T> listener, ApiCallback.ApiErrorCallback errorListener) {
        Map<String, Object> params = new HashMap<>();
        // Gson serializes the data's fields into a JSON object. With Gson's default settings null
        // fields are left out of the tree, so they are not sent at all.
        for (Map.Entry<String, JsonElement> field : new Gson().toJsonTree(data).getAsJsonObject().entrySet()) {
            JsonElement value = field.getValue();
            // Primitives become their plain text and anything else its JSON text: a price of 12.5
            // becomes "12.5" and a list [1, 2] becomes "[1,2]". Strings come out without quotes
            // because getAsString is used.
            params.put(field.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        // Put after the data's fields, so token and payType replace any data field of the same
        // name.
        params.put("token", token);
        params.put("payType", payType);
        return new FuturesPayRequest<>(Request.Method.POST, ApiUrls.buildUrl(path), params, false, type, listener, errorListener);
    }
}
