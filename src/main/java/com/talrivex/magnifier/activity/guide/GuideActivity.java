/*
 * Shows a three-page first-run guide, built from three image fragments in a GuideViewPager fed by
 * GuideFragmentPagerAdapter. Tapping tv_guide marks the first launch as done, opens the login
 * screen and closes the guide.
 */
package com.talrivex.magnifier.activity.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.account.LoginActivity;
import com.talrivex.magnifier.adapter.GuideFragmentPagerAdapter;
import com.talrivex.magnifier.fragment.guide.GuideFragment;
import com.talrivex.magnifier.view.GuideViewPager;

import java.util.ArrayList;

import unnamed.AppPreferences;

public class GuideActivity extends FragmentActivity implements View.OnClickListener {

    private ArrayList<Fragment> fragments;
    private GuideViewPager viewPager;
    private GuideFragment firstFragment, secondFragment, thirdFragment;
    private GuideFragmentPagerAdapter pagerAdapter;
    private int currentItem = 0; // 当前视图位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        setupViewPager();
        findViewById(R.id.tv_guide).setOnClickListener(this);
    }

    private void setupViewPager() {

        firstFragment = new GuideFragment();
        secondFragment = new GuideFragment();
        thirdFragment = new GuideFragment();
        firstFragment.setup(R.drawable.guide_1, false);
        // Only the middle page passes true as the second setup argument; the outer two pass false.
        secondFragment.setup(R.drawable.guide_2, true);
        thirdFragment.setup(R.drawable.guide_3, false);
        fragments = new ArrayList<Fragment>();
        fragments.add(firstFragment);
        fragments.add(secondFragment);
        fragments.add(thirdFragment);

        viewPager = (GuideViewPager) findViewById(R.id.viewpager);
        // The pager is told the page count separately from the adapter, so this value must match
        // the fragment list size (3 here).
        viewPager.setPagesize(fragments.size());
        pagerAdapter = new GuideFragmentPagerAdapter(
                getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // currentItem is still 0 here, so the guide always opens on the first image.
        viewPager.setCurrentItem(currentItem);
        currentItem = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_guide:
                // On the splash path the base activity has already cleared this flag, so here it
                // only repeats that state.
                AppPreferences.getInstance().setFirstLaunch(false);
                LoginActivity.start(this);

                // Finishing stops the back button on the login screen from returning to the guide.
                finish();
                break;
            default:
                break;
        }
    }

}
