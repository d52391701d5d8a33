// Stand-in for zyyoona7 WheelView 1.x (com.zyyoona7.wheel.WheelView): a vertical picker over setData's
// items; dragging scrolls it, releasing settles on the nearest item and reports it to the listener.
package com.zyyoona7.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView<T> extends View {
    private static final int VISIBLE_ITEMS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    private List<T> data = new ArrayList<>();
    private int selected;
    /** Scrolled distance: item i is in the middle when offset is i * itemHeight. */
    private float offset;
    private float lastY;
    private OnWheelChangedListener listener;

    public interface OnWheelChangedListener {
        void onWheelScroll(int scrollOffsetY);

        void onWheelItemChanged(int oldPosition, int newPosition);

        void onWheelSelected(int position);

        /** 0 idle, 1 dragging. */
        void onWheelScrollStateChanged(int state);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text size is fixed at 16sp and attrs are not read here; the library takes text size,
        // colors and visible item count from XML attributes.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = paint.getTextSize() * 2.5f;
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        setSelectedItemPosition(selected);
    }

    public void setSelectedItemPosition(int position) {
        selected = Math.max(0, Math.min(position, data.size() - 1));
        offset = selected * itemHeight;
        invalidate();
    }

    public int getSelectedItemPosition() {
        return selected;
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        int middle = Math.round(offset / itemHeight);
        for (int i = 0; i < data.size(); i++) {
            float y = centerY + i * itemHeight - offset;
            if (Math.abs(y - centerY) <= centerY + itemHeight) {
                paint.setColor(i == middle ? 0xff333333 : 0xffaaaaaa);
                canvas.drawText(String.valueOf(data.get(i)), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
            }
        }
        paint.setColor(0xffdddddd);
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onWheelScrollStateChanged(1);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int oldPosition = Math.round(offset / itemHeight);
                // Stops at both ends; the library can also wrap around when set cyclic.
                offset = Math.max(0, Math.min(offset + lastY - event.getY(), (data.size() - 1) * itemHeight));
                lastY = event.getY();
                int newPosition = Math.round(offset / itemHeight);
                if (listener != null) {
                    listener.onWheelScroll((int) offset);
                    if (newPosition != oldPosition) {
                        listener.onWheelItemChanged(oldPosition, newPosition);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Settles at once with no fling or settle animation, unlike the library, so state
                // 2 (scrolling) is never reported.
                setSelectedItemPosition(Math.round(offset / itemHeight));
                if (listener != null) {
                    listener.onWheelSelected(selected);
                    listener.onWheelScrollStateChanged(0);
                }
                break;
        }
        return true;
    }
}
