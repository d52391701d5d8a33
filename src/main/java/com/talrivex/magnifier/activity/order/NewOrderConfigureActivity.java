/*
 * Sets up and submits a futures order for one product. The caller passes the product, a direction,
 * the market status and a quote in the intent. On each resume the screen subscribes to the quote
 * socket and requests the product lobby, market status, fee configuration and user balance. When
 * the fee configuration arrives it fills three six-column grids (lot multiple, stop-profit,
 * stop-loss), selects defaults and derives margin, trade cost and total pay from the selected
 * entries. The confirm button builds a FuturesPayOrderData from the selections and the live quote,
 * and the submit callback turns response codes into dialogs.
 */
package com.talrivex.magnifier.activity.order;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.web.WebActivity;
import com.talrivex.magnifier.adapter.ProfitLossAdapter;
import com.talrivex.magnifier.base.BaseRequestActivity;
import com.talrivex.magnifier.dialog.AlertDialog;
import com.talrivex.magnifier.dialog.OrderAlertDialog;
import com.talrivex.magnifier.dialog.SimpleAlertDialog;
import com.talrivex.magnifier.model.newmodel.FeeRangConfig;
import com.talrivex.magnifier.model.newmodel.FuturesPayOrderData;
import com.talrivex.magnifier.model.newmodel.ListResponse;
import com.talrivex.magnifier.model.newmodel.Product;
import com.talrivex.magnifier.model.newmodel.ProductMarketStatus;
import com.talrivex.magnifier.model.newmodel.Response;
import com.talrivex.magnifier.model.newmodel.account.Coupon;
import com.talrivex.magnifier.model.newmodel.finance.UserFinances;
import com.talrivex.magnifier.model.newmodel.futures.FuturesQuotaData;
import com.talrivex.magnifier.model.order.ProfitLossInfo;
import com.talrivex.magnifier.model.socket.SocketConfig;
import com.talrivex.magnifier.request.ResponseError;
import com.talrivex.magnifier.volley.JsonParseError;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.ApiUrls;
import unnamed.UserSession;
import unnamed.MarketStatusDialog;
import unnamed.SoftKeyboardListener;
import unnamed.RequestBuilder;
import unnamed.ErrorHandler;
import unnamed.ProductConfigRequest;
import unnamed.OrderSubmitRequest;
import unnamed.OrderListRefresher;
import unnamed.QuoteSocketManager;
import unnamed.BigDecimalUtils;
import unnamed.MoneyFormatter;
import unnamed.AppLogger;
import unnamed.NumberParser;
import unnamed.ToastUtils;
import unnamed.FuturesPayRequest;

/**
 * Registers itself as a SoftKeyboardListener in initData, but both keyboard callbacks below are
 * empty.
 */
public class NewOrderConfigureActivity extends BaseRequestActivity implements SoftKeyboardListener {
    /**
     * Direction values read from the ORIENTATION extra; confirm sends them unchanged as the trade
     * type, and they choose the confirm label and the quote side used for the buy price.
     */
    public static final int ORIENTATION_LOSS = 2;
    public static final int ORIENTATION_PROFIT = 1;
    /**
     * buildIntent always writes FLAG_NORMAL under this key, and parserIntent reads the other
     * extras only when the flag equals FLAG_NORMAL.
     */
    public static final String FLAG_ENTRY = "FLAG_ENTRY";
    public static final int FLAG_NORMAL = 0;

    private Product product;
    private Product secondProduct;
    private ProductMarketStatus marketStatus;
    private int entryFlag = FLAG_NORMAL;
    private int orientation;
    /**
     * Indices into multipleItems, stopProfitItems and stopLossItems. The stop indices are kept
     * when the stop lists are rebuilt for a new multiple, so the same column stays selected at its
     * rescaled value.
     */
    private int selectedMultipleIndex = 0;
    private int selectedStopProfitIndex = 0;
    private int selectedStopLossIndex = 0;

    /**
     * Chooses whether secondProduct or product decides, in payListener, between the cash-balance
     * dialog and the score dialog when the balance is too low.
     */
    boolean useSecondProduct = false;
    /**
     * Copied from the intent product. Value 1 hides the recharge button and the red-balance row,
     * and in onPayFailure the values 0 and 1 choose which insufficient-funds dialog appears.
     */
    private int fundType;
    /**
     * Mirrors the switch state and picks the "red" or "cash" argument passed when an order is
     * submitted.
     */
    private boolean redBalanceEnabled = false;
    /**
     * Starts as the intent quote and is replaced by matching socket messages; it supplies the buy
     * price and the order timestamp.
     */
    private FuturesQuotaData quotaData;
    /**
     * Stays null until the fee-config response carries data, and confirm refuses to submit while
     * it is null.
     */
    private FeeRangConfig feeConfig;
    /**
     * Reset to a fresh millisecond timestamp string when several of the error dialogs are
     * dismissed.
     */
    private String requestId;
    /**
     * Each list holds six entries whose count strings are both displayed and parsed back into
     * numbers by the value getters.
     */
    private List<ProfitLossInfo> multipleItems;
    private List<ProfitLossInfo> stopProfitItems;
    private List<ProfitLossInfo> stopLossItems;

