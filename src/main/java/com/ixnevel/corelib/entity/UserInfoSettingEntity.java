/*
 * Plain data holder with public, mutable fields and no behaviour; until filled, the int fields
 * read 0 and the String fields null, so readers must allow for missing values.
 */
package com.ixnevel.corelib.entity;

/**
 * The signed-in student as the practice server reports it.
 */
public class UserInfoSettingEntity {
    public String id;
    public String mobile;
    public String username;
    public String truename;
    public int sex;
    public String avatar;
    public int role;
    public int isVip;
    public String vipEndtime;
    public String studentId;
    public int studentState;
    public String schoolId;
    public String schoolName;
    public String classId;
    public String className;
    public String gradeId;
    public String gradeName;
    public String versionId;
    public String period;
    public String periodName;
}
