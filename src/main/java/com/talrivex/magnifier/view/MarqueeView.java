/*
 * Text view that reports itself as always focused, so its marquee text keeps scrolling.
 */
package com.talrivex.magnifier.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 跑马灯字体
 */

public class MarqueeView extends AppCompatTextView {

    public MarqueeView(Context context) {
        super(context);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * TextView runs a marquee only while focused or selected; returning true keeps it running
     * without real focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }

}
