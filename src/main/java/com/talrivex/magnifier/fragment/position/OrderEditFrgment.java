/*
 * Lets the user change the stop-profit and stop-loss amounts of one open position, then submit
 * them. On every resume it fetches the product's fee and range config and subscribes to live
 * quotes. The config response fills both amount fields from the order and builds two rows of six
 * preset chips. It also computes margin and trade cost, and only then wires the listeners. A typed
 * amount is checked when its field loses focus, which happens when the background is touched or
 * the soft keyboard closes; it is clamped to the preset range and snapped to the price step.
 * Submitting re-checks the bounds, divides both totals by the hold count, sends them and closes
 * the host activity on success.
 */
package com.talrivex.magnifier.fragment.position;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.Request;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.position.PositionEditActivity;
import com.talrivex.magnifier.adapter.ProfitLossAdapter;
import com.talrivex.magnifier.base.BaseRequestFragment;
import com.talrivex.magnifier.dialog.OrderAlertDialog;
import com.talrivex.magnifier.dialog.SimpleAlertDialog;
import com.talrivex.magnifier.model.newmodel.FeeRangConfig;
import com.talrivex.magnifier.model.newmodel.OrderEditData;
import com.talrivex.magnifier.model.newmodel.Product;
import com.talrivex.magnifier.model.newmodel.Response;
import com.talrivex.magnifier.model.newmodel.futures.FuturesQuotaData;
import com.talrivex.magnifier.model.newmodel.position.EditOrderResponse;
import com.talrivex.magnifier.model.newmodel.position.PositionOrder;
import com.talrivex.magnifier.model.order.ProfitLossInfo;
import com.talrivex.magnifier.model.socket.SocketConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiUrls;
import unnamed.DecimalTextWatcher;
import unnamed.QuoteSocketManager;
import unnamed.SoftKeyboardListener;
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
 * Implements the keyboard callback so the host activity can report when the soft keyboard opens or
 * closes. The fragment registers itself with the activity in onCreateView.
 */
public class OrderEditFrgment extends BaseRequestFragment implements SoftKeyboardListener {
    @BindView(R.id.performance_bond_prompt)
    TextView performanceBondPrompt;
    @BindView(R.id.trade_cost_prompt)
    TextView tradeCostPrompt;
    @BindView(R.id.product_name)
    TextView productName;
    @BindView(R.id.product_code)
    TextView productCode;
    @BindView(R.id.product_time)
    TextView productTime;
    @BindView(R.id.order_handcount)
    TextView orderHandCount;
    @BindView(R.id.switch_on_off)
    Switch switchOnOff;
    @BindView(R.id.last_price)
    TextView lastPrice;
    @BindView(R.id.jump_price)
    TextView jumpPrice;
    @BindView(R.id.trigger_count)
    EditText triggerCount;
    @BindView(R.id.trigger_loss_count)
    EditText triggerLossCount;
    @BindView(R.id.performance_bond_count)
    TextView performanceBondCount;
    @BindView(R.id.trade_cost_count)
    TextView tradeCostCount;
    @BindView(R.id.red_balance_tv)
    TextView redBalanceTv;
    @BindView(R.id.red_balance_count)
    TextView redBalanceCount;
    @BindView(R.id.current_rate)
    RelativeLayout currentRate;
    @BindView(R.id.current_rate_count)
    TextView currentRateCount;
    @BindView(R.id.rate_line)
    View rateLine;
    @BindView(R.id.order_edit_commit)
    TextView orderEditCommit;
    @BindView(R.id.order_edit_profit)
    RecyclerView orderEditProfit;
    @BindView(R.id.order_edit_loss)
    RecyclerView orderEditLoss;
    @BindView(R.id.order_edit_layout)
    LinearLayout orderEditLayout;

    @BindView(R.id.trigger_loss_prompt)
    TextView triggerLossPrompt;
    @BindView(R.id.trigger_prompt)
    TextView triggerPrompt;
    /**
     * Read from the fragment arguments in initArguments. Its product code keys the config request,
     * the quote subscription and the quote filter.
     */
    private Product product;



