/*
 * Mutable record tying an application id to a person id, with eduType saying which kind of
 * membership the application concerns. It can be built whole or empty and then filled through
 * setters.
 */
package net.cylalix.app.eyu.tim.timApp.model;

public class MemberApplyBean{
    private String id;
    private String applyId;
    private int eduType;//1班级 2 群组
    private String personId;

    /**
     * These are the two eduType values the existing comment names. Neither the constructor nor
     * setEduType checks against them, so any other int is stored as given.
     */
    public final static int EDU_TYPE_EDU = 1;
    public final static int EDU_TYPE_GROUP = 2;

    public MemberApplyBean(String id, String applyId, int eduType, String personId) {
        this.id = id;
        this.applyId = applyId;
        this.eduType = eduType;
        this.personId = personId;
    }

    public MemberApplyBean(){}

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public int getEduType() {
        return eduType;
    }

    public void setEduType(int eduType) {
        this.eduType = eduType;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }
}
