/*
 * Response carrying group applications in two separate lists, info and list. Each entry doubles as
 * a multi-type adapter item whose type comes from its join or apply type.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;

public class GroupApplyListResp {
    public String result;
    public String desc;
    public ArrayList<GroupApply> info;
    public ArrayList<GroupApply> list;


    /**
     * applyid and applyId, like personid and personId, are separate fields; reading one spelling
     * never sees a value stored under the other.
     */
    public static class GroupApply implements MultiItemEntity {
        public String applyid;
        public String applyId;
        public String applytype;
        public String name;
        public String personId;
        public String personid;
        public String applyTime;
        public String invitePersonId;
        public String invitePersonName;
        public String displayName;
        public String joinType;
        public String state;
        public boolean isChecked;

        @Override
        public int getItemType() {
            if ("3".equals(joinType) || "3".equals(applytype)) {
                //如果是邀请发出的
                return 1;
            }
            return 0;
        }
    }
}
