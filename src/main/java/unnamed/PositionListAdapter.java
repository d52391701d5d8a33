/*
 * Binds each open position in items to a recycled row: trade direction, name, lot count, average
 * and current price, and a profit figure coloured by its sign. Every bind installs a fresh click
 * handler that captures that row's index and order, so a recycled row never acts on its previous
 * position. The handler looks for a listener only at click time, so the host can attach one at any
 * moment.
 */
package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrivex.magnifier.R;
import com.talrivex.magnifier.model.newmodel.position.PositionOrder;

import java.util.List;

/**
 * Open positions with their live profit in the account currency. Tapping a row shows its quote;
 * the row buttons edit the stops (onAddPosition), show the details (onReducePosition) or close it
 * (onClosePosition, by index into getData()).
 */
public class PositionListAdapter extends BaseListAdapter<PositionOrder> {
    private PositionItemListener listener;

    public PositionListAdapter(Context context, List<PositionOrder> data) {
        super(context, data);
    }

    public void setItemListener(PositionItemListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list by reference and redraws, so the adapter then reads the caller's own list.
     */
    public void setData(List<PositionOrder> data) {
        items = data;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses convertView when one is given; each text, colour and listener below is
        // overwritten, so nothing from a prior position stays visible.
        View view = convertView != null ? convertView : inflate(R.layout.item_position_list, parent);
        final PositionOrder order = items.get(position);
        // Long positions get the buy label in red; everything else gets the sell label in green.
        boolean isLong = order.isLongPosition();
        TextView tradeType = (TextView) view.findViewById(R.id.tv_position_trade_type);
        tradeType.setText(isLong ? "买入" : "卖出");
        tradeType.setTextColor(ContextCompat.getColor(context, isLong ? R.color.red_main1 : R.color.green_main1));
        tradeType.setBackgroundResource(isLong ? R.drawable.shape_stroke_red_corner3 : R.drawable.shape_stroke_green_corner3);
        ((TextView) view.findViewById(R.id.tv_position_name)).setText(order.getProductName());
        ((TextView) view.findViewById(R.id.tv_position_hand)).setText(context.getString(R.string.hand, order.getHoldCount()));
        ((TextView) view.findViewById(R.id.tv_position_price)).setText(order.getSysBuyAvgPriceShow() + "→" + order.getSalePriceShow());
        // The account-currency profit is the raw profit times the rate: 12.5 at a rate of 6.8
        // gives 85.0, shown with a leading +.
        double profit = order.getProfitOrigin() * order.getRate();
        TextView profitView = (TextView) view.findViewById(R.id.tv_position_profit);
        profitView.setText((profit > 0 ? "+" : "") + MoneyFormatter.formatMoney(profit));
        // Red for zero and for gains, green only for losses; zero also gets no + sign.
        profitView.setTextColor(ContextCompat.getColor(context, profit < 0 ? R.color.green_main1 : R.color.red_main1));

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                // A click on the row itself matches none of the three button ids and so falls to
                // default, which shows the quote.
                switch (v.getId()) {
                    case R.id.btn_position_close:
                        listener.onClosePosition(position);
                        break;
                    case R.id.btn_position_modify:
                        listener.onAddPosition(order);
                        break;
                    case R.id.btn_position_detail:
                        listener.onReducePosition(order);
                        break;
                    default:
                        listener.onShowQuotation(order);
                }
            }
        };
        // Set again on every bind so the captured position and order always match the row now
        // shown.
        view.setOnClickListener(clickListener);
        view.findViewById(R.id.btn_position_close).setOnClickListener(clickListener);
        view.findViewById(R.id.btn_position_modify).setOnClickListener(clickListener);
        view.findViewById(R.id.btn_position_detail).setOnClickListener(clickListener);
        return view;
    }

    public interface PositionItemListener {
        void onClosePosition(int position);

        void onAddPosition(PositionOrder order);

        void onReducePosition(PositionOrder order);

        void onShowQuotation(PositionOrder order);
    }
}
