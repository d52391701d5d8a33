/*
 * Lists the promoter's commission flow through BaseListActivity, parsing OrderFlow items from the
 * ListResponse; each row shows the remark over the formatted amount and date.
 */
package com.talrivex.magnifier.activity.promoter;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.base.BaseListActivity;
import com.talrivex.magnifier.model.newmodel.ListResponse;
import com.talrivex.magnifier.model.order.OrderFlow;

import unnamed.ApiUrls;
import unnamed.MoneyFormatter;
import unnamed.RequestBuilder;

/**
 * 佣金流水: the promoter's commission credits and withdrawals.
 */
public class WaterCommissionActivity extends BaseListActivity<OrderFlow> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle("佣金流水");
    }

    @Override
    protected RequestBuilder request() {
        return new RequestBuilder().url(ApiUrls.buildUrl("/lt-interface/api/promoter/commissionFlow"))
                .type(new TypeToken<ListResponse<OrderFlow>>() {
                }.getType());
    }

    @Override
    protected String[] rowText(OrderFlow item) {
        // The amount is formatted by MoneyFormatter and prefixed with "￥", then two spaces and the
        // date.
        return new String[]{item.remark, "￥" + MoneyFormatter.formatMoney(item.amount) + "  " + item.getDateShow()};
    }
}
