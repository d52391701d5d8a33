/*
 * Candlestick chart whose slots are the history entries followed by one optional candle in
 * progress. getKLineModel maps an index to either of them, so counts, ranges and drawing all treat
 * latest as one extra slot. setData and setLatestModel keep that candle's index in step with the
 * history size through setModel. setLatestModel keeps the window at the newest end if it was there
 * before. The three-argument setFloatingPrice changes the candle in progress in place before
 * redrawing, and onTap toggles a single highlight that it reports to the selection listener.
 */
package com.talrivex.magnifier.chart;

import android.content.Context;
import android.graphics.Canvas;

import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.talrivex.magnifier.model.chart.KLineModel;

import java.util.List;

import unnamed.ChartValueSelectedListener;

/**
 * Candlestick chart of KLineModel candles: the loaded history, then the candle in progress (the
 * latest model) that the live price moves. A tap selects a candle, a second tap clears it.
 */
public class KLineView extends BaseChartView {

    /**
     * Window size: 40 candles fill the width, so slotWidth is width / 40.
     */
    private static final int VISIBLE_CANDLES = 40;

    private List<String> xVals;
    private List<CandleEntry> entries;
    private KLineModel latest;
    private String latestLabel;
    private Highlight highlight;
    private ChartValueSelectedListener selectedListener;

    public KLineView(Context context) {
        super(context);
    }

    public void setOnChartValueSelectedListener(ChartValueSelectedListener listener) {
        selectedListener = listener;
    }

    /**
     * The history (KLineModel entries); the latest candle set before stays after it. The quote time
     * is not needed: the latest candle keeps the label of its own start.
     */
    public void setData(List<String> xVals, List<CandleEntry> yVals, Long quoteTimeMs) {
        this.xVals = xVals;
        entries = yVals;
        // Cleared because an old index may point at a different candle once the history changes.
        highlight = null;
        if (latest != null) {
            // The candle in progress moves to the slot after the new history. For example, history
            // growing from 100 to 160 entries puts it at index 160.
            latest.setModel(yVals.size());
        }
        // Only re-clamps the current window to the new count. moveViewToRatio can then shift it so
        // the same candles stay in view.
        moveTo(getLowestVisibleXIndex());
    }

    public List<CandleEntry> getData() {
        return entries;
    }

    public void clearData() {
        xVals = null;
        entries = null;
        latest = null;
        highlight = null;
        floatingPrice = Float.NaN;
        // moveTo also invalidates, so the no-data text is drawn.
        moveTo(0);
    }

    private int historyCount() {
        return entries == null ? 0 : entries.size();
    }

    public int getYValCount() {
        return historyCount() + (latest == null ? 0 : 1);
    }

    /**
     * The candle at xIndex, the latest one after the history; null outside.
     */
    public KLineModel getKLineModel(int xIndex) {
        int size = historyCount();
        // History entries are cast to KLineModel, so the list must hold only KLineModel instances.
        // With 100 entries, index 100 returns latest (which may be null) and index 101 returns
        // null.
        return xIndex < 0 || xIndex > size ? null : xIndex == size ? latest : (KLineModel) entries.get(xIndex);
    }

    public void setLatestModel(KLineModel model) {
        setLatestModel(model, null);
    }

    /**
     * The candle in progress, labelled by its start time (by its own time stamp without one); null
     * removes it. A chart showing its newest end keeps showing it.
     */
    public void setLatestModel(KLineModel model, Long candleStartMs) {
        // Read before latest changes, because adding or removing a candle changes slotCount() and
        // so changes atEnd().
        boolean end = atEnd();
        latest = model;
        if (model != null) {
            model.setModel(historyCount());
            // Start times of zero or below count as missing.
            latestLabel = model.getFormatTime(candleStartMs != null && candleStartMs > 0 ? candleStartMs : null);
        }
        // getYValCount() is past the last full window, so moveTo clamps it to show the newest
        // candles.
        moveTo(end ? getYValCount() : getLowestVisibleXIndex());
    }

    public void setFloatingPrice(float price) {
        floatingPrice = price;
        invalidate();
    }

    /**
     * The live price, which also closes the latest candle and widens its high and low.
     */
    public void setFloatingPrice(float close, float high, float low) {
        if (latest != null) {
            latest.closePrice = close;
            // High and low only widen: a lower high or a higher low from the feed is ignored.
            latest.highPrice = Math.max(latest.highPrice, high);
            latest.lowPrice = Math.min(latest.lowPrice, low);
            latest.setModel(latest.getXIndex());
        }
        setFloatingPrice(close);
    }

    @Override
    protected int dataCount() {
        return getYValCount();
    }

    @Override
    protected int slotCount() {
        return getYValCount();
    }

    @Override
    protected int windowSize() {
        return VISIBLE_CANDLES;
    }

    @Override
    protected float high(int index) {
        return getKLineModel(index).getHigh();
    }

    @Override
    protected float low(int index) {
        return getKLineModel(index).getLow();
    }

    @Override
    protected String xLabel(int index) {
        // History slots take their xVals entry, the slot right after the history takes
        // latestLabel, and anything beyond has no label.
        return index < historyCount() ? xVals.get(index) : index == historyCount() && latest != null ? latestLabel : null;
    }

    @Override
    protected void drawData(Canvas canvas, int from, int to) {
        for (int i = from; i < to; i++) {
            KLineModel candle = getKLineModel(i);
            float x = x(i), open = y(candle.getOpen()), close = y(candle.getClose()), body = Math.min(open, close);
            // A candle is up when close >= open. upColor and downColor come from initStyle; before
            // it runs, both are 0 and the candles are invisible.
            paint.setColor(candle.getClose() >= candle.getOpen() ? upColor : downColor);
            canvas.drawLine(x, y(candle.getHigh()), x, y(candle.getLow()), paint);
            // The body is two thirds of a slot wide and at least 1px tall, so a candle with open
            // equal to close still shows a bar.
            canvas.drawRect(x - slotWidth / 3, body, x + slotWidth / 3, body + Math.max(Math.abs(open - close), 1), paint);
        }
        if (highlight != null) {
            paint.setColor(TEXT_COLOR);
            canvas.drawLine(x(highlight.getXIndex()), top, x(highlight.getXIndex()), bottom, paint);
        }
    }

    /**
     * Reports the tapped candle with the one before it, or clears the selection.
     */
    @Override
    protected void onTap(int index) {
        // Tapping the highlighted candle again, or a slot past the data, clears the selection. The
        // listener also gets the candle before the tapped one, which is null for index 0.
        if (index < getYValCount() && (highlight == null || highlight.getXIndex() != index)) {
            highlight = new Highlight(index, 0);
            selectedListener.onValueSelected(getKLineModel(index - 1), getKLineModel(index), 0, highlight);
        } else {
            highlight = null;
            selectedListener.onNothingSelected();
        }
        invalidate();
    }
}
