/*
 * Shows the read-only details of one PositionOrder passed in through the fragment arguments.
 * onCreate reads the order. onCreateView inflates the layout, and onViewCreated then fills it
 * through three steps: trade figures, rows for overnight and trailing stops, and purchase details.
 * Each step looks up its views through getView(), so the steps only work once the view exists,
 * which is why they start from onViewCreated. The steps touch separate rows, so their order does
 * not change the result.
 */
package com.talrivex.magnifier.fragment.position;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.talrivex.magnifier.R;
import com.talrivex.magnifier.model.newmodel.position.PositionOrder;

import unnamed.MoneyFormatter;

public class PositionOrderDetailFragment extends Fragment {

    /**
     * Set in onCreate and read by every fill method. It must be non-null before onViewCreated
     * runs.
     */
    private PositionOrder order;

    private View contentView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must contain the order under the class's simple name as key. Without
        // arguments, getArguments() returns null and this line throws.
        order = (PositionOrder) getArguments().getSerializable(PositionOrder.class.getSimpleName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_position_order_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }

    private void bindViews() {
        fillTradeInfo();
        fillDeferRows();
        fillPurchaseInfo();
    }

    private void fillTradeInfo() {
        TextView tvTradeVariety = (TextView) getView().findViewById(R.id.tv_trade_variety);
        TextView tvTradeType = (TextView) getView().findViewById(R.id.tv_trade_type);
        TextView tvEntrustCount = (TextView) getView().findViewById(R.id.tv_entrust_count);
        TextView tvDealCount = (TextView) getView().findViewById(R.id.tv_deal_count);
        TextView tvTradeMargin = (TextView) getView().findViewById(R.id.tv_trade_margin);
        TextView tvTradeCost = (TextView) getView().findViewById(R.id.tv_trade_cost);
        TextView tvRate = (TextView) getView().findViewById(R.id.tv_rate);
        View tabRow3 = getView().findViewById(R.id.tab_row_3);
        TableRow tbRedEnvelope = (TableRow) getView().findViewById(R.id.red_envelope);
        TextView tvRedCost = (TextView) getView().findViewById(R.id.tv_red_cost);

        // The deduction type can be null, so it is checked before the comparison with 2 unboxes
        // it. Only type 2 shows the red-envelope row with its deduction amount; any other value
        // hides that row.
        if (order.getDeductionType() != null && (order.getDeductionType() == 2)) {
            tbRedEnvelope.setVisibility(View.VISIBLE);
            tvRedCost.setText(MoneyFormatter.formatNumber(order.getDeduction()) + "美元");
        } else {
            tbRedEnvelope.setVisibility(View.GONE);
        }

        tvTradeVariety.setText(order.getProductCode());
        // The rate row is only shown when the rate differs from 1
        if (order.getRate() == 1) {
            tabRow3.setVisibility(View.GONE);
        }

        // Trade type 1 is shown as a long position. Every other value, not just a particular
        // second code, is shown as short.
        if (order.getTradeType() == 1) {
            tvTradeType.setText(R.string.buy_long_position);
        } else {
            tvTradeType.setText(R.string.buy_short_position);
        }
        // For example, a count of 3 followed by the hands string gives a text like "3 hands".
        tvEntrustCount.setText(order.getCount() + getString(R.string.hands));
        tvDealCount.setText(order.getBuySuccCount() + getString(R.string.hands));
        tvTradeMargin.setText(MoneyFormatter.formatMoney(order.getHoldFund()) + "美元");
        tvTradeCost.setText(MoneyFormatter.formatMoney(order.getActualCounterFee()) + "美元");
        tvRate.setText(String.valueOf(order.getRate()));
    }

    private void fillDeferRows() {
        // There are four cases. Not deferred but trailing: show the trail row and hide the two
        // defer rows. Neither: hide the whole overnight section. Deferred and trailing: show the
        // trail row and fill the overnight values. Deferred only: fill the overnight values.
        if (!order.isDeferOrder()) {
            if (order.isTrailStopOrder()) {
                getView().findViewById(R.id.tab_row_trail).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.tab_row_defer_fund).setVisibility(View.GONE);
                getView().findViewById(R.id.tab_row_defer_fee).setVisibility(View.GONE);
            } else {
                getView().findViewById(R.id.layout_overnight).setVisibility(View.GONE);
            }
        } else {
            if (order.isTrailStopOrder()) {
                getView().findViewById(R.id.tab_row_trail).setVisibility(View.VISIBLE);
            }
            TextView tvOvernightFund = (TextView) getView().findViewById(R.id.tv_overnight_fund);
            TextView tvOvernightInterest = (TextView) getView().findViewById(R.id.tv_overnight_interest);
            // A null defer fund or defer interest is shown as "--" and not formatted, because
            // formatting would need a value.
            tvOvernightFund.setText(order.getDeferFund() == null ? "--" : MoneyFormatter.formatMoney(order.getDeferFund()) + "美元");
            tvOvernightInterest.setText(order.getDeferInterest() == null ? "--" : MoneyFormatter.formatMoney(order.getDeferInterest()) + "美元");
        }
    }

    private void fillPurchaseInfo() {
        TextView tvPurchasePrice = (TextView) getView().findViewById(R.id.tv_purchase_price);
        TextView tvBuyType = (TextView) getView().findViewById(R.id.tv_buy_type);
        TextView tvPurchaseDate = (TextView) getView().findViewById(R.id.tv_purchase_date);
        TextView tvOrderId = (TextView) getView().findViewById(R.id.tv_order_id);

        tvPurchasePrice.setText(String.valueOf(order.getSysBuyAvgPrice()));
        // If the order is neither a market-price nor a limit-price order, the buy-type text stays
        // at its layout default.
        if (order.isMarketPrice()) {
            tvBuyType.setText(R.string.market_price_buy);
        } else if (order.isLimitPrice()) {
            tvBuyType.setText(R.string.limit_price_buy);
        }
        tvPurchaseDate.setText(order.getSysCommitBuyDateShow());
        tvOrderId.setText(order.getOrderId());
    }

}
