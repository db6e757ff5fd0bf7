/*
 * Plain data holder for one class: identity, head teacher, organisation, grade and date fields,
 * all stored as strings, plus teacher and member lists. Fields are public and also exposed through
 * getters and setters, so both ways of access read the same value. TeacherInfo describes a teacher
 * with subjects, and convertTeacher maps one onto a Contact.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import java.util.ArrayList;

import net.cylalix.app.eyu.db.Contact;

public class ClassInfo {
    public String classId;
    public String classCode;
    public String className;
    public String headTeacherId;
    public String headTeacherName;
    public String flagPic;
    public String orgaId;
    public String gradeClass;
    public String grade;
    public String studyPhase;
    public String eduSysType;
    public String orgaCategory;
    public String orgaName;

    public String classAlias;
    public String foundTime;
    public String graduationTime;

    /**
     * The constructors set neither list; both stay null unless assigned directly.
     */
    public ArrayList<TeacherInfo> teacherList;
    /**
     * Holds Person entries; convertTeacher handles teachers only, not these members.
     */
    public ArrayList<Person> memberList;

    /**
     * Leaves every field null.
     */
    public ClassInfo() {
    }

    /**
     * Parameter order differs from field declaration order: orgaName comes right after orgaId, and
     * classAlias sits between gradeClass and grade. Positional arguments must follow this
     * signature, not the field list.
     */
    public ClassInfo(String classId, String classCode, String className, String
            headTeacherId, String headTeacherName, String flagPic,
                     String orgaId, String orgaName, String gradeClass, String classAlias,
                     String grade, String studyPhase, String eduSysType, String orgaCategory, String foundTime, String graduationTime) {
        super();
        this.classId = classId;
        this.classCode = classCode;
        this.className = className;
        this.headTeacherId = headTeacherId;
        this.headTeacherName = headTeacherName;
        this.flagPic = flagPic;
        this.orgaId = orgaId;
        this.orgaName = orgaName;
        this.gradeClass = gradeClass;
        this.classAlias = classAlias;
        this.grade = grade;
        this.studyPhase = studyPhase;
        this.eduSysType = eduSysType;
        this.orgaCategory = orgaCategory;
        this.foundTime = foundTime;
        this.graduationTime = graduationTime;
    }

    /**
     * The accessors below only read or write the matching public field, with no checks or
     * conversion.
     */
    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassCode() {
        return classCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getHeadTeacherId() {
        return headTeacherId;
    }

    public void setHeadTeacherId(String headTeacherId) {
        this.headTeacherId = headTeacherId;
    }

    public String getHeadTeacherName() {
        return headTeacherName;
    }

    public void setHeadTeacherName(String headTeacherName) {
        this.headTeacherName = headTeacherName;
    }

    /**
     * Inner non-static class: creating one outside ClassInfo needs an enclosing ClassInfo
     * instance.
     */
    public class TeacherInfo {
        public String personId;
        public String userName;
        public ArrayList<ClassSubject> subjectList;
    }

    /**
     * Copies only personId and userName into a new Contact; subjectList is not carried over, and a
     * null info throws NullPointerException.
     */
    public static final Contact convertTeacher(TeacherInfo info) {
        Contact mContact = new Contact();
        mContact.setPersonId(info.personId);
        mContact.setName(info.userName);
        return mContact;
    }

    public String getStudyPhase() {
        return studyPhase;
    }

    public void setStudyPhase(String studyPhase) {
        this.studyPhase = studyPhase;
    }

    public String getOrgaId() {
        return orgaId;
    }

    public void setOrgaId(String orgaId) {
        this.orgaId = orgaId;
    }

    public String getOrgaName() {
        return orgaName;
    }

    public void setOrgaName(String orgaName) {
        this.orgaName = orgaName;
    }

    public String getGradeClass() {
        return gradeClass;
    }

    public void setGradeClass(String gradeClass) {
        this.gradeClass = gradeClass;
    }

    public String getClassAlias() {
        return classAlias;
    }

    public void setClassAlias(String classAlias) {
        this.classAlias = classAlias;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getFoundTime() {
        return foundTime;
    }

    public void setFoundTime(String foundTime) {
        this.foundTime = foundTime;
    }

    public String getGraduationTime() {
        return graduationTime;
    }

    public void setGraduationTime(String graduationTime) {
        this.graduationTime = graduationTime;
    }

    public String getFlagPic() {
        return flagPic;
    }

    public void setFlagPic(String flagPic) {
        this.flagPic = flagPic;
    }

    public String getEduSysType() {
        return eduSysType;
    }

    public void setEduSysType(String eduSysType) {
        this.eduSysType = eduSysType;
    }

    public String getOrgaCategory() {
        return orgaCategory;
    }

    public void setOrgaCategory(String orgaCategory) {
        this.orgaCategory = orgaCategory;
    }
}
