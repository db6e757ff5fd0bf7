/*
 * A Serializable item holding a name, an int icon value and a checked flag. The name is a public
 * field as well as having a getter and setter, so it can be changed either way.
 */
package net.cylalix.app.eyu.ui.contact_js.bean;

import java.io.Serializable;

public class HeadBean implements Serializable {
    public String name;
    private int iconRes;
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
