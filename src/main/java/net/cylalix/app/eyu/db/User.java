/*
 * Serializable record of a user: local id, person id, account, name, mobile number, user type and
 * group id. Fields are public, with plain getters and setters that store values unchanged, so any
 * field may be null.
 */
package net.cylalix.app.eyu.db;

import java.io.Serializable;

public class User implements Serializable {
    /**
     * Boxed Long, so it reads null until set. It is kept apart from the String personId, and
     * nothing links the two.
     */
    public Long id;
    public String personId;
    public String account;
    public String name;
    public String mobnum;
    public String userType;
    public String groupId;

    public User() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobnum() {
        return mobnum;
    }

    public void setMobnum(String mobnum) {
        this.mobnum = mobnum;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

}
