/*
 * Moves by scrolling its own content: the buttons sit past the right edge and scrollX runs from 0
 * (closed) to the buttons' width (open). A drag starts in onInterceptTouchEvent, taking the
 * gesture from the children, or in onTouchEvent when no child consumed it. On release settle
 * animates with the Scroller, and computeScroll advances that animation frame by frame.
 */
package com.talrivex.magnifier.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A row that swipes left to reveal action buttons. Child 0 is the content at full width, child 1
 * the buttons laid out to its right; released past half the buttons' width the row opens,
 * otherwise it closes.
 */
public class SimpleSwipeHorizontalLayout extends ViewGroup {
    private final Scroller scroller;
    private final int touchSlop;
    private SwipeListener listener;
    /**
     * The state the row rests in or is animating toward; layout snaps back to it.
     */
    private boolean opened;
    private boolean swiping;
    private float downX, downY, lastX;

    public SimpleSwipeHorizontalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeListener(SwipeListener listener) {
        this.listener = listener;
    }

    public void setOpened(boolean opened) {
        scroller.abortAnimation();
        this.opened = opened;
        // Jumps without animation, cancels any running one and does not call the listener.
        scrollTo(opened ? menuWidth() : 0, 0);
    }

    public void close() {
        // Animated, and onClosed fires even if the row was already closed.
        settle(false);
    }

    private int menuWidth() {
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int height = content.getMeasuredHeight();
        if (getChildCount() > 1) {
            // UNSPECIFIED width gives the buttons their natural width, and they take exactly the
            // content's height.
            getChildAt(1).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        getChildAt(0).layout(0, 0, width, b - t);
        if (getChildCount() > 1) {
            // Placed just beyond the right edge, so only a positive scroll brings them into view.
            getChildAt(1).layout(width, 0, width + menuWidth(), b - t);
        }
        // Skipped while an animation runs, so a relayout does not cut it short.
        if (scroller.isFinished()) {
            scrollTo(opened ? menuWidth() : 0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // A drag counts only past the touch slop and when it is more horizontal than
                // vertical, so vertical scrolling still reaches the parent.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    startSwipe(ev.getX());
                }
                break;
        }
        // Returning true takes the rest of the gesture from the child and sends it to
        // onTouchEvent.
        return swiping;
    }

    private void startSwipe(float x) {
        swiping = true;
        lastX = x;
        scroller.abortAnimation();
        // Stops a scrolling parent from taking the gesture once the row is swiping.
        getParent().requestDisallowInterceptTouchEvent(true);
        if (listener != null) {
            listener.onStartSwipe();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!swiping) {
                    // Here only the horizontal distance is checked, with no comparison against
                    // vertical movement.
                    if (Math.abs(ev.getX() - downX) <= touchSlop) {
                        break;
                    }
                    startSwipe(ev.getX());
                }
                // Moving the finger left raises scrollX by the same amount, clamped to
                // 0..menuWidth: width 200, scrollX 180 and a 50 px move give 230, held at 200.
                int x = (int) (getScrollX() + lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
                lastX = ev.getX();
                if (listener != null) {
                    listener.onSwiping();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    if (listener != null) {
                        listener.onEndSwipe();
                    }
                    // Opens only past half: with width 200 the row opens from 101 and closes at
                    // 100.
                    settle(getScrollX() > menuWidth() / 2);
                }
                break;
        }
        // Always true, so the row keeps receiving the rest of a gesture that reaches it.
        return true;
    }

    private void settle(boolean open) {
        opened = open;
        // A 200 ms animation from the current offset to the target, which invalidate sets going
        // through computeScroll; the listener is told at the start, not when it ends.
        scroller.startScroll(getScrollX(), 0, (open ? menuWidth() : 0) - getScrollX(), 0, 200);
        invalidate();
        if (listener != null) {
            if (open) {
                listener.onOpened();
            } else {
                listener.onClosed();
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            // Keeps requesting frames until computeScrollOffset reports the animation finished.
            postInvalidate();
        }
    }

    public interface SwipeListener {
        void onStartSwipe();

        void onSwiping();

        void onEndSwipe();

        void onOpened();

        void onClosed();
    }
}
