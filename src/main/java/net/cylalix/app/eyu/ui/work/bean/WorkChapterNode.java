/*
 * Holds one node of a chapter tree: its own id, the id of its parent and the chapter data. It has
 * plain getters and setters and checks nothing, so any field may stay null.
 */
package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;

/**
 * A chapter in the chapter tree: its id, its parent's id and the chapter.
 */
public class WorkChapterNode implements Serializable {
    /**
     * _id and parentId are what link nodes into a tree; nothing here checks that the parent id
     * names an existing node.
     */
    private String _id;
    private String parentId;
    private WorkChapterBean bean;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public WorkChapterBean getBean() {
        return bean;
    }

    public void setBean(WorkChapterBean bean) {
        this.bean = bean;
    }

}
