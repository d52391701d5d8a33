/*
 * Sectioned product list: header rows show a plate title, and item rows show a product with its
 * market status and latest quote. refresh() gathers the codes of all item rows into one
 * comma-separated request. Its response writes each returned quotation into the matching product
 * with setQuotation and then redraws. convert therefore always reads quotes from the products
 * themselves. Request errors go to ErrorHandler(false) and leave the old quotes in place.
 */
package com.talrivex.magnifier.adapter;

import com.android.volley.Response;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.model.account.FuturesSection;
import com.talrivex.magnifier.model.newmodel.ListResponse;
import com.talrivex.magnifier.model.newmodel.Product;
import com.talrivex.magnifier.model.newmodel.ProductQuotation;

import java.util.List;

import unnamed.ApiUrls;
import unnamed.ErrorHandler;
import unnamed.MoneyFormatter;
import unnamed.RequestBuilder;
import unnamed.UserSession;

/**
 * Products by plate with their quotes, in the hall's product cell. refresh() reloads the quotes of
 * every product row.
 */
public class FuturesAdapter extends BaseSectionQuickAdapter<FuturesSection, BaseViewHolder> {

    public FuturesAdapter(int layoutResId, int sectionHeadResId, List<FuturesSection> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    public void refresh() {
        // Codes are joined with a trailing comma, so two products give "A,B,". Header rows and
        // rows whose section.t is null are skipped.
        StringBuilder codes = new StringBuilder();
        for (FuturesSection section : mData) {
            if (!section.isHeader && section.t != null) {
                codes.append(section.t.getProductCode()).append(",");
            }
        }
        // With no product rows, no request is sent at all.
        if (codes.length() == 0) {
            return;
        }
        new RequestBuilder()
                .url(ApiUrls.buildUrl("/lt-interface/api/product/fundProductQuotaVo"))
                .put("productCode", codes.toString())
                .put("token", UserSession.getInstance().getToken())
                .type(new TypeToken<ListResponse<ProductQuotation>>() {
                }.getType())
                .listener(new Response.Listener<ListResponse<ProductQuotation>>() {
                    @Override
                    public void onResponse(ListResponse<ProductQuotation> response) {
                        // A failed or empty answer keeps the current quotes and skips the redraw.
                        if (response.isSuccess() && response.hasData()) {
                            for (ProductQuotation quotation : response.getData()) {
                                // Every row is scanned for every quotation, so a code listed under
                                // two plates gets the quote in both. Quotations with a null code
                                // or no matching row are dropped.
                                for (FuturesSection section : mData) {
                                    if (!section.isHeader && section.t != null && quotation.getCode() != null && quotation.getCode().equals(section.t.getProductCode())) {
                                        section.t.setQuotation(quotation);
                                    }
                                }
                            }
                            notifyDataSetChanged();
                        }
                    }
                })
                .errorListener(new ErrorHandler(false))
                .build()
                .send();
    }

    @Override
    protected void convertHead(BaseViewHolder helper, FuturesSection item) {
        helper.setText(R.id.product_title, item.header);
    }

    /**
     * As the hall grid: status 0 (closed) and 4 (rest) show their label instead of the popular
     * mark; quotes are red when up or flat and green when down while the market is open.
     */
    @Override
    protected void convert(BaseViewHolder helper, FuturesSection item) {
        Product product = item.t;
        Integer marketStatus = product.getMarketStatus();
        // A null status counts as open, so such a row shows the popular mark and no status label.
        boolean closed = marketStatus != null && (marketStatus == 0 || marketStatus == 4);
        helper.setText(R.id.product_name, product.getProductName())
                .setGone(R.id.market_status, closed)
                .setVisible(R.id.product_popular, !closed);
        // The label text is set only for closed rows. Open rows hide the label, so its old text
        // does not matter.
        if (closed) {
            helper.setText(R.id.market_status, marketStatus == 0 ? R.string.market_status_close : R.string.market_status_rest);
        }
        ProductQuotation quotation = product.getQuotation();
        // Grey is the default. It stays for missing quotes and for any quote while the market is
        // not open.
        int color = R.color.color9;
        // If either price or percentage is missing, all three fields show dashes rather than a
        // partial quote.
        if (quotation == null || quotation.getLastPrice() == null || quotation.getPercentage() == null) {
            helper.setText(R.id.last_price, "--").setText(R.id.percentage, "--").setText(R.id.change_value, "--");
        } else {
            // The percentage is divided by 100 before formatPercent, so 1.25 is passed as 0.0125.
            helper.setText(R.id.last_price, MoneyFormatter.formatPrice(quotation.getLastPrice().doubleValue(), product.getPriceScale()))
                    .setText(R.id.percentage, MoneyFormatter.formatPercent(quotation.getPercentage() / 100))
                    .setText(R.id.change_value, quotation.getChangeValue());
            if (product.isMarketOpen()) {
                // Zero counts as up, so a flat quote is red.
                color = quotation.getPercentage() >= 0 ? R.color.red_color_text : R.color.green_color_text;
            }
        }
        // The colour is applied on every bind so a recycled row cannot keep a previous row's
        // colour.
        int textColor = mContext.getResources().getColor(color);
        helper.setTextColor(R.id.last_price, textColor).setTextColor(R.id.percentage, textColor).setTextColor(R.id.change_value, textColor);
    }
}
