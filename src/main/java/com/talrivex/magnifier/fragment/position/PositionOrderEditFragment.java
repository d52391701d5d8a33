/*
 * Lets the user change the stop-loss, stop-profit, overnight-defer and trailing-stop settings of
 * an open position, then submits them. onCreate reads the order, product and fund type from the
 * arguments. initViews wires the views and checkboxes, shows the order and starts an asynchronous
 * fee-config request. The fee-config response fills the two input items and the fee breakdown.
 * Until that response arrives, feeConfig is null and the confirm button's checks refuse to submit.
 * The input items hold whole-position amounts. These are divided by the hold count into per-lot
 * values before they are validated against the range and step rules and sent with
 * OrderSubmitRequest. A successful submit closes the hosting activity.
 */
package com.talrivex.magnifier.fragment.position;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.order.OrderConfigIntroActivity;
import com.talrivex.magnifier.activity.web.WebActivity;
import com.talrivex.magnifier.dialog.AlertDialog;
import com.talrivex.magnifier.dialog.SimpleAlertDialog;
import com.talrivex.magnifier.fragment.BaseFragment;
import com.talrivex.magnifier.model.newmodel.FeeRangConfig;
import com.talrivex.magnifier.model.newmodel.OrderEditData;
import com.talrivex.magnifier.model.newmodel.Product;
import com.talrivex.magnifier.model.newmodel.Response;
import com.talrivex.magnifier.model.newmodel.position.EditOrderResponse;
import com.talrivex.magnifier.model.newmodel.position.PositionOrder;
import com.talrivex.magnifier.view.OrderItem;

import java.text.DecimalFormat;

import unnamed.ApiUrls;
import unnamed.AppLogger;
import unnamed.AppPreferences;
import unnamed.BigDecimalUtils;
import unnamed.ClickGuard;
import unnamed.ErrorHandler;
import unnamed.MoneyFormatter;
import unnamed.NumberParser;
import unnamed.OrderListRefresher;
import unnamed.OrderSubmitRequest;
import unnamed.RequestBuilder;
import unnamed.ToastUtils;
import unnamed.UserSession;

/**
 * Acts as the click listener for the two input items and the two intro labels. It also acts as the
 * OrderItem listener, and only collapse does any work.
 */
public class PositionOrderEditFragment extends BaseFragment implements View.OnClickListener,OrderItem.OrderItemListener {
    private TextView nameTv;
    private TextView tradeTypeTv;
    private TextView stopLossTv;
    private TextView stopProfitTv;
    private TextView stopLossNewTv;
    private TextView stopProfitNewTv;
    private CheckBox trailStopCheckBox;
    private LinearLayout footerLayout;
    private LinearLayout changeLayout;
    private TextView endTimeTv;
    private TextView tradeAccountTv;
    private OrderItem stopProfitItem;
    private OrderItem stopLossItem;
    private CheckBox stayNightCheckBox;
    private TextView confirmTv;
    /**
     * Index 0 is the stop-loss item and index 1 the stop-profit item, matching the indices that
     * onClick passes to selectItem.
     */
    private OrderItem[] items;
    private TextView stayNightFeeTv;
    /**
     * Null until loadFeeConfig gets a successful response while the fragment is added. Several
     * methods below read it without a null check, so they must only run after it is set.
     */
    private FeeRangConfig feeConfig;
    private DecimalFormat decimalFormat;
    // 本金区域
    private TextView earnestFundsTv;
    private TextView earnestFundsRateTv;
    private TextView preferentialTagTv;
    // 手续费区域
    private TextView serviceChargeTv;
    private TextView serviceChargeRateTv;
    private TextView shouldServiceChargeTv;

    private TextView earnestFundsNightTv;
    private TextView earnestFundsNightRateTv;

    /**
     * The order as it was opened. Its stop rates and its defer and trail flags are the baseline
     * that edits are compared against and that range maxima derive from.
     */
    private PositionOrder positionOrder;
    /**
     * Read from the arguments, where a missing key yields 0, and copied into the edit request on
     * submit.
     */
    private int fundType = 0;

    private Activity activity;

    private RelativeLayout exchangeRateBlock;
    private TextView exchangeRateRmbTv;
    private TextView exchangeRateRmbTip;

    private Product product;

