/*
 * Sectioned watchlist editor. The constructor sends one request for the user's followed products;
 * their codes fill attentionCodes and trigger a redraw. convert checks each row's box when its
 * code is in that set. addAttention and removeAttention only edit the set without redrawing, so
 * they affect later binds.
 */
package com.talrivex.magnifier.adapter;

import android.widget.CheckBox;

import com.android.volley.Response;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.model.account.FuturesSection;
import com.talrivex.magnifier.model.newmodel.ListResponse;
import com.talrivex.magnifier.model.newmodel.Product;
import com.talrivex.magnifier.model.product.OptionalProduct;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.ApiUrls;
import unnamed.ErrorHandler;
import unnamed.RequestBuilder;
import unnamed.UserSession;

/**
 * Watchlist editor rows by plate. Each row's attention box shows whether the product is followed;
 * the followed codes are loaded from the user's watchlist once and then kept in step by the
 * screen through addAttention and removeAttention. A tap on the box goes to the child click
 * listener.
 */
public class FuturesOptionalAdapter extends BaseSectionQuickAdapter<FuturesSection, BaseViewHolder> {
    /**
     * Codes of followed products. It is a set, so a code added twice is kept once.
     */
    private final Set<String> attentionCodes = new HashSet<>();

    public FuturesOptionalAdapter(int layoutResId, int sectionHeadResId, List<FuturesSection> data) {
        super(layoutResId, sectionHeadResId, data);
        // Loading starts in the constructor. Rows bound before the answer arrives show unchecked
        // until notifyDataSetChanged runs.
        loadAttentions();
    }

    private void loadAttentions() {
        new RequestBuilder().url(ApiUrls.buildUrl("/lt-interface/api/user/getAttentionProductList"))
                .addParam("token", UserSession.getInstance().getToken())
                .setType(new TypeToken<ListResponse<OptionalProduct>>() {
                }.getType())
                .setResponseListener(new Response.Listener<ListResponse<OptionalProduct>>() {
                    @Override
                    public void onResponse(ListResponse<OptionalProduct> ret) {
                        // On failure or an empty list the set stays as it was and nothing is
                        // redrawn.
                        if (ret.isSuccess() && ret.hasData()) {
                            for (OptionalProduct product : ret.getData()) {
                                attentionCodes.add(product.getProductCode());
                            }
                            notifyDataSetChanged();
                        }
                    }
                })
                .setErrorHandler(new ErrorHandler(false))
                .build()
                .send();
    }

    /**
     * Only the set changes. A visible row's box keeps its current state until the next bind.
     */
    public void addAttention(Product product) {
        attentionCodes.add(product.getProductCode());
    }

    /**
     * Removing a code that is not in the set does nothing.
     */
    public void removeAttention(String productCode) {
        attentionCodes.remove(productCode);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, FuturesSection item) {
        helper.setText(R.id.product_title, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, FuturesSection item) {
        // Registering the box as a child view sends its taps to the adapter's child click listener
        // instead of the row click.
        helper.setText(R.id.product_name, item.t.getProductName())
                .setText(R.id.product_code, item.t.getProductCode())
                .addOnClickListener(R.id.attention_status);
        ((CheckBox) helper.getView(R.id.attention_status)).setChecked(attentionCodes.contains(item.t.getProductCode()));
    }
}
