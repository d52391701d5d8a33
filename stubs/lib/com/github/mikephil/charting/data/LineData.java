package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Stands in for MPAndroidChart 2.2.x com.github.mikephil.charting.data.LineData (not served
 * here): x labels and the line data sets.
 */
public class LineData {

    private List<String> mXVals;
    private List<ILineDataSet> mDataSets;

    public LineData(List<String> xVals, List<ILineDataSet> dataSets) {
        mXVals = xVals;
        mDataSets = dataSets;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public void setXVals(List<String> xVals) {
        mXVals = xVals;
    }

    /**
     * A negative index throws here; the library gives null for it.
     */
    public ILineDataSet getDataSetByIndex(int index) {
        return index < mDataSets.size() ? mDataSets.get(index) : null;
    }
}
