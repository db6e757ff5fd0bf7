/*
 * Display data for one module entry: name, resId and two divider switches fixed at construction,
 * plus a notice flag, a count and an avatar list added afterwards.
 */
package net.cylalix.app.eyu.ui.tabspec.bean;

import java.util.List;

public class ModuleBean {
    public String name;

    public int resId;

    public boolean isShowTopDivider;

    public boolean isShowDivider;

    public ModuleBean(String name, int resId, boolean isShowTopDivider, boolean isShowDivider) {
        this.name = name;
        this.resId = resId;
        this.isShowTopDivider = isShowTopDivider;
        this.isShowDivider = isShowDivider;
    }

    public boolean isNotice() {
        return notice;
    }

    /**
     * setNotice, setCount and setAvatarList each return this, so they chain after the constructor,
     * for example new ModuleBean(...).setNotice(true).setCount(3).
     */
    public ModuleBean setNotice(boolean notice) {
        this.notice = notice;
        return this;
    }

    public int getCount() {
        return count;
    }

    public ModuleBean setCount(int count) {
        this.count = count;
        return this;
    }

    public boolean notice;//展示红点

    public int count;//展示数量

    private List<String> avatarList;

    public List<String> getAvatarList() {
        return avatarList;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show through
     * getAvatarList.
     */
    public ModuleBean setAvatarList(List<String> avatarList) {
        this.avatarList = avatarList;
        return this;
    }
}
