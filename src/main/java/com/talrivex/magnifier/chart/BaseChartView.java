/*
 * Draws a chart that scrolls in whole slots. Subclasses report how many data positions and slots
 * there are and how many slots fit on screen. This class keeps the index of the leftmost visible
 * slot, fits the content box and price range to the visible data, and draws the grid, the labels
 * and the live-price marker. It then hands the visible range to drawData. onDraw recomputes left,
 * top, right, bottom, slotWidth, min and max on every pass, so x() and y() only give valid
 * positions during or after a drawing. Touch handling moves the window relative to where the drag
 * began and reports drags and taps to the gesture callback.
 */
package com.talrivex.magnifier.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.listener.ChartTouchListener;
import com.talrivex.magnifier.R;

import unnamed.ChartDataHelper;
import unnamed.MoneyFormatter;

/**
 * Common part of the quote screen's charts: a window of x slots over the data that a horizontal
 * drag moves, the price grid with its labels, the x labels, the floating (live) price line and the
 * no-data text. Subclasses hand in the data and draw it.
 */
public abstract class BaseChartView extends View {

    protected static final int GRID_COLOR = 0xFFE8E8E8, TEXT_COLOR = 0xFF999999, LINE_COLOR = 0xFF3F7FD9;
    private static final int PRICE_COLOR = 0xFFFF8A00;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density = getResources().getDisplayMetrics().density;
    protected int upColor, downColor;
    /**
     * NaN means there is no live price: onDraw then leaves it out of the price range and draws no
     * marker line.
     */
    protected float floatingPrice = Float.NaN;
    // content box, width of one slot and price range of the last drawing
    protected float left, top, right, bottom, slotWidth, min, max;
    private int decimals = 2;
    /**
     * Index of the leftmost visible slot. moveTo keeps it in 0..slotCount()-windowSize(), or at 0
     * when there are fewer slots than the window.
     */
    private int lowest;
    private String noDataText = "";
    private ChartDataHelper.ChartGestureCallback gestureListener;
    /**
     * Set on ACTION_DOWN. Drags are measured from these values, not from the previous move event,
     * so rounding to whole slots does not add up over many moves.
     */
    private float downX, downY;
    private int downLowest;
    private boolean dragging;

    public BaseChartView(Context context) {
        super(context);
    }

    /**
     * Number of x positions holding data.
     */
    protected abstract int dataCount();

    /**
     * Number of x slots: the data and any room kept on the right.
     */
    protected abstract int slotCount();

    /**
     * Number of slots on screen.
     */
    protected abstract int windowSize();

    protected abstract float high(int index);

    protected abstract float low(int index);

    /**
     * X label of a slot, null for none.
     */
    protected abstract String xLabel(int index);

    protected abstract void drawData(Canvas canvas, int from, int to);

    protected void onTap(int index) {
    }

    public void initStyle() {
        upColor = ContextCompat.getColor(getContext(), R.color.red_color_text);
        downColor = ContextCompat.getColor(getContext(), R.color.green_color_text);
        paint.setTextSize(10 * density);
    }

