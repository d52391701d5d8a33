/*
 * Fills a read-only detail screen for one settled order, passed in as a SettlementOrder through
 * the arguments bundle. newInstance stores the order and initArguments reads it back under the
 * same key. Once the view exists, onViewCreated calls initViews, which sets the shared placeholder
 * text and unit suffix and then runs four bind methods in turn; each one finds views through
 * findView and writes values from the order. A failed entrust swaps amounts, prices and dates for
 * the placeholder. The flow-record button passes the order id and deduction type to the host when
 * it is an OrderRecordActivity.
 */
package com.talrivex.magnifier.fragment.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.order.OrderRecordActivity;
import com.talrivex.magnifier.fragment.BaseFragment;
import com.talrivex.magnifier.model.newmodel.order.SettlementOrder;
import com.talrivex.magnifier.widget.TitleBar;

import unnamed.MoneyFormatter;
import unnamed.NumberParser;

/***
 * 订单详情页面
 */
public class OrderDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set only in initArguments and read by every bind method; initViews dereferences it before
     * any of their null checks run.
     */
    private SettlementOrder order;
    private View flowRecordButton;

    /**
     * Built in initViews from the null_replace string at 1.2 relative size. It stands in for
     * profit, margin, cost, prices, dates and sale type when the entrust failed.
     */
    private CharSequence placeholderText;
    /**
     * Only a default: initViews always overwrites it from order.isFundTypeMoney(), with a leading
     * space, before any bind method appends it.
     */
    private String currencyUnit = "美元";

    /**
     * Stores the order under SettlementOrder's simple class name, and initArguments must read it
     * back with that same key.
     */
    public static OrderDetailFragment newInstance(SettlementOrder order) {
        OrderDetailFragment fragment = new OrderDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(SettlementOrder.class.getSimpleName(), order);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArguments(Bundle bundle) {
        super.initArguments(bundle);
        order = (SettlementOrder) bundle.getSerializable(SettlementOrder.class.getSimpleName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs here rather than in onCreateView because findView goes through getView(),
        // which returns the inflated root only once onCreateView has returned.
        initViews(view);
    }

    private void initViews(View root) {
        // Both fields must be set before the bind calls below, because those calls read them.
        placeholderText = NumberParser.relativeSize(getString(R.string.null_replace), 1.2f);
        currencyUnit = order.isFundTypeMoney() ? " 美元" : " 积分";

        flowRecordButton = root.findViewById(R.id.btn_flow_record);
        flowRecordButton.setOnClickListener(this);
        final TitleBar titleBar = (TitleBar) root.findViewById(R.id.titleBar);
        titleBar.setOnBackPressedListener(new TitleBar.OnBackPressedListener() {
            @Override
            public void onBackPressed(View v) {
                getFragmentManager().popBackStackImmediate();
            }
        });

        bindPositionAndProfit();
        bindTradeInfo();
        bindPriceInfo();
        bindOvernightInfo();
    }

    private void bindPositionAndProfit() {
        final TextView tvBuyType = (TextView) this.findView(R.id.tv_buy_position_txt);
        // Trade type 1 gets the red long badge; any other value, including unknown codes, falls
        // through to the green short badge.
        if (order.getTradeType() == 1) {
            tvBuyType.setText(R.string.buy_long_position);
            tvBuyType.setTextColor(getResources().getColor(R.color.red_color_text));
            tvBuyType.setBackgroundResource(R.drawable.shape_long_stroke);
        } else {
            tvBuyType.setText(R.string.buy_short_position);
            tvBuyType.setTextColor(getResources().getColor(R.color.green_color_text));
            tvBuyType.setBackgroundResource(R.drawable.shape_short_stroke);
        }

        final TextView tvConverted = (TextView) this.findView(R.id.converted_profit);
        final TextView tvProfit = (TextView) this.findView(R.id.original_profit);

        // On a failed entrust no profit is computed. The percent field gets the scaled
        // placeholder, while the converted field gets the plain null_replace string.
        if (order.isEntrustFail()) {
            tvProfit.setTextColor(getResources().getColor(R.color.red_color_text));
            tvConverted.setTextColor(getResources().getColor(R.color.red_color_text));
            tvProfit.setText(this.placeholderText);
            tvConverted.setText(R.string.null_replace);
        } else {
            final float profit = order.getLossProfit();
            final CharSequence converted;
            // Zero counts as a gain and is drawn red with a '+' prefix. Negative values get no
            // prefix here, so any minus sign comes from formatNumber.
            if (profit >= 0) {
                tvConverted.setTextColor(getResources().getColor(R.color.red_color_text));
                converted = NumberParser.relativeSizeWithUnit("+" + MoneyFormatter.formatNumber(profit), 0.5f, getResources().getColor(R.color.red_color_text), currencyUnit);
            } else {
                tvConverted.setTextColor(getResources().getColor(R.color.green_color_text));
                converted = NumberParser.relativeSizeWithUnit(MoneyFormatter.formatNumber(profit), 0.5f, getResources().getColor(R.color.green_color_text), currencyUnit);
            }
            tvConverted.setText(converted);

            tvProfit.setVisibility(View.VISIBLE);
            // A zero margin is replaced by 1 so float division gives no Infinity or NaN; the ratio
            // then equals the raw profit. Example: profit 25 on margin 500 gives 0.05, passed to
            // formatPercent.
            float holdFund = order.getHoldFund() != 0 ? order.getHoldFund() : 1;
            final float proportion = profit / holdFund;
            // Colour and prefix follow the sign of profit, not of proportion, so this field agrees
            // with the converted amount.
            if (profit >= 0) {
                tvProfit.setTextColor(getResources().getColor(R.color.red_color_text));
                tvProfit.setText("+" + MoneyFormatter.formatPercent(proportion));
            } else {
                tvProfit.setTextColor(getResources().getColor(R.color.green_color_text));
                tvProfit.setText(MoneyFormatter.formatPercent(proportion));
            }
            TextView tvTradeType = (TextView) findView(R.id.tv_trade_type);
            // Unlike the badge, only codes 1 and 2 set this text; any other code keeps the
            // layout's text. This step is also skipped on a failed entrust.
            if (order.getTradeType() == 1) {
                tvTradeType.setText(R.string.buy_long_position);
            } else if (order.getTradeType() == 2) {
                tvTradeType.setText(R.string.buy_short_position);
            }
        }
    }

    private void bindTradeInfo() {
        if (order == null) {
            return;
        }

        final TextView tvTradeVariety = (TextView) this.findView(R.id.tv_trade_variety);
        final TextView tvTradeQuantity = (TextView) findView(R.id.tv_trade_quantity);
        final TextView tvTradeMargin = (TextView) findView(R.id.tv_trade_margin);
        final TextView tvTradeCost = (TextView) findView(R.id.tv_trade_cost);
        final TextView tvRate = (TextView) findView(R.id.tv_rate);
        final View llRate = findView(R.id.ll_rate);
        final TextView tvRedCost = (TextView) findView(R.id.tv_red_cost);
        final TableRow tabRedRow = (TableRow) findView(R.id.tab_row_red);

        tvTradeVariety.setText(order.getProductCode());
        tvTradeQuantity.setText(order.getCount() + getString(R.string.hands));
        tvTradeMargin.setText(MoneyFormatter.appendScaledUnit(MoneyFormatter.formatNumber(order.getHoldFund()), 0.8f, currencyUnit));
        // getDeductionType() returns a boxed value, so the null test must come first; comparing a
        // null with 2 would throw on unboxing. Only type 2 shows the deduction row.
        if (order.getDeductionType() != null && order.getDeductionType() == 2) {
            tabRedRow.setVisibility(View.VISIBLE);
            tvRedCost.setText(MoneyFormatter.formatNumber(order.getDeduction()) + "美元");
        } else {
            tabRedRow.setVisibility(View.GONE);
        }
        tvTradeCost.setText(MoneyFormatter.appendScaledUnit(MoneyFormatter.formatNumber(order.getActualCounterFee()), 0.8f, currencyUnit));

        // A rate of exactly 1 hides the whole rate row. Any other value, such as 0.5, is shown as
        // String.valueOf renders it.
        if (order.getRate() != 1) {
            tvRate.setText(String.valueOf(order.getRate()));
        } else {
            llRate.setVisibility(View.GONE);
        }

        // Runs after margin and cost were written and replaces them. Variety, quantity, rate and
        // the deduction row keep their values.
        if (order.isEntrustFail()) {
            tvTradeMargin.setText(placeholderText);
            tvTradeCost.setText(placeholderText);
        }
    }

    private void bindPriceInfo() {
        if (order == null) {
            return;
        }

        final TextView tvPurchasePrice = (TextView) findView(R.id.tv_purchase_price);
        final TextView tvSalePrice = (TextView) findView(R.id.tv_sale_price);
        final TextView tvPurchaseDate = (TextView) findView(R.id.tv_purchase_date);
        final TextView tvSaleDate = (TextView) findView(R.id.tv_sale_date);
        final TextView tvOrderId = (TextView) findView(R.id.tv_order_id);
        final TextView tvSaleType = (TextView) findView(R.id.tv_sale_type);
        final TextView tvBuyType = (TextView) findView(R.id.tv_buy_type);
        tvPurchasePrice.setText(order.getSysBuyAvgPriceShow());
        tvSalePrice.setText(order.getSysSaleAvgPriceShow());
        tvPurchaseDate.setText(order.getSysCommitBuyDateShow());
        tvSaleDate.setText(order.getSysCommitSaleDateShow());
        tvOrderId.setText(order.getOrderId());

        // A null sale operation leaves the layout's text, unless the failed-entrust block below
        // replaces it.
        if (order.getSaleOperationString() != null) {
            tvSaleType.setText(order.getSaleOperationString());
        }

        // Market price is checked first. An order that is neither market nor limit keeps the
        // layout's buy-type text.
        if (order.isMarketPrice()) {
            tvBuyType.setText(R.string.market_price);
        } else if (order.isLimitPrice()) {
            tvBuyType.setText(R.string.limit_price);
        }

        if (order.isEntrustFail()) {
            tvPurchasePrice.setText(placeholderText);
            tvSalePrice.setText(placeholderText);
            tvPurchaseDate.setText(placeholderText);
            tvSaleDate.setText(placeholderText);
            tvSaleType.setText(placeholderText);
        }
    }

    private void bindOvernightInfo() {
        // There are four cases. Not deferred with trail-stop shows the trail row and hides both
        // deferred rows. Not deferred without trail-stop hides the whole overnight layout.
        // Deferred fills fund and interest, and also shows the trail row when the order is
        // trail-stop.
        if (!order.isDeferOrder()) {
            if (order.isTrailStopOrder()) {
                findView(R.id.tab_row_trail).setVisibility(View.VISIBLE);
                findView(R.id.tab_row_defer_fund).setVisibility(View.GONE);
                findView(R.id.tab_row_defer_fee).setVisibility(View.GONE);
            } else {
                findView(R.id.layout_overnight).setVisibility(View.GONE);
            }
        } else {
            if (order.isTrailStopOrder()) {
                findView(R.id.tab_row_trail).setVisibility(View.VISIBLE);
            }

            TextView tvOverNightFund = (TextView) findView(R.id.tv_overnight_fund);
            TextView tvOverNightInterest = (TextView) findView(R.id.tv_overnight_interest);
            // These amounts use formatMoney and a fixed suffix rather than currencyUnit.
            tvOverNightFund.setText(MoneyFormatter.formatMoney(order.getDeferFund()) + "美元");
            tvOverNightInterest.setText(MoneyFormatter.formatMoney(order.getDeferInterest()) + "美元");
        }
    }

    private View findView(int id) {
        // getView() is non-null only while the fragment's view exists, so every bind method must
        // run inside that window.
        return getView().findViewById(id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_flow_record:
                // Without an OrderRecordActivity host the click does nothing. A null deduction
                // type is sent as 0.
                if (getActivity() instanceof OrderRecordActivity)
                    ((OrderRecordActivity) getActivity()).showFlowRecord(this, order.getOrderId(),
                            order.getDeductionType() != null ? order.getDeductionType() : 0);
                break;
        }
    }
}
