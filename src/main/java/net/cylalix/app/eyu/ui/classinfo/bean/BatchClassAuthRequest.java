/*
 * Plain request holder for a class authorisation call; all values, including flags such as
 * isMaster, are kept as strings.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

public class BatchClassAuthRequest {
    //    登录用户编码
    public String loginPlatformCode;
    //	班级id
    public String classId;
    //	申请教师Id
    public String operatePersonId;

    public String classType;
    public String isMaster;
    public String schoolId;
    public String userType;
}
