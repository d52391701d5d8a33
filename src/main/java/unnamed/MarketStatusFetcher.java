/*
 * Sends one request for all product codes and hands the parsed list of code and status pairs to
 * the callback; any request failure reaches onFailure without details. The callback is used
 * without a null check, so setCallback must come before fetch.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.model.newmodel.ListResponse;

/**
 * Fetches the market status of several products at once.
 */
public class MarketStatusFetcher {
    private MarketStatusCallback callback;

    public interface MarketStatusCallback {
        void onResponse(ListResponse<MarketStatusItem> response);

        void onFailure();
    }

    /**
     * Gson fills these from each list entry by field name; a field missing from the reply stays
     * null, so marketStatus is an Integer, not an int.
     */
    public static class MarketStatusItem {
        private String productCode;
        private Integer marketStatus;

        public String getProductCode() {
            return productCode;
        }

        public Integer getMarketStatus() {
            return marketStatus;
        }
    }

    public MarketStatusFetcher setCallback(MarketStatusCallback callback) {
        this.callback = callback;
        return this;
    }

    public void fetch(String[] productCodes) {
        // The codes go as one comma-joined field, e.g. {"AU", "AG"} gives "AU,AG"; an empty array
        // gives "".
        new RequestBuilder().url(ApiUrls.buildUrl("/lt-interface/api/product/queryMarketStatusList"))
                .param("productCodes", TextUtils.join(",", productCodes))
                .type(new TypeToken<ListResponse<MarketStatusItem>>() {}.getType())
                .listener(new Response.Listener<ListResponse<MarketStatusItem>>() {
                    @Override
                    public void onResponse(ListResponse<MarketStatusItem> response) {
                        callback.onResponse(response);
                    }
                })
                .errorListener(new ApiCallback.ApiErrorCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        callback.onFailure();
                    }
                })
                .build().send("ProdMarketStatusFetcher");
    }
}
