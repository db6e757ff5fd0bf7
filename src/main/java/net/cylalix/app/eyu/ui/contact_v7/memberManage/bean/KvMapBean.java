/*
 * A key and a value, both strings, set once through the constructor and then only readable, since
 * there are no setters.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage.bean;

import java.io.Serializable;

public class KvMapBean implements Serializable {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public KvMapBean(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