    public void setDecimals(int decimals) {
        this.decimals = decimals;
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public void setOnChartGestureListener(ChartDataHelper.ChartGestureCallback listener) {
        gestureListener = listener;
    }

    public int getLowestVisibleXIndex() {
        return lowest;
    }

    public int getHighestVisibleXIndex() {
        // Capped at the last slot. For example, lowest 10, window 40 and 45 slots give min(50, 45)
        // - 1 = 44. With no slots the result is -1.
        return Math.min(lowest + windowSize(), slotCount()) - 1;
    }

    /**
     * Puts the left edge at ratio × the data count: after older data was put in front, the share of
     * the older data keeps the view where it was.
     */
    public void moveViewToRatio(float ratio) {
        // For example, ratio 0.25 with 200 data positions moves to slot 50, and moveTo then clamps
        // it.
        moveTo(Math.round(ratio * dataCount()));
    }

    /**
     * Shows the newest end.
     */
    public void refreshChart() {
        // slotCount() is always past the last full window, so the clamp in moveTo lands exactly on
        // slotCount() - windowSize().
        moveTo(slotCount());
    }

    protected void moveTo(int index) {
        // The lower bound is applied last, so it wins when there are fewer slots than the window.
        // For example, 30 slots and window 40 give min(index, -10) and then max(0, -10) = 0.
        lowest = Math.max(0, Math.min(index, slotCount() - windowSize()));
        invalidate();
    }

    protected boolean atEnd() {
        // Also true when all slots fit on screen, because the difference is then negative.
        return lowest >= slotCount() - windowSize();
    }

    protected float x(int index) {
        // Centre of the slot. For example, left 0, lowest 10, slotWidth 20 and index 12 give (2 +
        // 0.5) × 20 = 50.
        return left + (index - lowest + 0.5f) * slotWidth;
    }

    protected float y(float value) {
        // Maps min to bottom and max to top. The margin added in onDraw keeps max above min, so
        // this never divides by zero after a drawing.
        return bottom - (value - min) / (max - min) * (bottom - top);
    }

    private String price(float value) {
        return MoneyFormatter.formatPrice(value, decimals);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(TEXT_COLOR);
        // With no data only the text is drawn, and the layout fields keep their values from the
        // last drawing.
        if (dataCount() == 0) {
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        int window = windowSize();
        // Capped at dataCount(), so empty slots kept on the right never have high or low read.
        int to = Math.min(lowest + window, dataCount());
        left = 0;
        right = getWidth();
        top = 16 * density;
        bottom = getHeight() - 16 * density;
        // The width is split by the window size even when fewer slots exist, so slots keep the
        // same width and the spare space stays on the right.
        slotWidth = (right - left) / window;
        // The range starts at the opposite extremes so that the first visible value sets both
        // bounds.
        min = Float.MAX_VALUE;
        max = -Float.MAX_VALUE;
        for (int i = lowest; i < to; i++) {
            min = Math.min(min, low(i));
            max = Math.max(max, high(i));
        }
        // The live price joins the range so its marker line always falls inside the box.
        if (!Float.isNaN(floatingPrice)) {
            min = Math.min(min, floatingPrice);
            max = Math.max(max, floatingPrice);
        }
        // Pads by a tenth of the range on each side, so 100..110 becomes 99..111. A flat range is
        // padded by 1% of its value but at least 1: 250..250 becomes 247.5..252.5.
        float margin = max > min ? (max - min) / 10 : Math.max(Math.abs(max) / 100, 1);
        min -= margin;
        max += margin;
        // 4 x 4 grid, prices on the left inside, x labels below
        for (int k = 0; k <= 4; k++) {
            float y = top + (bottom - top) * k / 4, x = left + (right - left) * k / 4;
            paint.setColor(GRID_COLOR);
            canvas.drawLine(left, y, right, y, paint);
            canvas.drawLine(x, top, x, bottom, paint);
            paint.setColor(TEXT_COLOR);
            paint.setTextAlign(Paint.Align.LEFT);
            // The top label is drawn below its line (y + 11dp) so it stays inside the box; the
            // others sit just above their lines.
            canvas.drawText(price(max - (max - min) * k / 4), left + 2 * density, k == 0 ? y + 11 * density : y - 2 * density, paint);
            // Slot at each quarter of the window. The last quarter would be one past the window,
            // so it is capped: a window of 40 gives offsets 0, 10, 20, 30 and 39.
            String label = xLabel(lowest + Math.min(window * k / 4, window - 1));
            if (label != null) {
                // Left and right alignment at the ends keeps the first and last labels inside the
                // view.
                paint.setTextAlign(k == 0 ? Paint.Align.LEFT : k == 4 ? Paint.Align.RIGHT : Paint.Align.CENTER);
                canvas.drawText(label, x, bottom + 12 * density, paint);
            }
        }
        // False when the window starts past the data and only empty slots are visible. drawData
        // needs at least one point.
        if (to > lowest) {
            drawData(canvas, lowest, to);
        }
        if (!Float.isNaN(floatingPrice)) {
            float y = y(floatingPrice);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(PRICE_COLOR);
            // Dashes are 4dp on and 4dp off. The effect is cleared right after so later drawing
            // stays solid.
            paint.setPathEffect(new DashPathEffect(new float[]{4 * density, 4 * density}, 0));
            canvas.drawLine(left, y, right, y, paint);
            paint.setPathEffect(null);
            String text = price(floatingPrice);
            // Label box at the right edge: as wide as the text plus 4dp, and 14dp tall, centred on
            // the line.
            canvas.drawRect(right - paint.measureText(text) - 4 * density, y - 7 * density, right, y + 7 * density, paint);
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(text, right - 2 * density, y + 3.5f * density, paint);
        }
    }

    /**
     * A horizontal drag moves the window (reported with its distance from the touch-down), a tap
     * goes to onTap with the slot under it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Relative to the touch-down. It is meaningless on ACTION_DOWN itself, but that case does
        // not use it.
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downLowest = lowest;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal movement beyond the touch slop starts a drag. After that the
                // parent is asked not to intercept, so a scrolling container cannot take over the
                // gesture.
                if (!dragging && Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging && dataCount() > 0 && slotWidth > 0) {
                    // For example, downLowest 50, slotWidth 20 and dx +65 give round(3.25) = 3 and
                    // moveTo(47): dragging right shows older slots.
                    moveTo(downLowest - Math.round(dx / slotWidth));
                    gestureListener.onChartTranslate(event, dx, event.getY() - downY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging && slotWidth > 0) {
                    // Slot under the finger, by truncation: x 95 with slotWidth 20 is slot lowest
                    // + 4. The index can lie past the data, so onTap must check it.
                    onTap(lowest + (int) ((event.getX() - left) / slotWidth));
                }
                // Sent on every lift, whether the gesture was a drag or a tap.
                gestureListener.onChartGestureEnd(event, dragging ? ChartTouchListener.ChartGesture.DRAG : ChartTouchListener.ChartGesture.SINGLE_TAP);
                break;
            default:
                break;
        }
        return true;
    }
}
