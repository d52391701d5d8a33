// Stand-in for EasyRefreshLayout 1.x (com.ajguan.library.EasyRefreshLayout): around one list, pulling the
// list down from its top calls onRefreshing; scrolling a RecyclerView to its end calls onLoadMore.
package com.ajguan.library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * No refresh header or load-more footer view is drawn here, unlike the library, which shows both
 * while refreshing and loading.
 */
public class EasyRefreshLayout extends FrameLayout {
    private EasyEvent easyEvent;
    private float downY;
    private boolean loadingMore;

    public interface EasyEvent {
        void onLoadMore();

        void onRefreshing();
    }

    public EasyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addEasyEvent(EasyEvent event) {
        easyEvent = event;
    }

    public void refreshComplete() {
        getChildAt(0).animate().translationY(0);
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildAt(0) instanceof RecyclerView) {
            ((RecyclerView) getChildAt(0)).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    if (dy > 0 && !view.canScrollVertically(1) && !loadingMore && easyEvent != null) {
                        loadingMore = true;
                        easyEvent.onLoadMore();
                    }
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && !getChildAt(0).canScrollVertically(-1)
                && ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * The list follows the finger at half speed; released lower than 60dp, it stays there until
     * refreshComplete.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View target = getChildAt(0);
        float pull = Math.max(0, ev.getY() - downY) / 2;
        float trigger = 60 * getResources().getDisplayMetrics().density;
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            target.setTranslationY(pull);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && pull > trigger && easyEvent != null) {
            target.setTranslationY(trigger);
            easyEvent.onRefreshing();
        } else if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            target.setTranslationY(0);
        }
        return true;
    }
}
