/*
 * Groups what is set for one class's teachers: organisation id, class name, period type, and
 * separate lists of head teachers and teachers, each typed by its own info class's member bean.
 * There is no logic beyond getters and setters, which store and hand back the lists by reference.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean;

import java.util.List;

public class SetEachClassTeacherListInfo {
    private String orgId; //机构id
    private String className;

    private String PeriodType;

    private List<ClassHeadTeacherInfo.ResultBean.MemberListBean> headTeacherList;   //班主任列表
    private List<ClassTeacherListInfo.ResultBean.MemberListBean> teacherList;   //老师列表

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getPeriodType() {
        return PeriodType;
    }

    /**
     * The field is named PeriodType with a capital P, so the parameter differs only in case and
     * the assignment needs no this prefix.
     */
    public void setPeriodType(String periodType) {
        PeriodType = periodType;
    }

    public List<ClassHeadTeacherInfo.ResultBean.MemberListBean> getHeadTeacherList() {
        return headTeacherList;
    }

    public void setHeadTeacherList(List<ClassHeadTeacherInfo.ResultBean.MemberListBean> headTeacherList) {
        this.headTeacherList = headTeacherList;
    }

    public List<ClassTeacherListInfo.ResultBean.MemberListBean> getTeacherList() {
        return teacherList;
    }

    public void setTeacherList(List<ClassTeacherListInfo.ResultBean.MemberListBean> teacherList) {
        this.teacherList = teacherList;
    }
}
