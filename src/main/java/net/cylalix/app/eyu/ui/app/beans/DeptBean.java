/*
 * Serializable department node whose subDepts list nests child nodes into a tree of any depth.
 */
package net.cylalix.app.eyu.ui.app.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class DeptBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public int memberCount;
    public int pathLength;
    public String deptId;
    public String name;
    public String memberMaster;
    public String memberDeputy;
    public String deptType;
    public String orgaId;
    public String allowDel;
    public String allEdit;
    public String zimu;

    /**
     * Transient, so isChecked and unSelected are dropped by Java serialization and read back as
     * false, while noLine and sortNum are kept.
     */
    public transient boolean isChecked;

    public transient boolean unSelected;

    public ArrayList<DeptBean> subDepts;

    public boolean noLine;

    public int sortNum;

}