    private RelativeLayout rightFoundLayout;
    private RelativeLayout nightEarnestLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // The arguments must carry the order and product under their class simple names. initViews
        // and loadFeeConfig dereference both without checks.
        positionOrder = (PositionOrder) getArguments().getSerializable(PositionOrder.class.getSimpleName());
        product = (Product)getArguments().getSerializable(Product.class.getSimpleName());
        fundType = getArguments().getInt("fundType");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_position_order_edit,container,false);
        initViews(view);
        return view;
    }
    private void initViews(View view){
        nameTv = (TextView)view.findViewById(R.id.name);
        tradeTypeTv = (TextView)view.findViewById(R.id.trade_type);
        stopLossTv = (TextView)view.findViewById(R.id.stop_loss);
        stopProfitTv = (TextView)view.findViewById(R.id.stop_profit);
        stopLossNewTv = (TextView)view.findViewById(R.id.stop_loss_new);
        stopProfitNewTv = (TextView)view.findViewById(R.id.stop_profit_new);
        changeLayout = (LinearLayout)view.findViewById(R.id.lr_change);
        footerLayout = (LinearLayout)view.findViewById(R.id.footer);
        endTimeTv = (TextView)view.findViewById(R.id.tv_end_time);
        tradeAccountTv = (TextView)view.findViewById(R.id.tv_trade_account);
        stopProfitItem = (OrderItem)view.findViewById(R.id.oi_input_stop_profit);
        stopLossItem = (OrderItem)view.findViewById(R.id.oi_input_stop_lost);
        stayNightCheckBox = (CheckBox)view.findViewById(R.id.iv_stay_night);
        confirmTv = (TextView)view.findViewById(R.id.tv_confirm);
        stayNightFeeTv = (TextView)view.findViewById(R.id.tv_stay_the_night_fee);
        stopProfitItem.setOnClickListener(this);
        stopProfitItem.setOnOrderItemChangedListener(this);
        stopLossItem.setOnClickListener(this);
        stopLossItem.setOnOrderItemChangedListener(this);
        rightFoundLayout = (RelativeLayout)view.findViewById(R.id.ry_right_found);
        nightEarnestLayout = (RelativeLayout)view.findViewById(R.id.rl_order_pay_night_earnest_money);
        // Colors the stop-profit selector orange and the stop-loss selector green.
        stopProfitItem.setBuyColor(getResources().getColor(R.color.quotation_orange));
        stopLossItem.setBuyColor(getResources().getColor(R.color.quotation_green_new));
        // The item order here fixes the indices used by onClick and selectItem.
        items = new OrderItem[]{stopLossItem,stopProfitItem};
        earnestFundsTv = (TextView)view.findViewById(R.id.earnest_funds_tv);//本金
        earnestFundsRateTv = (TextView)view.findViewById(R.id.earnest_funds_tv_rate);//本金
        preferentialTagTv = (TextView)view.findViewById(R.id.preferential_tag_tv);//优惠本金

        serviceChargeTv = (TextView)view.findViewById(R.id.service_charge_tv);//手续费
        serviceChargeRateTv = (TextView)view.findViewById(R.id.service_charge_tv_rate);//手续费
        shouldServiceChargeTv = (TextView)view.findViewById(R.id.should_service_charge_tv);//减免

        // Draws the original, pre-reduction service charge with a strike-through line.
        shouldServiceChargeTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        shouldServiceChargeTv.getPaint().setAntiAlias(true);

        exchangeRateBlock = (RelativeLayout)view.findViewById(R.id.exchange_rate_rmb_block);
        exchangeRateRmbTv = (TextView)view.findViewById(R.id.exchange_rate_rmb);
        exchangeRateRmbTip = (TextView)view.findViewById(R.id.tv_exchange_rate_rmb_tip);
        earnestFundsNightTv = (TextView)view.findViewById(R.id.earnest_funds_night_tv);//隔夜本金
        earnestFundsNightRateTv = (TextView)view.findViewById(R.id.earnest_funds_night_tv_rate);//隔夜本金
        trailStopCheckBox = (CheckBox)view.findViewById(R.id.chbox_trail_stop);
        // The first tap on the trail-stop checkbox opens its intro screen once, then records that
        // the intro was shown. The check state still toggles through its own listener.
        trailStopCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppPreferences.getInstance().shouldShowTrailStopIntro()){
                    OrderConfigIntroActivity.startForTrialLoss(getActivity());
                    AppPreferences.getInstance().markTrailStopIntroShown();
                }
            }
        });

        // The defer checkbox is set before its change listener is registered below, so this
        // initial state does not run the listener's refuse-and-revert or confirm-enabling logic.
        if(positionOrder.isDeferOrder()){//展示
            stayNightCheckBox.setChecked(true);
            stayNightFeeTv.setVisibility(View.VISIBLE);
            nightEarnestLayout.setVisibility(View.VISIBLE);
        }else{
            stayNightCheckBox.setChecked(false);
            stayNightFeeTv.setVisibility(View.INVISIBLE);
            nightEarnestLayout.setVisibility(View.GONE);
        }
        for (OrderItem item: items){
            item.setOnClickListener(this);
        }
        // Opens the defer rules screen on the first tap only when the loaded config supports
        // defer. A tap before the config loads shows nothing here.
        stayNightCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != feeConfig &&feeConfig.isSupportDefer() && AppPreferences.getInstance().shouldShowDeferIntro()){//第一次进入，弹框展示
                    OrderConfigIntroActivity.startForDeferRule(getActivity(),product.getId().intValue(),product.getPlate());
                    AppPreferences.getInstance().markDeferIntroShown();
                }
            }
        });
        stayNightCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning defer on is refused and reverted when the product does not support it,
                // or before its fee config has loaded, unless the order is already deferred. The
                // revert calls this listener again with false, and that second call updates the
                // visibility.
                if((null == feeConfig || !feeConfig.isSupportDefer()) && isChecked && !positionOrder.isDeferOrder()){
                    stayNightCheckBox.setChecked(false);
                    if(null != feeConfig && feeConfig.isDeferNotSup()){
                        ToastUtils.showToast(R.string.defer_not_support);
                    }else if (null != feeConfig && feeConfig.isDeferTimeUp()){
                        ToastUtils.showToast(R.string.defer_tip_time_up);
                    }
                }else{
                    nightEarnestLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    stayNightFeeTv.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                    // Confirm is enabled when either checkbox differs from the order's original
                    // flag, and disabled when both match it again.
                    if(isChecked != positionOrder.isDeferOrder()){
                        confirmTv.setEnabled(true);
                    }else{
                        if(trailStopCheckBox.isChecked()!=positionOrder.isTrailStopOrder()){
                            confirmTv.setEnabled(true);
                        }else{
                            confirmTv.setEnabled(false);
                        }
                    }
                }
            }
        });
        // Mirrors the defer listener: the button state depends on whether either checkbox differs
        // from the order.
        trailStopCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked != positionOrder.isTrailStopOrder()){
                    confirmTv.setEnabled(true);
                }else{
                    if(stayNightCheckBox.isChecked() != positionOrder.isDeferOrder()){
                        confirmTv.setEnabled(true);
                    }else{
                        confirmTv.setEnabled(false);
                    }
                }
            }
        });

        // The defer and trail-stop labels route through onClick to their intro screens.
        view.findViewById(R.id.tv_defer_name).setOnClickListener(this);
        view.findViewById(R.id.tv_name_trail_stop).setOnClickListener(this);
        // bindOrder runs after the trail-stop listener is registered, so setting the checkbox to
        // the order's flag can call that listener. Confirm is then disabled explicitly so the
        // screen opens with nothing to submit.
        bindOrder(positionOrder);
        loadFeeConfig();
        confirmTv.setEnabled(false);
        confirmTv.setOnClickListener(confirmClickListener);
        updateRightFoundVisibility();
    }
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rapid repeat taps are dropped, and so is a tap when there is no order.
            if(ClickGuard.isFastClick() || null == positionOrder){
                return;
            }
            // The items hold whole-position amounts, and these are converted to per-lot values.
            // For example, a loss of 300 on 2 lots gives 150. An empty input yields -1 before
            // division.
            float stopLoss = getLossValue()/positionOrder.getHoldCount();
            float stopProfit = getProfitValue()/positionOrder.getHoldCount();
            AppLogger.debug("拖动请求++++stopLoss=="+stopLoss+"++stopProfit="+stopProfit);
            // The range checks run first and short-circuit. They return false when feeConfig is
            // null, and the jump checks, which read feeConfig unguarded, are only reached once it
            // is set. Each failed check shows its own dialog, so the user must tap confirm again
            // after the dialog adjusts the input.
            if(!checkLossRange(stopLoss) || !checkProfitRange(stopProfit) || !checkLossJump(stopLoss)|| !checkProfitJump(stopProfit)){
                return;
            }
            OrderEditData orderEditData = new OrderEditData();
            orderEditData.setOrderId(positionOrder.getOrderId());
            orderEditData.setFundType(fundType);
            orderEditData.setNewStopProfit(stopProfit);
            orderEditData.setNewStopLoss(stopLoss);
            // Defer and trailing stop are sent as 1 for checked and 0 for unchecked.
            orderEditData.setDeferStatus(stayNightCheckBox.isChecked()?1:0);
            if(trailStopCheckBox.isChecked()){
                orderEditData.setTrailStopLossStatus(1);
            }else{
                orderEditData.setTrailStopLossStatus(0);
            }
            String token = UserSession.getInstance().getToken();
            OrderSubmitRequest request = new OrderSubmitRequest(token,orderEditData);
            request.submit(new OrderSubmitRequest.Callback() {
                @Override
                public void onRequest(Request<Response<EditOrderResponse>> request) {
                }

                @Override
                public void onResponse(Response<EditOrderResponse> response) {
                    // On success, a toast is shown and the order list is refreshed before the
                    // hosting activity is finished.
                    if(response.isSuccess()){
                        showModifySuccess();
                        activity.finish();
                    }else if(null != getActivity()){
                        // For an insufficient balance, a money-fund product gets a recharge dialog
                        // and any other product gets an insufficient-points dialog. Other failures
                        // show the server message.
                        if(OrderSubmitRequest.isBalanceNotEnough(response.getCode())){//余额不足
                            if(product.isMoneyFund()){
                                showRechargeDialog();
                            }else{
                                showPointsInsufficient();
                            }
                        }else{
                            showError(response.getMsg());
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // The progress dialog is dismissed before the attachment check, then a generic
                    // submit-failed message is shown.
                    dismissProgressDialog();
                    if(null != getActivity()){
                        showSubmitFailed();
                    }
                }
            });
        }
    };

    private boolean checkProfitJump(float profitValue) {

        // The minimum is the first per-lot profit option from the fee config.
        double minProfit = feeConfig.getProfits()[0];
        double maxProfit = positionOrder.getStopProfitRate()/positionOrder.getHoldCount();
        final int holdCount = positionOrder.getHoldCount();
        // Only values above the first entry of the profit options are checked for step alignment.
        // Values at or below it pass.
        if(profitValue > minProfit){
            // Checks that the per-lot value is a multiple of the jump price. Both sides are scaled
            // by the hold count, so the remainder is holdCount times the per-lot remainder. For
            // example, jump 5, 2 lots and a per-lot value of 27 give target 54, unit 10 and
            // remainder 4, which fails.
            double jump = feeConfig.getJumpPrice();
            final double target = profitValue * holdCount;
            final double unit = jump*holdCount;
            final double remainder = target%unit;
            if(remainder>0){
                new SimpleAlertDialog.Builder(activity).setMessage("输入数值不符合限定范围").setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // On OK, the whole-position input is rounded down to the previous step. In
                        // the example, 54 − 4 = 50, and the item is set to 50.
                        final double adjusted = profitValue*holdCount-remainder;
                        stopProfitItem.setProgressValue((int) adjusted);
                    }
                }).create().show();
                return false;
            }
        }
        return true;
    }

    private boolean checkLossJump(float lossValue) {

        // Same step rule as checkProfitJump, applied to the stop loss. Only values above the first
        // per-lot loss option are checked, and values at or below it pass.
        double minLoss = feeConfig.getLosses()[0];
        double maxLoss = positionOrder.getStopLossRate()/positionOrder.getHoldCount();
        final int holdCount = positionOrder.getHoldCount();
        if(lossValue > minLoss){
            double jump = feeConfig.getJumpPrice();
            final double target = lossValue * holdCount;
            final double unit = jump*holdCount;
            final double remainder = target%unit;
            if(remainder>0){
                new SimpleAlertDialog.Builder(activity).setMessage("输入数值不符合限定范围").setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Rounds the whole-position loss down to the previous multiple of the
                        // whole-position step and writes it back into the stop-loss item.
                        final double adjusted = lossValue*holdCount-remainder;
                        stopLossItem.setProgressValue((int) adjusted);
                    }
                }).create().show();
                return false;
            }
        }
         return true;
    }
    private void showError(String error){
        // An empty message shows no dialog, so a failure response without a message leaves the
        // user with no feedback.
        if(TextUtils.isEmpty(error)){
            return;
        }
        new SimpleAlertDialog.Builder(activity).setMessage(error)
                .setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }
    public void showPointsInsufficient() {
        // Uses the activity current at call time. The caller in the submit callback checks that it
        // is non-null first.
        new AlertDialog.Builder(getActivity())
                .setMessage("您当前积分余额不足，无法买入")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    private void showSubmitFailed() {
        showError("申报失败");
    }

    /**
     * The recharge button opens the money-in web page through the activity captured in onCreate,
     * and the back button only dismisses the dialog.
     */
    private void showRechargeDialog() {
        new SimpleAlertDialog.Builder(activity).setMessage(R.string.balance_is_not_enough)
                .setPositiveButton(R.string.recharge, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        WebActivity.openMoneyIn(activity);
                    }
                }).setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    private void showModifySuccess() {
        ToastUtils.show("修改成功");
        // Asks the order list to refresh so it reflects the edited order.
        OrderListRefresher.refresh();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void bindOrder(PositionOrder positionOrder) {
        int redColor = getActivity().getResources().getColor(R.color.red_main);
        int greenColor = getActivity().getResources().getColor(R.color.green_main);
        nameTv.setText(positionOrder.getProductName()!=null?positionOrder.getProductName():"--");
        // Trade type 1 is shown as long on red and 2 as short on green. Any other value leaves the
        // label's layout text and color unchanged.
        if (positionOrder.getTradeType() == 1) {
            tradeTypeTv.setText("看多");
            tradeTypeTv.setBackgroundColor(redColor);
        } else if (positionOrder.getTradeType() == 2) {
            tradeTypeTv.setText("看空");
            tradeTypeTv.setBackgroundColor(greenColor);
        }
        tradeAccountTv.setText(positionOrder.getHoldCount() + "手");
        endTimeTv.setText("本时段持仓时间至" + positionOrder.getClearanceTimeShow());
        // Starts the trail-stop checkbox at the order's current flag. The defer checkbox was set
        // separately in initViews.
        trailStopCheckBox.setChecked(positionOrder.isTrailStopOrder());
    }

    // 请求费率配置
    private void loadFeeConfig() {
        // Requests the fee-range configuration for this product using the session token. Network
        // errors go to an ErrorHandler constructed with false, and the listener body is skipped
        // for null, failed, empty or late responses.
        new RequestBuilder().url(ApiUrls.buildUrl("/lt-interface/api/user/getFeeRangeConfig"))
                .addParam("token", UserSession.getInstance().getToken())
                .addParam("productCode", product.getProductCode())
                .addParam("productId", product.getId())
                .addParam("investorId", "")
                .setType(new TypeToken<Response<FeeRangConfig>>() {
                }.getType())
                .listener(new Listener<Response<FeeRangConfig>>() {
                    @Override
                    public void onResponse(Response<FeeRangConfig> response) {
                        if (response != null && response.isSuccess() && response.hasData() && isAdded()) {
                            feeConfig = response.getData();
                            feeConfig.setBelongProduct(product);
                            // The order's own rate replaces the rate from the response, and all
                            // fee and defer amounts are converted with it. On failure or empty
                            // data, or once the screen is left, feeConfig stays null and the items
                            // are not populated.
                            feeConfig.setRate(positionOrder.getRate());
                            refreshItems();
                        }
                    }
                })
                .setErrorHandler(new ErrorHandler(false))
                .build()
                .send();
    }


    public void refreshItems() {
        // Does nothing until feeConfig is loaded, so an early call cannot populate the items.
        if (feeConfig == null) {
            return;
        }
        if (stopProfitItem != null) {
            // Sets the currency sign on both items with a zero amount. The loss side carries a
            // leading minus. resetStopDisplay, run last, replaces the amounts with the order's
            // current values.
            stopProfitItem.setAcount(feeConfig.getSign(), 0);
        }
        if (stopLossItem != null) {
            stopLossItem.setAcount("-" + feeConfig.getSign(), 0);
        }
        setProfitOptions();
        setLossOptions();
        resetStopDisplay();
    }



    public void showDeferFee() {
        if (getActivity() == null) {
            return;
        }
        // Requires feeConfig to be non-null, since it is read directly. The null check only covers
        // detachment.
        AppLogger.debug("setDatasetNightFee" + feeConfig.getDeferFee());
        // The per-lot defer fee is converted with the order's rate and rounded by formatPrice
        // before being multiplied by the hold count. For example, fee 2 at rate 7 gives 14 per
        // lot, or 42 for 3 lots.
        double deferFee = feeConfig.getDeferFee() * feeConfig.getRate();
        float money = MoneyFormatter.formatPrice(deferFee).floatValue() * positionOrder.getHoldCount();
        String results = "递延费$" + MoneyFormatter.formatMoney(money);
        stayNightFeeTv.setText(results);
    }


    /**
     * 止盈范围
     */
    public void setProfitOptions() {
        if (null == getActivity()) {
            return;
        }
        // Exactly six options are built, so feeConfig.getProfits() must hold at least six entries.
        String[] profits = new String[6];
        stopProfitItem.setJumpPrice(feeConfig.getJumpPrice());
        for (int i = 0; i < profits.length; i++) {
            // Each per-lot option is scaled to the whole position and capped at the order's
            // current stop-profit amount. For example, options 10, 20, 30 on 2 lots with a current
            // stop of 30 give 20, 30, 30.
            float value = (float) (feeConfig.getProfits()[i] * positionOrder.getHoldCount());
            if (value <= positionOrder.getStopProfitRate()) {
                profits[i] = feeConfig.getSign() + MoneyFormatter.formatPrice(value);
            } else {
                profits[i] = feeConfig.getSign() + MoneyFormatter.formatPrice(positionOrder.getStopProfitRate());
            }
        }
        int selectedIndex = 0;
        stopProfitItem.setGvFinancing(profits, selectedIndex);
        stopProfitItem.setHoldcount(positionOrder.getHoldCount());
        // The first option string, sign included, becomes the item's minimum.
        stopProfitItem.setMinValue(profits[0]);
    }


    public void showInputRangeError() {
        new AlertDialog.Builder(getActivity())
                .setMessage("输入数值不符合限定范围")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * 止损范围
     */
    public void setLossOptions() {
        if (null == getActivity()) {
            return;
        }
        // The item's step is set to the per-lot jump price here. adjustInputSteps later replaces
        // it with the whole-position step.
        stopLossItem.setJumpPrice(feeConfig.getJumpPrice());
        String[] losses = new String[6];
        for (int i = 0; i < losses.length; i++) {
            // Like the profit options, six per-lot loss options are scaled by the hold count and
            // capped at the order's current stop-loss amount. Each is prefixed with a minus and
            // the currency sign.
            float value = (float) (feeConfig.getLosses()[i] * positionOrder.getHoldCount());
            if (value <= positionOrder.getStopLossRate()) {
                losses[i] = "-" + feeConfig.getSign() + MoneyFormatter.formatPrice(value);
            } else {
                losses[i] = "-" + feeConfig.getSign() + MoneyFormatter.formatPrice(positionOrder.getStopLossRate());
            }
        }
        int selectedIndex = 0;
        stopLossItem.setGvFinancing(losses, selectedIndex);
        stopLossItem.setHoldcount(positionOrder.getHoldCount());
        stopLossItem.setMinValue(losses[0]);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-evaluated each time the fragment resumes, because the login state may have changed
        // while it was hidden.
        updateRightFoundVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.oi_input_stop_lost://止损
                // Index 0 is the stop-loss item and 1 the stop-profit item, matching the items
                // array.
                selectItem(0);
                break;
            case R.id.oi_input_stop_profit://止盈
                selectItem(1);
                break;
            case R.id.tv_defer_name:
                OrderConfigIntroActivity.startForDeferRule(getActivity(),product.getId().intValue(),product.getPlate());
                break;
            case R.id.tv_name_trail_stop:
                OrderConfigIntroActivity.startForTrialLoss(getActivity());
                break;
            default:
                break;
        }
    }

    private void selectItem(int index){
        // The first pass notes whether any item is open and hides the keyboard for it. The second
        // pass collapses the tapped item if it was open, and expands it only when nothing was open
        // before. So with one item open, tapping the other only closes the first, and a second tap
        // is needed to open it.
        boolean canExpand = true;
        //先判断是否有激活
        for(int i=0;i<items.length;i++){
            if(items[i].isExpanded()){
                canExpand = false;
                items[i].hideKeyboard();
            }
        }
        //修改状态
        for(int i=0;i<items.length;i++){
            if(i==index){
                if(items[i].isExpanded()){
                    items[i].collapse();
                    continue;
                }
                if(canExpand){
                    items[i].expand();
                    items[i].showKeyboard();
                }
            }else{
                items[i].collapse();
            }
        }
        // Runs after every selection change so the summary reflects whatever was typed before
        // collapsing.
        refreshInputState();
    }
    public void refreshInputState() {
        String stopProfit = stopProfitItem.getValue();
        String stopLoss = stopLossItem.getValue();
        // Reduces each item's text to its numeric part. An empty result means no usable number was
        // entered.
        stopProfit = NumberParser.extractNumber(stopProfit);
        stopLoss = NumberParser.extractNumber(stopLoss);
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("0.00");
        }
        if(!stopProfit.equals("")){
            stopProfitItem.setText();
            if(!isProfitEmpty()){
                stopProfitItem.hideMargin();
            }
        }
        if(!stopLoss.equals("")){
            stopLossItem.setText();
            if(!isLossEmpty()){
            }
        }
        // The stop summary, fee breakdown and defer fee are recomputed only when both inputs hold
        // numbers. updateStopDisplay enables confirm whether or not the values changed.
        if(!stopLoss.equals("") && !stopProfit.equals("")){
            updateStopDisplay();
            updateFeeDetails();
            showDeferFee();
        }
    }

    public boolean isProfitEmpty(){
        // True when the stop-profit text contains no extractable number, including when the text
        // is empty.
        return TextUtils.isEmpty(NumberParser.extractNumber(stopProfitItem.getValue()));
    }
    public boolean isLossEmpty(){
        return TextUtils.isEmpty(NumberParser.extractNumber(stopLossItem.getValue()));
    }
    public float getProfitValue(){
        // An input without digits returns -1 instead of throwing. A malformed number still throws
        // from parseFloat.
        return isProfitEmpty()?-1:Float.parseFloat(NumberParser.extractNumber(stopProfitItem.getValue()));
    }
    public float getLossValue(){
        // Same as getProfitValue: -1 when no number can be extracted, otherwise the parsed
        // whole-position loss.
        return isLossEmpty()?-1:Float.parseFloat(NumberParser.extractNumber(stopLossItem.getValue()));
    }


    private void updateFeeDetails(){
        if(null != feeConfig){
            int holdCount = positionOrder.getHoldCount();
            // Converts the whole-position stop loss to a per-lot value. The input must contain a
            // number, because parseFloat throws on an empty string.
            double stopLossValue = Float.parseFloat(NumberParser.extractNumber(stopLossItem.getValue())) / (holdCount);

            // Origin-rate products hide the exchange-rate block and the parenthesised
            // original-currency lines. The margin is computed unrounded as rate × (loss +
            // surcharge) × holdCount.
            if (feeConfig.isOriginRate()) {//人民币
                exchangeRateBlock.setVisibility(View.GONE);
                // 本金 =  止损\手续费  *rate
                double earValue =  feeConfig.getRate() * (stopLossValue * holdCount + feeConfig.getSurcharge() * holdCount);
                earnestFundsRateTv.setVisibility(View.GONE);
                earnestFundsNightRateTv.setVisibility(View.GONE);
                serviceChargeRateTv.setVisibility(View.GONE);
                earnestFundsTv.setText("  $"+MoneyFormatter.formatMoney(earValue));
                // In this branch the overnight margin is deferFund × holdCount and is not
                // converted with the rate.
                earnestFundsNightTv.setText("  $"+MoneyFormatter.formatMoney(feeConfig.getDeferFund() * holdCount));
                // 手续费
                if(feeConfig.getCounterfee()>0){
                    serviceChargeTv.setText("  $"+MoneyFormatter.formatMoney(feeConfig.getCounterfee() * holdCount * feeConfig.getRate()));
                }
                exchangeRateRmbTip.setText(NumberParser.formatString(getActivity(),R.string.exchange_rate_rmb,feeConfig.getUnit()));
                exchangeRateRmbTv.setText(NumberParser.formatString(getActivity(),R.string.foreign_currency_to_rmb,feeConfig.getUnit(),MoneyFormatter.formatMoney(feeConfig.getRate())));
            } else {
                exchangeRateBlock.setVisibility(View.VISIBLE);
                earnestFundsRateTv.setVisibility(View.VISIBLE);
                earnestFundsNightRateTv.setVisibility(View.VISIBLE);
                serviceChargeRateTv.setVisibility(View.VISIBLE);
                // 本金 = (止损+手续费) * rate
                double earValue = MoneyFormatter.formatPrice(BigDecimalUtils.multiply(feeConfig.getSurcharge() + stopLossValue, feeConfig.getRate())).doubleValue();
                earValue *= holdCount;
                earnestFundsTv.setText("  $"+MoneyFormatter.formatMoney(earValue));
                double oriStopLossValue = (stopLossValue + feeConfig.getSurcharge()) * holdCount;
                earnestFundsRateTv.setText(" ( " + feeConfig.getSign() + MoneyFormatter.formatMoney(oriStopLossValue) + " )");
                // The overnight margin and service charge use the same per-lot-then-multiply
                // rounding, with the unconverted totals in brackets.
                Number perLotAmount = MoneyFormatter.formatPrice(feeConfig.getDeferFund() * feeConfig.getRate());
                earnestFundsNightTv.setText( "  $"+MoneyFormatter.formatMoney(perLotAmount.floatValue() * holdCount));
                earnestFundsNightRateTv.setText( " ( " + feeConfig.getSign() + MoneyFormatter.formatMoney(feeConfig.getDeferFund() * holdCount) + " )");
                // 手续费
                if(feeConfig.getCounterfee()>0){
                    perLotAmount = MoneyFormatter.formatPrice(feeConfig.getCounterfee() * feeConfig.getRate());
                    serviceChargeTv.setText( "  $"+ MoneyFormatter.formatMoney(perLotAmount.floatValue() * holdCount));
                    serviceChargeRateTv.setText( " ( " + feeConfig.getSign() + MoneyFormatter.formatMoney(feeConfig.getCounterfee() * holdCount) + " )");
                }
                exchangeRateRmbTip.setText(NumberParser.formatString(getActivity(),R.string.exchange_rate_rmb,feeConfig.getUnit()));
                // Unlike the origin-rate branch, the rate is printed with String.valueOf and not
                // through formatMoney.
                exchangeRateRmbTv.setText(NumberParser.formatString(getActivity(),R.string.foreign_currency_to_rmb,feeConfig.getUnit(),String.valueOf(feeConfig.getRate())));

            }
        }
    }
    public void updateStopDisplay() {
        changeLayout.setVisibility(View.VISIBLE);
        // The order's whole-position rate is compared with the current input. When they match, a
        // single grey line is shown. When they differ, the old line is shown together with a gold
        // modified line.
        if(positionOrder.getStopLossRate() == getLossValue()){
            stopLossTv.setVisibility(View.INVISIBLE);
            stopLossNewTv.setText("止损 - "+MoneyFormatter.formatMoney(positionOrder.getStopLossRate()));
            stopLossNewTv.setTextColor(getResources().getColor(R.color.txt_gary4));
        }else{
            stopLossTv.setVisibility(View.VISIBLE);
            stopLossNewTv.setTextColor(getResources().getColor(R.color.gold_main_lt));
            stopLossTv.setText("止损 - "+MoneyFormatter.formatMoney(positionOrder.getStopLossRate()));
            stopLossNewTv.setText("修改后止损 - "+MoneyFormatter.formatMoney(getLossValue()));
        }
        if(positionOrder.getStopProfitRate() == getProfitValue()){
            stopProfitTv.setVisibility(View.INVISIBLE);
            stopProfitNewTv.setText("止盈 +"+MoneyFormatter.formatMoney(positionOrder.getStopProfitRate()));
            stopProfitNewTv.setTextColor(getResources().getColor(R.color.txt_gary4));
        }else{
            stopProfitTv.setVisibility(View.VISIBLE);
            stopProfitNewTv.setTextColor(getResources().getColor(R.color.gold_main_lt));
            stopProfitTv.setText("止盈 +"+MoneyFormatter.formatMoney(positionOrder.getStopProfitRate()));
            stopProfitNewTv.setText("修改后止盈 +"+MoneyFormatter.formatMoney(getProfitValue()));
        }
        // Confirm is enabled here even when both values equal the originals.
        confirmTv.setEnabled(true);
    }
    /**
     * Restores both items and both summary lines to the order's current stop amounts, hides the
     * old-value lines, then recomputes fees. It is a no-op before the fee config loads.
     */
    public void resetStopDisplay() {
        if(null != feeConfig){
            stopProfitItem.setAcountValue(feeConfig.getSign() + MoneyFormatter.formatPrice(positionOrder.getStopProfitRate()));
            stopLossItem.setAcountValue("-" + feeConfig.getSign() + MoneyFormatter.formatPrice(positionOrder.getStopLossRate()));
            stopLossNewTv.setText("止损 - "+MoneyFormatter.formatMoney(positionOrder.getStopLossRate()));
            stopLossNewTv.setTextColor(getResources().getColor(R.color.txt_gary4));
            stopProfitNewTv.setText("止盈 +"+MoneyFormatter.formatMoney(positionOrder.getStopProfitRate()));
            stopProfitNewTv.setTextColor(getResources().getColor(R.color.txt_gary4));
            stopLossTv.setVisibility(View.INVISIBLE);
            stopProfitTv.setVisibility(View.INVISIBLE);
            //更新价格
            updateFeeDetails();
            showDeferFee();

        }
    }

    /**
     * The layout is hidden whether or not the user is logged in.
     */
    public void updateRightFoundVisibility() {
        UserSession session = UserSession.getInstance();
        if (!session.isLogin()) {
            rightFoundLayout.setVisibility(View.GONE);
        } else {
            rightFoundLayout.setVisibility(View.GONE);
        }
    }



    /**
     * Collapses any open item and hides its keyboard. clearActiveItems collapses without touching
     * the keyboard.
     */
    public void clearSelection() {
        for (int i=0;i<items.length;i++) {
            if (items[i].isExpanded()) {
                items[i].collapse();
                items[i].hideKeyboard();
            }
        }
    }

    /**
     * Re-expands an item that still holds focus but was collapsed.
     */
    public void resetFocusedItem() {
        for (int i=0; i<items.length; i++) {
            if (items[i].hasFocus() && (!items[i].isExpanded())) {
                items[i].expand();
            }
        }
    }

    public void setFooterVisibility(int visibility) {
        footerLayout.setVisibility(visibility);
    }

    @Override
    public void onExpand() {

    }

    @Override
    public void onCollapse() {
        // Collapsing an item through the OrderItem listener refreshes the summary in the same way
        // as selectItem does.
        refreshInputState();
    }
    public boolean checkLossRange(final float stopLossTemp){
        // Returns false with no dialog while the fee config is missing, so submitting silently
        // does nothing then.
        if(feeConfig == null){
            return false;
        }
        // The per-lot range runs from the first loss option up to the order's current stop loss
        // per lot. For example, a current loss of 600 on 3 lots gives a maximum of 200. An input
        // of 250 per lot fails, and on OK the item is reset to 600.
        double minLoss = feeConfig.getLosses()[0];
        final double maxLoss = positionOrder.getStopLossRate()/positionOrder.getHoldCount();
        final int holdCount = positionOrder.getHoldCount();
        if(stopLossTemp < minLoss || stopLossTemp > maxLoss){
            new SimpleAlertDialog.Builder(activity).setMessage("输入数值不符合限定范围").setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if(stopLossTemp < minLoss){
                        stopLossItem.setProgressValue((int) (minLoss*holdCount));
                    }
                    if(stopLossTemp > maxLoss){
                        // Above the maximum, the input is reset to the order's current
                        // whole-position stop loss (maxLoss × holdCount). Below the minimum, it is
                        // set to the whole-position minimum (minLoss × holdCount).
                        stopLossItem.setProgressValue((int) (maxLoss*holdCount));
                    }

                }
            }).create().show();
            return false;
        }
        return true;
    }

    public boolean checkProfitRange(final float stopProfitTemp){
        // Returns false with no dialog while the fee config is missing.
        if(feeConfig == null){
            return false;
        }
        // The per-lot range runs from the first profit option to the current stop profit divided
        // by the lots. On OK, an out-of-range input is reset to the whole-position bound it
        // crossed.
        double minProfit = feeConfig.getProfits()[0];
        final double maxProfit = positionOrder.getStopProfitRate()/positionOrder.getHoldCount();
        final int holdCount = positionOrder.getHoldCount();
        if(stopProfitTemp < minProfit || stopProfitTemp > maxProfit){
            new SimpleAlertDialog.Builder(activity).setMessage("输入数值不符合限定范围").setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if(stopProfitTemp < minProfit){
                        stopProfitItem.setProgressValue((int) (minProfit*holdCount));
                    }
                    if(stopProfitTemp > maxProfit){
                        stopProfitItem.setProgressValue((int) (maxProfit*holdCount));
                    }
                }
            }).create().show();
            return false;
        }
        return true;
    }


    public int getHoldCount(){
        return positionOrder.getHoldCount();
    }


    protected void clearActiveItems() {
        // Collapses open items but leaves the keyboard alone, unlike clearSelection.
        for (OrderItem item : items) {
            if (item.isExpanded()) {
                item.collapse();
            }
        }
    }

    public void hideFooter() {
        setFooterVisibility(View.GONE);
    }

    public void revealFooter() {
        // Open items are closed and the step size adjusted before the summary is rebuilt.
        // updateStopDisplay enables confirm. The footer appears after a 150 ms delay posted on its
        // own view.
        clearActiveItems();
        adjustInputSteps();
        updateStopDisplay();
        footerLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                footerLayout.setVisibility(View.VISIBLE);
            }
        }, 150L);
    }
    private void adjustInputSteps() {
        // Reads feeConfig without a null check, so it may only run after the fee config has
        // loaded.
        int holds = getHoldCount();
        float lossValue = getLossValue();
        // Each input step becomes the whole-position step of lots × jump. When an amount is not a
        // whole multiple of the lot count, for example 301 on 2 lots, the same value is rewritten
        // through formatPrice and reapplied to the item.
        stopLossItem.setJumpPrice(holds * feeConfig.getJumpPrice());
        if(lossValue % holds != 0){
            stopLossItem.setAcountValue("-" + feeConfig.getSign() + MoneyFormatter.formatPrice(lossValue));
            stopLossItem.setText();
        }
        float profitValue = getProfitValue();
        stopProfitItem.setJumpPrice(holds * feeConfig.getJumpPrice());
        if(profitValue % holds != 0){
            stopProfitItem.setAcountValue( feeConfig.getSign() + MoneyFormatter.formatPrice(profitValue));
            stopProfitItem.setText();
        }
    }



}
