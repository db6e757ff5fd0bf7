/*
 * Holds a result code, the public backCount and a list of BacklogListBean items; unlike those
 * items it does not implement Serializable.
 */
package net.cylalix.app.eyu.ui.work.bean;

import java.util.List;

/**
 * The reply of the to-do list: the to-dos and how many wait.
 */
public class NeedDealResultBean {
    private String result;
    public int backCount;
    private List<BacklogListBean> backlogList;

    public String getResult() {
        return result;
    }

    public List<BacklogListBean> getBacklogList() {
        return backlogList;
    }

}
