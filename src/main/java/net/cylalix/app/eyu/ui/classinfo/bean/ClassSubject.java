/*
 * Serializable record linking a person to a subject in a class, with the class and person names
 * kept beside their ids, so it can be put into an Intent or Bundle. All fields are public and can
 * be set directly or through the setters.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import java.io.Serializable;

/**
 * One instance per person, class and subject combination; isCheck is the only field that is not
 * part of that record.
 */
public class ClassSubject implements Serializable {
    /**
     * Identifier of the record, set by whoever stores it; this class does not derive it.
     */
    public String _id;
    public String classId;
    public String className;
    public String personId;
    public String personName;
    public String subjectId;
    public String subjectName;
    /** Screen state only, not stored. */
    public boolean isCheck;

    /**
     * Public no-argument constructor, so the record can be created empty and filled afterwards.
     */
    public ClassSubject() {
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

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

}
