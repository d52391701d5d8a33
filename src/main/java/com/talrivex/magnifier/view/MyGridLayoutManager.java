/*
 * Adds nothing to DxGridLayoutManager: the same non-scrolling grid with the same layout-error
 * logging, under another name.
 */
package com.talrivex.magnifier.view;

import android.content.Context;

/**
 * Grid of the product pages, which sit in the hall's scroll view like DxGridLayoutManager's grid.
 */
public class MyGridLayoutManager extends DxGridLayoutManager {

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
