/*
 * Holds one family contact as type, name and phone, set through the constructor or setters; no
 * value is checked, so any may be null.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean;

import java.io.Serializable;

public class MoreFamilyBean implements Serializable {
    private String type;
    private String name;
    private String phone;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Arguments go in the order type, name, phone.
     */
    public MoreFamilyBean(String type, String name, String phone) {
        this.type = type;
        this.name = name;
        this.phone = phone;
    }
}
