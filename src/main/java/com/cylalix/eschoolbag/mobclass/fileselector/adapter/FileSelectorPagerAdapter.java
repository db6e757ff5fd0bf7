/*
 * Passes the fragment manager and the tab fragments unchanged to JFragmentAdapter; the tabs and
 * their order come from the list the caller builds.
 */
package com.cylalix.eschoolbag.mobclass.fileselector.adapter;

import android.support.v4.app.FragmentManager;
import com.cylalix.eschoolbag.mobclass.ui.adapter.JFragmentAdapter;
import com.cylalix.eschoolbag.mobclass.ui.fragment.JFragment;

import java.util.ArrayList;

/**
 * The tabs of the file selector.
 */
public class FileSelectorPagerAdapter extends JFragmentAdapter {

    public FileSelectorPagerAdapter(FragmentManager fm, ArrayList<JFragment> fragments) {
        super(fm, fragments);
    }
}
