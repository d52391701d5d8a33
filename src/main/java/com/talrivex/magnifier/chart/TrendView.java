/*
 * Line chart of the first data set of a LineData, one entry per slot, with a window of dayPoints
 * slots. When new data arrives, room adds empty slots after it, so a session in progress is drawn
 * at its share of the width. The live price sets a marker and rewrites the last entry when the
 * quote falls in that entry's minute.
 */
package com.talrivex.magnifier.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

import unnamed.DateFormatter;

/**
 * Time-sharing chart: the price line of one data set. The screen spans a whole session
 * (dayPoints minute slots), so a session in progress leaves room on the right.
 */
public class TrendView extends BaseChartView {

    private LineData data;
    private int dayPoints;
    // empty slots kept after the data for the rest of the session
    private int room;

    public TrendView(Context context) {
        super(context);
    }

    public void setDayPoints(int dayPoints) {
        this.dayPoints = dayPoints;
    }

    public LineDataSet createDataSet(List<Entry> yVals) {
        return new LineDataSet(yVals, "");
    }

    /**
     * New data gets room for the rest of its session; the same data object again (older points
     * put in front) keeps the room it had.
     */
    public void setData(LineData lineData) {
        if (lineData != data) {
            data = lineData;
            // For example, dayPoints 240 with 90 points gives room 150 and 240 slots, exactly one
            // window. Because room is only recomputed for a new object, points added in front of
            // the same object make the slots exceed the window and the chart can scroll.
            room = Math.max(0, dayPoints - dataCount());
        }
        moveTo(getLowestVisibleXIndex());
    }

    public LineData getLineData() {
        return data;
    }

    public void clearData() {
        data = null;
        room = 0;
        floatingPrice = Float.NaN;
        moveTo(0);
    }

    public String getXValue(int index) {
        List<String> xVals = data.getXVals();
        return index >= 0 && index < xVals.size() ? xVals.get(index) : null;
    }

    /**
     * The live price: a marker line, and the last point takes it while the quote is in that
     * point's minute.
     */
    public void setFloatingPrice(float price, long quoteTimeMs) {
        floatingPrice = price;
        int last = dataCount() - 1;
        // The quote's minute, formatted as HH:mm, must equal the last x label. The matching entry
        // is changed in place inside the shared data set.
        if (last >= 0 && DateFormatter.format(quoteTimeMs, "HH:mm").equals(getXValue(last))) {
            data.getDataSetByIndex(0).getEntryForIndex(last).setVal(price);
        }
        invalidate();
    }

    private float value(int index) {
        return data.getDataSetByIndex(0).getEntryForIndex(index).getVal();
    }

    @Override
    protected int dataCount() {
        return data == null ? 0 : data.getDataSetByIndex(0).getEntryCount();
    }

    @Override
    protected int slotCount() {
        return dataCount() + room;
    }

    @Override
    protected int windowSize() {
        // Without dayPoints the whole data fits one window. With no data this gives 0, but onDraw
        // returns before dividing by it.
        return dayPoints > 0 ? dayPoints : slotCount();
    }

    @Override
    protected float high(int index) {
        // High and low are the same point value, so the price range follows the line itself.
        return value(index);
    }

    @Override
    protected float low(int index) {
        return value(index);
    }

    @Override
    protected String xLabel(int index) {
        return getXValue(index);
    }

    @Override
    protected void drawData(Canvas canvas, int from, int to) {
        Path path = new Path();
        // onDraw only calls this when from < to, so value(from) always exists.
        path.moveTo(x(from), y(value(from)));
        for (int i = from + 1; i < to; i++) {
            path.lineTo(x(i), y(value(i)));
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.5f * density);
        paint.setColor(LINE_COLOR);
        canvas.drawPath(path, paint);
        // The area below the line is closed only after the stroke is drawn, so the stroke never
        // draws the vertical edges or the base.
        path.lineTo(x(to - 1), bottom);
        path.lineTo(x(from), bottom);
        paint.setStyle(Paint.Style.FILL);
        // Keeps the line's RGB and replaces its alpha with 0x20 for a faint fill.
        paint.setColor(LINE_COLOR & 0x20FFFFFF);
        canvas.drawPath(path, paint);
        // Resets the stroke so later drawing with the shared paint uses hairlines.
        paint.setStrokeWidth(0);
    }
}
