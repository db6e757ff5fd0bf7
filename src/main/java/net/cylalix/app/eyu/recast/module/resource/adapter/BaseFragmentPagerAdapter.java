/*
 * A ViewPager adapter that hands out the fragments of a list given at construction, by position;
 * the list is held as passed in.
 */
package net.cylalix.app.eyu.recast.module.resource.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments.
 */
public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<? extends Fragment> fragments;

    public BaseFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as no pages.
        return fragments == null ? 0 : fragments.size();
    }
}
