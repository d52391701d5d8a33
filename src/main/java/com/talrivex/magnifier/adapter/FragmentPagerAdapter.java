/*
 * Adds nothing of its own: the constructor passes the manager and fragment list straight to
 * ProductPagerAdapter.
 */
package com.talrivex.magnifier.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Pages over the given fragments in list order, as ProductPagerAdapter does.
 */
public class FragmentPagerAdapter extends ProductPagerAdapter {

    public FragmentPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager, fragments);
    }
}
