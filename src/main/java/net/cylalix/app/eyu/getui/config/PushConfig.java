/*
 * Serializable record of one push setting: an id, a numeric type, a tag, an app name and an
 * identifier, all public and also reachable through getters and setters.
 */
package net.cylalix.app.eyu.getui.config;

import java.io.Serializable;

public class PushConfig implements Serializable {
    /**
     * A boxed Long, so it stays null until set, unlike type, which defaults to 0.
     */
    public Long _id;
    public int type;
    public String tag;
    public String appName;
    public String identifier;

    public PushConfig() {
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

}
