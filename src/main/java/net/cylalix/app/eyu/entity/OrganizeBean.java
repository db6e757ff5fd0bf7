/*
 * Holds a department-tree response: a return code and description plus a list of DeptBean nodes.
 * Each node may nest child DeptBeans in subDepts and list students as Contact entries. This
 * DeptBean is OrganizeBean's own inner class, separate from the ui.app.beans DeptBean that
 * Organize holds.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.db.Contact;

public class OrganizeBean implements Serializable {
    public String retDesc;
    public String retCode;

    public ArrayList<DeptBean> deptList;

    /**
     * As a non-static inner class, each instance keeps a reference to its enclosing OrganizeBean,
     * so creating one needs an outer instance and serializing one also serializes that
     * OrganizeBean.
     */
    public class DeptBean implements Serializable {
        public String name;
        public String orgaId;
        public String deptId;
        public String superDeptId;
        public String pathLength;
        public ArrayList<DeptBean> subDepts;
        /**
         * Starts at -1, so a value of 0 appears only after an explicit assignment.
         */
        public int memberCount = -1;
        public String memberMaster;
        public String memberDeputy;
        public String allowEdit;
        public String allowDel;
        public String deptType;
        public String grade;
        public int sortNum;
        public String stuTag;
        public List<Contact> studentsMember;
        public boolean isChecked = false;
        public boolean showLine = true;
        public boolean isAll = false;

        public String getZimu() {
            return null;
        }

        @Override
        public String toString() {
            return "DeptBean{" +
                    "deptId='" + deptId + '\'' +
                    ", pathLength='" + pathLength + '\'' +
                    '}';
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            DeptBean other = (DeptBean) obj;
            if (name == null) {
                if (other.name != null) {
                    return false;
                }
            } else if (!name.equals(other.name)) {
                return false;
            }
            return true;
        }
    }
}
