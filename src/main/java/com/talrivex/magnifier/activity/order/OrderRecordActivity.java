/*
 * Lists settled orders of one fund type through BaseListActivity, and stacks the detail and
 * fund-flow fragments over the list. Each stacked page is added to R.id.h7_root and to the back
 * stack, and a back-stack listener hides the list page while anything is stacked, so Back peels
 * the pages off in order.
 */
package com.talrivex.magnifier.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.base.BaseListActivity;
import com.talrivex.magnifier.fragment.order.OrderDetailFragment;
import com.talrivex.magnifier.fragment.order.OrderFlowRecordFragment;
import com.talrivex.magnifier.model.newmodel.ListResponse;
import com.talrivex.magnifier.model.newmodel.order.SettlementOrder;

import unnamed.ApiUrls;
import unnamed.MoneyFormatter;
import unnamed.RequestBuilder;

/**
 * 交易记录: the settled orders of one fund type (0 money, 1 score). A row opens the order detail,
 * whose flow-record button opens the order's fund flow; both stack over the list and go back
 * with Back.
 */
public class OrderRecordActivity extends BaseListActivity<SettlementOrder> {
    private static final String EXTRA_FUND_TYPE = "fundType";
    private int fundType;

    public static void start(Context context, int fundType) {
        context.startActivity(new Intent(context, OrderRecordActivity.class).putExtra(EXTRA_FUND_TYPE, fundType));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so fundType is already set whenever the base class builds
        // the request; a missing extra gives 0, money.
        fundType = getIntent().getIntExtra(EXTRA_FUND_TYPE, 0);
        super.onCreate(savedInstanceState);
        titleBar.setTitle("交易记录");
        final FragmentManager manager = getSupportFragmentManager();
        manager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The list page is shown only with an empty back stack: one stacked page hides it,
                // and popping the last one shows it again.
                findViewById(R.id.h7_page).setVisibility(manager.getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected RequestBuilder request() {
        // fundType picks the account the orders come from, 0 for money or 1 for score.
        return new RequestBuilder().url(ApiUrls.buildUrl("/lt-interface/api/order/findSettlementOrder"))
                .param("fundType", fundType)
                .type(new TypeToken<ListResponse<SettlementOrder>>() {
                }.getType());
    }

    @Override
    protected String[] rowText(SettlementOrder order) {
        // A trade type of 1 is labelled long and any other value short; for example, product "CL",
        // type 2, count 3 reads "CL  " + the short label + " 3" + the hands suffix.
        return new String[]{order.getProductCode() + "  " + getString(order.getTradeType() == 1 ? R.string.buy_long_position
                : R.string.buy_short_position) + " " + order.getCount() + getString(R.string.hands),
                (order.isEntrustFail() ? "委托失败" : "盈亏 " + MoneyFormatter.formatMoney(order.getLossProfit()))
                        + "  " + order.getSysCommitSaleDateShow()};
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no fragment to hide, the detail page goes straight over the list, which the
        // back-stack listener then hides.
        show(null, OrderDetailFragment.newInstance(items.get(position)));
    }

    public void showFlowRecord(Fragment from, String orderId, int deductionType) {
        // Hides the calling detail fragment instead of removing it, so Back shows it again
        // unchanged.
        show(from, OrderFlowRecordFragment.newInstance(orderId, fundType, deductionType, true));
    }

    private void show(Fragment from, Fragment page) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (from != null) {
            transaction.hide(from);
        }
        // addToBackStack(null) lets Back undo the add and the hide together.
        transaction.add(R.id.h7_root, page).addToBackStack(null).commit();
    }
}
