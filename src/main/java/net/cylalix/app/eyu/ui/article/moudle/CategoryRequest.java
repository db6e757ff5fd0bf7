/*
 * Write-only body except for config. Because config is transient, Java serialization leaves it out
 * of the serialized form, and it only travels with the object in memory. id and parentid are ints,
 * so they read 0 when never set.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * Body of adding, renaming or deleting a category of my articles; config is the list row it belongs to.
 */
public class CategoryRequest implements Serializable {
    private int id;
    private int parentid;
    private String title;
    private String userid;
    private String access_token;
    private transient Config config;

    public void setId(int id) {
        this.id = id;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }
}
