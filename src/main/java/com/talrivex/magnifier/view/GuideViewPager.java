/*
 * ViewPager whose only addition is a setter for the offscreen page limit.
 */
package com.talrivex.magnifier.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Guide pager. Knowing the page count, it keeps every guide page alive while swiping.
 */
public class GuideViewPager extends ViewPager {

    public GuideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagesize(int pageSize) {
        // The limit counts pages on each side, so the page count keeps all pages created from any
        // position.
        setOffscreenPageLimit(pageSize);
    }
}
