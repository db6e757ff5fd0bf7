/*
 * Holds the details of one class session: an interactive id, a maximum client count and a list of
 * student heartbeat beans. The constructor or setters set the values and the getters read them
 * back. The list accessors are named StudentList, while the field behind them is StudentInfoList.
 */
package com.cylalix.eschoolbag.mobclass.service.model;

import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;

import java.util.List;

public class ClassDetailedInfo {
	String interactiveId;
	int maxClientCount;
	List<ClassHeartBeatStudentBean> StudentInfoList;

	public ClassDetailedInfo(String interactiveId, int maxClientCount,
			List<ClassHeartBeatStudentBean> ClassHeartBeatStudentBean) {
		super();
		this.interactiveId = interactiveId;
		this.maxClientCount = maxClientCount;
		// The list reference is kept as given, so later changes the caller makes to that list show
		// through getStudentList.
		this.StudentInfoList = ClassHeartBeatStudentBean;
	}

	public String getInteractiveId() {
		return interactiveId;
	}

	public void setInteractiveId(String interactiveId) {
		this.interactiveId = interactiveId;
	}

	public int getMaxClientCount() {
		return maxClientCount;
	}

	public void setMaxClientCount(int maxClientCount) {
		this.maxClientCount = maxClientCount;
	}

	public List<ClassHeartBeatStudentBean> getStudentList() {
		return StudentInfoList;
	}

	public void setStudentList(List<ClassHeartBeatStudentBean> studentList) {
		this.StudentInfoList = studentList;
	}

	@Override
	public String toString() {
		// The printed text uses the labels RequestClassDetailInfo and ClassHeartBeatStudentBean,
		// so log lines carry those names rather than this class and field name.
		return "RequestClassDetailInfo [interactiveId=" + interactiveId
				+ ", maxClientCount=" + maxClientCount
				+ ", ClassHeartBeatStudentBean=" + StudentInfoList + "]";
	}

}
