/*
 * Lists position orders on the quotation screen as swipeable rows. Each row shows the stop-profit
 * and stop-loss text, the signed and coloured profit, the hand count, the entry-to-exit prices and
 * the long or short side. Its three buttons pass the order to an OrderActionListener. A parallel
 * list of booleans records which rows are swiped open so that recycled views restore the right
 * state, and the last opened layout is kept so closeSwipedItem can close it. Replacing orders
 * through setOrders rebuilds that list to the new size.
 */
package com.talrivex.magnifier.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrivex.magnifier.R;
import com.talrivex.magnifier.model.newmodel.position.PositionOrder;
import com.talrivex.magnifier.widget.SimpleSwipeHorizontalLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.ListUtils;
import unnamed.MoneyFormatter;

/**
 * 报价页的持仓订单列表
 */

public class OrderInQuotaAdapter extends RecyclerView.Adapter {
    private List<PositionOrder> orders;
    private OrderActionListener listener;
    /**
     * Prefix written before each amount in the profit and stop texts.
     */
    private String symbol;

    /**
     * Resets every row to closed and sizes swipeStates to the new count, so onBindViewHolder can
     * index it by position.
     */
    public void setOrders(List<PositionOrder> orders) {
        this.orders = orders;
        //更新侧滑状态
        swipeStates.clear();
        for (int i = 0; i < getItemCount(); i ++) {
            swipeStates.add(false);
        }
        notifyDataSetChanged();
    }

    public void setListener(OrderActionListener listener) {
        this.listener = listener;
    }

    /**
     * swipeStates must exist before setOrders runs, because setOrders clears and refills it.
     */
    public OrderInQuotaAdapter(List<PositionOrder> orders, String symbol) {
        this.orders = orders;
        this.symbol = symbol;
        //DEV:侧滑状态
        swipeStates = new ArrayList<>();
        setOrders(orders);
    }

    /**
     * Layout of the row most recently swiped open; onOpened sets it and closeSwipedItem uses it.
     */
    private SimpleSwipeHorizontalLayout swipedLayout;
    /**
     * One entry per order, true while that row is swiped open.
     */
    private List<Boolean> swipeStates;

    public void closeSwipedItem() {
        if (swipedLayout != null)
            swipedLayout.close();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_quota, parent, false);
        return new OrderViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final OrderViewHolder orderViewHolder = (OrderViewHolder) holder;
        final PositionOrder order = orders.get(position);
        // Stop-profit uses the order's prepared display string. Stop-loss is formatted from its
        // rate and prefixed with a minus sign and the symbol.
        orderViewHolder.lossProfitText.setText("止盈" + symbol + order.getAllStopProfitShow() + " / 止损" + "-" + symbol + MoneyFormatter.formatAmount(order.getStopLossRate()));
        double profitOrigin = order.getProfitOrigin();
        String sign = "";
        // Profit is red by default and switches to green with a "-" sign when negative; zero stays
        // red with no sign.
        int color = ContextCompat.getColor(orderViewHolder.lossProfitText.getContext(), R.color.red_main1);
        if (profitOrigin < 0) {
            color = ContextCompat.getColor(orderViewHolder.lossProfitText.getContext(), R.color.green_main1);
            sign = "-";
        }

        orderViewHolder.profitText.setTextColor(color);
        // The formatted number is turned into a BigDecimal and made absolute, so the sign comes
        // only from sign. For example, a profit of -12.5 shows "-", then the symbol, then the
        // absolute formatted value.
        orderViewHolder.profitText.setText(sign + symbol + new BigDecimal(MoneyFormatter.formatNumber(profitOrigin)).abs());
        orderViewHolder.multipleText.setText(orderViewHolder.lossProfitText.getContext().getString(R.string.hand, order.getHoldCount()));
        String tradePoints = order.getSysBuyAvgPriceShow()+"→"+order.getSalePriceShow();
        orderViewHolder.pointsText.setText(tradePoints);
        // Long positions read 买入 in red with a red outline; others read 卖出 in green with a green
        // outline.
        String tradeType = order.isLongPosition() ? "买入":"卖出";
        orderViewHolder.tradeTypeText.setText(tradeType);
        int tradeTextColor = ContextCompat.getColor(orderViewHolder.tradeTypeText.getContext(), order.isLongPosition()? R.color.red_main1 : R.color.green_main1);
        orderViewHolder.tradeTypeText.setTextColor(tradeTextColor);
        orderViewHolder.tradeTypeText.setBackgroundResource(order.isLongPosition() ? R.drawable.shape_stroke_red_corner3 : R.drawable.shape_stroke_green_corner3);

        // listener is called without a null check, so setListener must be called before any button
        // can be tapped.
        orderViewHolder.modifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onModify(order);
            }
        });

        orderViewHolder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDetail(order);
            }
        });

        orderViewHolder.closeOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose(order);
            }
        });

        // position is captured at bind time and used as the index into swipeStates.
        orderViewHolder.swipeLayout.setOnSwipeListener(new SimpleSwipeHorizontalLayout.SwipeListener() {
            @Override
            public void onStartSwipe() {
            }

            @Override
            public void onSwiping() {
            }

            @Override
            public void onEndSwipe() {

            }

            @Override
            public void onOpened() {
                // Remembers this layout for closeSwipedItem and marks the row open, so a later
                // rebind restores it.
                swipedLayout = orderViewHolder.swipeLayout;
                swipeStates.set(position, true);
            }

            @Override
            public void onClosed() {
                swipeStates.set(position, false);
            }
        });

        // Restores the recorded open or closed state; without it a reused view would keep the
        // swipe state of the row it showed before.
        orderViewHolder.swipeLayout.setOpened(swipeStates.get(position));
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(orders);
    }

    /**
     * Looks up the row's views once at creation, so binding does not search the layout again.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder {

        SimpleSwipeHorizontalLayout swipeLayout;
        TextView lossProfitText;
        TextView multipleText;
        TextView pointsText;
        TextView profitText;
        TextView tradeTypeText;
        View modifyButton;
        View detailButton;
        View closeOutButton;

        public OrderViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (SimpleSwipeHorizontalLayout) itemView.findViewById(R.id.swipe_layout);
            lossProfitText = (TextView) itemView.findViewById(R.id.tv_loss_profit);
            multipleText = (TextView) itemView.findViewById(R.id.tv_multiple);
            pointsText = (TextView) itemView.findViewById(R.id.tv_points);
            profitText = (TextView) itemView.findViewById(R.id.tv_profit);
            tradeTypeText = (TextView) itemView.findViewById(R.id.tv_tradeType);
            modifyButton = itemView.findViewById(R.id.btn_modify);
            detailButton = itemView.findViewById(R.id.btn_detail);
            closeOutButton = itemView.findViewById(R.id.btn_close_out);
        }
    }

    /**
     * Callbacks for the modify, detail and close-out buttons, each given the order of the tapped
     * row.
     */
    public interface OrderActionListener {
        void onModify(PositionOrder order);

        void onDetail(PositionOrder order);

        void onClose(PositionOrder order);
    }

}
