/*
 * Models the reply listing one group's managers: code and desc plus a list of ManagerBean entries.
 * Only the entries are Serializable, not the reply itself.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the group manager list: the managers of one group chat.
 */
public class GroupManagerBean {

    private String code;
    private String desc;
    /**
     * Null when the reply has no list, so callers must check before iterating.
     */
    private List<ManagerBean> list;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public List<ManagerBean> getList() {
        return list;
    }

    /**
     * A manager; formAccount is the IM account (platform code + person id).
     */
    public static class ManagerBean implements Serializable {
        /**
         * Spelled formAccount, and its getter and setter use that spelling as well.
         */
        private String formAccount;
        private String personName;

        public String getFormAccount() {
            return formAccount;
        }

        public void setFormAccount(String formAccount) {
            this.formAccount = formAccount;
        }

        public String getPersonName() {
            return personName;
        }

        public void setPersonName(String personName) {
            this.personName = personName;
        }
    }
}
