/*
 * Builds, but does not send, a POST for a product's fee configuration; the caller must send or
 * queue the returned request.
 */
package unnamed;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.model.newmodel.FeeRangConfig;

/**
 * The fee and lot configuration of a product (getFeeRangeConfig); the reply is a
 * Response&lt;FeeRangConfig&gt; for the host's listener.
 */
public class ProductConfigRequest {
    private final String productId;
    private final int fundType;
    private final String productCode;

    public ProductConfigRequest(String productId, int fundType, String productCode) {
        this.productId = productId;
        this.fundType = fundType;
        this.productCode = productCode;
    }

    /**
     * The token is read from UserSession when build runs, not when the object is made, so a
     * request built after login carries the current token. fundType goes in as an int. The reply
     * type names the app's own Response wrapper rather than Volley's.
     */
    public Request build(Response.Listener<Object> listener, Response.ErrorListener errorListener) {
        return new RequestBuilder().url(ApiUrls.buildUrl("/lt-interface/api/user/getFeeRangeConfig"))
                .param("token", UserSession.getInstance().getToken())
                .param("productCode", productCode)
                .param("productId", productId)
                .param("investorId", "")
                .param("fundType", fundType)
                .type(new TypeToken<com.talrivex.magnifier.model.newmodel.Response<FeeRangConfig>>() {}.getType())
                .listener(listener)
                .errorListener(errorListener)
                .build();
    }
}
