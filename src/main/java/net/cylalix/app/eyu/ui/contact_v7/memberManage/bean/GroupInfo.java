/*
 * Models a reply describing one group with its admin, type, avatar, count and members, and
 * converts it into the classinfo GroupInfo form with ClassMember entries. The two GroupInfo types
 * share a simple name, so the conversion writes the other one fully qualified.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassMember;

public class GroupInfo implements Serializable {
    private String code;
    private String message;
    private ResultBean result;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private String group_id;
        private String group_name;
        private String group_coding;
        private String admin_user_id;
        private String admin_user_name;
        private String group_type;
        private String avatar;
        private String top_org_id;
        /**
         * An int here; the conversion stores it as text, so a count of 12 becomes "12" and an
         * absent count becomes "0".
         */
        private int count;
        private List<MemberListBean> member_list;

        public String getGroup_id() {
            return group_id;
        }

        public String getGroup_name() {
            return group_name;
        }

        public String getGroup_coding() {
            return group_coding;
        }

        public String getAdmin_user_id() {
            return admin_user_id;
        }

        public String getAdmin_user_name() {
            return admin_user_name;
        }

        public String getGroup_type() {
            return group_type;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getTop_org_id() {
            return top_org_id;
        }

        public int getCount() {
            return count;
        }

        public List<MemberListBean> getMember_list() {
            return member_list;
        }

        /** The group in the form the class screens and their database keep. */
        public static net.cylalix.app.eyu.ui.classinfo.bean.GroupInfo convertGroupInfo(ResultBean r) {
            // The result always gets a fresh member list, even when the reply has none, so this
            // method never returns a null memberList.
            net.cylalix.app.eyu.ui.classinfo.bean.GroupInfo g = new net.cylalix.app.eyu.ui.classinfo.bean.GroupInfo();
            g.groupId = r.group_id;
            g.groupName = r.group_name;
            g.groupNumber = r.group_coding;
            g.groupMasterId = r.admin_user_id;
            g.groupMasterName = r.admin_user_name;
            // The admin is written as both master and creator, since the reply carries no separate
            // creator fields.
            g.createPersonId = r.admin_user_id;
            g.createPersonName = r.admin_user_name;
            g.groupType = r.group_type;
            g.groupIconMiddle = r.avatar;
            g.count = String.valueOf(r.count);
            g.memberList = new ArrayList<>();
            // A reply without member_list yields an empty list instead of a NullPointerException
            // in the loop.
            if (r.member_list != null) {
                for (MemberListBean m : r.member_list) {
                    ClassMember cm = new ClassMember();
                    // Each member gets the group id, and its name goes into both name and
                    // personName.
                    cm.setGroupId(r.group_id);
                    cm.setPersonId(m.user_id);
                    cm.setName(m.name);
                    cm.setPersonName(m.name);
                    // user_type is copied as the String the reply sent, with no mapping.
                    cm.setUserType(m.user_type);
                    g.memberList.add(cm);
                }
            }
            return g;
        }

        public static class MemberListBean implements Serializable {
            private String user_id;
            private String name;
            private String user_type;

            public String getUser_id() {
                return user_id;
            }

            public String getName() {
                return name;
            }

            public String getUser_type() {
                return user_type;
            }
        }
    }
}
