/*
 * Asks the lobby endpoint for one product and reports through a three-step callback. onStart fires
 * synchronously, then one of onSuccess or onFailure follows from the reply or the network error.
 * setCallback returns this so it chains into query.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.model.newmodel.ListResponse;
import com.talrivex.magnifier.model.newmodel.Product;

import java.util.List;

/**
 * Fetches one product's current data (the lobby entry) by code and fund type.
 */
public class ProductQueryRequest {
    private ProductQueryCallback callback;

    public interface ProductQueryCallback {
        void onStart();

        void onSuccess(Product product);

        void onFailure(String msg);
    }

    public ProductQueryRequest setCallback(ProductQueryCallback callback) {
        this.callback = callback;
        return this;
    }

    public void query(String productCode, final int fundType, Object tag) {
        // The callback is used without a null check, so setCallback must come first.
        callback.onStart();
        new RequestBuilder().url(ApiUrls.buildUrl("/lt-interface/api/product/queryProductLobby"))
                .param("token", UserSession.getInstance().getToken())
                .param("productCode", productCode)
                .param("fundType", fundType)
                .type(new TypeToken<ListResponse<List<Product>>>() {}.getType())
                .listener(new Response.Listener<ListResponse<List<Product>>>() {
                    @Override
                    public void onResponse(ListResponse<List<Product>> response) {
                        // Success needs a success reply with data and a non-empty first list. Only
                        // the first product of that list is taken. Any other reply reports the
                        // server's message instead.
                        if (response.isSuccess() && response.hasData() && !response.getData().get(0).isEmpty()) {
                            Product product = response.getData().get(0).get(0);
                            // The requested fundType is stamped onto the product before it is
                            // passed on.
                            product.setFundType(fundType);
                            callback.onSuccess(product);
                        } else {
                            callback.onFailure(response.getMsg());
                        }
                    }
                })
                .errorListener(new ApiCallback.ApiErrorCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        // Network errors are turned into text by ErrorHandler.messageOf, so both
                        // failure paths hand over a String.
                        callback.onFailure(ErrorHandler.messageOf(error));
                    }
                })
                .build().send(tag);
    }
}
