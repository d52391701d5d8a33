// Stand-in for Android-PullToRefresh 2.1 (com.handmark.pulltorefresh.library.PullToRefreshBase): wraps the
// refreshable view; pulling it down from its top, or up from its end, calls the OnRefreshListener2 as the
// Mode allows.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {
    private final T mRefreshableView;
    /**
     * Only setMode changes this here; the library also reads the mode from its ptrMode XML
     * attribute.
     */
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private float downY;
    private boolean refreshing;

    public enum Mode {
        /**
         * The library's Mode also has MANUAL_REFRESH_ONLY.
         */
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, -1, -1);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public final void onRefreshComplete() {
        refreshing = false;
        // This only slides the view back; the library also resets the loading header or footer it
        // shows while refreshing, which this stub never draws.
        mRefreshableView.animate().translationY(0);
    }

    private boolean permits(float dy) {
        return dy > 0 ? mode == Mode.PULL_FROM_START || mode == Mode.BOTH : mode == Mode.PULL_FROM_END || mode == Mode.BOTH;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        float dy = ev.getY() - downY;
        return !refreshing && ev.getActionMasked() == MotionEvent.ACTION_MOVE && permits(dy)
                && Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && !mRefreshableView.canScrollVertically(dy > 0 ? -1 : 1);
    }

    /**
     * The view follows the finger at half speed; released past 60dp it stays there, refreshing,
     * until onRefreshComplete.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return false;
        }
        float pull = permits(ev.getY() - downY) ? (ev.getY() - downY) / 2 : 0;
        float trigger = 60 * getResources().getDisplayMetrics().density;
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            mRefreshableView.setTranslationY(pull);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(pull) > trigger && listener != null) {
            refreshing = true;
            mRefreshableView.setTranslationY(Math.signum(pull) * trigger);
            if (pull > 0) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        } else if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            mRefreshableView.setTranslationY(0);
        }
        return true;
    }
}
