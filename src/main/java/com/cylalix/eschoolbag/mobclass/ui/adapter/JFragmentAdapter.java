/*
 * Feeds a FragmentStatePagerAdapter from a fragment list. The adapter keeps the caller's list
 * itself, so changes to that list show after notifyDataSetChanged.
 */
package com.cylalix.eschoolbag.mobclass.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * The pages of a screen made of fragments, kept in the caller's list.
 */
public class JFragmentAdapter extends FragmentStatePagerAdapter {
    /**
     * The caller's own list is kept and read on every call, with no copy made here.
     */
    private final List<? extends Fragment> fragments;

    public JFragmentAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /** Every page is asked for again after notifyDataSetChanged, so a changed list shows. */
    @Override
    public int getItemPosition(Object object) {
        // A fragment still in the list keeps its current index. A removed one gets POSITION_NONE,
        // so the pager drops its page.
        return fragments.contains(object) ? fragments.indexOf(object) : POSITION_NONE;
    }
}
