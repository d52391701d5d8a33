/*
 * Compound amount-entry row for an order form that keeps the amount between minValue and maxValue.
 * Values arrive through the preset grid built in setGvFinancing, typing, the seek bar or setValue,
 * and every collapse runs setText to clamp, round and format the amount. Focus on the input drives
 * expand and collapse, and an OrderItemListener hears both. In drop-down mode the input is
 * disabled and the grid shows only while expanded; otherwise the arrow is hidden and the seek bar
 * is used. setAcount should precede setGvFinancing, and jumpPrice with holdCount sets the rounding
 * step.
 */
package com.talrivex.magnifier.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talrivex.magnifier.R;

import java.util.Arrays;

import unnamed.FinancingAdapter;
import unnamed.MoneyFormatter;
import unnamed.AppLogger;
import unnamed.NumberParser;
import unnamed.GridViewHelper;

public class OrderItem extends LinearLayout implements SeekBar.OnSeekBarChangeListener{
    public static final int MODE_COLLAPSED = 0;
    public static final int MODE_EXPANDED = 1;//展开

    /**
     * 名称
     */
    private TextView nameView;
    /**
     * 状态
     */
    private TextView statusView;
    /**
     * 范围
     */
    private TextView rangeView;
    /**
     * 委托刀数
     */
    private EditText buyInput;
    /**
     * 保证金
     */
    private TextView marginView;
    /**
     * 融资列表
     */
    private GridView gvFinancing;
    /**
     * 布局
     */
    private LinearLayout itemLayout;
    /**
     * 展开收起标志
     */
    private ImageView arrowView;

    private SeekBar seekBar;

    private InputMethodManager mInputMethodManager;

    private CharSequence nameText;
    private CharSequence statusText;
    private CharSequence hintText;
    /**
     * Null when the XML gives no colour, in which case the layout's own text colour is kept.
     */
    private ColorStateList buyColor;
    /**
     * True by default from XML, but false for items built in code, since that constructor reads no
     * attributes.
     */
    private boolean mDropDownFormat;

    /**
     * 展开收起状态
     */
    int expandState = MODE_COLLAPSED;
    /**
     * 最大值和最小值
     */
    double maxValue;
    double minValue;
    /**
     * 跳动价格
     */
    double jumpPrice;
    /**
     * 每手数
     */
    int holdCount;

    /**
     * Maximum waiting to be applied: setText copies it into maxValue on each call unless it is -1,
     * which means none is pending.
     */
    double pendingMaxValue = -1;
    boolean isSelect;
    int accountType;
    String currencySymbol = "";
    /**
     * Set by setStatus and never cleared here, so once a status was given, collapse keeps the
     * status view visible even after clearStatus empties it.
     */
    boolean hasStatusValue = false;

    /**
     * 展开收起监听
     */
    private OrderItemListener listener;

    public OrderItem(Context context) {
        super(context);
        mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inflateLayout(context);
        // No inflater finishes a view built in code, so it binds its children itself.
        onFinishInflate();
    }

