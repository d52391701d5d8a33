/*
 * Draws one dot per banner page and lights the dot for the pager's selected position. Each dot
 * owns a slot four radii wide, which sets both the measured width and where each dot is drawn.
 */
package com.talrivex.magnifier.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page dots of the hall banner. The banner's pager loops, so its positions run past the page
 * count and the lit dot is position % count.
 */
public class BannerPagerIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int count;
    private int current;

    public BannerPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
    }

    public void setCount(int count) {
        this.count = count;
        current = 0;
        // The measured width depends on count, so a new layout is needed as well as a redraw.
        requestLayout();
        invalidate();
    }

    /**
     * Follows the given pager; calling it again does not add a second listener.
     */
    public void setViewPager(ViewPager viewPager) {
        viewPager.removeOnPageChangeListener(pageListener);
        viewPager.addOnPageChangeListener(pageListener);
    }

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Guards the modulo against a zero count; position 7 with 3 pages lights dot 1.
            if (count > 0) {
                current = position % count;
                invalidate();
            }
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (count * radius * 4), widthMeasureSpec), resolveSize((int) (radius * 2), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Centres the row, then moves to the middle of the first slot: width 100, count 3 and
        // radius 3 give 32 + 6 = 38, then dots at 38, 50 and 62.
        float startX = (getWidth() - count * radius * 4) / 2 + radius * 2;
        for (int i = 0; i < count; i++) {
            // Unlit dots are white at half alpha.
            paint.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(startX + i * radius * 4, getHeight() / 2f, radius, paint);
        }
    }
}
