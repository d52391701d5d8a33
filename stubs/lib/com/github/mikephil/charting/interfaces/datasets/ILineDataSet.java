package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/**
 * Stands in for MPAndroidChart 2.2.x com.github.mikephil.charting.interfaces.datasets.ILineDataSet
 * (not served here): the entries of one line.
 */
public interface ILineDataSet {

    int getEntryCount();

    Entry getEntryForIndex(int index);
}
