/*
 * Only a constructor that passes an ArrayList of guide fragments to ProductPagerAdapter, which
 * does the paging.
 */
package com.talrivex.magnifier.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * The guide pages, one fragment each, in list order.
 */
public class GuideFragmentPagerAdapter extends ProductPagerAdapter {

    public GuideFragmentPagerAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments) {
        super(fragmentManager, fragments);
    }
}
