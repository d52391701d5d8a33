/*
 * Binds one economic-calendar event per row through BaseQuickAdapter. Time, title and the
 * previous, expected and actual values go to their text views, and the star count goes to the
 * rating bar. The label's wording picks the colour and frame of the label chip.
 */
package com.talrivex.magnifier.adapter;

import android.widget.RatingBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.model.news.FinanceInfo.DataBean.NewsBean.NewsDataBean;

import java.util.List;

/**
 * Economic-calendar events of a day, in the calendar row of NewsBroadCastAdapter.
 */
public class FinanceAdapter extends BaseQuickAdapter<NewsDataBean, BaseViewHolder> {

    public FinanceAdapter(int layoutResId, List<NewsDataBean> data) {
        super(layoutResId, data);
    }

    /**
     * A label containing 利空 is green and one containing 利多 red; any other label is gold.
     * Missing values show "- -".
     */
    @Override
    protected void convert(BaseViewHolder helper, NewsDataBean item) {
        // A null label becomes empty so the contains checks below cannot fail on it; an empty
        // label then takes the gold branch.
        String label = item.getProduct() != null ? item.getProduct() : "";
        helper.setText(R.id.calendar_time, item.getTime())
                .setText(R.id.finance_product, label)
                .setText(R.id.calendar_title, item.getTitle())
                .setText(R.id.former_value, item.getPrevious() != null ? item.getPrevious() : "- -")
                .setText(R.id.expected, item.getExpected() != null ? item.getExpected() : "- -")
                .setText(R.id.current_value, item.getActual() != null ? item.getActual() : "- -");
        ((RatingBar) helper.getView(R.id.ratingbar)).setRating(item.getStars());
        // The 利空 test runs first, so a label containing both words is styled green.
        if (label.contains("利空")) {
            // Colour and frame are set in every branch because a recycled row view keeps whatever
            // the previous item set on it.
            helper.setTextColor(R.id.finance_product, mContext.getResources().getColor(R.color.green_color_text))
                    .setBackgroundRes(R.id.finance_product, R.drawable.bg_green_frame);
        } else if (label.contains("利多")) {
            helper.setTextColor(R.id.finance_product, mContext.getResources().getColor(R.color.red_color_text))
                    .setBackgroundRes(R.id.finance_product, R.drawable.bg_red_frame);
        } else {
            helper.setTextColor(R.id.finance_product, mContext.getResources().getColor(R.color.color_gold))
                    .setBackgroundRes(R.id.finance_product, R.drawable.bg_gold_frame);
        }
    }
}
