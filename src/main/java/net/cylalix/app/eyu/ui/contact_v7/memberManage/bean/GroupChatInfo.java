/*
 * Models a reply whose envelope uses code, desc and data instead of code, message and result. Its
 * member entries can be sorted with compareTo and matched by personId in sets or lists. setCount
 * returns the entry so calls can be chained, and setMemberList lets the data's list be replaced.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage.bean;

import java.io.Serializable;
import java.util.List;

public class GroupChatInfo implements Serializable {
    private String code;
    private String desc;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String type;
        private List<MemberListBean> memberList;

        public String getType() {
            return type;
        }

        public List<MemberListBean> getMemberList() {
            return memberList;
        }

        public void setMemberList(List<MemberListBean> memberList) {
            this.memberList = memberList;
        }

        public static class MemberListBean implements Serializable, Comparable<MemberListBean> {
            private String personId;
            private String name;
            private String type;
            private int count;

            public String getPersonId() {
                return personId;
            }

            public String getName() {
                return name;
            }

            public String getType() {
                return type;
            }

            public int getCount() {
                return count;
            }

            /**
             * Returns this, so new MemberListBean(id, name, type).setCount(3) builds and fills an
             * entry in one expression.
             */
            public MemberListBean setCount(int count) {
                this.count = count;
                return this;
            }

            /** Departments (type "1") before people, each by name. */
            @Override
            public int compareTo(MemberListBean o) {
                // Sorts by type in descending string order, then by name ascending; String.valueOf
                // turns null into "null", so nulls compare as that text instead of throwing. For
                // types "1" and "0", "1" comes first; with equal types, name "a" precedes "b".
                int byType = String.valueOf(o.type).compareTo(String.valueOf(type));
                return byType != 0 ? byType : String.valueOf(name).compareTo(String.valueOf(o.name));
            }

            public MemberListBean(String personId, String name, String type) {
                this.personId = personId;
                this.name = name;
                this.type = type;
            }

            /** The same person or department: the same id. */
            @Override
            public boolean equals(Object o) {
                // Name, type and count are ignored, so two entries with one id but different names
                // are equal; hashCode uses the same field, keeping the two consistent.
                return o instanceof MemberListBean && java.util.Objects.equals(personId, ((MemberListBean) o).personId);
            }

            @Override
            public int hashCode() {
                return java.util.Objects.hashCode(personId);
            }
        }
    }
}
