/*
 * Vertical list layout manager that reports it cannot scroll vertically, leaving all vertical
 * movement to the enclosing view.
 */
package com.talrivex.magnifier.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Linear list inside a NestedScrollView: the outer view scrolls, so the list itself does not.
 */
public class DxLinearLayoutManager extends LinearLayoutManager {

    public DxLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