    @BindView(R.id.transaction_count)
    RecyclerView transactionCount;
    @BindView(R.id.product_time)
    TextView productTime;
    @BindView(R.id.trigger_choose)
    RecyclerView triggerChoose;
    @BindView(R.id.trigger_count)
    TextView triggerCount;
    @BindView(R.id.trigger_prompt)
    TextView triggerPrompt;
    @BindView(R.id.performance_bond_count)
    TextView performanceBondCount;
    @BindView(R.id.performance_bond_prompt)
    TextView performanceBondPrompt;
    @BindView(R.id.trigger_loss_choose)
    RecyclerView triggerLossChoose;
    @BindView(R.id.trigger_loss_count)
    TextView triggerLossCount;
    @BindView(R.id.trigger_loss_prompt)
    TextView triggerLossPrompt;
    @BindView(R.id.trade_cost_count)
    TextView tradeCostCount;
    @BindView(R.id.trade_cost_prompt)
    TextView tradeCostPrompt;
    @BindView(R.id.total_pay)
    TextView totalPay;
    @BindView(R.id.comfirm)
    TextView comfirm;
    @BindView(R.id.red_balance_rv)
    RelativeLayout redRv;
    @BindView(R.id.red_balance_line)
    View redLine;
    @BindView(R.id.last_price)
    TextView lastPrice;
    @BindView(R.id.jump_price)
    TextView jumpPrice;
    @BindView(R.id.current_balance)
    TextView currentBalance;
    @BindView(R.id.current_balance_tv)
    TextView currentBalanceTv;
    @BindView(R.id.product_name)
    TextView productName;
    @BindView(R.id.product_code)
    TextView productCode;
    @BindView(R.id.total_pay_tv)
    TextView totalPayTv;
    @BindView(R.id.red_balance_tv)
    TextView redBalanceTv;
    @BindView(R.id.red_prompt)
    TextView redPrompt;
    @BindView(R.id.red_balance_count)
    TextView redBalanceCount;
    @BindView(R.id.recharge)
    TextView recharge;
    @BindView(R.id.rate_line)
    View rateLine;
    @BindView(R.id.red_balance_desc)
    TextView redBalanceDesc;
    @BindView(R.id.current_rate)
    RelativeLayout currentRate;
    @BindView(R.id.current_rate_count)
    TextView currentRateCount;
    @BindView(R.id.switch_on_off)
    Switch switchOnOff;

    /**
     * Receives raw quote JSON from the shared QuoteSocketManager and refreshes the last-price
     * label.
     */
    private QuoteSocketManager.QuoteListener quotaListener = new QuoteSocketManager.QuoteListener() {
        @Override
        public void onMessage(String json) {
            if(json == null){
                return;
            }
            FuturesQuotaData  data = SocketConfig.getQuotaData(json);
            // Keeps only quotes whose product name field equals this product's code, so quotes for
            // other subscriptions on the same manager are ignored.
            if(data != null && data.getProductName().equals(product.getProductCode())){
                quotaData = data;
                updateLastPrice();
            }
        }

        @Override
        public void onError(String json) {

        }

        @Override
        public void onReconnect() {

            // Registers the subscription again for the current product code after the socket
            // reconnects.
            QuoteSocketManager.getInstance().subscribe(this,product.getProductCode());
        }
    };

    /**
     * Handles the result of the order sent from the confirm button. The progress dialog opened in
     * onPayStart is dismissed in both outcome callbacks.
     */
    private OrderSubmitRequest.OrderSubmitCallback payListener = new OrderSubmitRequest.OrderSubmitCallback() {
        @Override
        public void onPayStart(Request<Response<Object>> request) {
            showProgressDialog();
            // The cast is needed to read the JSON body for the log, because the callback receives
            // the request only by its generic Volley type.
            String json = ((FuturesPayRequest) request).getRequestBody();
            AppLogger.error("onPayStart:", json);
        }

        @Override
        public void onPaySuccess(Response<Object> response) {
            AppLogger.debug("onPaySuccess:", response.getData());
            dismissProgressDialog();
            // Both branches apply the same rule: success, then low balance (cash dialog for
            // money-fund products, score dialog otherwise), then the server message. They differ
            // only in which product is checked.
            if (useSecondProduct) {
                if (response.isSuccess()) {
                    onOrderSuccess();

                } else if (OrderSubmitRequest.isBalanceNotEnough(response.getCode())) {
                    if (secondProduct.isMoneyFund()) {
                        showBalanceInsufficientDialog();
                    } else {
                        showScoreNotEnough();
                    }
                } else {
                    showErrorDialog(response.getMsg());
                }
            } else {
                if (response.isSuccess()) {
                    onOrderSuccess();
                } else if (OrderSubmitRequest.isBalanceNotEnough(response.getCode())) {
                    if (product.isMoneyFund()) {
                        showBalanceInsufficientDialog();
                    } else {
                        showScoreNotEnough();
                    }
                } else {
                    showErrorDialog(response.getMsg());
                }
            }
        }

        @Override
        public void onPayFailure(VolleyError error) {
            dismissProgressDialog();
            // A JSON parse failure and any error that is not a ResponseError both end in the
            // generic "submit failed" dialog.
            if (error instanceof JsonParseError) {
                showSubmitFailed();
            } else if (error instanceof ResponseError) {
                ResponseError responseError = (ResponseError) error;
                // Server error codes map to dialogs here; a code that is not listed falls through
                // to a dialog showing the error message.
                if (responseError.getCode().equals(44007)) {
                    // A fundType other than 0 or 1 shows no dialog for this code.
                    if (fundType == 0) {
                        showBalanceInsufficientDialog();
                    } else if (fundType == 1) {
                        showScoreNotEnough();
                    }
                }else if(responseError.getCode().equals(49999) || responseError.getCode().equals(49997)){
                    showCashUnsupportedDialog();
                } else if (responseError.getCode().equals(44026)) {
                    showPriceLimitDialog();
                } else if (responseError.getCode().equals(44031)|| responseError.getCode().equals(44032)) {
                    // The message carries up to two display lines separated by '|', which
                    // showFluctuationDialog splits.
                    showFluctuationDialog(responseError.getMessage());
                } else {
                    showErrorDialog(responseError.getMessage());
                }
            } else {
                showSubmitFailed();
            }
        }
    };

    /**
     * In this file the fee-config request is the only one built with this activity as its
     * listener, so the result is cast to that response type.
     */
    @Override
    public void onResult(Object result) {
        onFeeConfigLoaded((Response<FeeRangConfig>) result);
    }

