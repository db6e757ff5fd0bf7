/*
 * Serializable picture entry with a Long _id, a fid and a url; the fields are public and also
 * reachable through plain getters and setters, and the no-argument constructor leaves all three
 * null.
 */
package net.cylalix.app.eyu.ui.tabspec.bean;

import java.io.Serializable;

public class PicList implements Serializable {
    public Long _id;
    public String fid;
    public String url;

    public PicList() {
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
