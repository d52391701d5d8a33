package com.github.mikephil.charting.listener;

/**
 * Stands in for MPAndroidChart 2.2.x com.github.mikephil.charting.listener.ChartTouchListener (not
 * served here): only its gesture kinds, which the chart views report at the end of a touch.
 */
public abstract class ChartTouchListener {

    public enum ChartGesture {
        /**
         * Only two kinds here; MPAndroidChart's ChartGesture also has NONE, the zoom kinds,
         * ROTATE, DOUBLE_TAP, LONG_PRESS and FLING.
         */
        DRAG, SINGLE_TAP
    }
}
