/*
 * Stores the four prices with plain getters and setters; unlike the library's CandleEntry, this
 * stub lacks getShadowRange, getBodyRange and copy.
 */
package com.github.mikephil.charting.data;

/**
 * Stands in for MPAndroidChart 2.2.x com.github.mikephil.charting.data.CandleEntry (not served
 * here): one candle (high, low, open, close) at an x index.
 */
public class CandleEntry extends Entry {

    private float mShadowHigh;
    private float mShadowLow;
    private float mOpen;
    private float mClose;

    public CandleEntry(int xIndex, float shadowH, float shadowL, float open, float close) {
        super((shadowH + shadowL) / 2f, xIndex);
        mShadowHigh = shadowH;
        mShadowLow = shadowL;
        mOpen = open;
        mClose = close;
    }

    public float getHigh() {
        return mShadowHigh;
    }

    public void setHigh(float shadowHigh) {
        mShadowHigh = shadowHigh;
    }

    public float getLow() {
        return mShadowLow;
    }

    public void setLow(float shadowLow) {
        mShadowLow = shadowLow;
    }

    public float getOpen() {
        return mOpen;
    }

    public void setOpen(float open) {
        mOpen = open;
    }

    public float getClose() {
        return mClose;
    }

    public void setClose(float close) {
        mClose = close;
    }
}
