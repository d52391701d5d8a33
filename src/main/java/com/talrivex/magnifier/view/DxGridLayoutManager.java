/*
 * Grid layout manager that leaves vertical scrolling to its parent and survives a failed layout
 * pass.
 */
package com.talrivex.magnifier.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import unnamed.AppLogger;

/**
 * Grid inside a NestedScrollView: the outer view scrolls, so the grid itself does not. A layout
 * pass that meets a list changed behind the adapter's back is logged instead of crashing.
 */
public class DxGridLayoutManager extends GridLayoutManager {

    public DxGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            AppLogger.e("onLayoutChildren: " + e.getMessage());
        }
    }
}
