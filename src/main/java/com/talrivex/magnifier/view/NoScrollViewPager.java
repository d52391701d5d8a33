/*
 * ViewPager whose swipe paging can be switched off: while scrollLocked is true, both touch hooks
 * return false without calling ViewPager's own handling.
 */
package com.talrivex.magnifier.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不可滑动的ViewPager
 */

public class NoScrollViewPager extends ViewPager {
    /**
     * Starts locked, so swipes are ignored until setNoSroll(false).
     */
    private boolean scrollLocked = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setNoSroll(boolean noScroll) {
        scrollLocked = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scrollLocked ? false : super.onTouchEvent(event);// 禁止滑
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Not intercepting leaves touches to the child pages.
        return scrollLocked ? false : super.onInterceptTouchEvent(event);// 禁止滑

    }

}
