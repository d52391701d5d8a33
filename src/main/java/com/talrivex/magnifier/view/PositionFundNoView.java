/*
 * Shows three fund figures with their titles: available funds, margin held in positions and net
 * asset value. bindFinances first rewrites the titles through updateText, then fills the numbers
 * from UserFinances using the cash or score fields chosen by mFundType, adding the given market
 * value to get the net asset value. When currencySymbol is not "$", the net value is converted
 * with the session exchange rate and its title shows ￥.
 */
package com.talrivex.magnifier.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivex.magnifier.R;
import com.talrivex.magnifier.model.newmodel.finance.UserFinances;

import java.math.BigDecimal;

import unnamed.UserSession;
import unnamed.BigDecimalUtils;
import unnamed.MoneyFormatter;

public class PositionFundNoView extends LinearLayout {
    private TextView cashDepositFundtv, availableFundtv, assetNetValuetv; // 数值
    private TextView pCashDepositFundtv, pAvailableFundtv, passetNetValuetv; // 标题
    /**
     * 0 selects cash fields and any other value selects score fields; setFundType only stores it,
     * so the change shows on the next bindFinances.
     */
    private int mFundType;
    private String currencySymbol = "$";

    public PositionFundNoView(Context context) {
        super(context);
        initView(context);
    }

    public PositionFundNoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PositionFundNoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors inflate and bind here, so the views exist before any setter runs.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_position_fund_no_order, this, true);
        pAvailableFundtv = (TextView) findViewById(R.id.tv_position_fund_available);
        availableFundtv = (TextView) findViewById(R.id.position_fund_available);
        pCashDepositFundtv = (TextView) findViewById(R.id.tv_position_cash_deposit);
        cashDepositFundtv = (TextView) findViewById(R.id.position_cash_deposit);
        passetNetValuetv = (TextView) findViewById(R.id.tv_position_asset_net_value);
        assetNetValuetv = (TextView) findViewById(R.id.position_asset_net_value);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private boolean isCashFund(){
        return mFundType == 0;
    }
    /**
     * 是否为美元
     */
    private boolean isDollarCurrency(){
       return "$".equals(currencySymbol);
    }

    /**
     * 设置资金类型
     */
    public void setFundType(int fundType) {
        mFundType = fundType;
    }
    /**
     * 更新字段
     */
    private void updateText() {

        String availableText = getResources().getString(R.string.available_fund_goldhoding);
        String cashDepository = getResources().getString(R.string.margin_positions);
        String assetNetValue = getResources().getString(R.string.asset_net_value);
        // Only the available title depends on the fund type; the margin title is always in $, and
        // the net value title follows currencySymbol.
        String availableTextValue = isCashFund() ? availableText + "（$）" : getResources().getString(R.string.available_score_goldhoding) + "（$）" ;
        String cashDepositValue = cashDepository + "（$）";
        String assetNetValueValue = assetNetValue + "（"+( isDollarCurrency()? "$" : "￥") +"）";
        pAvailableFundtv.setText(availableTextValue);
        pCashDepositFundtv.setText(cashDepositValue);
        passetNetValuetv.setText(assetNetValueValue);

    }


    public void bindFinances(UserFinances userFinances, double marketCap) {
        updateText();
        // A null UserFinances leaves the number fields as they were, though the titles are already
        // updated.
        if (userFinances != null) {
            BigDecimal marketCapFund = MoneyFormatter.toBigDecimal(Double.valueOf(marketCap));
            if (isCashFund()) {
                // Only the cash branch checks login; logged-out users see the placeholder in all
                // three fields.
                if (!UserSession.getInstance().isLogin()) {
                    availableFundtv.setText(R.string.null_replace);
                    cashDepositFundtv.setText(R.string.null_replace);
                    assetNetValuetv.setText(R.string.null_replace);
                } else {
                    availableFundtv.setText(MoneyFormatter.formatMoney(userFinances.getCashAmt()));
                    cashDepositFundtv.setText(MoneyFormatter.formatMoney(userFinances.getHoldCashFund()));
                    BigDecimal holdFund = BigDecimalUtils.add(userFinances.getCashAmt(), userFinances.getHoldCashFund());
                    // Net value is cash plus held cash fund plus marketCap, added as BigDecimal
                    // before turning into a double: 100 + 50 + 25.5 gives 175.5.
                    double sumFund = holdFund.add(marketCapFund).doubleValue();
                    if(!isDollarCurrency()){
                        // A non-dollar display multiplies by the session exchange rate: 175.5 at a
                        // rate of 7 becomes 1228.5.
                        sumFund = sumFund * UserSession.getInstance().getExchangeRate();
                    }
                    String dsumFund = MoneyFormatter.formatMoney(Double.valueOf(sumFund));
                    assetNetValuetv.setText(dsumFund);
                }
            } else {
                // Score figures are shown whether or not the user is logged in.
                availableFundtv.setText(MoneyFormatter.formatMoney(userFinances.getScoreAmt()));
                cashDepositFundtv.setText(MoneyFormatter.formatMoney(userFinances.getHoldScoreFund()));
                BigDecimal resultFund = BigDecimalUtils.add(userFinances.getScoreAmt(), userFinances.getHoldScoreFund());
                // Same sum as the cash branch, using the score amount and the held score fund.
                double totalValue = resultFund.add(marketCapFund).doubleValue();
                if(!isDollarCurrency()){
                    totalValue = totalValue * UserSession.getInstance().getExchangeRate();
                }
                String sumFund = MoneyFormatter.formatMoney(Double.valueOf(totalValue));
                assetNetValuetv.setText(sumFund);
            }
        }
    }
}
