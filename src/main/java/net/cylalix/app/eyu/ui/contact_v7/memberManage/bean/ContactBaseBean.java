/*
 * Shared base for the rows of a multi-type contact list. The item type is set once by the
 * constructor and reported through getItemType, and no method here changes it. A checked flag
 * tracks selection and can be set directly or toggled.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

import net.cylalix.app.eyu.views.indexBar.bean.BaseIndexPinyinBean;

public abstract class ContactBaseBean extends BaseIndexPinyinBean implements MultiItemEntity, Serializable {

    public static final int TYPE_TOP = 0;
    public static final int TYPE_DEPART = 1;//dept
    public static final int TYPE_CONTACT = 2;//contact person
    public static final int TYPE_SEARCH = 3;

    private static final long serialVersionUID = -3156802655295686788L;

    private int itemType;
    private boolean checked;

    public ContactBaseBean(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Flips the flag instead of setting it, so two calls in a row restore the starting state.
     */
    public void setCheck() {
        checked = !checked;
    }
}
