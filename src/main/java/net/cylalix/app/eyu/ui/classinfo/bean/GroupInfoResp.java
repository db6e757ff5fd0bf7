/*
 * Wraps a group lookup reply (result, desc, groupInfo) and maps a GroupInfo onto a ClassEntity.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import net.cylalix.app.eyu.entity.ClassEntity;

public class GroupInfoResp {

    public String result;
    public String desc;
    public GroupInfo groupInfo;

    /**
     * Creator id and name fill both the head-teacher and creator slots; a null groupInfo throws
     * NullPointerException.
     */
    public final static ClassEntity convertGroupInfo(GroupInfo groupInfo){
        ClassEntity classEntity = new ClassEntity();
        classEntity.setClassId(groupInfo.getGroupId());
        classEntity.setClassCode(groupInfo.getGroupNumber());
        classEntity.headTeacherName = groupInfo.getCreatePersonName();
        classEntity.headTeacherId = groupInfo.getCreatePersonId();
        classEntity.flagpic = groupInfo.getGroupIconMiddle();
        classEntity.createPersonId = groupInfo.getCreatePersonId();
        classEntity.createPersonName = groupInfo.getCreatePersonName();
        return classEntity;
    }

}
