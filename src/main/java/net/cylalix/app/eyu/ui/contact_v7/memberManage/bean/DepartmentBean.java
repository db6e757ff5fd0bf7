/*
 * Represents a department row in the contact list, keyed by org_id and linked to its parent
 * through parent_id. The no-argument constructor, also reached from the four-string one, fixes
 * TYPE_DEPART and sets a fixed index tag. The index-bar hooks never ask for pinyin and always ask
 * for a suspension header.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage.bean;

import android.support.annotation.Nullable;

public class DepartmentBean extends ContactBaseBean {

    private static final long serialVersionUID = -7200651280760362941L;
    private String org_id;
    private String org_name;
    private String org_type;
    private String parent_id;
    private boolean hasSubDepartment;
    /**
     * Stays -1 until setMemberCount is called, so a 0 comes only from an explicit set.
     */
    private int memberCount = -1;

    public DepartmentBean() {
        super(TYPE_DEPART);
        // Only this constructor and the four-string one that calls it set this tag.
        setBaseIndexTag("部门");
    }

    /**
     * Skips the index tag set by the no-argument constructor, so beans built here do not get it.
     */
    public DepartmentBean(int itemType) {
        super(itemType);
    }

    public DepartmentBean(String org_id, String org_name, String org_type, String parent_id) {
        this();
        this.org_id = org_id;
        this.org_name = org_name;
        this.org_type = org_type;
        this.parent_id = parent_id;
    }

    public String getOrg_id() {
        return org_id;
    }

    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public String getOrg_type() {
        return org_type;
    }

    public void setOrg_type(String org_type) {
        this.org_type = org_type;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public boolean isHasSubDepartment() {
        return hasSubDepartment;
    }

    public void setHasSubDepartment(boolean hasSubDepartment) {
        this.hasSubDepartment = hasSubDepartment;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    @Override
    public String getTarget() {
        // Prefixes "$" to the name, so an org_name of "Sales" gives "$Sales" and a null org_name
        // gives "$null".
        return "$" + org_name;
    }

    @Override
    public boolean isNeedToPinyin() {
        // Fixed, unlike ContactBean, where isTop decides. A department never asks for pinyin
        // conversion, and below it always asks for a suspension header.
        return false;
    }

    @Override
    public boolean isShowSuspension() {
        return true;
    }

    /**
     * Equal when org_id matches. When org_id is null, a bean is equal only to itself. hashCode
     * is not overridden.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof DepartmentBean) {
            return org_id != null ? org_id.equals(((DepartmentBean) obj).getOrg_id()) : obj == this;
        } else {
            return false;
        }
    }
}
