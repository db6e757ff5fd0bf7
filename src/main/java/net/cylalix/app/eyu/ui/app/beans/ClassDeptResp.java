/*
 * Response holding a result, a description and a tree of DeptBean nodes.
 */
package net.cylalix.app.eyu.ui.app.beans;

import java.util.ArrayList;

public class ClassDeptResp {
    public String result;
    public String desc;
    public ArrayList<DeptBean> deptTree;
}
