/*
 * A fragment page that reuses the event-square list and differs only in the message type it
 * reports through type().
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.support.v4.app.Fragment;

/**
 * A page of the daily check-in reminders (message type 11): going on or ended.
 */
public class MsgHabitDevelopFragment extends EventSquareFragment {

    private static final int TYPE_PUNCH_IN = 11;

    /**
     * Builds the page and attaches its position through the inherited withPosition helper.
     */
    public static Fragment getInstance(int position) {
        return withPosition(new MsgHabitDevelopFragment(), position);
    }

    @Override
    protected int type() {
        return TYPE_PUNCH_IN;
    }
}
