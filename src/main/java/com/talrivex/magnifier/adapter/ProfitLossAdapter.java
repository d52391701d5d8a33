/*
 * Binds each ProfitLossInfo to a checkable chip, taking its text from getCount and its state from
 * isChecked. Choosing a chip is left to whoever updates the items' checked flags and redraws.
 */
package com.talrivex.magnifier.adapter;

import android.widget.CheckedTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.model.order.ProfitLossInfo;

import java.util.List;

/**
 * One chip per lot count or stop value; the chosen one shows checked.
 */
public class ProfitLossAdapter extends BaseQuickAdapter<ProfitLossInfo, BaseViewHolder> {

    public ProfitLossAdapter(int layoutResId, List<ProfitLossInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProfitLossInfo item) {
        CheckedTextView countView = helper.getView(R.id.tv_count);
        countView.setText(item.getCount());
        // The state is set on every bind so a recycled chip does not keep a stale check.
        countView.setChecked(item.isChecked());
    }
}
