/*
 * Plain serializable holder for one student link record: three ids and a person id, a name, a user
 * type and zimu. Each field has a getter and a setter, and there is no other logic.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import java.io.Serializable;

public class StudentLinkInfo implements Serializable {
    public String _id;
    public String classId;
    public String personid;
    public String userId;
    public String name;
    public String userType;
    public String zimu;

    /**
     * Every field starts null, and nothing here checks or fills them.
     */
    public StudentLinkInfo() {
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getPersonid() {
        return personid;
    }

    public void setPersonid(String personid) {
        this.personid = personid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getZimu() {
        return zimu;
    }

    public void setZimu(String zimu) {
        this.zimu = zimu;
    }

}
