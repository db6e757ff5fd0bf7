/*
 * Turns off a RecyclerView's item animations by setting the add, change, move and remove durations
 * to zero and disabling change animations. The single instance is created eagerly.
 */
package net.cylalix.app.eyu.utils;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;

public class RecyclerViewAnimUtil {

    private static final RecyclerViewAnimUtil ourInstance = new RecyclerViewAnimUtil();

    public static RecyclerViewAnimUtil getInstance() {
        return ourInstance;
    }

    private RecyclerViewAnimUtil() {

    }

    public void closeDefaultAnimator(RecyclerView mRvCustomer) {
        if(mRvCustomer != null){
            // A null view is ignored, but a non-null one must have an item animator that is a
            // SimpleItemAnimator, or these calls and the cast throw.
            mRvCustomer.getItemAnimator().setAddDuration(0);
            mRvCustomer.getItemAnimator().setChangeDuration(0);
            mRvCustomer.getItemAnimator().setMoveDuration(0);
            mRvCustomer.getItemAnimator().setRemoveDuration(0);
            ((SimpleItemAnimator) mRvCustomer.getItemAnimator()).setSupportsChangeAnimations(false);
        }

    }
}