    /**
     * Read from arguments and only forwarded in the edit request on submit.
     */
    private int fundType;
    /**
     * Its hold count scales every amount on screen. Its stop-profit and stop-loss values are shown
     * as they are, as totals for the whole position.
     */
    private PositionOrder positionOrder;
    Unbinder unbinder;
    private ProfitLossAdapter profitAdapter;
    /**
     * Rebuilt on each config load by createProfitItems and createLossItems. Chip index i matches
     * index i of the config arrays, and the chip-check loops in the focus handlers rely on that.
     */
    private List<ProfitLossInfo> profitItems;
    private List<ProfitLossInfo> lossItems;
    private ProfitLossAdapter lossAdapter;
    /**
     * Stays null until the first successful config response. The adapters, chip lists and
     * listeners all read it, which is why they are created only in applyFeeConfig.
     */
    private FeeRangConfig feeRangConfig;
    /**
     * Latest quote frame for this product, written by the socket listener and read by
     * updateLastPrice.
     */
    private FuturesQuotaData quotaData;
    private int tempInt1, tempInt2, tempInt3, tempInt4;
    private int decimalDigits = 2;
    /**
     * Normalized text the focus handlers build and then write back into the amount fields.
     */
    private String profitText = "";
    private String lossText = "";
    /**
     * Kept so the next config load can remove the previous watchers before adding new ones, rather
     * than stacking them.
     */
    private DecimalTextWatcher profitWatcher, lossWatcher;

