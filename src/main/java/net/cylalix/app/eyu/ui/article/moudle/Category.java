/*
 * Column or studio entry held in the JDX and StudioResult lists. Fields are public and also have
 * getters and setters, so either path reaches the same value. The boxed Long _id can be null and
 * is separate from the String id; type is an int that reads 0 when unset.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

public class Category implements Serializable {
    public Long _id;
    public String id;
    public String name;
    public int type;
    public String logourl_small;

    public Category() {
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLogourl_small() {
        return logourl_small;
    }

    public void setLogourl_small(String logourl_small) {
        this.logourl_small = logourl_small;
    }

}
