/*
 * Shows a product list with live quotations and refreshes those quotations on demand.
 * refreshQuotations joins the product codes of the adapter's data off the main thread, then
 * requestQuotations sends one request for them. On success each product is matched by code against
 * the returned quotations; its stored quotation is replaced, and the direction against the
 * previous last price is written into the new quotation. Changed rows are redrawn one by one while
 * animation is on, or the whole list at once when it is off, with animation switched back on 500
 * ms later. convert colours the prices and fades a background whose drawable follows that
 * direction.
 */
package com.talrivex.magnifier.adapter;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.fragment.NewHallFragment;
import com.talrivex.magnifier.model.newmodel.ListResponse;
import com.talrivex.magnifier.model.newmodel.Product;
import com.talrivex.magnifier.model.newmodel.ProductQuotation;

import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.ApiUrls;
import unnamed.ErrorHandler;
import unnamed.MoneyFormatter;
import unnamed.RequestBuilder;
import unnamed.UserSession;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import com.android.volley.Response;

public class NewProductAdapter extends BaseQuickAdapter<Product, BaseViewHolder> {

    /**
     * Controls both how rows are redrawn after an update and whether the change background fades
     * out. disableAnimation clears it, and the delayed timer in requestQuotations sets it again.
     */
    private boolean animationEnabled;

    public NewProductAdapter(int layoutResId, @Nullable List<Product> data, boolean animationEnabled) {
        super(layoutResId, data);
        this.animationEnabled = animationEnabled;
    }

    public void disableAnimation() {
        this.animationEnabled = false;
    }

    @Override
    protected void convert(BaseViewHolder helper, Product item) {
        // Market status 0 and 4 each show a status label in place of the popularity view. Any
        // other value hides the label and shows the popularity view.
        int marketStatus = item.getMarketStatus();
        if (marketStatus == 0) {//收盘
            helper.setVisible(R.id.market_status, true);
            helper.setText(R.id.market_status, R.string.market_status_close);
            helper.setGone(R.id.product_popular, false);
        } else if (marketStatus == 4) {//休市
            helper.setVisible(R.id.market_status, true);
            helper.setText(R.id.market_status, R.string.market_status_rest);
            helper.setGone(R.id.product_popular, false);
        } else {
            helper.setGone(R.id.market_status, false);
            helper.setGone(R.id.product_popular, true);
        }
        helper.setText(R.id.product_name, item.getProductName());
        // A product without a quotation, for example one not yet refreshed, gets placeholder text
        // instead.
        ProductQuotation quotation = item.getQuotation();
        if (quotation != null) {
            bindQuotation(helper, quotation, item);
        } else {
            bindEmptyQuotation(helper);
        }
    }

    /**
     * Shown when the product has no quotation yet, or one that can't be shown. All three fields show
     * "--" in grey.
     */
    private void bindEmptyQuotation(BaseViewHolder helper) {
        helper.setText(R.id.last_price, "--")
                .setText(R.id.percentage, "--")
                .setText(R.id.change_value, "--");
        helper.setTextColor(R.id.last_price, mContext.getResources().getColor(R.color.color9))
                .setTextColor(R.id.percentage, mContext.getResources().getColor(R.color.color9))
                .setTextColor(R.id.change_value, mContext.getResources().getColor(R.color.color9));
    }

