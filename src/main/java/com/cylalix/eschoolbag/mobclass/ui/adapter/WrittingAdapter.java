/*
 * Pages the WrittingFragment list through JFragmentAdapter, in the caller's order.
 */
package com.cylalix.eschoolbag.mobclass.ui.adapter;

import android.support.v4.app.FragmentManager;
import com.cylalix.eschoolbag.mobclass.ui.fragment.WrittingFragment;

import java.util.ArrayList;

/**
 * One page per question of the works collection.
 */
public class WrittingAdapter extends JFragmentAdapter {

    /**
     * The list is passed on as-is, so changes the caller makes appear after notifyDataSetChanged.
     */
    public WrittingAdapter(FragmentManager fm, ArrayList<WrittingFragment> fragments) {
        super(fm, fragments);
    }
}
