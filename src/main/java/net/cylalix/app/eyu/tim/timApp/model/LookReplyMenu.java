/*
 * Describes one reply-menu entry, and through BaseObservable tells bound views to refresh whenever
 * its icon or selection changes.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.databinding.BaseObservable;

/**
 * One action of the reply screen's menu (like, text reply, voice reply); type 1 is an action,
 * type 2 the input row. Observable so the like icon follows setResId.
 */
public class LookReplyMenu extends BaseObservable {

    public String itemName;
    /**
     * Writing this public field directly skips notifyChange and leaves bound views stale. Use
     * setResId.
     */
    public int resId;
    public int type;
    private boolean selected;

    public void setResId(int resId) {
        this.resId = resId;
        notifyChange();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        notifyChange();
    }
}