    public OrderItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OrderItem);
        nameText = typedArray.getText(R.styleable.OrderItem_oiName);
        statusText = typedArray.getText(R.styleable.OrderItem_oiStatus);
        hintText = typedArray.getText(R.styleable.OrderItem_oiHint);
        buyColor = typedArray.getColorStateList(R.styleable.OrderItem_oiBuyColor);
        mDropDownFormat = typedArray.getBoolean(R.styleable.OrderItem_oiPullDown, true);
        typedArray.recycle();
        // The XML inflater calls onFinishInflate after this constructor, and that binds the
        // inflated children.
        inflateLayout(context);
    }

    public OrderItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 融资列表adapter
     */
    FinancingAdapter gvFinancingAdapter;
    public void setHoldcount(int holdCount) {
        this.holdCount = holdCount;
    }

    public void setOnOrderItemChangedListener(OrderItemListener listener) {
        this.listener = listener;
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_order_item, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = (TextView) findViewById(R.id.tv_item_name);
        buyInput = (EditText) findViewById(R.id.tv_buy_amount);
        statusView = (TextView) findViewById(R.id.tv_status);
        rangeView = (TextView) findViewById(R.id.tv_range);
        marginView = (TextView) findViewById(R.id.tv_margin);
        gvFinancing = (GridView) findViewById(R.id.gv_financing);
        itemLayout = (LinearLayout) findViewById(R.id.item_order);
        arrowView = (ImageView) findViewById(R.id.iv_arrow);
        seekBar = (SeekBar) findViewById(R.id.order_item_seekBar);
        nameView.setText(nameText);
        buyInput.setHint(hintText);
        statusView.setText(statusText);
        if (buyColor != null) {
            buyInput.setTextColor(buyColor);
        }
        buyInput.setFocusable(true);


        buyInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                buyInput.setSelection(buyInput.getText().toString().length());
            }
        });
        buyInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs on every focus change, gained or lost: amounts above maxValue become
                // maxValue, and amounts above minValue are floored to a multiple of jumpPrice ×
                // holdCount. With jumpPrice 0.5 and holdCount 10 the step is 5, so 23 becomes
                // 20.0. Amounts at or below minValue are left for setText.
                String inputValue = NumberParser.extractNumber(buyInput.getText().toString());
                float accountVlue = TextUtils.isEmpty(inputValue) ? 0 : Float.parseFloat(inputValue);
                if (accountVlue > maxValue){
                    buyInput.setText(maxValue + "");
                } else if (accountVlue > minValue){
                    // If jumpPrice or holdCount is still zero, the remainder is NaN, the test is
                    // false and the amount is kept.
                    if (accountVlue % (jumpPrice * holdCount) > 0){
                        double tempValue = Math.floor(accountVlue / (jumpPrice * holdCount)) * (jumpPrice * holdCount);
                        buyInput.setText(tempValue + "");
                    }
                }
                // Gaining focus while collapsed expands; losing it while expanded collapses.
                // collapse sets expandState before clearing focus, so the focus loss it causes
                // arrives here already collapsed and does not collapse again.
                if (hasFocus && expandState == MODE_COLLAPSED) {
                    expand();
                } else if (!hasFocus && expandState == MODE_EXPANDED) {
                    collapse();
                    setText();
                }

            }
        });



        // In drop-down mode the user cannot focus the input, so expanding relies on calls to
        // expand(); the seek bar is hidden and the grid is shown only while expanded.
        if (mDropDownFormat){
            seekBar.setVisibility(GONE);
            buyInput.setFocusable(false);
            buyInput.setEnabled(false);

        }else {
            arrowView.setVisibility(GONE);
        }

    }

    private void initSeekBar() {
        seekBar.setOnSeekBarChangeListener(this);
        // Progress is the offset above minValue: with minValue 10 and maxValue 110, the bar runs 0
        // to 100 and starts full, at 110. Since the listener is attached first, this setProgress
        // can already reach onProgressChanged.
        double  maxProgress = maxValue - minValue;
        seekBar.setMax(new Double(maxProgress).intValue());
        seekBar.setProgress(new Double(maxProgress).intValue());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == this.seekBar){
            AppLogger.e("拖动progress+++++++"+progress);
            double maxProgress = maxValue - minValue;
            // Progress is rounded up to the next step and capped at the range width. With step 5,
            // minValue 10 and progress 12, ceil(2.4) × 5 = 15, so the input gets 25.0.
            double hand = jumpPrice * holdCount;
            double minProgress = 0 ;
            if (progress > 0){
                minProgress = Math.ceil(progress / hand) * hand;
            }
            AppLogger.e("拖动+++++++"+minProgress);
            if (minProgress >= maxProgress){
                minProgress = maxProgress;
            }
            buyInput.setText((minProgress + minValue) + "");
            // Collapsing on every change, user-made or not, runs setText, so the raw sum written
            // above is at once clamped, rounded and formatted.
            collapse();
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        AppLogger.e("开始拖动");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        double maxProgress = maxValue - minValue;
        double hand = jumpPrice * holdCount;
        double minProgress = 0 ;
        if (progress > 0){
            minProgress = Math.ceil(progress / hand) * hand;
        }
        AppLogger.e("结束拖动minProgress++++++++"+minProgress);
        // Snaps the thumb to the rounded-up step when dragging ends; nothing is capped here, but
        // the bar limits setProgress to its own max, and a changed progress calls
        // onProgressChanged again.
        seekBar.setProgress(new Double(minProgress).intValue());
    }

    /**
     * 设置数值并同步进度条，超出范围时取最小值或最大值
     */
    public void setProgressValue(int progress) {
        AppLogger.e("设置拖动minProgress++++++++"+progress);
        // Clamps through int-truncated bounds: with range 10 to 110, 200 becomes 110 and the thumb
        // goes to 100.
        if (progress < minValue){
            progress = new Double(minValue).intValue();
        }
        if (progress > maxValue){
            progress  = new Double(maxValue).intValue();
        }
        buyInput.setText(progress+"");
        // When the seek bar listener is attached, this setProgress can rewrite the plain value
        // through onProgressChanged.
        seekBar.setProgress(new Double(progress - minValue).intValue());
    }

    public void setText() {
        AppLogger.e("quickBuyData_count=orderItemSetText");
        double accountVlue = 0;
        if (pendingMaxValue != -1) {
            maxValue = pendingMaxValue;
        }
        AppLogger.e("quickBuyData_count=orderItemSetText================" + buyInput.getText().toString());

        // An input with no number counts as 0, so an empty input becomes minValue whenever
        // minValue is above 0.
        if (TextUtils.isEmpty(NumberParser.extractNumber(buyInput.getText().toString()))) {
            AppLogger.e("afterTextChangedaccountVlue   is   Empty");
            accountVlue = 0;
        } else {
            accountVlue = Float.parseFloat(NumberParser.extractNumber(buyInput.getText().toString()));
            AppLogger.e("afterTextChanged_accountVlue============" + accountVlue);
        }

        String account_ETV = "";
        // Clamped values are written as they are, without the jumpPrice rounding below.
        if (accountVlue < minValue) {
            // accountType 0 is shown as an amount with the currency symbol in front; any other
            // type is shown as a count with no symbol.
            if (accountType == 0) {
                account_ETV = currencySymbol + MoneyFormatter.formatAmount(Double.valueOf(minValue));
            } else {
                account_ETV = "" + MoneyFormatter.formatCount(Double.valueOf(minValue));
            }

        } else if (accountVlue > maxValue) {
            AppLogger.e("afterTextChanged" + maxValue);
            if (accountType == 0) {
                account_ETV = currencySymbol + MoneyFormatter.formatAmount(Double.valueOf(maxValue));
            } else {
                account_ETV = "" + MoneyFormatter.formatCount(Double.valueOf(maxValue));
            }

        } else {
            if (accountType == 0) {
                //取余跳动价格
                if (jumpPrice > 0){
                    // Rounds to the nearest multiple of jumpPrice, with halves going up: with
                    // jumpPrice 5, 22 leaves remainder 2 and becomes 20, while 23 leaves 3 and
                    // becomes 25.
                    double remain = accountVlue % jumpPrice;
                    if (remain < (jumpPrice / 2.0)){//余数小于跳动价格一半减掉余数
                        accountVlue = (accountVlue - remain);
                    }else {
                        accountVlue = accountVlue - remain + jumpPrice;
                    }
                }
                account_ETV = currencySymbol + MoneyFormatter.formatAmount(Double.valueOf(accountVlue));
            } else {
                account_ETV = "" + MoneyFormatter.formatCount(accountVlue);
            }

        }

        buyInput.setText(account_ETV);
        buyInput.setSelection(buyInput.getText().toString().length());
    }


    /**
     * Adapter position of the checked grid cell, or -1 when none; the click listener unchecks this
     * cell before checking the new one.
     */
    private int mSelectPosition = -1;

    /**
     * handArray needs at least six entries: entries 0 and 5 are the range ends, swapped if given
     * high to low, and every entry becomes a grid cell.
     */
    public void setGvFinancing(final String[] handArray, int position) {
        //最大值最小值颠倒时交换
        maxValue = Float.parseFloat(NumberParser.extractNumber(handArray[5]));
        minValue = Float.parseFloat(NumberParser.extractNumber(handArray[0]));
        if (maxValue < minValue){
            maxValue = Float.parseFloat(NumberParser.extractNumber(handArray[0]));
            minValue = Float.parseFloat(NumberParser.extractNumber(handArray[5]));
        }
        if (accountType == 0) {

            rangeView.setText("范围(" + currencySymbol + minValue + "~" + currencySymbol + maxValue + ")");
        } else {
            // Non-amount types show the range truncated to whole numbers, with the symbol after
            // each.
            rangeView.setText("范围(" + (int) minValue + currencySymbol + "~" + (int) maxValue + currencySymbol + ")");
        }
        AppLogger.e("handArray" + Arrays.toString(handArray));

        mSelectPosition = position;
        gvFinancingAdapter = new FinancingAdapter(getContext(), Arrays.asList(handArray));
        gvFinancing.setGravity(Gravity.CENTER);
        gvFinancing.setAdapter(gvFinancingAdapter);
        gvFinancing.setSelector(R.drawable.white_orange_selector);
        gvFinancing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view instanceof LinearLayout) {
                    //清除上次的编辑
                    if (mSelectPosition >= 0) {
                        // getChildAt indexes visible cells, so it finds the last selection only
                        // while the grid shows its cells from position 0.
                        LinearLayout lastView = (LinearLayout) parent.getChildAt(mSelectPosition);
                        ((CheckedTextView) lastView.getChildAt(0)).setChecked(false);
                    }
                    //设置当前选中item的状态
                    ((CheckedTextView) ((LinearLayout) view).getChildAt(0)).setChecked(true);
                    // Each cell's first child must be a CheckedTextView; the chosen entry's number
                    // is then written, and collapse normalises it through setText.
                    gvFinancing.setSelection(position);
                    mSelectPosition = position;
                    buyInput.setText(MoneyFormatter.formatCount(NumberParser.extractNumber(handArray[mSelectPosition])));
                    AppLogger.e("mSetSelection=gvFinancing==" + buyInput.getText() + "======length==========" + buyInput.getText().toString().length());
                    collapse();
                    hideKeyboard();
                }
            }
        });
        // The seek bar needs the range just set, so it is wired only here and only outside
        // drop-down mode.
        if (!mDropDownFormat){
            initSeekBar();
        }
    }

    public void clearInput() {
        buyInput.setText("");
        if (gvFinancingAdapter != null) {
            gvFinancingAdapter.reset();
        }
        clearStatus();
        clearMargin();
    }

    public void collapse() {
        // setText runs first, so the amount is final before the listener hears onCollapse.
        setText();
        rangeView.setVisibility(View.INVISIBLE);
        if (hasStatusValue) {
            statusView.setVisibility(View.VISIBLE);
        } else {
            statusView.setVisibility(View.INVISIBLE);
        }
        if (listener != null) {
            listener.onCollapse();
        }
        expandState = MODE_COLLAPSED;
        buyInput.clearFocus();
        arrowView.setImageResource(R.drawable.ic_order_item_down_arrow);
        if (mDropDownFormat){
            gvFinancing.setVisibility(GONE);
        }
    }

    public void expand() {
        rangeView.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.INVISIBLE);
        if (listener != null) {
            listener.onExpand();
        }
        buyInput.requestFocus();
        expandState = MODE_EXPANDED;
        GridViewHelper.resizeGrid(gvFinancing, 3, 1, 0);
        arrowView.setImageResource(R.drawable.ic_order_item_up_arrow);
        if (mDropDownFormat){
            gvFinancing.setVisibility(VISIBLE);
        }
    }

    public boolean isExpanded() {
        return expandState == MODE_EXPANDED;
    }

    public interface OrderItemListener {
        void onExpand();

        void onCollapse();
    }

     public void setBuyColor(int color) {
         buyInput.setTextColor(color);
     }

    public void hideStatus() {
        statusView.setVisibility(View.INVISIBLE);
    }

    public void showStatus() {
        statusView.setVisibility(View.VISIBLE);
    }

    public void hideMargin() {
        marginView.setVisibility(View.INVISIBLE);
    }

    public void setStatus(String status) {
        statusView.setText(status);
        hasStatusValue = true;
    }

    public void clearStatus() {
        statusView.setText("");
    }

    public void clearMargin() {
        marginView.setVisibility(View.INVISIBLE);
        marginView.setText("");

    }

    public String getValue() {
        String value = buyInput.getText().toString();
        // Reading the value also sets isSelect; after setText an amount-type text starts with
        // currencySymbol.
        isSelect = true;
        return value;
    }

    public void setValue(String value) {
        buyInput.setText(value);
        // Unlike setAcountValue, the value is clamped, rounded and formatted right away.
        setText();
    }

    /**
     * Affects setText formatting at once, but the range label only when setGvFinancing or
     * setMinValue next writes it.
     */
    public void setAcount(String currencySymbol, int accountType) {
        this.currencySymbol = currencySymbol;
        this.accountType = accountType;
    }

    public void setAcountValue(String max) {
         buyInput.setText(max);
    }

    /**
     * 设置跳动价格
     */
    public void setJumpPrice(double jumpPrice){
        this.jumpPrice = jumpPrice;
    }


    public void setMinValue(String min) {
        // Only the lower bound and the label change; the seek bar keeps the max set by
        // initSeekBar.
        minValue = Float.parseFloat(NumberParser.extractNumber(min));
        if (accountType == 0) {

            rangeView.setText("范围(" + currencySymbol + minValue + "~" + currencySymbol + maxValue + ")");
        } else {
            rangeView.setText("范围(" + (int) minValue + currencySymbol + "~" + (int) maxValue + currencySymbol + ")");
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Also reaches the input, so setEnabled(true) enables it again in drop-down mode, though
        // it stays unfocusable.
        buyInput.setEnabled(enabled);
    }

    public void setBgColor(int color) {
        itemLayout.setBackgroundColor(color);
    }

    public void showKeyboard(){
        // toggleSoftInput toggles, so this hides the keyboard if it is already shown.
        mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void hideKeyboard(){
        mInputMethodManager.hideSoftInputFromWindow(buyInput.getWindowToken(), 0);
    }

    public boolean getHasFocus(){
        return buyInput.hasFocus();
    }

    public void addAmountWatcher(TextWatcher watcher){
        // Watchers also fire for every text this class writes itself, such as setText, focus
        // rounding and seek bar changes.
        buyInput.addTextChangedListener(watcher);
    }
}
