/*
 * Stacks one chart view under a small time tip and two floating boxes inside a FrameLayout. The
 * constructor creates the tip and both boxes in code, and each box holds a time line above a price
 * line. setChartView swaps the chart in at the bottom of the stack. Callers fill a box's texts
 * through the getters, then show one side with showFloatingBox, so at most one box is visible at a
 * time.
 */
package com.talrivex.magnifier.widget.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Chart area of the quote screen: shows one chart view at a time (chart types 1 trend, 2 K line,
 * 3 handicap), the date tip at the top left and the floating box of a selected candle, on the left
 * or the right.
 */
public class ChartSelectWidget extends FrameLayout {

    public enum Direction {
        LEFT, RIGHT
    }

    private final TextView timeTip;
    private final LinearLayout fbLeft, fbRight;
    private final TextView fbTimeLeft, fbPriceLeft, fbTimeRight, fbPriceRight;
    private View chartView;

    public ChartSelectWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 240 dp height floor keeps the area's size before any chart is added.
        setMinimumHeight(dp(240));
        timeTip = text(this);
        timeTip.setPadding(dp(4), 0, 0, 0);
        fbLeft = box(Gravity.LEFT);
        fbTimeLeft = text(fbLeft);
        fbPriceLeft = text(fbLeft);
        fbRight = box(Gravity.RIGHT);
        fbTimeRight = text(fbRight);
        fbPriceRight = text(fbRight);
    }

    private int dp(int dp) {
        // Rounds to the nearest pixel: 240 dp at density 1.5 gives 360 px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    private TextView text(ViewGroup parent) {
        TextView text = new TextView(getContext());
        text.setTextSize(10);
        text.setTextColor(0xFF666666);
        // Each line is added at the end of its parent. In a box, the first call therefore lands on
        // top (time) and the second below it (price).
        parent.addView(text);
        return text;
    }

    private LinearLayout box(int gravity) {
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(0xEEF5F5F5);
        box.setPadding(dp(6), dp(4), dp(6), dp(4));
        // Starts hidden; only showFloatingBox makes a box visible.
        box.setVisibility(GONE);
        // Pinned to the top corner named by gravity, 16 dp below the top edge.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | gravity);
        params.topMargin = dp(16);
        addView(box, params);
        return box;
    }

    /**
     * Shows this view in place of the one shown before (which takes its floating box with it).
     */
    public void setChartView(View view) {
        // Passing the current view again is a no-op, so a shown box stays shown.
        if (view != chartView) {
            removeView(chartView);
            chartView = view;
            // Index 0 puts the chart beneath the tip and the boxes, which the FrameLayout draws
            // later and so on top.
            addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            hideFloatingBox();
        }
    }

    /**
     * Only type 1 counts as trend and only type 2 as K line; any other type, such as 3, is
     * neither.
     */
    public boolean isTrend(int chartType) {
        return chartType == 1;
    }

    public boolean isKLine(int chartType) {
        return chartType == 2;
    }

    public void setTimeTip(String tip) {
        timeTip.setText(tip);
    }

    public void setTimeTipVisible(boolean visible) {
        timeTip.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showFloatingBox(Direction direction) {
        // Showing one side always hides the other, so callers need not hide first.
        fbLeft.setVisibility(direction == Direction.LEFT ? VISIBLE : GONE);
        fbRight.setVisibility(direction == Direction.RIGHT ? VISIBLE : GONE);
    }

    public void hideFloatingBox() {
        fbLeft.setVisibility(GONE);
        fbRight.setVisibility(GONE);
    }

    public boolean isFloatingBoxShown() {
        return fbLeft.getVisibility() == VISIBLE || fbRight.getVisibility() == VISIBLE;
    }

    public TextView getFBTimeLeft() {
        return fbTimeLeft;
    }

    public TextView getFBPriceLeft() {
        return fbPriceLeft;
    }

    public TextView getFBTimeRight() {
        return fbTimeRight;
    }

    public TextView getFBPriceRight() {
        return fbPriceRight;
    }
}