    /**
     * Opens the screen for the loss direction; both start helpers use the same request code, and
     * the caller gets RESULT_OK after a successful order.
     */
    public static void startLossOrder(Activity activity,Product product,ProductMarketStatus marketStatus,FuturesQuotaData quotaData){
        Intent intent = buildIntent(activity,ORIENTATION_LOSS,product,marketStatus,quotaData);
        activity.startActivityForResult(intent, 1652);
    }
    /**
     * The extra keys must match the ones read in parserIntent. The product, status and quote are
     * read back with getSerializableExtra.
     */
    public static Intent buildIntent(Context context, int orientation, Product product,ProductMarketStatus marketStatus,FuturesQuotaData quotaData) {
        Intent intent = new Intent(context, NewOrderConfigureActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("ORIENTATION", orientation);
        intent.putExtra("STATUS", marketStatus);
        intent.putExtra("QUOTA_DATA", quotaData);
        intent.putExtra(FLAG_ENTRY, FLAG_NORMAL);
        return intent;
    }

    public static void startProfitOrder(Activity activity,Product product,ProductMarketStatus marketStatus,FuturesQuotaData quotaData){
        Intent intent = buildIntent(activity,ORIENTATION_PROFIT,product,marketStatus,quotaData);
        activity.startActivityForResult(intent, 1652);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_newconfig);
        parserIntent(getIntent());
        ButterKnife.bind(this);
        initViews();
    }

