/*
 * Measures every attached page at its natural height and sizes itself exactly to the selected one;
 * setSelectedPage stores the index and forces a new measure.
 */
package com.talrivex.magnifier.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pager inside a NestedScrollView: it takes the height of the selected page. A page's index is
 * read from where the pager laid it out; before the first layout the tallest page is used.
 */
public class ViewPagerForScrollView extends ViewPager {
    private int selectedPage;

    public ViewPagerForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedPage(int position) {
        selectedPage = position;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // UNSPECIFIED height lets each page report its full content height.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            // ViewPager places page i at left i × width, so left / width gives its index: width
            // 1080 and left 2160 give page 2. A right edge of 0 means the page has not been laid
            // out yet.
            if (height == 0 && width > 0 && child.getRight() > 0 && child.getLeft() / width == selectedPage) {
                height = child.getMeasuredHeight();
            }
        }
        if (height == 0) {
            height = maxHeight;
        }
        // With no attached pages, or only zero-height ones, the parent's own height spec is kept.
        super.onMeasure(widthMeasureSpec, height > 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY) : heightMeasureSpec);
    }
}
