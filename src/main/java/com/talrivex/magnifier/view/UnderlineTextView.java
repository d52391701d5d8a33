/*
 * Tab label built in code: it pads itself, centres its text and tracks a two-value status.
 * setelected sets the status and text colour, and onDraw adds a bar in the current text colour
 * while the status is SELECTED.
 */
package com.talrivex.magnifier.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.TextView;

import com.talrivex.magnifier.R;

/**
 * A tab label; while selected its text turns to the accent colour with an underline below it.
 */
public class UnderlineTextView extends TextView {

    public enum status {SELECTED, UNSELECTED}

    private status mStatus = status.UNSELECTED;
    private final Paint paint = new Paint();
    /**
     * Bar thickness, 2 dp in pixels; the vertical padding is five times it, 10 dp.
     */
    private final float lineHeight;

    public UnderlineTextView(Context context) {
        super(context);
        lineHeight = 2 * getResources().getDisplayMetrics().density;
        setPadding(0, (int) (lineHeight * 5), 0, (int) (lineHeight * 5));
        setGravity(Gravity.CENTER);
        // Applies the unselected colour at once, so a new label never shows the default text
        // colour.
        setelected(false);
    }

    public void setItemText(String text) {
        setText(text);
    }

    public void setelected(boolean selected) {
        mStatus = selected ? status.SELECTED : status.UNSELECTED;
        setTextColor(getResources().getColor(selected ? R.color.colorPrimary : R.color.titlecolor));
        invalidate();
    }

    public status getStatus() {
        return mStatus;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mStatus == status.SELECTED) {
            paint.setColor(getCurrentTextColor());
            // The bar spans the middle half of the width at the bottom edge, lineHeight tall:
            // width 200 draws from 50 to 150.
            canvas.drawRect(getWidth() / 4f, getHeight() - lineHeight, getWidth() * 3 / 4f, getHeight(), paint);
        }
    }
}
