/*
 * Supplies the four fixed pages of the main screen to a ViewPager, building a fresh fragment in
 * getItem whenever FragmentPagerAdapter needs one. instantiateItem records the tag the
 * FragmentManager gave each page's fragment, keyed by position. getFragmentAt uses that map to
 * find the live fragment again, so a page can only be reached after it has been instantiated at
 * least once.
 */
package com.talrivex.magnifier.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.talrivex.magnifier.fragment.BaseMainFragment;
import com.talrivex.magnifier.fragment.NewAccountFragment;
import com.talrivex.magnifier.fragment.NewHallFragment;
import com.talrivex.magnifier.fragment.NewsHomeFragment;
import com.talrivex.magnifier.fragment.PositionHomeFragment;

import java.util.HashMap;
import java.util.Map;

public class MainPagerAdapter extends FragmentPagerAdapter {
    private FragmentManager fragmentManager;
    /**
     * Position-to-tag map filled by instantiateItem. It stores tags rather than fragments, so
     * lookups go through the FragmentManager and return whatever instance it currently holds under
     * that tag.
     */
    private Map<Integer, String> fragmentTags;

    public MainPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        fragmentTags = new HashMap<>();
    }

    @Override
    public Fragment getItem(int position) {
        BaseMainFragment fragment = null;
        // Positions outside 0..3 fall through and return null; getCount keeps the pager within
        // that range.
        switch (position) {
            case 0:
                fragment = new NewHallFragment();
                break;
            case 1:
                fragment = PositionHomeFragment.newInstance(0, 0);
                break;
            case 2:
                fragment = NewsHomeFragment.newInstance();
                break;
            case 3:
                fragment = new NewAccountFragment();
                break;

        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass either reuses the fragment already attached under its generated tag or
        // adds the one from getItem. Either way its tag is recorded here for getFragmentAt.
        Object object = super.instantiateItem(container, position);
        if (object instanceof Fragment) {
            String tag = ((Fragment) object).getTag();
            fragmentTags.put(position, tag);
        }
        return object;
    }

    @Override
    public int getCount() {
        return 4;
    }

    /**
     * Returns null when the page at this position has never been instantiated, or when the
     * FragmentManager no longer holds a fragment with the recorded tag.
     */
    public Fragment getFragmentAt(int position) {
        String tag = fragmentTags.get(position);
        if (tag != null) {
            return fragmentManager.findFragmentByTag(tag);
        }
        return null;
    }
}
