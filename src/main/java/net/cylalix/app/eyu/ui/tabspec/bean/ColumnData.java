package net.cylalix.app.eyu.ui.tabspec.bean;

import java.io.Serializable;

public class ColumnData implements Serializable {
    /** A primitive key: the fixed rows are numbered 0, 1, 2 by the column manager. */
    public long id;
    public String userId;
    public String categoryname;
    public int fixed;
    public int channelType;
    public boolean channelFrom;

    public ColumnData() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id == null ? 0 : id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public int getFixed() {
        return fixed;
    }

    public void setFixed(int fixed) {
        this.fixed = fixed;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public boolean getChannelFrom() {
        return channelFrom;
    }

    public void setChannelFrom(boolean channelFrom) {
        this.channelFrom = channelFrom;
    }

}
