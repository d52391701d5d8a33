package com.talrivex.magnifier.swipe;

import android.os.Bundle;
import android.view.View;

import com.talrivex.magnifier.base.BaseActivity;

import unnamed.SwipeBackable;
import unnamed.SwipeBackHelper;
import unnamed.SwipeUtils;

/**
 * activity gesture support for single activity
 *
 */
public class SwipeBackActivity extends BaseActivity implements SwipeBackable {
    private SwipeBackHelper swipeHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // swipeHelper is null until this point, which is why findViewById checks it for calls made
        // during super.onCreate.
        swipeHelper = new SwipeBackHelper(this);
        swipeHelper.init();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeHelper.onPostCreate();
    }

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        // Views missing from the activity's own hierarchy are looked up through the helper.
        if (v == null && swipeHelper != null) {
            return swipeHelper.findViewById(id);
        }

        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        // Valid only after onCreate. An earlier call throws NullPointerException.
        return swipeHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeEnabled(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }


    @Override
    public void finishWithSwipe() {
        // The activity is made translucent first so the activity below shows while the layout
        // scrolls away.
        SwipeUtils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }
}
