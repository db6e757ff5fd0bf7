package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

public class OrganizeMember implements Serializable {
    public Long _id;
    public String parentId;
    public String personid;
    public String name;
    public String usertype;
    public String subjectName;
    public boolean choose;
    public String account;
    public String zimu;
    public String organizeName;
    public String organizeId;
    public String mobnum;
    public String pinyin;
    /** Screen state only, not stored. */
    public transient List<String> headimglist;

    public OrganizeMember() {
    }

    public OrganizeMember(Long _id, String parentId, String personid, String name, String usertype, String subjectName, boolean choose, String account, String zimu, String organizeName, String organizeId, String mobnum, String pinyin) {
        this._id = _id;
        this.parentId = parentId;
        this.personid = personid;
        this.name = name;
        this.usertype = usertype;
        this.subjectName = subjectName;
        this.choose = choose;
        this.account = account;
        this.zimu = zimu;
        this.organizeName = organizeName;
        this.organizeId = organizeId;
        this.mobnum = mobnum;
        this.pinyin = pinyin;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getPersonid() {
        return personid;
    }

    public void setPersonid(String personid) {
        this.personid = personid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public boolean getChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getZimu() {
        return zimu;
    }

    public void setZimu(String zimu) {
        this.zimu = zimu;
    }

    public String getOrganizeName() {
        return organizeName;
    }

    public void setOrganizeName(String organizeName) {
        this.organizeName = organizeName;
    }

    public String getOrganizeId() {
        return organizeId;
    }

    public void setOrganizeId(String organizeId) {
        this.organizeId = organizeId;
    }

    public String getMobnum() {
        return mobnum;
    }

    public void setMobnum(String mobnum) {
        this.mobnum = mobnum;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public boolean isChoose() {
        return choose;
    }

    public List<String> getHeadimglist() {
        return headimglist;
    }

    public void setHeadimglist(List<String> headimglist) {
        this.headimglist = headimglist;
    }
}
