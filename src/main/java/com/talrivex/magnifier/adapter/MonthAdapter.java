/*
 * Binds MonthInfo entries to calendar cells that each show a weekday and a date, with the date
 * cell clickable and styled by whether the entry is selected.
 */
package com.talrivex.magnifier.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.model.news.MonthInfo;

import java.util.List;

public class MonthAdapter extends BaseQuickAdapter<MonthInfo, BaseViewHolder> {
    public MonthAdapter(int layoutResId, @Nullable List<MonthInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MonthInfo item) {
        helper.setText(R.id.item_calendar_week, item.getWeek())
                .setText(R.id.item_calendar_date, item.getDate());
        // Registers the date view as a child-click target, so the adapter's item-child-click
        // listener receives taps on that view rather than only whole-row clicks.
        helper.addOnClickListener(R.id.item_calendar_date);
        // Background and text colour are set in both branches because a recycled holder keeps the
        // styling of the item it showed before.
        if (item.isSelected()) {
            helper.setBackgroundRes(R.id.item_calendar_date, R.drawable.bg_checkdate);
            helper.setTextColor(R.id.item_calendar_date, mContext.getResources().getColor(R.color.white1));
        } else {
            helper.setBackgroundRes(R.id.item_calendar_date, R.drawable.bg_uncheckdate);
            helper.setTextColor(R.id.item_calendar_date, mContext.getResources().getColor(R.color.titlecolor));
        }
    }
}
