/*
 * Pager adapter over a fixed list of board fragments; all paging comes from JFragmentAdapter,
 * which receives the manager and the list unchanged.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.adapter;

import android.support.v4.app.FragmentManager;
import com.cylalix.eschoolbag.mobclass.ui.adapter.JFragmentAdapter;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * One page per board of the marking screen.
 */
public class MarkBoardDetailAdapter extends JFragmentAdapter {

    public MarkBoardDetailAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm, fragments);
    }
}
