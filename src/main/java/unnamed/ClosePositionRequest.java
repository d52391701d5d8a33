/*
 * Collects close-order fields through setters and posts them with the current token to one of two
 * endpoints through RequestBuilder. The callback gets the parsed Response on success, or onFailure
 * on any Volley error. Set it and the fields before calling closePosition or closeAll; both
 * endpoints send the same full set of parameters.
 */
package unnamed;

import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.model.newmodel.Response;

/**
 * Closes one position (closePosition) or all positions of a fund type, or of one product when its
 * code is set (closeAll), with the token.
 */
public class ClosePositionRequest {
    private ClosePositionCallback callback;
    private int fundType;
    private String orderId;
    private String productCode;
    /**
     * Boxed, so an unset sale price stays null rather than 0; fundType has no such unset state and
     * defaults to 0.
     */
    private Double salePrice;
    private String quotationTime;
    private String time;

    public interface ClosePositionCallback {
        void onResponse(Response response);

        void onFailure();
    }

    public void setCallback(ClosePositionCallback callback) {
        this.callback = callback;
    }

    public void setFundType(int fundType) {
        this.fundType = fundType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }

    public void setQuotationTime(String quotationTime) {
        this.quotationTime = quotationTime;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void closePosition() {
        post("/lt-interface/api/order/closePosition");
    }

    public void closeAll() {
        post("/lt-interface/api/order/closeAllPosition");
    }

    private void post(String path) {
        // The token is read when the request is sent, not when the fields are set.
        new RequestBuilder().url(ApiUrls.buildUrl(path))
                .param("token", UserSession.getInstance().getToken())
                .param("fundType", fundType)
                .param("orderId", orderId)
                .param("productCode", productCode)
                .param("salePrice", salePrice)
                .param("quotationTime", quotationTime)
                .param("time", time)
                .type(new TypeToken<Response<Object>>() {}.getType())
                .listener(new Listener<Response>() {
                    @Override
                    public void onResponse(Response response) {
                        // callback is used without a null check, so it must be set before a reply
                        // arrives.
                        callback.onResponse(response);
                    }
                })
                .errorListener(new ErrorHandler() {
                    @Override
                    public void onError(VolleyError error) {
                        // The base handler runs first, then the caller learns of the failure; no
                        // error detail is passed on.
                        super.onError(error);
                        callback.onFailure();
                    }
                })
                .build().send();
    }
}
