/*
 * Shows a settled order's details. start passes the order as a Serializable extra, and onCreate
 * reads it back and gives it to OrderRecordDetailInnerFragment in the container. bindOrder and its
 * two helpers fill views by id with direction, profit and its ratio to margin, quantity, margin,
 * fee, rate, prices, dates and order id. bindOrder sets order and currencyUnit before calling the
 * helpers, which read both.
 */
package com.talrivex.magnifier.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talrivex.magnifier.R;
import com.talrivex.magnifier.base.BaseActivity;
import com.talrivex.magnifier.fragment.order.OrderRecordDetailInnerFragment;
import com.talrivex.magnifier.model.newmodel.order.SettlementOrder;

import unnamed.FragmentUtils;
import unnamed.MoneyFormatter;
import unnamed.NumberParser;

public class OrderDetailActivity extends BaseActivity {
  private static final String EXTRA_TRADE_RECORD = "futures_trade_record";
  /**
   * Set in onCreate from the intent extra and set again by bindOrder; bindTradeInfo and
   * bindPriceInfo return early while it is null.
   */
  private SettlementOrder order;

  /**
   * bindOrder replaces this with " 美元" or " 积分", with a leading space, depending on the order's
   * fund type.
   */
  private String currencyUnit =  "美元";
  /**
   * Decimal places passed to MoneyFormatter for profit, margin and fee.
   */
  private int decimalDigits = 2;

  /**
   * The order travels as a Serializable extra, which onCreate and bindOrder read back with a cast.
   */
  public static void start(Context context, SettlementOrder trade) {
    Intent intent = new Intent(context, OrderDetailActivity.class);
    intent.putExtra(EXTRA_TRADE_RECORD, trade);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fragment_container);
    // Null when the extra is missing; the value goes to the fragment without a check.
    SettlementOrder order = (SettlementOrder) getIntent().getSerializableExtra(EXTRA_TRADE_RECORD);
    this.order = order;
    FragmentUtils.replace(getSupportFragmentManager(), OrderRecordDetailInnerFragment.newInstance(order), R.id.fragment_container);

  }

  /**
   * Returns without change for a null intent. Otherwise it reads the order again, sets
   * currencyUnit and fills the direction and profit views, then calls the two helpers.
   */
  private void bindOrder(Intent intent) {
    if (intent == null) {
      return;
    }
    order = (SettlementOrder) intent.getSerializableExtra(EXTRA_TRADE_RECORD);

    currencyUnit = order.isFundTypeMoney()? " 美元" : " 积分";
    TextView tvBuyPositionTxt = (TextView) findViewById(R.id.tv_buy_position_txt);
    // Trade type 1 is shown as long; every other value as short.
    if (order.getTradeType() == 1) {
      tvBuyPositionTxt.setText(R.string.buy_long_position);
      tvBuyPositionTxt.setTextColor(getResources().getColor(R.color.gold_long_pink));
      tvBuyPositionTxt.setBackgroundResource(R.drawable.shape_long_stroke);
    } else {
      tvBuyPositionTxt.setText(R.string.buy_short_position);
      tvBuyPositionTxt.setTextColor(getResources().getColor(R.color.gold_short_lime));
      tvBuyPositionTxt.setBackgroundResource(R.drawable.shape_short_stroke);
    }
    TextView convertedProfit = (TextView) findViewById(R.id.converted_profit);
    TextView originalProfit = (TextView) findViewById(R.id.original_profit);
    float lossProfit = order.getLossProfit();
    // Zero counts as a gain, so it gets the "+" sign and red; losses are shown in green.
    if (lossProfit >= 0) {
      convertedProfit.setTextColor(getResources().getColor(R.color.red_main));
      convertedProfit.setText(NumberParser.relativeSizeWithUnit("+" + MoneyFormatter.format(lossProfit, decimalDigits), 0.5f, getResources().getColor(R.color.red_main), currencyUnit));

    } else {
      convertedProfit.setTextColor(getResources().getColor(R.color.green_main));
      convertedProfit.setText(NumberParser.relativeSizeWithUnit(MoneyFormatter.format(lossProfit, decimalDigits), 0.5f, getResources().getColor(R.color.green_main), currencyUnit));
    }
    originalProfit.setVisibility(View.VISIBLE);
    // A zero margin is replaced by 1 so the division never divides by zero. Example: profit 25 on
    // margin 500 gives ratio 0.05, while profit 25 on margin 0 gives ratio 25.
    float holdFund = order.getHoldFund() == 0 ? 1 : order.getHoldFund();
    float ratio = lossProfit / holdFund;
    if (lossProfit >= 0) {
      originalProfit.setTextColor(getResources().getColor(R.color.red_main));
      originalProfit.setText("+" +MoneyFormatter.formatPercent(ratio));
    }else{
      originalProfit.setTextColor(getResources().getColor(R.color.green_main));
      originalProfit.setText(MoneyFormatter.formatPercent(ratio));
    }
    bindTradeInfo();
    bindPriceInfo();
  }


  private void bindTradeInfo(){
    if (order == null) {
      return;
    }
    TextView tvTradeVariety = (TextView) findViewById(R.id.tv_trade_variety);
    TextView tvTradeQuantity = (TextView) findViewById(R.id.tv_trade_quantity);
    TextView tvTradeMargin = (TextView) findViewById(R.id.tv_trade_margin);
    TextView tvTradeCost = (TextView) findViewById(R.id.tv_trade_cost);
    TextView tvRate = (TextView) findViewById(R.id.tv_rate);
    View llRate = findViewById(R.id.ll_rate);
    tvTradeVariety.setText(order.getProductCode());
    // Quantity is shown with the 手 suffix, so a count of 3 becomes "3手".
    tvTradeQuantity.setText(order.getCount()+"手");
    String margin = MoneyFormatter.format(order.getHoldFund(), decimalDigits);
    tvTradeMargin.setText(MoneyFormatter.appendScaledUnit(margin, 0.8f, currencyUnit));

    String tradeCost = MoneyFormatter.format(order.getActualCounterFee(), decimalDigits);
    tvTradeCost.setText(MoneyFormatter.appendScaledUnit(tradeCost, 0.8f, currencyUnit));
    // A rate of exactly 1 hides the whole rate row; any other rate is shown as its string value.
    if (order.getRate() != 1) {
      tvRate.setText(String.valueOf(order.getRate()));
    } else {
      llRate.setVisibility(View.GONE);
    }
  }

  private void bindPriceInfo() {
    if (order == null) {
      return;
    }
    TextView tvPurchasePrice = (TextView) findViewById(R.id.tv_purchase_price);
    TextView tvSalePrice = (TextView) findViewById(R.id.tv_sale_price);
    TextView tvPurchaseDate = (TextView) findViewById(R.id.tv_purchase_date);
    TextView tvSaleDate = (TextView) findViewById(R.id.tv_sale_date);
    TextView tvOrderId = (TextView) findViewById(R.id.tv_order_id);
    TextView tvSaleType = (TextView) findViewById(R.id.tv_sale_type);

    tvPurchasePrice.setText(order.getSysBuyAvgPriceShow());
    tvSalePrice.setText(order.getSysSaleAvgPriceShow());
    tvPurchaseDate.setText(order.getSysCommitBuyDateShow());
    tvSaleDate.setText(order.getSysCommitSaleDateShow());
    tvOrderId.setText(order.getOrderId());
    // A null sale operation leaves tvSaleType with the text the layout gave it.
    if(order.getSaleOperationString() != null){
      tvSaleType.setText(order.getSaleOperationString());
    }
  }
}
