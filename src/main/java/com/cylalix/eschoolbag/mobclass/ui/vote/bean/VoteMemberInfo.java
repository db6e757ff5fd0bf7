/*
 * A row in the vote member lists. Its fields are fixed at construction, except selected, which the
 * list toggles through setSelected.
 */
package com.cylalix.eschoolbag.mobclass.ui.vote.bean;

/**
 * A student (type 1), group (type 2) or letter header in the vote member lists.
 */
public class VoteMemberInfo {
    private String id;
    private String name;
    /**
     * The row kind; the existing class comment names codes 1 and 2.
     */
    private int type;
    private boolean selected;

    public VoteMemberInfo(String id, String name, int type, boolean selected) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
