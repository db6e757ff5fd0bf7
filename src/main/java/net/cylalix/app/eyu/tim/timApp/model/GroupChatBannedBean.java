/*
 * Carries a parsed mute-settings reply: a code and desc plus a DataBean whose type decides how
 * memberList is read.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import java.util.List;

/**
 * Reply of a group's mute settings. type "0": the listed members are muted; type "1": the whole
 * group is muted except the listed members. Members are IM accounts.
 */
public class GroupChatBannedBean {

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

    public static class DataBean {
        private String type;
        /**
         * Read as the muted members for type "0" and as the exempt members for type "1". Null when
         * the reply carries no list.
         */
        private List<String> memberList;

        public String getType() {
            return type;
        }

        public List<String> getMemberList() {
            return memberList;
        }
    }
}
