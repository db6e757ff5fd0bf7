/*
 * Models a reply whose result is a list of tree nodes, each with a tree_id, a parent pid, an
 * org_id, a name and an is_menu flag. Here result is an ArrayList rather than an object, and only
 * tree_id and name can be changed after parsing.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ChildMenuTree implements Serializable {
    private String code;
    private String message;
    private ArrayList<ResultBean> result;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private String tree_id;
        private String pid;
        private String org_id;
        private String name;
        /**
         * An int flag; an absent value reads as 0.
         */
        private int is_menu;

        public String getTree_id() {
            return tree_id;
        }

        public void setTree_id(String tree_id) {
            this.tree_id = tree_id;
        }

        public String getPid() {
            return pid;
        }

        public String getOrg_id() {
            return org_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIs_menu() {
            return is_menu;
        }
    }
}
