/*
 * Classifies every horizontal scroll change by comparing the offset with the first child's width
 * and reports it to one optional listener, once per change, so the same callback can repeat.
 */
package com.talrivex.magnifier.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A scrolling tab strip that reports whether it rests at its start, its end or in between.
 */
public class NavigationBarScrollView extends HorizontalScrollView {
    private OnScrollChangedListener listener;

    public NavigationBarScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnNavigationBarScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Without a child there is no content width to compare against.
        if (listener == null || getChildCount() == 0) {
            return;
        }
        if (l <= 0) {
            listener.onScrolledToStart();
        } else if (l + getWidth() >= getChildAt(0).getWidth()) {
            listener.onScrolledToEnd();
        } else {
            listener.onScrolledMiddle();
        }
    }

    public interface OnScrollChangedListener {
        void onScrolledToStart();

        void onScrolledMiddle();

        void onScrolledToEnd();
    }
}
