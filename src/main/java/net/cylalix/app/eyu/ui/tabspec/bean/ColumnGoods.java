package net.cylalix.app.eyu.ui.tabspec.bean;

import java.io.Serializable;
import java.util.List;

public class ColumnGoods implements Serializable, BaseRecommond {
    public Long _id;
    public String id;
    public String columnUrl;
    public String personId;
    public String title;
    public String istop;
    public String ofromid;
    public String publishdate;
    public String userid;
    public String username;
    public String view_count;
    /** Screen state only, not stored. */
    public List<PicList> piclist;

    public ColumnGoods() {
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getColumnUrl() {
        return columnUrl;
    }

    public void setColumnUrl(String columnUrl) {
        this.columnUrl = columnUrl;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIstop() {
        return istop;
    }

    public void setIstop(String istop) {
        this.istop = istop;
    }

    public String getOfromid() {
        return ofromid;
    }

    public void setOfromid(String ofromid) {
        this.ofromid = ofromid;
    }

    public String getPublishdate() {
        return publishdate;
    }

    public void setPublishdate(String publishdate) {
        this.publishdate = publishdate;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getView_count() {
        return view_count;
    }

    public void setView_count(String view_count) {
        this.view_count = view_count;
    }

    public List<PicList> getPiclist() {
        return piclist;
    }

    public void setPiclist(List<PicList> piclist) {
        this.piclist = piclist;
    }


    /** A column article is a recommended item (type 0); its author is the poster. */
    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getAuthor() {
        return username;
    }
}
