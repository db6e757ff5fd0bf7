/*
 * Wraps one element of a sticky-head list together with its view type, group index and head text,
 * all given to the constructor.
 */
package net.cylalix.app.eyu.tim.timApp.model;

/**
 * One row of a list with sticky date heads: a head (no data) or an item of a group.
 */
public class StickyHeadEntity<T> {

    /**
     * The fields are public and not final, so holders can change them after construction,
     * bypassing the getters.
     */
    public T data;
    public int itemType;
    public int groupIndex;
    public String stickyHeadName;

    public StickyHeadEntity(T data, int itemType, int groupIndex, String stickyHeadName) {
        this.data = data;
        this.itemType = itemType;
        this.groupIndex = groupIndex;
        this.stickyHeadName = stickyHeadName;
    }

    public T getData() {
        return data;
    }

    public int getItemType() {
        return itemType;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public String getStickyHeadName() {
        return stickyHeadName;
    }
}