    /**
     * Sets the confirm label from the direction. An orientation missing from the intent (-1)
     * leaves the layout's default text.
     */
    private void initViews() {

        if(orientation == ORIENTATION_LOSS){
            comfirm.setText(getResources().getString(R.string.comfirm_loss));
        }else if(orientation == ORIENTATION_PROFIT){
            comfirm.setText(getResources().getString(R.string.comfirm_profit));
        }
        showProductInfo();
        if (fundType == 1) {
            recharge.setVisibility(View.GONE);
        }
        // Toggling the switch recomputes total pay with or without the red-packet deduction. It
        // also fires when updateRedBalanceState unchecks the switch in code.
        switchOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    redBalanceEnabled =true;
                    updateTotalPayWithDeduction(product.getDeduction());
                }else {
                    redBalanceEnabled = false;
                    updateTotalPay();
                }
            }
        });

    }



    /**
     * Shows the name with the code in parentheses.
     */
    private void showProductInfo() {
        productName.setText(product.getProductName());
        productCode.setText("(" + product.getProductCode() + ")");
    }

    @Override
    public void initData() {

        subscribeQuota();
        loadProductLobby();
        loadMarketData();
        loadUserBalance();
        registerSoftKeyboardListener(this);
    }

    private void loadMarketData() {
        loadMarketStatus();
        requestFeeConfig(product);
    }

    private void subscribeQuota(){
        QuoteSocketManager.getInstance().subscribe(quotaListener,product.getProductCode());
    }

    private void updateLastPrice(){
        // The quote's last price is formatted against the product inside a fixed label.
        lastPrice.setText("最新价（" + MoneyFormatter.formatPrice(Double.valueOf(quotaData.getLastPrice()), product) + "）");
    }

    /**
     * The id goes to the request as a string. The response reaches onResult and a failure reaches
     * onRequestError; onRequestStart shows the progress dialog.
     */
    private void requestFeeConfig(Product product) {
        ProductConfigRequest request = new ProductConfigRequest(product.getId() + "", product.getFundType(),product.getProductCode());
        sendRequest(request.build(this, this));
    }


    @Override
    public void onRequestStart(Request request) {
        showProgressDialog();
    }

    /**
     * A response without data leaves feeConfig null and the grids empty, so the confirm button
     * keeps showing its wait toast.
     */
    public void onFeeConfigLoaded(Response<FeeRangConfig> configResponse) {
        dismissProgressDialog();
        feeConfig = configResponse.getData();

        if (feeConfig != null) {
            // Attaches the current product to the config before any derived figures are computed.
            feeConfig.setBelongProduct(product);
            setupFeeConfigUi();
        }
    }

    /**
     * config 界面
     */
    private void setupFeeConfigUi() {

        multipleItems = new ArrayList<>();
        stopProfitItems= new ArrayList<>();
        stopLossItems = new ArrayList<>();
        // When the config uses the original rate, the conversion row is hidden; otherwise it shows
        // the unit and the rate.
        if(feeConfig.isOriginRate()){
            rateLine.setVisibility(View.GONE);
            currentRate.setVisibility(View.GONE);
        }else {
            currentRateCount.setText(NumberParser.formatString(this,R.string.foreign_currency_to_rmb,feeConfig.getUnit(),String.valueOf(feeConfig.getRate())));
        }
        // Six columns match the six entries each list builder produces.
        transactionCount.setLayoutManager(new GridLayoutManager(this, 6));
        triggerChoose.setLayoutManager(new GridLayoutManager(this, 6));
        triggerLossChoose.setLayoutManager(new GridLayoutManager(this, 6));

        multipleAdapter = new ProfitLossAdapter(R.layout.item_profit_loss, buildMultipleList());
        transactionCount.setAdapter(multipleAdapter);

        // Both stop lists start scaled by the default count. For example, a per-lot profit of 100
        // with a default count of 2 gives an entry of 200.
        stopProfitAdapter = new ProfitLossAdapter(R.layout.item_profit_loss, buildStopProfitList(feeConfig.getDefaultCount()));
        triggerChoose.setAdapter(stopProfitAdapter);

        stopLossAdapter = new ProfitLossAdapter(R.layout.item_profit_loss, buildStopLossList(feeConfig.getDefaultCount()));
        triggerLossChoose.setAdapter(stopLossAdapter);

        // Shows the configured default directly rather than the text of the selected item.
        updateStopProfitText(MoneyFormatter.formatCount(Double.valueOf(feeConfig.getDefaultStopProfit())));
        selectDefaultProfitLoss();
        updateStopLossText(MoneyFormatter.formatCount(Double.valueOf(feeConfig.getDefaultStopLoss())));
        updatePerformanceBond();
        updateTradeCost();
        // The switch keeps its state across a reload, so the deduction is applied again if it was
        // already on.
        if(switchOnOff.isChecked()){
            updateTotalPayWithDeduction(product.getDeduction());
        }else {
            updateTotalPay();
        }
        // Can disable and uncheck the switch, which fires its listener and recomputes total pay
        // without the deduction.
        updateRedBalanceState();
        updateRedBalanceText();
        // Called after the adapters are created, because the listeners attach to these new adapter
        // instances.
        bindListeners();
        updateJumpPrice();
    }

    /**
     * The jump price is multiplied by the current multiple, for example 10 × 3 gives 30, and shown
     * with the currency sign.
     */
    private void updateJumpPrice() {
        jumpPrice.setText(NumberParser.formatString(this,R.string.profit_loss_every,feeConfig.getSign()+MoneyFormatter.formatMoney(Double.valueOf(feeConfig.getJumpPrice()*getMultipleCount()))));
    }

    /**
     * Checks the stop entries whose text equals the formatted defaults. Both sides go through
     * formatCount so the strings compare alike.
     */
    private void selectDefaultProfitLoss() {

        for (int i = 0; i < stopProfitItems.size(); i++) {
            if(MoneyFormatter.formatCount(Double.valueOf(feeConfig.getDefaultStopProfit())).equals(stopProfitItems.get(i).getCount())){
                selectedStopProfitIndex = i;
                break;
            }
        }
        // If no entry matched, the index keeps its previous value (0 on the first load), and that
        // entry is checked instead.
        stopProfitItems.get(selectedStopProfitIndex).setChecked(true);
        stopProfitAdapter.notifyDataSetChanged();


        for (int i = 0; i < stopLossItems.size(); i++) {
            if(MoneyFormatter.formatCount(Double.valueOf(feeConfig.getDefaultStopLoss())).equals(stopLossItems.get(i).getCount())){
                selectedStopLossIndex = i;
                break;
            }
        }
        stopLossItems.get(selectedStopLossIndex).setChecked(true);
        stopLossAdapter.notifyDataSetChanged();
    }

    private void updateStopProfitText(String value) {
        triggerCount.setText(feeConfig.getSign()+value);
    }

    private void updateStopLossText(String value) {
        triggerLossCount.setText(feeConfig.getSign()+value);
    }

    /**
     * Margin is multiple × surcharge + selected stop-loss. For example 2 × 50 + 200 = 300, and
     * with a non-original rate of 6.5 this becomes 1950 through BigDecimalUtils. The "$" prefix is
     * used either way, and updateTotalPay strips it off again.
     */
    private void updatePerformanceBond() {
        if(feeConfig.isOriginRate()){
            performanceBondCount.setText("$"+MoneyFormatter.formatAmount(Double.valueOf(getMultipleCount()* feeConfig.getSurcharge()+getStopLossValue())));
        }else {
            performanceBondCount.setText("$"+MoneyFormatter.formatAmount(BigDecimalUtils.multiply(Double.valueOf(getMultipleCount()* feeConfig.getSurcharge()+getStopLossValue()),Double.valueOf(feeConfig.getRate()))));
        }
    }

    /**
     * Parses the shown text back, so formatCount output must be a plain decimal that
     * Double.parseDouble accepts.
     */
    private double getStopProfitValue() {
        return Double.parseDouble(stopProfitItems.get(selectedStopProfitIndex).getCount());
    }

    /**
     * Same parse-back rule for the selected stop-loss entry.
     */
    private double getStopLossValue() {
        return Double.parseDouble(stopLossItems.get(selectedStopLossIndex).getCount());
    }

    /**
     * The multiple text is parsed with parseInt, so formatCount must render a whole multiple
     * without a decimal part.
     */
    private int getMultipleCount() {
        return Integer.parseInt(multipleItems.get(selectedMultipleIndex).getCount());
    }

    /**
     * The per-lot counter fee (rate-converted when the rate is not original) goes through
     * formatPrice first and is then multiplied by the multiple. For example, a fee of 8 with a
     * rate of 6.5 gives 52, and × 3 gives 156.
     */
    private void updateTradeCost() {
        if(feeConfig.isOriginRate()){
            tradeCostCount.setText("$"+MoneyFormatter.formatAmount(Double.valueOf(MoneyFormatter.formatPrice(Double.valueOf(feeConfig.getCounterfee())).doubleValue()*getMultipleCount())));
        }else {
            tradeCostCount.setText("$"+MoneyFormatter.formatAmount(Double.valueOf(MoneyFormatter.formatPrice(Double.valueOf(feeConfig.getCounterfee()*feeConfig.getRate())).doubleValue()*getMultipleCount())));
        }

    }

    /**
     * Only a successful response with data is stored in the session singleton, which is then read
     * by the balance and red-packet displays; errors go to a default ErrorHandler.
     */
    private void loadUserBalance() {
        Type type = new TypeToken<Response<UserFinances>>() {
        }.getType();
        new RequestBuilder()
                .url(ApiUrls.buildUrl("/lt-interface/api/user/getUserAmt"))
                .param("token", UserSession.getInstance().getToken())
                .type(type)
                .listener(new Listener<Response<UserFinances>>() {
                    @Override
                    public void onResponse(Response<UserFinances> response) {
                        if (response != null && response.isSuccess() && response.hasData()) {
                            UserSession.getInstance().setUserFinances(response.getData());
                            // Refreshes only the balance labels. The red-balance row is
                            // re-evaluated in setupFeeConfigUi and on multiple clicks.
                            updateCurrentBalance();
                        }
                    }
                })
                .errorHandler(new ErrorHandler())
                .build()
                .send(getRequestTag());
    }

    /**
     * Red packets needed are deduction × 10 × multiple, truncated to an int, and the dollar amount
     * is deduction × multiple to one decimal. For example, 0.5 and 3 give 15 packets and 1.5
     * dollars.
     */
    private void updateRedBalanceText() {
        redBalanceCount.setText(Html.fromHtml("可使用<font color='#FF5959'>" + (int) (product.getDeduction()*10*getMultipleCount()) + "</font>红包抵扣<font color ='#FF5959'>" + MoneyFormatter.format(product.getDeduction()*getMultipleCount(), 1) + "</font>美元手续费"));
    }


    /**
     * Hides the row when there is no deduction, no finances, no red balance, or the fund type is
     * 1. Otherwise, needing more packets than the integer balance (0.5 × 10 × 4 = 20 against 15)
     * shows the prompt and locks the switch off. Enough balance re-enables the switch but does not
     * check it.
     */
    private void updateRedBalanceState() {

        if(product.getDeduction() == 0 || UserSession.getInstance().getUserFinances() == null || UserSession.getInstance().getUserFinances().getRedBalance() == null || fundType == 1){
            redRv.setVisibility(View.GONE);
            redLine.setVisibility(View.GONE);
        }else {
            redRv.setVisibility(View.VISIBLE);
            redLine.setVisibility(View.VISIBLE);
            if(product.getDeduction()*10*getMultipleCount()> UserSession.getInstance().getUserFinances().getRedBalance().intValue()){
                redPrompt.setVisibility(View.VISIBLE);
                switchOnOff.setEnabled(false);
                switchOnOff.setChecked(false);
            }else {
                redPrompt.setVisibility(View.GONE);
                switchOnOff.setEnabled(true);
            }
        }
    }

    /**
     * Money-fund products show the cash amount and, if present, the red-packet balance; other
     * products show the score amount.
     */
    private void updateCurrentBalance() {
        if (UserSession.getInstance().getUserFinances() != null) {
            if (isMoneyFund()) {
                currentBalance.setText(UserSession.getInstance().getUserFinances().getCashAmt().toString());
                if (UserSession.getInstance().getUserFinances().getRedBalance() != null) {
                    redBalanceDesc.setText(Html.fromHtml("抵扣红包余额：<font color ='#FF5959'>" + UserSession.getInstance().getUserFinances().getRedBalance().toString() + "</font>"));
                }
            } else {
                currentBalance.setText(UserSession.getInstance().getUserFinances().getScoreAmt().toString());
            }

        }
    }

    protected boolean isMoneyFund() {
        return product.isMoneyFund();
    }

    private void bindListeners() {

        // Selecting a multiple refills both stop lists in place (clear then add), keeping the list
        // objects that were handed to the adapters. Because the old stop indices are reused, the
        // selected column rescales: a per-lot value of 100 at multiple 3 becomes 300.
        multipleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                for (ProfitLossInfo info : multipleItems) {
                    info.setChecked(false);
                }
                multipleItems.get(position).setChecked(true);
                multipleAdapter.notifyDataSetChanged();
                selectedMultipleIndex = position;
                buildStopLossList(getMultipleCount());
                buildStopProfitList(getMultipleCount());
                // The refilled lists hold new unchecked items, so the kept selections are checked
                // again before the adapters are notified.
                stopProfitItems.get(selectedStopProfitIndex).setChecked(true);
                stopLossItems.get(selectedStopLossIndex).setChecked(true);
                stopProfitAdapter.notifyDataSetChanged();
                stopLossAdapter.notifyDataSetChanged();
                updateJumpPrice();
                // Margin and trade cost are refreshed before total pay, because total pay parses
                // those two labels.
                updatePerformanceBond();
                updateTradeCost();
                updateStopProfitText(stopProfitItems.get(selectedStopProfitIndex).getCount());
                updateStopLossText(stopLossItems.get(selectedStopLossIndex).getCount());
                updateRedBalanceState();

                if(switchOnOff.isChecked()){
                    updateTotalPayWithDeduction(product.getDeduction());
                }else {
                    updateTotalPay();
                }
                updateRedBalanceText();
            }
        });
        // Stop-profit enters neither the margin nor the total, so only its label changes.
        stopProfitAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                for (ProfitLossInfo info : stopProfitItems) {
                    info.setChecked(false);
                }
                stopProfitItems.get(position).setChecked(true);
                stopProfitAdapter.notifyDataSetChanged();
                selectedStopProfitIndex = position;
                updateStopProfitText(stopProfitItems.get(selectedStopProfitIndex).getCount());
            }
        });
        // Stop-loss is part of the margin, so the margin and then total pay are recomputed; trade
        // cost does not depend on it.
        stopLossAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                for (ProfitLossInfo info : stopLossItems) {
                    info.setChecked(false);
                }
                stopLossItems.get(position).setChecked(true);
                stopLossAdapter.notifyDataSetChanged();
                selectedStopLossIndex = position;

                updateStopLossText(stopLossItems.get(selectedStopLossIndex).getCount());
                updatePerformanceBond();
                if(switchOnOff.isChecked()){
                    updateTotalPayWithDeduction(product.getDeduction());
                }else {
                    updateTotalPay();
                }
            }
        });
    }

    /**
     * Pulls the numbers back out of the margin and trade-cost labels and sums them with
     * BigDecimalUtils, for example $300 + $24 = 324. The labels must already be current.
     */
    private void updateTotalPay() {
        totalPay.setText(MoneyFormatter.formatMoney(BigDecimalUtils.add(Double.parseDouble(NumberParser.extractNumber(performanceBondCount.getText().toString())),Double.parseDouble(NumberParser.extractNumber(tradeCostCount.getText().toString()))).doubleValue()));
    }

    private void updateTotalPayWithDeduction(float deduction) {
        // The deduction × multiple is subtracted after the sum in plain double arithmetic, for
        // example 324 − 0.5 × 3 = 322.5.
        totalPay.setText(MoneyFormatter.formatMoney(BigDecimalUtils.add(Double.parseDouble(NumberParser.extractNumber(performanceBondCount.getText().toString())),Double.parseDouble(NumberParser.extractNumber(tradeCostCount.getText().toString()))).doubleValue() - deduction*getMultipleCount()));
    }

    /**
     * Returns null when the config has no multiples; otherwise it reads exactly the first six and
     * reuses the existing list object.
     */
    private List<ProfitLossInfo> buildMultipleList() {
        if (feeConfig.getMultiples() == null) {
            return null;
        }

        if (multipleItems == null) {
            multipleItems = new ArrayList<>();
        } else {
            multipleItems.clear();
        }

        for (int i = 0; i < 6; i++) {
            ProfitLossInfo item = new ProfitLossInfo();
            int multipleValue = feeConfig.getMultiples()[i];
            // Checks the entry equal to the default count. If none matches, nothing is checked and
            // selectedMultipleIndex keeps its previous value.
            if (multipleValue == feeConfig.getDefaultCount()) {
                item.setChecked(true);
                selectedMultipleIndex = i;
            }
            item.setCount(MoneyFormatter.formatCount(multipleValue + ""));
            multipleItems.add(item);
        }
        return multipleItems;
    }

    /**
     * Each entry is the per-lot profit × multiple, built from the first six profits. The list must
     * already exist, which setupFeeConfigUi ensures.
     */
    private List<ProfitLossInfo> buildStopProfitList(int multiple) {

        stopProfitItems.clear();

        for (int i = 0; i < 6; i++) {
            ProfitLossInfo item = new ProfitLossInfo();
            item.setCount(MoneyFormatter.formatCount(Double.valueOf(feeConfig.getProfits()[i] * multiple)));
            stopProfitItems.add(item);
        }
        return stopProfitItems;
    }

    /**
     * Same construction from the per-lot losses.
     */
    private List<ProfitLossInfo> buildStopLossList(int multiple) {

        stopLossItems.clear();

        for (int i = 0; i < 6; i++) {
            ProfitLossInfo item = new ProfitLossInfo();
            item.setCount(MoneyFormatter.formatCount(Double.valueOf(feeConfig.getLosses()[i] * multiple)));
            stopLossItems.add(item);
        }
        return stopLossItems;
    }

    private ProfitLossAdapter multipleAdapter;
    private ProfitLossAdapter stopProfitAdapter;
    private ProfitLossAdapter stopLossAdapter;

    /**
     * Reached only for requests sent through sendRequest, which is the fee-config request here. It
     * closes the progress dialog and logs, with no retry, so the grids stay empty.
     */
    @Override
    public void onRequestError(VolleyError volleyError) {
        dismissProgressDialog();
        AppLogger.error("onPullConfigDataFailure", volleyError.getMessage());
    }

    /**
     * Sets the holding-period label: closed or holiday, resting, or otherwise the time at which
     * positions are auto-closed.
     */
    private void loadMarketStatus() {
        Type type = new TypeToken<Response<ProductMarketStatus>>() {
        }.getType();
        new RequestBuilder()
                .url(ApiUrls.buildUrl("/lt-interface/api/product/queryStatusAndTimePeriod"))
                .param("productCode", product.getProductCode())
                .type(type)
                .listener(new Listener<Response<ProductMarketStatus>>() {
                    @Override
                    public void onResponse(Response<ProductMarketStatus> response) {
                        if (response.isSuccess() && response.hasData()) {
                            if(response.getData().isClose() || response.getData().isHoliday()){
                                productTime.setText(getResources().getString(R.string.close_market));
                                productTime.setTextColor(getResources().getColor(R.color.color10_trans));
                            }else if(response.getData().isRest()){
                                productTime.setText(getResources().getString(R.string.reset_market));
                                productTime.setTextColor(getResources().getColor(R.color.titlecolor));
                            } else {
                                productTime.setText("持仓至" + response.getData().getTime() + "自动平仓");
                                productTime.setTextColor(getResources().getColor(R.color.red_color_text));
                            }

                            // Every successful status response is also passed to a status dialog.
                            showTradingPeriod(response.getData());
                        }
                    }
                })
                .errorHandler(new ErrorHandler(false))
                .build()
                .send(getRequestTag());
    }

    /**
     * Creates a new MarketStatusDialog for each call, so each resume passes the status to a fresh
     * dialog.
     */
    private void showTradingPeriod(ProductMarketStatus data) {
        MarketStatusDialog dialog = new MarketStatusDialog(this);
        dialog.showStatus(data);
    }

    /**
     * fetch product and secondProduct
     */
    public void loadProductLobby() {
        // This progress dialog is closed in the response listener or in the overridden error
        // handler below.
        showProgressDialog();
        new RequestBuilder()
                .url(ApiUrls.buildUrl("/lt-interface/api/product/queryProductLobby"))
                .param("fundType", product.getFundType())
                .param("productCode",product.getProductCode())
                .param("token", UserSession.getInstance().getToken())
                .type(new TypeToken<ListResponse<List<Product>>>() {
                }.getType())
                .listener(new Listener<ListResponse<List<Product>>>() {
                    @Override
                    public void onResponse(ListResponse<List<Product>> listResponse) {
                        dismissProgressDialog();
                        if (listResponse.isSuccess() && listResponse.hasData()) {
                            // Only the first inner list is used. Two entries set both products,
                            // and one entry replaces only product, leaving secondProduct as it
                            // was; any other size is ignored.
                            if(listResponse.getData().get(0).size()==2){
                                // Replaces the object that later quote filtering, confirm and
                                // unsubscribe read.
                                product=listResponse.getData().get(0).get(0);
                                secondProduct=listResponse.getData().get(0).get(1);
                            }else if(listResponse.getData().get(0).size()==1){
                                product=listResponse.getData().get(0).get(0);

                            }
                        }
                    }
                })
                .errorHandler(new ErrorHandler(false) {
                    @Override
                    public void onError(VolleyError volleyError) {
                        super.onError(volleyError);
                        dismissProgressDialog();
                    }
                }).build().send();
    }

    @Override
    public void parserIntent(Intent intent) {
        super.parserIntent(intent);
        entryFlag = intent.getIntExtra(FLAG_ENTRY, FLAG_NORMAL);

        if (entryFlag == FLAG_NORMAL) {
            orientation = intent.getIntExtra("ORIENTATION", -1);
            product = (Product) intent.getSerializableExtra("product");
            fundType=product.getFundType();
            marketStatus = (ProductMarketStatus)intent.getSerializableExtra("STATUS");
            quotaData = (FuturesQuotaData)intent.getSerializableExtra("QUOTA_DATA");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        unsubscribeQuota();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelRequests();
    }

    /**
     * Unsubscribes by the current product's code.
     */
    private void unsubscribeQuota(){
        QuoteSocketManager.getInstance().unsubscribe(product.getProductCode());
    }

    @Override
    public void onSoftKeyboardHidden() {

    }

    @Override
    public void onSoftKeyboardShown() {

    }

    /**
     * Shows an information dialog with a single button that only closes it.
     */
    private void showPromptDialog(int resourceId) {
        new OrderAlertDialog.Builder(this)
                .setMessage(resourceId)
                .setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create()
                .show();
    }


    @OnClick({R.id.recharge, R.id.trigger_prompt, R.id.trigger_loss_prompt, R.id.trade_cost_prompt, R.id.performance_bond_prompt,R.id.comfirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.recharge:
                // Recharge opens only for a logged-in session.
                if (isRechargeAllowed()) {
                    WebActivity.openMoneyIn(this);
                }
                break;
            case R.id.trigger_loss_prompt:
                showPromptDialog(R.string.loss_prompt);
                break;
            case R.id.trade_cost_prompt:
                showPromptDialog(R.string.service_prompt);
                break;
            case R.id.performance_bond_prompt:
                showPromptDialog(R.string.margin_prompt);
                break;
            case R.id.trigger_prompt:
                showPromptDialog(R.string.profit_prompt);
                break;
            case R.id.comfirm:
                // A missing quote (no buy price) or a missing fee config blocks submission with a
                // toast.
                if(getUserBuyPrice()==null||feeConfig==null){
                    ToastUtils.show("正在获取行情，请稍后再试！");
                    return;
                }
                FuturesPayOrderData data=new FuturesPayOrderData();
                // The external id is the current time in milliseconds, and the trade type is the
                // orientation value itself (1 or 2).
                data.setExternalId(String.valueOf(System.currentTimeMillis()));
                data.setTradeType(orientation);
                data.setCount(getMultipleCount());
                data.setProductCode(product.getProductCode());
                // The stop values are parsed from the selected grid entries; the buy price is ask1
                // for the profit direction and bid1 otherwise.
                data.setStopProfit(getStopProfitValue());
                data.setUserBuyPrice(getUserBuyPrice());
                data.setStopLoss(getStopLossValue());
                data.setDeferStatus(0);
                data.setFundType(fundType);
                data.setTrailStopLoss(0);
                data.setProductTypeId(product.getProductTypeId());
                data.setUserBuyDate(new Date());
                data.setOrderTime(getOrderTime());
                String token = UserSession.getInstance().getToken();
                OrderSubmitRequest request = new OrderSubmitRequest(token,data);
                // Submits with mode 0 and "red" or "cash" from the switch; the result arrives in
                // payListener.
                request.submit(payListener,0, redBalanceEnabled ?"red":"cash");
                break;
        }
    }


    /**
     * Refreshes the order list and returns RESULT_OK to the caller that started this screen for a
     * result.
     */
    public void onOrderSuccess() {
        ToastUtils.show("申报成功");
        OrderListRefresher.refresh();
        setResult(RESULT_OK);
        finish();
    }


    /**
     * Recharge opens the deposit page; the negative button stays on the screen and renews
     * requestId.
     */
    public void showBalanceInsufficientDialog() {
        new SimpleAlertDialog.Builder(this)
                .setMessage(R.string.balance_is_not_enough)
                .setPositiveButton(R.string.recharge, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        WebActivity.openMoneyIn(NewOrderConfigureActivity.this);
                    }
                })
                .setNegativeButton(R.string.negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestId = generateRequestId();
                        dialog.dismiss();
                    }
                }).create()
                .show();
    }

    /**
     * A millisecond timestamp string, so two calls in the same millisecond return the same value.
     */
    public String generateRequestId() {
        return Long.toString(System.currentTimeMillis());
    }

    /**
     * The result intent's action "PAY_GIVE_UP" lets the caller tell a give-up apart from other
     * cancellations.
     */
    public void onPayGiveUp() {
        setResult(RESULT_CANCELED, new Intent("PAY_GIVE_UP"));
        finish();
    }

    /**
     * A null or empty message shows nothing. The dialog cannot be cancelled; the positive button
     * stays on the screen and the negative one leaves through onPayGiveUp.
     */
    public void showErrorDialog(final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestId = generateRequestId();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.back_to_hall, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onPayGiveUp();
                    }
                }).setCancelable(false).create().show();
    }

    public void showSubmitFailed() {
        showErrorDialog("申报失败");
    }

    public void showFluctuationDialog(String message){
        // split takes a regex, so the pipe is escaped to split on the literal character. For
        // example "A|B" puts A in message and B in the first_line view, and parts after the second
        // are ignored.
        String[] lines = message.split("\\|");
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_view_qutation_fluctuation,null);
        TextView messageText = (TextView) view.findViewById(R.id.message);
        TextView secondLineText = (TextView) view.findViewById(R.id.first_line);

        if(lines.length > 1) {
            messageText.setText(lines[0]);
            secondLineText.setText(lines[1]);
        }else if(lines.length == 1){
            messageText.setText(lines[0]);
        }
        new SimpleAlertDialog.Builder(this).setContentView(view)
                .setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Its single button only closes the dialog and renews requestId.
     */
    public void showPriceLimitDialog(){
        new AlertDialog.Builder(this).setMessage("申报失败，超过涨跌幅限制")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestId = generateRequestId();
                        dialog.dismiss();
                    }
                }).create().show();
    }
    /**
     * Both buttons close the dialog; only the negative one renews requestId.
     */
    public void showCashUnsupportedDialog(){
        new AlertDialog.Builder(this).setMessage("抱歉，目前暂不支持现金交易！")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestId = generateRequestId();
                        dialog.dismiss();
                    }
                }).setPositiveButton("积分模拟", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }



    /**
     * Returns an empty string without a quote; the confirm path already requires a quote, so it
     * always gets the timestamp.
     */
    private String getOrderTime(){
        return quotaData != null ?quotaData.getTimeStamp():"";
    }

    /**
     * Copies the current selections and fee-config fields into a new order object, with trailing
     * stop off and oneTenth false.
     */
    private FuturesPayOrderData buildPayOrderData() {
        FuturesPayOrderData orderData = new FuturesPayOrderData();

        orderData.setCount(getMultipleCount());
        orderData.setStopProfit(getStopProfitValue());
        orderData.setStopLoss(getStopLossValue());
        orderData.setRate(feeConfig.getRate());
        orderData.setSurcharge(feeConfig.getSurcharge());
        orderData.setSign(feeConfig.getSign());
        orderData.setUnit(feeConfig.getUnit());
        orderData.setCounter_fee(feeConfig.getCounterfee());
        orderData.setGylx(feeConfig.getDeferFee());
        orderData.setGyzj(feeConfig.getDeferFund());
        orderData.setTrailStopLoss(0);
        orderData.setProductCode(product.getProductCode());
        orderData.setProductTypeId(product.getProductTypeId());
        orderData.setOneTenth(false);
        return orderData;
    }

    /**
     * When a market status is present it is shown first, and the order stops if the status asks
     * for its dialog. Otherwise the session is prepared and the order goes out with a fresh
     * external id and no coupons.
     */
    private void submitOrder() {

        if (marketStatus != null) {
            MarketStatusDialog dialog = new MarketStatusDialog(this);
            dialog.showStatus(marketStatus);
            if (marketStatus.shouldShowDialog()) {
                return;
            }
        }

        UserSession.getInstance().prepareOrder();

        FuturesPayOrderData payData = buildPayOrderData();

        if(payData != null) {
            payData.setStopProfit(payData.getStopProfit());
            payData.setStopLoss(payData.getStopLoss());

            submitOrderRequest(generateExternalId(), payData, null);
        }
    }

    /**
     * Uses ask1 for the profit direction and bid1 otherwise; returns null without a quote, which
     * confirm treats as the quote not being ready.
     */
    private Double getUserBuyPrice(){
        return quotaData != null ? Double.valueOf(orientation == ORIENTATION_PROFIT ? quotaData.getAskPrice1():quotaData.getBidPrice1()):null;
    }

    /**
     * Fills in price, quote time, fund type, external id and trade type (1 for profit, otherwise
     * 2); coupons are attached only when the data says to use them.
     */
    private void submitOrderRequest(String externalId, FuturesPayOrderData data, List<Coupon> coupons) {
        data.setUserBuyPrice(getUserBuyPrice());
        if (quotaData != null) {
            data.setOrderTime(quotaData.getTimeStamp());
        }
        OrderSubmitRequest request = null;

        data.setFundType(product.getFundType());

        data.setExternalId(externalId);

        data.setTradeType(orientation == ORIENTATION_PROFIT ? 1 : 2);

        if(data.isUseCoupon()){
            data.setCouponIds(coupons);
        }

        String token = UserSession.getInstance().getToken();
        request = new OrderSubmitRequest(token,data);
        // Unlike payListener, success here finishes with RESULT_OK without the toast or the list
        // refresh, and any transport failure shows one generic dialog.
        request.submit(new OrderSubmitRequest.OrderSubmitCallback() {
            @Override
            public void onPayStart(Request<Response<Object>> request) {
                showProgressDialog();
            }

            @Override
            public void onPaySuccess(Response<Object> response) {
                dismissProgressDialog();
                if (response.isSuccess()) {

                    showProgressDialog();
                    setResult(RESULT_OK);
                    finish();
                } else if (OrderSubmitRequest.isBalanceNotEnough(response.getCode())) {
                    if (product.isMoneyFund()) {
                        showRechargeDialog(response.getMsg());
                    } else {
                        showScoreNotEnough();
                    }
                } else {
                    showAlertDialog(response.getMsg());
                }
            }

            @Override
            public void onPayFailure(VolleyError error) {
                dismissProgressDialog();
                showSubmitError();
            }
        },2, redBalanceEnabled?"red":"cash");
    }

    /**
     * Cannot be cancelled; both buttons only close it.
     */
    private void showSubmitError() {
        new SimpleAlertDialog.Builder(this).setMessage(getResources().getString(R.string.submit_failed))
                .setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.back_to_hall, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setCancelable(false).create().show();
    }

    private void showScoreNotEnough() {
        showAlertDialog(R.string.score_not_enough);
    }


    /**
     * Same millisecond-timestamp scheme as generateRequestId.
     */
    private String generateExternalId(){
        return Long.toString(System.currentTimeMillis());
    }

    private void showSuccessToast() {
        ToastUtils.show("申报成功");
    }

    private boolean isRechargeAllowed() {
        return UserSession.getInstance().isLogin();
    }

    /**
     * Recharge opens the deposit page; the other button only closes the dialog.
     */
    private void showRechargeDialog(String msg) {
        showAlertDialog(msg,
                R.string.recharge,
                R.string.negative,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        WebActivity.openMoneyIn(NewOrderConfigureActivity.this);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, true);
    }
}
