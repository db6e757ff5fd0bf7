/*
 * Holds one class membership and converts between it and a Contact. convertToClassMember builds a
 * membership for a contact and gives it a composite _id. convertToContact builds a contact from a
 * membership, choosing a display name, falling back to HanziConver when no pinyin is stored, and
 * taking the index letter from the pinyin. Fields are public and Serializable, so instances can be
 * set directly or put into a Bundle.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import android.text.TextUtils;
import java.io.Serializable;
import java.util.Locale;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.utils.HanziConver;

/**
 * Both name and personName may be set; readers that need a display name use personName first, as
 * convertToContact does.
 */
public class ClassMember implements Serializable {
    /**
     * Built as classId + "_" + personId by convertToClassMember, e.g. "c1_p1", so one person has
     * one row per class.
     */
    public String _id;
    public String groupId;
    public String personId;
    public String name;
    public String personName;
    public String userType;
    /**
     * Upper-case pinyin used for sorting; zimu holds its first letter.
     */
    public String pinYin;
    public String zimu;
    public String subject;
    public String type;

    /**
     * Public no-argument constructor, so the object can be created empty and filled field by
     * field.
     */
    public ClassMember() {
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public String getZimu() {
        return zimu;
    }

    public void setZimu(String zimu) {
        this.zimu = zimu;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** The member as a contact of the class's contact list, with pinyin for sorting. */
    public static Contact convertToContact(ClassMember member) {
        Contact contact = new Contact();
        contact.setPersonId(member.personId);
        String name = TextUtils.isEmpty(member.personName) ? (member.name == null ? "" : member.name) : member.personName;
        contact.setName(name);
        contact.setUserType(member.userType);
        contact.setClassid(member.groupId);
        contact.setMajorSubjectName(member.subject);
        String pinyin = member.pinYin;
        if (TextUtils.isEmpty(pinyin)) {
            pinyin = HanziConver.getInst(EyuApplication.I).getPinYinFromFile(name.trim())[0].toUpperCase(Locale.getDefault());
        }
        contact.setPinYin(pinyin);
        contact.setZimu(pinyin.length() > 0 ? pinyin.substring(0, 1) : pinyin);
        contact.setId((member.personId + member.groupId).hashCode() + 0L);
        return contact;
    }

    /** The row that records a contact as a member of the class. */
    public static ClassMember convertToClassMember(String classId, Contact contact) {
        ClassMember member = new ClassMember();
        member.groupId = classId;
        member.personId = contact.getPersonId();
        member._id = classId + "_" + contact.getPersonId();
        member.personName = contact.getName();
        member.name = contact.getName();
        member.userType = contact.getUserType();
        member.pinYin = contact.getPinYin();
        member.zimu = contact.getZimu();
        member.subject = contact.getMajorSubjectName();
        return member;
    }
}