    /**
     * Writes the price, percentage and change value, picks their colour, sets the flash background
     * from the quotation's direction and fades it. The body runs only when the price and
     * percentage views exist in the row layout.
     */
    private void bindQuotation(BaseViewHolder helper, ProductQuotation quotation, Product item) {
        TextView tvLastPrice = (TextView) helper.getView(R.id.last_price);
        TextView tvPercentage = (TextView) helper.getView(R.id.percentage);
        TextView tvChangeValue = (TextView) helper.getView(R.id.change_value);
        final View recyBg = helper.getView(R.id.recy_bg);
        int textColor = R.color.color9;
        if (tvLastPrice != null && tvPercentage != null) {
            if (quotation != null) {
                Float priceValue = quotation.getLastPrice();
                Float percent = quotation.getPercentage();
                // The product's price scale sets how many decimals formatPrice receives.
                int lastPriceDecimal = item.getPriceScale();
                // Any exception while formatting, such as unboxing a null price or percentage,
                // resets all three fields to placeholders.
                try {
                    tvLastPrice.setText(MoneyFormatter.formatPrice(priceValue.doubleValue(), lastPriceDecimal));
                    // The percentage is divided by 100 before formatPercent, so a value of 1.25 is
                    // passed as 0.0125.
                    tvPercentage.setText(MoneyFormatter.formatPercent(percent / 100));
                    tvChangeValue.setText(quotation.getChangeValue());
                } catch (Exception e) {
                    bindEmptyQuotation(helper);
                }
            }
            // The colour stays grey unless a percentage is present and the product's market is
            // open. Zero counts as a rise and gets red; negative values get green.
            Float currentPercent = quotation.getPercentage();
            if (currentPercent != null && item.isMarketOpen()) {
                if (currentPercent >= 0) {
                    textColor = R.color.red_color_text;
                } else {
                    textColor = R.color.green_color_text;
                }
            }
            // updateQuotation sets quotaChange: 2 when the new last price is above the previous
            // one and 1 when it is below. Any other value uses the neutral background.
            if (quotation.getQuotaChange() == 2) {
                //上涨
                recyBg.setBackgroundResource(R.drawable.bg_up_trigger);
            } else if (quotation.getQuotaChange() == 1) {
                recyBg.setBackgroundResource(R.drawable.bg_down_trigger);
            } else {
                recyBg.setBackgroundResource(R.drawable.bg_nochange_trigger);
            }

            // With animation on, the background fades from fully opaque to invisible over 500 ms,
            // so a changed row flashes once. With it off the background is hidden at once, so a
            // full-list redraw shows no flashes.
            if (animationEnabled) {
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0f);
                valueAnimator.setDuration(500);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float alpha = (float) animation.getAnimatedValue();
                        recyBg.setAlpha(alpha);
                    }
                });
                valueAnimator.start();
            } else {
                recyBg.setAlpha(0f);
            }

            // These colours overwrite whatever bindEmptyQuotation set in the catch branch.
            tvLastPrice.setTextColor(mContext.getResources().getColor(textColor));
            tvPercentage.setTextColor(mContext.getResources().getColor(textColor));
            tvChangeValue.setTextColor(mContext.getResources().getColor(textColor));
        }
    }

    @SuppressLint("CheckResult")
    public void refreshQuotations(final String tag) {
        // mData is emitted once and mapped to the code string on an io thread. The result is
        // delivered on the main thread, where requestQuotations starts the network call with the
        // given tag.
        Observable.just(mData)
                .map(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return buildCodes((List<Product>) o);
                    }

                    // Reads mData and skips null entries. Each code is followed by a comma, so
                    // codes A and B give "A,B,", and an empty list gives an empty string.
                    public String buildCodes(List<Product> productList) {
                        StringBuilder productCode = new StringBuilder();
                        for (int i = 0; i < mData.size(); i ++) {
                            if (mData.get(i) != null) {
                                productCode.append(mData.get(i).getProductCode());
                                productCode.append(",");
                            }
                        }
                        return productCode.toString();
                    }
                })
                .subscribeOn(Schedulers.io())//DEV:把上面的代码全部放在子线程
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onCodesReady((String) o);
                    }

                    public void onCodesReady(String productCode) {
                        //DEV:在主线程执行
                        requestQuotations(productCode, tag);
                    }
                });
    }

    private void requestQuotations(String productCodes, final String tag) {
        // The request carries the joined codes and the session token, and its response is parsed
        // as a list of ProductQuotation. Errors go to an ErrorHandler built with false, and the
        // tag is passed to send.
        new RequestBuilder()
                .url(ApiUrls.buildUrl("/lt-interface/api/product/fundProductQuotaVo"))
                .put("productCode", productCodes)
                .put("token", UserSession.getInstance().getToken())
                .setType(new TypeToken<ListResponse<ProductQuotation>>(){}.getType())
                .listener(new Response.Listener<ListResponse<ProductQuotation>>() {
                    @SuppressLint("CheckResult")
                    @Override
                    public void onResponse(ListResponse<ProductQuotation> response) {
                        // An unsuccessful response, a response without data or an empty list
                        // leaves the current quotations untouched.
                        if (response.isSuccess() && response.hasData()) {
                            final List<ProductQuotation> quotations = response.getData();
                            if (quotations.size() == 0) {
                                return;
                            }
                            // Matching runs on an io thread. It mutates the products in mData and
                            // emits row positions for the main thread to redraw.
                            Observable.create(new ObservableOnSubscribe<Integer>() {
                                @Override
                                public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                                    for (int i = 0; i < mData.size(); i++) {
                                        final boolean shouldUpdate;
                                        Product product = mData.get(i);
                                        if (product == null) {
                                            continue;
                                        }
                                        //DEV:这里还有处理，如找不到报价
                                        shouldUpdate = updateQuotation(i, product, quotations, emitter);
                                        // When no returned quotation has this product's code, a
                                        // placeholder quotation with zero prices and a "--" change
                                        // is appended to the response list. The product's own
                                        // quotation is left as it was.
                                        if (!shouldUpdate) {
                                            //DEV:找不到报价时添加一个空报价
                                            ProductQuotation productQuotation = new ProductQuotation();
                                            productQuotation.setChangeValue("--");
                                            productQuotation.setAskPrice(0f);
                                            productQuotation.setBidPrice(0f);
                                            productQuotation.setLastPrice(0f);
                                            productQuotation.setPercentage(0f);
                                            productQuotation.setCode(product.getProductCode());
                                            quotations.add(productQuotation);

                                        }
                                    }
                                    // With animation off no row positions were emitted, so a
                                    // single -1 asks the main thread for a full redraw instead.
                                    if (!animationEnabled) {
                                        emitter.onNext(-1);
                                    }
                                }
                            })
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer() {
                                        @Override
                                        public void accept(Object o) throws Exception {
                                            onEmitted((Integer) o);
                                        }

                                        public void onEmitted(Integer pos) throws Exception {
                                            // -1 redraws every row and schedules animation to be
                                            // re-enabled after 500 ms, so later updates flash
                                            // again. Any other value is a row index passed to
                                            // notifyItemChanged.
                                            if (pos == -1) {
                                                notifyDataSetChanged();
                                                //延迟后重新启用动画
                                                Observable.timer(500L, TimeUnit.MILLISECONDS)
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(new Consumer() {
                                                            @Override
                                                            public void accept(Object o) throws Exception {
                                                                onDelayed((Long) o);
                                                            }

                                                            public void onDelayed(Long aLong) throws Exception {
                                                                animationEnabled = true;
                                                            }
                                                        });
                                            } else {
                                                notifyItemChanged(pos);
                                            }
                                        }
                                    });

                        }
                    }

                })
                .errorListener(new ErrorHandler(false))
                .build()
                .send(tag);
    }

    /**
     * 更新行情数据，返回值表明是否找到对应报价
     */
    private boolean updateQuotation(int idx, Product product, List<ProductQuotation> quotations, ObservableEmitter<Integer> emitter) {
        // Only the first quotation whose code matches is applied, and true is returned. Later
        // entries with the same code are not looked at.
        for (int i = 0; i < quotations.size(); i ++) {
            ProductQuotation quotation = quotations.get(i);
            if (!isSameProduct(product, quotation)) {//DEV:不是同一产品，继续下一个
                continue;
            }
            //DEV:是同一产品
            if (product.getQuotation() != null && !isSamePrice(product.getQuotation().getLastPrice(), quotation.getLastPrice())) {
                // Direction is computed only when the product already had a quotation and the last
                // price changed. For example, previous 10.5 and new 10.2 gives 1, previous 10.2
                // and new 10.5 gives 2, and a null on either side gives 0.
                if (product.getQuotation().getLastPrice() == null || quotation.getLastPrice() == null) {
                    quotation.setQuotaChange(0);
                } else if (product.getQuotation().getLastPrice() > quotation.getLastPrice()) {
                    quotation.setQuotaChange(1);
                } else if (product.getQuotation().getLastPrice() == quotation.getLastPrice()) {
                    quotation.setQuotaChange(0);
                } else {
                    quotation.setQuotaChange(2);
                }
                // The product points at the new quotation before its index is emitted, so the
                // main-thread rebind reads the new values.
                mData.get(idx).setQuotation(quotation);
                // No per-row redraw is emitted while NewHallFragment.isPullingDown is set or
                // animation is off.
                if (!NewHallFragment.isPullingDown && animationEnabled) {
                    emitter.onNext(idx);
                }
            } else {
                // When the price is unchanged or there was no previous quotation, the quotation is
                // swapped in without emitting a row, and it keeps whatever quotaChange it arrived
                // with.
                mData.get(idx).setQuotation(quotation);
            }

            return true;
        }
        return false;
    }

    /**
     * Two nulls count as equal; otherwise Float.equals compares the values.
     */
    private boolean isSamePrice(Float oldPrice, Float newPrice) {
        return oldPrice == null ? newPrice == null : oldPrice.equals(newPrice);
    }

    /**
     * Matching is by product code only, and a product without a code never matches.
     */
    private boolean isSameProduct(Product product, ProductQuotation quotation) {
        return product != null && product.getProductCode() != null && product.getProductCode().equals(quotation.getCode());
    }
}
