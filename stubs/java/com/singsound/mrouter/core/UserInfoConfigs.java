// Stand-in for SingSound's UserInfoConfigs: the signed-in SingSound user, held in memory.
package com.singsound.mrouter.core;

public class UserInfoConfigs {
    private static final UserInfoConfigs INSTANCE = new UserInfoConfigs();

    private String id;
    private String mobile;
    private String userName;
    private String trueName;
    private int sex;
    private String avatar;
    private int role;
    private int isVip;
    private String vipEndtime;
    private String studentId;
    private int studentState;
    private String schoolId;
    private String schoolName;
    private String classId;
    private String className;
    private String gradeId;
    private String gradeName;
    private String versionId;
    private String period;
    private String periodName;

    public static UserInfoConfigs getInstance() {
        return INSTANCE;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    /** The user id is the SingSound account id. */
    public String getUserId() { return id; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public void setUserName(String userName) { this.userName = userName; }
    public void setTrueName(String trueName) { this.trueName = trueName; }
    public void setSex(int sex) { this.sex = sex; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public void setRole(int role) { this.role = role; }
    public int getIsVip() { return isVip; }
    public void setIsVip(int isVip) { this.isVip = isVip; }
    public void setVipEndtime(String vipEndtime) { this.vipEndtime = vipEndtime; }
    public String getStudentId() { return studentId; }
    public void setStudentId(String studentId) { this.studentId = studentId; }
    public void setStudentState(int studentState) { this.studentState = studentState; }
    public void setSchoolId(String schoolId) { this.schoolId = schoolId; }
    public void setSchoolName(String schoolName) { this.schoolName = schoolName; }
    public String getClassId() { return classId; }
    public void setClassId(String classId) { this.classId = classId; }
    public void setClassName(String className) { this.className = className; }
    public void setGradeId(String gradeId) { this.gradeId = gradeId; }
    public void setGradeName(String gradeName) { this.gradeName = gradeName; }
    public void setVersionId(String versionId) { this.versionId = versionId; }
    public void setPeriod(String period) { this.period = period; }
    public void setPeriodName(String periodName) { this.periodName = periodName; }
}