    /**
     * Replaced on every subscribeQuota call. Unsubscribing goes by product code, not by this
     * reference.
     */
    private QuoteSocketManager.QuoteListener quotaListener;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound before initArguments runs, because initArguments writes the header texts
        // into bound views.
        View view = inflater.inflate(R.layout.fragment_order_edit_layout, container, false);
        unbinder = ButterKnife.bind(this, view);
        initArguments();
        // The host must be a PositionEditActivity; any other host makes this cast throw
        // ClassCastException.
        PositionEditActivity positionEditActivity = (PositionEditActivity) getActivity();
        positionEditActivity.registerSoftKeyboardListener(this);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindListeners() {
        // A touch on the background moves focus to the commit button, so whichever amount field
        // had focus loses it and runs its validation. The keyboard is then hidden. Returning false
        // leaves the touch unconsumed.
        orderEditLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        orderEditCommit.setFocusable(true);
                        orderEditCommit.setFocusableInTouchMode(true);
                        orderEditCommit.requestFocus();
                        hideKeyboard();
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    default:break;
                }
                return false;
            }
        });
        // Writes the chip value with the "-" and sign prefix and makes that chip the only checked
        // one. Margin is recomputed because it includes the loss amount.
        lossAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                triggerLossCount.setText("-"+feeRangConfig.getSign() + MoneyFormatter.formatAmount(lossItems.get(position).getCount()));
                for (ProfitLossInfo info : lossItems){
                    info.setChecked(false);
                }
                lossItems.get(position).setChecked(true);
                lossAdapter.notifyDataSetChanged();
                updatePerformanceBond();
            }
        });
        // Same as the loss chips, but margin is not updated, since updatePerformanceBond does not
        // read the profit field.
        profitAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                triggerCount.setText(feeRangConfig.getSign()+MoneyFormatter.formatAmount(profitItems.get(position).getCount()));
                for (ProfitLossInfo info : profitItems){
                    info.setChecked(false);
                }
                profitItems.get(position).setChecked(true);
                profitAdapter.notifyDataSetChanged();
            }
        });
        // Validation order: empty or above the top preset resets to the top chip; below the bottom
        // preset resets to the bottom chip; off-step values are rounded; exact multiples are kept.
        // Example: presets from 100 to 600, hold count 2 and jump price 10 give the range
        // 200..1200 and a step of 20. Typing 250 leaves 10 over the step, and round(12.5) = 13
        // gives 260.
        triggerCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    // Skips validation when focus is lost while the fragment is pausing or
                    // leaving, so no text or toast is produced then.
                    if (isResumed() && isAdded() && triggerCount.getText() != null) {
                        String amountText = NumberParser.extractNumber(triggerCount.getText().toString());
                        // An empty field is handled like one above the maximum: it is reset to the
                        // last preset. profitItems always has six entries, so the index is 5.
                        if (TextUtils.isEmpty(amountText) || Double.parseDouble(amountText) > feeRangConfig.getProfits()[profitItems.size() - 1] * positionOrder.getHoldCount()) {
                            profitText = feeRangConfig.getSign() + MoneyFormatter.formatMoney(feeRangConfig.getProfits()[profitItems.size() - 1] * positionOrder.getHoldCount());
                            for (ProfitLossInfo info : profitItems){
                                info.setChecked(false);
                            }
                            profitItems.get(profitItems.size()-1).setChecked(true);
                            triggerCount.setText(profitText);
                            profitAdapter.notifyDataSetChanged();
                            showRangeError();
                        }else {
                            if (Double.parseDouble(amountText) < feeRangConfig.getProfits()[0] * positionOrder.getHoldCount()) {

                                profitText = feeRangConfig.getSign() + MoneyFormatter.formatMoney(feeRangConfig.getProfits()[0] * positionOrder.getHoldCount());
                                for (ProfitLossInfo info : profitItems){
                                    info.setChecked(false);
                                }
                                profitItems.get(0).setChecked(true);
                                triggerCount.setText(profitText);
                                profitAdapter.notifyDataSetChanged();
                                showRangeError();
                            }else {
                                // The step scales with position size: the per-unit jump price
                                // times the hold count. A total must therefore be a whole number
                                // of steps for the whole position.
                                if (Double.parseDouble(amountText) % (feeRangConfig.getJumpPrice() * positionOrder.getHoldCount()) != 0) {
                                    showRangeError();
                                    // 按最小变动单位取整
                                    profitText = feeRangConfig.getSign() + MoneyFormatter.formatMoney(Math.round(Double.parseDouble(amountText) / (feeRangConfig.getJumpPrice() * positionOrder.getHoldCount())) * feeRangConfig.getJumpPrice() * positionOrder.getHoldCount());
                                } else {
                                    // An exact multiple keeps the user's digits as typed, with
                                    // only the sign prefix put back.
                                    profitText = feeRangConfig.getSign() + amountText;
                                }
                                triggerCount.setText(profitText);
                                // Only a chip whose value (config value times the hold count) equals
                                // the number written back exactly stays checked. Every other chip is cleared.
                                for (int index = 0; index < feeRangConfig.getProfits().length; index++) {
                                    if (feeRangConfig.getProfits()[index] * positionOrder.getHoldCount() == Double.parseDouble(NumberParser.extractNumber(profitText))) {
                                        profitItems.get(index).setChecked(true);
                                    } else {
                                        profitItems.get(index).setChecked(false);
                                    }
                                }
                                profitAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });
        // Mirrors the profit handler. The parsed amount is compared against positive thresholds,
        // and the "-" is added back only in the text written to the field.
        triggerLossCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    if (isResumed() && isAdded() && triggerLossCount.getText() != null) {
                        String amountText = NumberParser.extractNumber(triggerLossCount.getText().toString());
                        // Unlike the profit handler, the branches here only build lossText. The
                        // single setText after the chain writes it for every case.
                        if (TextUtils.isEmpty(amountText) || Double.parseDouble(amountText) > feeRangConfig.getLosses()[lossItems.size() - 1] * positionOrder.getHoldCount()) {
                            lossText = "-" + feeRangConfig.getSign() + MoneyFormatter.formatMoney(feeRangConfig.getLosses()[lossItems.size() - 1] * positionOrder.getHoldCount());
                            for (ProfitLossInfo info : lossItems){
                                info.setChecked(false);
                            }
                            lossItems.get(lossItems.size() - 1).setChecked(true);
                            lossAdapter.notifyDataSetChanged();
                            showRangeError();
                        }else {
                            if (Double.parseDouble(amountText) < feeRangConfig.getLosses()[0] * positionOrder.getHoldCount()) {
                                lossText = "-" + feeRangConfig.getSign() + MoneyFormatter.formatMoney(feeRangConfig.getLosses()[0] * positionOrder.getHoldCount());
                                for (ProfitLossInfo info : lossItems){
                                    info.setChecked(false);
                                }
                                lossItems.get(0).setChecked(true);
                                lossAdapter.notifyDataSetChanged();

                                showRangeError();
                            } else
                            if (Double.parseDouble(amountText) % (feeRangConfig.getJumpPrice() * positionOrder.getHoldCount()) != 0) {
                                // 按最小变动单位取整
                                lossText = "-" + feeRangConfig.getSign() + MoneyFormatter.formatMoney(Math.round(Double.parseDouble(amountText) / (feeRangConfig.getJumpPrice() * positionOrder.getHoldCount())) * feeRangConfig.getJumpPrice() * positionOrder.getHoldCount());
                                showRangeError();
                            } else {
                                lossText = "-" + feeRangConfig.getSign() + amountText;
                            }
                            // Runs for the below-minimum, rounded and exact cases. The
                            // over-maximum case has already checked the last chip.
                            for (int index1 = 0; index1 < feeRangConfig.getLosses().length; index1++) {
                                if (feeRangConfig.getLosses()[index1] * positionOrder.getHoldCount() == Double.parseDouble(NumberParser.extractNumber(lossText))) {
                                    lossItems.get(index1).setChecked(true);
                                } else {
                                    lossItems.get(index1).setChecked(false);
                                }
                            }
                            lossAdapter.notifyDataSetChanged();
                        }
                        // Margin is recomputed after the write, because getLossTriggerValue reads
                        // the field's current text.
                        triggerLossCount.setText(lossText);
                        updatePerformanceBond();
                    }
                }
            }
        });
        // Both watchers keep the prefix in place and limit input to two decimals. The loss prefix
        // also carries the "-". Each config reload replaces the watchers the last one added.
        triggerCount.removeTextChangedListener(profitWatcher);
        triggerLossCount.removeTextChangedListener(lossWatcher);
        // On the first config load the removed watchers are still null; afterwards they are the
        // pair added by the previous load.
        triggerCount.addTextChangedListener(profitWatcher = new DecimalTextWatcher(feeRangConfig.getSign(), 2, triggerCount));
        triggerLossCount.addTextChangedListener(lossWatcher = new DecimalTextWatcher("-"+feeRangConfig.getSign(), 2, triggerLossCount));
    }

    /**
     * 输入值不在限定范围内
     */
    private void showRangeError() {
        // Toast used by the focus handlers. The submit path shows the same text in a dialog
        // through showInputOutOfRange.
        ToastUtils.show("输入数值不符合限定范围");
    }
    private void hideKeyboard() {
        // Does nothing while the window has no decor view, since that view supplies the token the
        // input method manager needs.
        View decorView = getActivity().getWindow().peekDecorView();
        if (null != decorView) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
        }
    }
    private void initArguments() {
        // Arguments are keyed by the simple class names of Product and PositionOrder, plus
        // "fundType".
        product = (Product) getArguments().getSerializable(Product.class.getSimpleName());
        fundType = getArguments().getInt("fundType");
        positionOrder = (PositionOrder) getArguments().getSerializable(PositionOrder.class.getSimpleName());

        productName.setText(product.getProductName());
        productCode.setText("(" + product.getProductCode() + ")");
        // Header shows name, code in parentheses, the time at which the position closes
        // automatically, and the hold count with a hand-count suffix.
        productTime.setText("持仓至" + product.getEndTime() + "自动平仓");
        orderHandCount.setText(positionOrder.getHoldCount() + "手");
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen fetches the config again and adds a
        // fresh quote subscription.
        refreshData();
    }

    private void refreshData() {
        fetchFeeConfig();
        subscribeQuota();
    }

    private void unsubscribeQuota() {
        // Unsubscribes by product code alone, so it does not depend on which listener instance is
        // current.
        QuoteSocketManager.getInstance().unsubscribe(product.getProductCode());
    }

    private void subscribeQuota() {
        quotaListener = new QuoteSocketManager.QuoteListener() {

            @Override
            public void onMessage(String frame) {
                // Frames that do not parse, or that belong to another product, are ignored. A
                // frame matches when the quote's product name equals this product's code.
                if (frame != null) {
                    FuturesQuotaData tempQuotaData = SocketConfig.getQuotaData(frame);
                    if (tempQuotaData != null) {
                        if (tempQuotaData.getProductName().equals(product.getProductCode())) {
                            quotaData = tempQuotaData;
                            updateLastPrice();
                        }
                    }
                }
            }

            @Override
            public void onError(String frame) {

            }

            @Override
            public void onReconnect() {
                // On reconnect the same listener subscribes again for this product code.
                QuoteSocketManager.getInstance().subscribe(this, product.getProductCode());
            }
        };
        QuoteSocketManager.getInstance().subscribe(quotaListener, product.getProductCode());
    }

    private void updateLastPrice() {
        // Formatted with the product's own price precision.
        lastPrice.setText("最新价（" + MoneyFormatter.formatPrice(quotaData.getLastPrice(),product) + "）");
    }


    private void fetchFeeConfig() {
        UserSession session = UserSession.getInstance();

        RequestBuilder requestBuilder = new RequestBuilder();

        // The anonymous TypeToken subclass keeps the generic type, so the response parses as
        // Response<FeeRangConfig> rather than a raw Response.
        Type type = new TypeToken<Response<FeeRangConfig>>() {
        }.getType();
        requestBuilder.url(ApiUrls.buildUrl("/lt-interface/api/user/getFeeRangeConfig"))
                .param("token", session.getToken())
                .param("productCode", product.getProductCode())
                .param("productId", product.getId())
                .param("investorId", "")
                .type(type)
                .listener(new Listener<Response<FeeRangConfig>>() {
                    @Override
                    public void onResponse(Response<FeeRangConfig> response) {
                        // A failed or empty response leaves feeRangConfig null. Submitting then
                        // shows the "still loading config" toast instead of sending. An answer
                        // after the screen is left is dropped.
                        if ((response != null) && response.isSuccess() && response.hasData() && isAdded()) {
                            feeRangConfig = response.getData();
                            // Links the config to the product and overwrites its rate with the
                            // order's rate. Trade cost and margin therefore use the rate recorded
                            // on the order.
                            feeRangConfig.setBelongProduct(product);
                            feeRangConfig.setRate(positionOrder.getRate());
                            applyFeeConfig();
                        }
                    }
                })
                .errorListener(new ErrorHandler(false))
                .build()
                .send();
    }

    /**
     * Order matters here. The fields are filled before updatePerformanceBond, which parses the
     * loss field. The chip lists are built before bindListeners, whose handlers index into them
     * and into feeRangConfig.
     */
    private void applyFeeConfig() {
        updateJumpPrice();
        double tempStopProfit = positionOrder.getStopProfitRate();
        double tempStopLoss = positionOrder.getStopLossRate();
        triggerCount.setText(feeRangConfig.getSign() + MoneyFormatter.formatMoney(tempStopProfit));

        triggerLossCount.setText("-" + feeRangConfig.getSign() + MoneyFormatter.formatMoney(tempStopLoss));

        // Puts the cursor after the prefix and amount, so typing appends.
        triggerCount.setSelection(triggerCount.getText().toString().length());
        triggerLossCount.setSelection(triggerLossCount.getText().toString().length());

        updatePerformanceBond();
        updateTradeCost();

        // Six columns, so each six-chip list fills one row.
        orderEditLoss.setLayoutManager(new GridLayoutManager(getActivity(),6));
        orderEditProfit.setLayoutManager(new GridLayoutManager(getActivity(),6));
        lossAdapter = new ProfitLossAdapter(R.layout.item_profit_loss,createLossItems(positionOrder.getHoldCount()));
        profitAdapter = new ProfitLossAdapter(R.layout.item_profit_loss,createProfitItems(positionOrder.getHoldCount()));
        orderEditLoss.setAdapter(lossAdapter);
        orderEditProfit.setAdapter(profitAdapter);
        bindListeners();
    }


    /**
     * Reads six entries of the config's loss array, so the config must provide at least six. A
     * chip starts checked only when its total equals the order's stop-loss value exactly; if none
     * match, none is checked. Example: losses[2] = 150 with hold count 2 gives 300, and an order
     * stop loss of 300 checks the third chip.
     */
    private List<ProfitLossInfo> createLossItems(int holdCount) {
        lossItems = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            ProfitLossInfo profitLossInfo = new ProfitLossInfo();
            profitLossInfo.setCount(MoneyFormatter.formatCount(feeRangConfig.getLosses()[i] * holdCount));
            if (positionOrder.getStopLossRate() == feeRangConfig.getLosses()[i] * holdCount){
                profitLossInfo.setChecked(true);
            }
            lossItems.add(profitLossInfo);
        }
        return lossItems;
    }
    /**
     * Same as createLossItems, using the profit array and the order's stop-profit value.
     */
    private List<ProfitLossInfo> createProfitItems(int holdCount) {
        profitItems = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            ProfitLossInfo profitLossInfo = new ProfitLossInfo();
            profitLossInfo.setCount(MoneyFormatter.formatCount(feeRangConfig.getProfits()[i] * holdCount));
            if (positionOrder.getStopProfitRate() == feeRangConfig.getProfits()[i] * holdCount){
                profitLossInfo.setChecked(true);
            }
            profitItems.add(profitLossInfo);
        }
        return profitItems;
    }

    /**
     * 交易成本
     */
    private void updateTradeCost() {
        if (feeRangConfig.isOriginRate()) {
            Double feeOriginal;
            if (positionOrder.getDeductionType() != null && positionOrder.getDeductionType().intValue() == 2) {
                feeOriginal = MoneyFormatter.formatPrice(feeRangConfig.getCounterfee()).doubleValue() * positionOrder.getHoldCount() - positionOrder.getDeduction().floatValue();
                tradeCostCount.setText("$" + MoneyFormatter.formatMoney(feeOriginal));
            } else {
                feeOriginal = MoneyFormatter.formatPrice(feeRangConfig.getCounterfee()).doubleValue() * positionOrder.getHoldCount();
                tradeCostCount.setText("$" + MoneyFormatter.formatMoney(feeOriginal));
            }
        } else {
            Double feeWithRate;
            if (positionOrder.getDeductionType() != null && positionOrder.getDeductionType().intValue() == 2) {
                feeWithRate = MoneyFormatter.formatPrice(feeRangConfig.getCounterfee() * feeRangConfig.getRate()).doubleValue() * positionOrder.getHoldCount() - positionOrder.getDeduction().floatValue();
                tradeCostCount.setText("$" + MoneyFormatter.formatMoney(feeWithRate));
            } else {
                feeWithRate = MoneyFormatter.formatPrice(feeRangConfig.getCounterfee() * feeRangConfig.getRate()).doubleValue() * positionOrder.getHoldCount();
                tradeCostCount.setText("$" + MoneyFormatter.formatMoney(feeWithRate));
            }
        }
    }

    /**
     * 保证金计算
     */
    private void updatePerformanceBond() {
        if (feeRangConfig.isOriginRate()) {
            Double tempSurcharge = positionOrder.getHoldCount() * feeRangConfig.getSurcharge() + getLossTriggerValue();
            performanceBondCount.setText("$" + MoneyFormatter.formatMoney(tempSurcharge));
        } else {
            Number tempSurcharge = BigDecimalUtils.multiply
                    (positionOrder.getHoldCount() * feeRangConfig.getSurcharge() + getLossTriggerValue(), feeRangConfig.getRate());
            performanceBondCount.setText("$" + MoneyFormatter.formatMoney(tempSurcharge));
        }
    }

    /**
     * Parses the field's current text after extractNumber. Callers run it only once the field
     * holds a written amount.
     */
    private double getLossTriggerValue() {
        return Double.parseDouble(NumberParser.extractNumber(triggerLossCount.getText().toString()));
    }

    private void updateJumpPrice() {
        // Shows the amount one price step is worth for the whole position, hold count times jump
        // price, formatted with the config's sign prefix.
        jumpPrice.setText(NumberParser.formatString(OrderEditFrgment.this.getActivity(),R.string.profit_loss_every,feeRangConfig.getSign()+ MoneyFormatter.formatPrice(positionOrder.getHoldCount() * feeRangConfig.getJumpPrice())));
    }
    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The quote subscription is removed before the views are unbound, so no later frame writes
        // into an unbound price view.
        unsubscribeQuota();
        unbinder.unbind();
    }

    /**
     * Shows the explanation text for the tapped prompt label, closed by the positive button.
     */
    private void showPromptDialog( @StringRes int messageResId) {
        new OrderAlertDialog.Builder(getActivity()).setMessage(messageResId)
                .setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    @OnClick({R.id.performance_bond_prompt, R.id.trade_cost_prompt, R.id.trigger_loss_prompt, R.id.trigger_prompt, R.id.order_edit_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.performance_bond_prompt:
                showPromptDialog(R.string.margin_prompt);
                break;
            case R.id.trade_cost_prompt:
                showPromptDialog(R.string.service_prompt);
                break;
            case R.id.trigger_loss_prompt:
                showPromptDialog(R.string.loss_prompt);
                break;
            case R.id.trigger_prompt:
                showPromptDialog(R.string.profit_prompt);
                break;
            case R.id.order_edit_commit:
                // A tap that comes too soon after the previous one is ignored entirely.
                if (!ClickGuard.isFastClick()) {
                    if (positionOrder != null) {
                        // If either field yields no number, the tap does nothing: no toast and no
                        // dialog.
                        if (!TextUtils.isEmpty(NumberParser.extractNumber(triggerCount.getText().toString())) && !TextUtils.isEmpty(NumberParser.extractNumber(triggerLossCount.getText().toString()))) {
                            if (feeRangConfig == null) {
                                // Reached when the config request has not succeeded yet; nothing
                                // is sent.
                                ToastUtils.show("正在请求配置数据。。。");
                            } else if (Double.parseDouble(NumberParser.extractNumber(triggerCount.getText().toString())) > feeRangConfig.getProfits()[5] * positionOrder.getHoldCount() ||
                                    Double.parseDouble(NumberParser.extractNumber(triggerCount.getText().toString())) < feeRangConfig.getProfits()[0] * positionOrder.getHoldCount() ||
                                    Double.parseDouble(NumberParser.extractNumber(triggerLossCount.getText().toString())) > feeRangConfig.getLosses()[5] * positionOrder.getHoldCount() ||
                                    Double.parseDouble(NumberParser.extractNumber(triggerLossCount.getText().toString())) < feeRangConfig.getLosses()[0] * positionOrder.getHoldCount()) {
                                // Bounds are presets 0 and 5 times the hold count, the same range
                                // the chips cover. Only the bounds are checked here; step snapping
                                // belongs to the focus handlers, and nothing is corrected on this
                                // path.
                                showInputOutOfRange();
                            } else {
                                OrderEditData orderEditData = new OrderEditData();
                                orderEditData.setOrderId(positionOrder.getOrderId());
                                orderEditData.setFundType(fundType);
                                // Totals are divided by the hold count before sending. Example:
                                // 260 with hold count 2 is sent as 130.
                                orderEditData.setNewStopProfit(Double.parseDouble(NumberParser.extractNumber(triggerCount.getText().toString())) / positionOrder.getHoldCount());
                                orderEditData.setNewStopLoss(Double.parseDouble(NumberParser.extractNumber(triggerLossCount.getText().toString())) / positionOrder.getHoldCount());
                                // This screen always sends the defer and trailing-stop-loss flags
                                // as 0.
                                orderEditData.setDeferStatus(0);
                                orderEditData.setTrailStopLossStatus(0);

                                String token = UserSession.getInstance().getToken();
                                OrderSubmitRequest orderSubmitRequest = new OrderSubmitRequest(token, orderEditData);
                                orderSubmitRequest.submit(new OrderSubmitRequest.Callback() {
                                    @Override
                                    public void onRequest(Request<Response<EditOrderResponse>> request) {
                                    }

                                    @Override
                                    public void onResponse(Response<EditOrderResponse> response) {
                                        // On success: toast, refresh the order list, then finish
                                        // the host activity if it still exists.
                                        if (response.isSuccess()) {
                                            onEditSuccess();
                                            if (getActivity() != null) {
                                                getActivity().finish();
                                            }
                                        } else if (!OrderSubmitRequest.isHandledCode(response.getCode())) {
                                            // Codes that OrderSubmitRequest reports as handled
                                            // show no dialog here; any other failure shows the
                                            // server message.
                                            showErrorDialog(response.getMsg());
                                        }
                                    }

                                    @Override
                                    public void onError(VolleyError error) {
                                        // A transport failure hides the loading state and shows
                                        // the generic submission-failed dialog.
                                        hideLoading();
                                        showSubmitFailed();
                                    }
                                });
                            }
                        }
                    }
                }
                break;
        }
    }
    /**
     * Dialog form of the range error, used when the submit-time bounds check fails.
     */
    private void showInputOutOfRange() {
        new SimpleAlertDialog.Builder(getActivity()).setMessage("输入数值不符合限定范围")
                .setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    private void showSubmitFailed() {
        // Goes through showErrorDialog, so it is skipped when the activity is already gone.
        showErrorDialog("申报失败");

    }

    private void showErrorDialog(String msg) {
        // Empty server messages show no dialog, nor does a screen already left.
        if (!TextUtils.isEmpty(msg) && getActivity() != null) {
            new SimpleAlertDialog.Builder(getActivity()).setMessage(msg)
                    .setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        }
    }

    private void onEditSuccess() {
        // The list refresh happens before the caller finishes the activity, so the order list
        // shows the new values when the user returns to it.
        ToastUtils.show("修改成功");
        OrderListRefresher.refresh();
    }

    @Override
    public void onSoftKeyboardShown() {

    }

    @Override
    public void onSoftKeyboardHidden() {
        // Moving focus to the commit button when the keyboard closes makes the edited amount field
        // lose focus. This runs the same validation as touching the background.
        orderEditCommit.setFocusable(true);
        orderEditCommit.setFocusableInTouchMode(true);
        orderEditCommit.requestFocus();
    }
}
