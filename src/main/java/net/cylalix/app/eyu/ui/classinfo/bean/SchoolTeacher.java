/*
 * Carries a school teacher's details and turns them into a Contact. The id and the pinyin each
 * have two fields with different spellings: personId and personid, and pinYin and pinyin. The full
 * constructor fills both spellings from one value. convertToContact reads the camel-case field
 * first and falls back to the lower-case one, so a teacher filled through either spelling still
 * gives a contact id and pinyin. Because the class is Serializable, an instance can travel in an
 * Intent or a Bundle.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import java.io.Serializable;
import java.util.List;
import net.cylalix.app.eyu.db.Contact;

public class SchoolTeacher implements Serializable {
    /**
     * Copied to the contact as its id; neither constructor sets it, so it stays null until setId
     * is called.
     */
    public Long id;
    public String personId;
    /**
     * Lower-case copy of personId; convertToContact reads it only when personId is null.
     */
    public String personid;
    public String name;
    public String pinYin;
    /**
     * Lower-case copy of pinYin, used as the fallback when pinYin is null.
     */
    public String pinyin;
    public String zimu;
    public String classid;
    public String avatar;
    /**
     * The constructor keeps the caller's list itself, not a copy, and convertToContact hands the
     * same reference on.
     */
    public List<String> role_names;
    public String type;
    public String userType;

    public SchoolTeacher() {
    }

    /** A school teacher from the contact service; both spellings of the id and pinyin columns are filled. */
    public SchoolTeacher(String personId, String name, String pinyin, String zimu, String avatar, List<String> role_names) {
        this.personId = personId;
        this.personid = personId;
        this.name = name;
        this.pinYin = pinyin;
        this.pinyin = pinyin;
        this.zimu = zimu;
        this.avatar = avatar;
        // This constructor sets no id, classid, type or userType, so they stay null until their
        // setters are called.
        this.role_names = role_names;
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

    public String getPersonid() {
        return personid;
    }

    /**
     * Setting only one spelling leaves the other as it was, and convertToContact still prefers
     * personId whenever it is non-null.
     */
    public void setPersonid(String personid) {
        this.personid = personid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getZimu() {
        return zimu;
    }

    public void setZimu(String zimu) {
        this.zimu = zimu;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public List<String> getRole_names() {
        return role_names;
    }

    public void setRole_names(List<String> role_names) {
        this.role_names = role_names;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /** The teacher as a contact of the school's teacher list. */
    public static Contact convertToContact(SchoolTeacher teacher) {
        // Each call builds a new Contact; a null teacher throws NullPointerException at the first
        // field read.
        Contact contact = new Contact();
        contact.setId(teacher.id);
        // With personId null and personid "p1", the contact gets "p1"; if both are set, personId
        // wins even when they differ.
        contact.setPersonId(teacher.personId != null ? teacher.personId : teacher.personid);
        contact.setName(teacher.name);
        contact.setPinYin(teacher.pinYin != null ? teacher.pinYin : teacher.pinyin);
        contact.setZimu(teacher.zimu);
        contact.setClassid(teacher.classid);
        contact.setAvatar(teacher.avatar);
        contact.setRole_names(teacher.role_names);
        contact.setType(teacher.type);
        contact.setUserType(teacher.userType);
        return contact;
    }
}
