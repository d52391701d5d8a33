package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Stands in for MPAndroidChart 2.2.x com.github.mikephil.charting.data.LineDataSet (not served
 * here): the entries of one line; drawing styles are left to the chart view.
 */
public class LineDataSet implements ILineDataSet {

    private List<Entry> mYVals;

    /**
     * The label names the line in a legend, which the charts here do not draw.
     */
    public LineDataSet(List<Entry> yVals, String label) {
        // The label is dropped here; the library keeps it for getLabel.
        mYVals = yVals;
    }

    public void setYVals(List<Entry> yVals) {
        mYVals = yVals;
    }

    @Override
    public int getEntryCount() {
        return mYVals.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return mYVals.get(index);
    }
}
