/*
 * A contact list entry holding a display name, an icon resource id, a check flag and two display
 * flags, with setters that return this so calls can be chained. The index bar methods use the name
 * as the target, skip pinyin for top entries, show the suspension header only when the flag is
 * set, and use a fixed tag.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage.bean;

public class TopContactBean extends ContactBaseBean {
    private String name;
    private int  iconResId;
    private boolean checked;

    private boolean isTop;
    private boolean showSuspension;

    /**
     * The no-argument form passes 0 to the base constructor; the other form passes the caller's
     * value through.
     */
    public TopContactBean() {
        super(0);
    }

    public TopContactBean(int item) {
        super(item);
    }
    public String getName() {
        return name;
    }

    public TopContactBean setName(String name) {
        this.name = name;
        return this;
    }

    public int getIconResId() {
        return iconResId;
    }

    public TopContactBean setIconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public void setCheck() {
        // Flips rather than sets, so two calls bring back the original state.
        this.checked=!checked;
    }

    public boolean isTop() {
        return isTop;
    }

    public TopContactBean setTop(boolean top) {
        this.isTop=top;
        return this;
    }

    public TopContactBean setShowSuspension(boolean showSuspension) {
        this.showSuspension = showSuspension;
        return this;
    }

    //*************************   侧边SlideBar的显示数据  **************************//

    @Override
    public String getTarget() {
        // The index target is the name itself; a null name is returned unchanged.
        return this.name;
    }

    @Override
    public boolean isNeedToPinyin() {
        return !isTop;//如果是置顶数据，则不需要转换拼音
    }

    @Override
    public boolean isShowSuspension() {
        return  showSuspension;
    }

    @Override
    public String getSuspensionTag() {
        // Returns the same single-space tag for every instance, whatever the name or top flag.
        return " ";
    }
}
