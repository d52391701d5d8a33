package com.github.mikephil.charting.highlight;

/**
 * Stands in for MPAndroidChart 2.2.x com.github.mikephil.charting.highlight.Highlight (not served
 * here): the selected x index. The charts here draw one data set, so its index is not kept.
 */
public class Highlight {

    private final int mXIndex;

    public Highlight(int x, int dataSetIndex) {
        mXIndex = x;
    }

    public int getXIndex() {
        return mXIndex;
    }
}
