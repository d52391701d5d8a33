/*
 * Adds swipe-to-close to an activity by delegating to the swipe-back library's helper. The helper
 * is created after the base onCreate and attaches its layout in onPostCreate, so the gesture
 * methods work only once creation has run.
 */
package com.talrivex.magnifier.swipe;

import android.os.Bundle;
import android.view.View;

import com.talrivex.magnifier.base.BaseActivity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;
import me.imid.swipebacklayout.lib.Utils;

/**
 * activity gesture support for single activity
 *
 */
public class SwipeBackActivity extends BaseActivity implements SwipeBackActivityBase {
    private SwipeBackActivityHelper swipeHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeHelper = new SwipeBackActivityHelper(this);
        swipeHelper.onActivityCreate();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeHelper.onPostCreate();
    }

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        // When the normal lookup misses, views inside the swipe layout are found through the
        // helper. Before onCreate creates the helper, a miss returns null.
        if (v == null && swipeHelper != null) {
            return swipeHelper.findViewById(id);
        }

        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }


    @Override
    public void scrollToFinishActivity() {
        // The window is made translucent first so the screen beneath can show while the layout
        // scrolls the activity away.
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }
}
