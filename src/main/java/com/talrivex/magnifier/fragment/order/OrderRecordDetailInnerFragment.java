/*
 * Fills the inner detail view for one settled order, passed as a SettlementOrder under this
 * fragment's own simple class name. After the view is created, initViews sets the shared
 * placeholder text and unit suffix and then runs four bind methods, each finding views through
 * findView and writing values from the order. Profit and percent are drawn in the red colour for
 * zero or gains and in green for losses, and a failed entrust swaps amounts, prices and dates for
 * the placeholder. It sets up no back or click handling and shows no deduction row.
 */
package com.talrivex.magnifier.fragment.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrivex.magnifier.R;
import com.talrivex.magnifier.fragment.BaseFragment;
import com.talrivex.magnifier.model.newmodel.order.SettlementOrder;

import unnamed.MoneyFormatter;
import unnamed.NumberParser;

public class OrderRecordDetailInnerFragment extends BaseFragment {
    /**
     * Set in initArguments; initViews dereferences it before the null checks inside the bind
     * methods run.
     */
    private SettlementOrder order;
    private CharSequence placeholderText;
    private String currencyUnit = "美元";
    private int scale = 2;

    public static OrderRecordDetailInnerFragment newInstance(SettlementOrder order) {
        OrderRecordDetailInnerFragment fragment = new OrderRecordDetailInnerFragment();
        Bundle bundle = new Bundle();
        // The key is this fragment's simple class name, so initArguments must read the order back
        // with that same key.
        bundle.putSerializable(OrderRecordDetailInnerFragment.class.getSimpleName(), order);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArguments(Bundle bundle) {
        super.initArguments(bundle);
        order = (SettlementOrder) bundle.getSerializable(OrderRecordDetailInnerFragment.class.getSimpleName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_detail_inner, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run after onCreateView, because findView depends on getView() returning the
        // inflated root.
        initViews();
    }

    private void initViews() {
        // The bind methods read both fields, so they must be set first. The unit's leading space
        // separates it from the number it is appended to.
        placeholderText = NumberParser.relativeSize(getString(R.string.null_replace), 1.2f);
        currencyUnit = order.isFundTypeMoney() ? " 美元" : " 积分";

        bindPositionInfo();
        bindTradeInfo();
        bindPriceInfo();
        bindOvernightInfo();
    }

    private void bindPositionInfo() {
        final TextView tvBuyType = (TextView) this.findView(R.id.tv_buy_position_txt);
        // Code 1 shows the long badge; any other code shows the short badge.
        if (order.getTradeType() == 1) {
            tvBuyType.setText(R.string.buy_long_position);
            tvBuyType.setTextColor(getResources().getColor(R.color.gold_long_pink));
            tvBuyType.setBackgroundResource(R.drawable.shape_long_stroke);
        } else {
            tvBuyType.setText(R.string.buy_short_position);
            tvBuyType.setTextColor(getResources().getColor(R.color.gold_short_lime));
            tvBuyType.setBackgroundResource(R.drawable.shape_short_stroke);
        }

        final TextView tvConverted = (TextView) this.findView(R.id.converted_profit);
        final TextView tvProfit = (TextView) this.findView(R.id.original_profit);

        // On a failed entrust nothing is computed: the percent field gets the 1.2-scaled
        // placeholder and the converted field gets the plain null_replace string.
        if (order.isEntrustFail()) {
            tvProfit.setTextColor(getResources().getColor(R.color.red_main));
            tvConverted.setTextColor(getResources().getColor(R.color.red_main));
            tvProfit.setText(this.placeholderText);
            tvConverted.setText(R.string.null_replace);
        } else {
            final float profit = order.getLossProfit();
            final CharSequence converted;
            // Zero is treated as a gain (red with '+'); negative values get no prefix added here.
            if (profit >= 0) {
                tvConverted.setTextColor(getResources().getColor(R.color.red_main));
                converted = NumberParser.relativeSizeWithUnit("+" + MoneyFormatter.formatNumber(profit), 0.5f, getResources().getColor(R.color.red_main), currencyUnit);
            } else {
                tvConverted.setTextColor(getResources().getColor(R.color.green_main));
                converted = NumberParser.relativeSizeWithUnit(MoneyFormatter.formatNumber(profit), 0.5f, getResources().getColor(R.color.green_main), currencyUnit);
            }
            tvConverted.setText(converted);

            tvProfit.setVisibility(View.VISIBLE);
            // A zero margin becomes 1, so the division yields neither Infinity nor NaN. For
            // example, profit -30 on margin 600 gives -0.05 for formatPercent, while profit 20 on
            // margin 0 gives 20.
            float holdFund = order.getHoldFund() != 0 ? order.getHoldFund() : 1;
            final float proportion = profit / holdFund;
            // Colour and '+' follow the sign of profit, so the percent field matches the converted
            // field.
            if (profit >= 0) {
                tvProfit.setTextColor(getResources().getColor(R.color.red_main));
                tvProfit.setText("+" + MoneyFormatter.formatPercent(proportion));
            } else {
                tvProfit.setTextColor(getResources().getColor(R.color.green_main));
                tvProfit.setText(MoneyFormatter.formatPercent(proportion));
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

        tvTradeVariety.setText(order.getProductCode());
        tvTradeQuantity.setText(order.getCount() + getString(R.string.hands));
        // Margin and cost get currencyUnit appended through appendScaledUnit with factor 0.8.
        tvTradeMargin.setText(MoneyFormatter.appendScaledUnit(MoneyFormatter.formatNumber(order.getHoldFund()), 0.8f, currencyUnit));
        tvTradeCost.setText(MoneyFormatter.appendScaledUnit(MoneyFormatter.formatNumber(order.getActualCounterFee()), 0.8f, currencyUnit));

        // A rate of exactly 1 hides the rate row; any other value is shown as is.
        if (order.getRate() != 1) {
            tvRate.setText(String.valueOf(order.getRate()));
        } else {
            llRate.setVisibility(View.GONE);
        }

        // Runs last, so it overwrites the margin and cost already set; variety, quantity and rate
        // stay.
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

        // A null sale operation keeps the layout's text, unless the failed-entrust block replaces
        // it.
        if (order.getSaleOperationString() != null) {
            tvSaleType.setText(order.getSaleOperationString());
        }

        // An order that is neither market nor limit keeps the buy-type text from the layout.
        if (order.isMarketPrice()) {
            tvBuyType.setText(R.string.market_price);
        } else if (order.isLimitPrice()) {
            tvBuyType.setText(R.string.limit_price);
        }

        // Order id and buy type stay as set even on a failed entrust.
        if (order.isEntrustFail()) {
            tvPurchasePrice.setText(placeholderText);
            tvSalePrice.setText(placeholderText);
            tvPurchaseDate.setText(placeholderText);
            tvSaleDate.setText(placeholderText);
            tvSaleType.setText(placeholderText);
        }
    }

    private void bindOvernightInfo() {
        // If the order is not deferred, a trail-stop order shows only the trail row in the
        // overnight section and any other order hides the whole section. If it is deferred, the
        // fund and interest rows are filled, and the trail row is added for trail-stop orders.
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
        // getView() is non-null only while the view exists, so the bind methods must not run
        // before onCreateView returns or after the view is destroyed.
        return getView().findViewById(id);
    }
}
