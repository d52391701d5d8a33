/*
 * Binds OrderFlow items to rows of the given layout through BaseQuickAdapter; its convert writes
 * no data into the row views.
 */
package com.talrivex.magnifier.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talrivex.magnifier.model.order.OrderFlow;

import java.util.List;

public class OrderConfigureAdapter extends BaseQuickAdapter<OrderFlow, BaseViewHolder> {
    public OrderConfigureAdapter(int layoutResId, @Nullable List<OrderFlow> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderFlow item) {

    }
}
