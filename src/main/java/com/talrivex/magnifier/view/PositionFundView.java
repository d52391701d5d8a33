/*
 * Inflates a fixed layout, caches its text views and keeps labels and figures in step with two
 * pieces of state, the fund type and the currency symbol. setFundType and setMainCurrency only
 * rebuild the labels; the figures change only when setProfit runs, so after switching fund type
 * the caller has to call setProfit again to show the matching amounts. The close-all button only
 * forwards the tap to the listener given to setAllClose.
 */
package com.talrivex.magnifier.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivex.magnifier.R;
import com.talrivex.magnifier.model.newmodel.finance.UserFinances;

import unnamed.MoneyFormatter;

/**
 * Fund panel of the positions tab: floating P/L, available funds, margin in positions, net asset
 * value (available + margin + floating P/L), the lots held and a close-all button. Fund type 0 is
 * cash; any other type shows the score fields.
 */
public class PositionFundView extends LinearLayout {
    private TextView profitLabel, profitView, availableLabel, availableView, marginLabel, marginView, netLabel, netView, holdCountView;
    /**
     * Starts at 0, so a new view shows the cash labels until setFundType is called.
     */
    private int mFundType;
    /**
     * Only the labels read it; the figures are formatted without it.
     */
    private String currencySymbol = "$";
    private OnAllCloseListener allCloseListener;

    public PositionFundView(Context context) {
        super(context);
        // Both constructors share initView, so views built in code and from XML are set up the
        // same way.
        initView(context);
    }

    public PositionFundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.background_main2);
        LayoutInflater.from(context).inflate(R.layout.layout_position_fund, this, true);
        profitLabel = (TextView) findViewById(R.id.tv_fund_profit_label);
        profitView = (TextView) findViewById(R.id.tv_fund_profit);
        availableLabel = (TextView) findViewById(R.id.tv_fund_available_label);
        availableView = (TextView) findViewById(R.id.tv_fund_available);
        marginLabel = (TextView) findViewById(R.id.tv_fund_margin_label);
        marginView = (TextView) findViewById(R.id.tv_fund_margin);
        netLabel = (TextView) findViewById(R.id.tv_fund_net_label);
        netView = (TextView) findViewById(R.id.tv_fund_net);
        holdCountView = (TextView) findViewById(R.id.tv_fund_hold_count);
        findViewById(R.id.btn_fund_close_all).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allCloseListener != null) {
                    allCloseListener.onAllClose();
                }
            }
        });
        // Runs last because it writes to the label views found above.
        updateLabels();
    }

    private boolean isCashFund() {
        return mFundType == 0;
    }

    private void updateLabels() {
        // Full-width parentheses around the symbol, so each label reads as its string followed by
        // "（$）".
        String unit = "（" + currencySymbol + "）";
        profitLabel.setText(getResources().getString(R.string.position_floating_profit) + unit);
        // Cash and score accounts use different wording for the available line.
        availableLabel.setText(getResources().getString(isCashFund() ? R.string.available_fund_goldhoding : R.string.available_score_goldhoding) + unit);
        marginLabel.setText(getResources().getString(R.string.margin_positions) + unit);
        netLabel.setText(getResources().getString(R.string.asset_net_value) + unit);
    }

    public void setFundType(int fundType) {
        mFundType = fundType;
        updateLabels();
    }

    public void setAllClose(OnAllCloseListener listener) {
        allCloseListener = listener;
    }

    public void setHoldCount(String holdCount) {
        holdCountView.setText(holdCount);
    }

    /**
     * Shows the figures in the account's main currency, the dollar.
     */
    public void setMainCurrency() {
        currencySymbol = "$";
        updateLabels();
    }

    /**
     * Floating P/L is red when zero or up and green when down. Null finances leave the other
     * figures as they were.
     */
    public void setProfit(double totalProfit, UserFinances userFinances) {
        // Only a positive value gets a "+" added; zero gets no sign.
        profitView.setText((totalProfit > 0 ? "+" : "") + MoneyFormatter.formatMoney(totalProfit));
        profitView.setTextColor(ContextCompat.getColor(getContext(), totalProfit < 0 ? R.color.green_color_text : R.color.red_color_text));
        if (userFinances == null) {
            return;
        }
        // The fund type picks which pair of getters feeds both the available and the margin line.
        double available = isCashFund() ? userFinances.getCashAmt() : userFinances.getScoreAmt();
        double margin = isCashFund() ? userFinances.getHoldCashFund() : userFinances.getHoldScoreFund();
        availableView.setText(MoneyFormatter.formatMoney(available));
        marginView.setText(MoneyFormatter.formatMoney(margin));
        // Net value is the sum of the three figures: available 1000, margin 200 and P/L -50 show
        // 1150.
        netView.setText(MoneyFormatter.formatMoney(available + margin + totalProfit));
    }

    public interface OnAllCloseListener {
        void onAllClose();
    }
}
