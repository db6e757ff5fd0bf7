/*
 * Carries one event, named by eventType, together with whichever of its many optional fields that
 * kind of event fills in. Everything else keeps its default: null for references and 0 for the two
 * int positions. Every accessor stores or returns the reference it is given, with no copy, so a
 * list changed after it is set is seen by both sender and receiver. Because the class is
 * Serializable, serializing an instance succeeds only if the contact, member and selection objects
 * it holds are serializable too.
 */
package net.cylalix.app.eyu.recast.event;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.SelectCheckTeacherListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.GroupChatInfo;
import net.cylalix.app.eyu.ui.tabspec.appManage.bean.SelectAppListInfo;
import net.cylalix.app.eyu.ui.tabspec.appManage.bean.SelectCheckListInfo;

public class EventMessage implements Serializable {
	/**
	 * The one-argument constructor sets only this field; every other field must be filled in with
	 * setters.
	 */
	private String eventType;
	private ArrayList<String> members;
	private ArrayList<Contact> contacts;
	private String orgId;
	private String orgName;
	private String campusName;
	private String headTeacherId;
	private String headTeacherName;
	private List<SelectCheckTeacherListInfo> selectCheckTeacherListInfoList;
	private String schoolId;
	private String departmentName;
	private String topMechanismId;
	private String departmentId;
	/**
	 * addSelectPosition and removeSelectPosition are primitive ints, so an unset position reads as
	 * 0 and cannot be told apart from position 0.
	 */
	private int addSelectPosition;
	private String teacherId;
	private String teacherName;
	private int removeSelectPosition;
	private String classNumber;
	private String classNumberCorrespondGrade;
	private String className;
	private String gradeName;
	private String schoolSectionName;
	private String managerIds;
	/**
	 * selectMember holds one member and selectMemberList holds several; they are independent, and
	 * setting one leaves the other untouched.
	 */
	private GroupChatInfo.DataBean.MemberListBean selectMember;
	private List<GroupChatInfo.DataBean.MemberListBean> selectMemberList;
	private String groupId;
	private String groupName;
	private List<SelectAppListInfo> selectAppListInfoList;
	private String selectId;
	private String selectName;
	private List<SelectCheckListInfo> selectCheckListInfoList;

	public String getEventType() {
		return eventType;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes show up in this message.
	 */
	public ArrayList<Contact> getContacts() {
		return contacts;
	}

	public ArrayList<String> getMembers() {
		return members;
	}

	public String getOrgId() {
		return orgId;
	}

	public String getOrgName() {
		return orgName;
	}

	public String getHeadTeacherId() {
		return headTeacherId;
	}

	public String getHeadTeacherName() {
		return headTeacherName;
	}

	public List<SelectCheckTeacherListInfo> getSelectCheckTeacherListInfoList() {
		return selectCheckTeacherListInfoList;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public String getTopMechanismId() {
		return topMechanismId;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public int getAddSelectPosition() {
		return addSelectPosition;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public int getRemoveSelectPosition() {
		return removeSelectPosition;
	}

	public String getClassNumber() {
		return classNumber;
	}

	public String getClassNumberCorrespondGrade() {
		return classNumberCorrespondGrade;
	}

	public String getClassName() {
		return className;
	}

	public String getGradeName() {
		return gradeName;
	}

	public String getCampusName() {
		return campusName;
	}

	public String getManagerIds() {
		return managerIds;
	}

	public GroupChatInfo.DataBean.MemberListBean getSelectMember() {
		return selectMember;
	}

	public List<GroupChatInfo.DataBean.MemberListBean> getSelectMemberList() {
		return selectMemberList;
	}

	public List<SelectAppListInfo> getSelectAppListInfoList() {
		return selectAppListInfoList;
	}

	public String getSelectId() {
		return selectId;
	}

	public String getSelectName() {
		return selectName;
	}

	public List<SelectCheckListInfo> getSelectCheckListInfoList() {
		return selectCheckListInfoList;
	}

	public String getSchoolSectionName() {
		return schoolSectionName;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	/**
	 * Keeps the caller's list reference; later changes to that list are visible through
	 * getMembers.
	 */
	public void setMembers(ArrayList<String> members) {
		this.members = members;
	}

	public void setCampusName(String campusName) {
		this.campusName = campusName;
	}

	public void setClassNumber(String classNumber) {
		this.classNumber = classNumber;
	}

	public void setClassNumberCorrespondGrade(String classNumberCorrespondGrade) {
		this.classNumberCorrespondGrade = classNumberCorrespondGrade;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public void setSchoolSectionName(String schoolSectionName) {
		this.schoolSectionName = schoolSectionName;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public void setTopMechanismId(String topMechanismId) {
		this.topMechanismId = topMechanismId;
	}

	public void setHeadTeacherId(String headTeacherId) {
		this.headTeacherId = headTeacherId;
	}

	public void setHeadTeacherName(String headTeacherName) {
		this.headTeacherName = headTeacherName;
	}

	public void setAddSelectPosition(int addSelectPosition) {
		this.addSelectPosition = addSelectPosition;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public void setRemoveSelectPosition(int removeSelectPosition) {
		this.removeSelectPosition = removeSelectPosition;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public void setManagerIds(String managerIds) {
		this.managerIds = managerIds;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setSelectId(String selectId) {
		this.selectId = selectId;
	}

	public void setSelectName(String selectName) {
		this.selectName = selectName;
	}

	public void setContacts(ArrayList<Contact> contacts) {
		this.contacts = contacts;
	}

	public void setSelectCheckTeacherListInfoList(List<SelectCheckTeacherListInfo> selectCheckTeacherListInfoList) {
		this.selectCheckTeacherListInfoList = selectCheckTeacherListInfoList;
	}

	public void setSelectMemberList(List<GroupChatInfo.DataBean.MemberListBean> selectMemberList) {
		this.selectMemberList = selectMemberList;
	}

	public void setSelectMember(GroupChatInfo.DataBean.MemberListBean selectMember) {
		this.selectMember = selectMember;
	}

	public void setSelectAppListInfoList(List<SelectAppListInfo> selectAppListInfoList) {
		this.selectAppListInfoList = selectAppListInfoList;
	}

	public void setSelectCheckListInfoList(List<SelectCheckListInfo> selectCheckListInfoList) {
		this.selectCheckListInfoList = selectCheckListInfoList;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * Leaves every field at its default, including eventType, which stays null until setEventType
	 * is called.
	 */
	public EventMessage() {
	}

	public EventMessage(String eventType) {
		this.eventType = eventType;
	}
}
