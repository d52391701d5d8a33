/*
 * Hosts PositionHomeFragment in the h7_host layout. setPositionShowing and switchTab are the
 * public hooks the hosted page can call to hide the title bar or to leave for the trade screen.
 */
package com.talrivex.magnifier.activity.simulation;

import android.os.Bundle;
import android.view.View;

import com.talrivex.magnifier.R;
import com.talrivex.magnifier.base.BaseActivity;
import com.talrivex.magnifier.fragment.PositionHomeFragment;

import unnamed.FragmentUtils;

/**
 * Practice home on its positions page (score fund); the trade tab (2) is the practice products
 * screen. The host's title bar gives way while the positions page shows its own header.
 */
public class NewSimulationPracticeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h7_host);
        // The fragment is added only on a first start. After a recreation the fragment manager
        // restores it, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            FragmentUtils.replace(getSupportFragmentManager(), PositionHomeFragment.newInstance(1, 0), R.id.fragment_container);
        }
    }

    public void setPositionShowing(boolean showing) {
        findViewById(R.id.title_bar).setVisibility(showing ? View.GONE : View.VISIBLE);
    }

    /**
     * Only tab 2 acts. It opens the practice products screen and finishes this one so the two
     * don't stack. Any other value is ignored.
     */
    public void switchTab(int tab) {
        if (tab == 2) {
            SimulationPracticeActivity.start(this);
            finish();
        }
    }
}
