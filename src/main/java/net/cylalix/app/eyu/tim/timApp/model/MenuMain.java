/*
 * Observable entry of the message tab's top menu. Setting the name or icon notifies bound views.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.databinding.BaseObservable;

/**
 * One entry of the message tab's top menu: a message category with its name and icon.
 */
public class MenuMain extends BaseObservable {

    private int type;
    private String name;
    private int resId;

    public int getType() {
        return type;
    }

    /**
     * Unlike setName and setResId, this setter does not call notifyChange, so a bound view is not
     * refreshed when only the type changes.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        notifyChange();
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
        notifyChange();
    }
}
