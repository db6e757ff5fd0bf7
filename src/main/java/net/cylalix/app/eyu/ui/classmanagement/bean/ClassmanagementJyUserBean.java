/*
 * Turns a class-by-code reply into a serializable bean with read-only getters. paserBean is the
 * only way to fill it, and it reads every field from the top level of the given object.
 */
package net.cylalix.app.eyu.ui.classmanagement.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The class a class code names, with its school, area and grade, as the class-info-by-code reply gives them.
 */
public class ClassmanagementJyUserBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String classid;
    private String classname;
    private String orgaid;
    private String organame;
    private String areaCode;
    private String classEntitys;
    private int grade;
    private String gradeList;

    /** Reads the fields from the reply's top level; absent ones stay empty. */
    public static ClassmanagementJyUserBean paserBean(JSONObject json) {
        // A null json throws NullPointerException at the first read.
        ClassmanagementJyUserBean bean = new ClassmanagementJyUserBean();
        bean.classid = json.optString("classid");
        bean.classname = json.optString("classname");
        bean.orgaid = json.optString("orgaid");
        bean.organame = json.optString("organame");
        bean.areaCode = json.optString("areaCode");
        // classEntitys and gradeList are kept as text; if the reply holds arrays or objects under
        // these keys, optString stores their JSON text.
        bean.classEntitys = json.optString("classEntitys");
        // optInt gives 0 when grade is absent or can't be read as a number, so a missing grade
        // looks like grade 0; a numeric string such as "3" still reads as 3.
        bean.grade = json.optInt("grade");
        bean.gradeList = json.optString("gradeList");
        return bean;
    }

    public String getClassid() {
        return classid;
    }

    public String getClassname() {
        return classname;
    }

    public String getOrgaid() {
        return orgaid;
    }

    public String getOrganame() {
        return organame;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getClassEntitys() {
        return classEntitys;
    }

    public int getGrade() {
        return grade;
    }

    public String getGradeList() {
        return gradeList;
    }
}
