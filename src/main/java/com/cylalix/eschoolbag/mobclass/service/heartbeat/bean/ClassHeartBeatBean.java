/*
 * Carries the state of one class session as reported by a teacher heartbeat: class, teacher and
 * subject identity, the command multicast address and a set of listen ports, an authorization
 * flag, the student list, and remote-control and course settings. An instance comes from one of
 * three constructors: the positional all-fields one, the one that unpacks a TeacherHeartBeat
 * protobuf message by delegating to it, or the empty one followed by setters. Accessors are plain
 * reads and writes, except the class-name and teacher-name getters, which turn a null field into
 * an empty string.
 */
package com.cylalix.eschoolbag.mobclass.service.heartbeat.bean;

import com.cylalix.eschoolbag.mobclass.model.protobuf.TeacherHeartBeatProtos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassHeartBeatBean implements Serializable {

	/**
	 * The fields down to teacherLoginType have package access. Code in this package, such as the
	 * ClassSuperBean subclass, can read or write them directly and so skip the accessors,
	 * including the null-to-empty handling in getClassName and getTeacherName.
	 */
	int studentJoinClassType = 0; // 学生加入班级方式
	String classId; // 班级Id
	String interactiveId;
	String className; // 班级名称
	String teacherId;
	String teacherName; // 教师姓名
	String subjectId;
	String subjectFullName;
	String commandGroupIp; // 命令组播地址
	int comandGroupPort; // 命令组播端口
	int commandFeedbackReceivePort; // 命令反馈接收端口
	int ternimalTcpCommandListenPort;
	int ternimalHeartBeatListenPort; // 心跳监听端口
	int remoteControlCommandListenPort;
	int remoteControllerListenPort; // 遥控器端口
	int remoteControlCommandListenPort2;
	int reservedListenPort1;
	/**
	 * Read through isAuthorized() and written through setAuthorized(), so tools that follow
	 * JavaBeans naming see the property as authorized. It is false until a constructor or the
	 * setter changes it.
	 */
	boolean isAuthorized = false;
	/**
	 * This is null after the no-arg constructor and a new empty ArrayList after the protobuf
	 * constructor. Otherwise it is the very list passed in, since neither the constructor nor
	 * setStudentList copies it. Java serialization of the bean also serializes this list, so its
	 * elements must be serializable for that to succeed.
	 */
	List<ClassHeartBeatStudentBean> studentList;
	String teacherSoftwareVersion;
	int teacherLoginType = 0;
	//远程控制类型
	private int remoteControlType;
	/**
	 * This field, the two after it and remoteControlType above are private, so other classes reach
	 * them only through their getters and setters.
	 */
	private String courseNum;
	private String remoteControlPincode;
	private String  authorityCode;
	
	
	/**
	 * Assigns every argument to the matching field in declaration order. Most arguments are
	 * adjacent ints or Strings, so two swapped ports or ids still compile. The protobuf
	 * constructor below relies on this exact parameter order.
	 */
	public ClassHeartBeatBean(int studentJoinClassType, String classId,
			String interactiveId, String className, String teacherId,
			String teacherName, String subjectId, String subjectFullName,
			String commandGroupIp, int comandGroupPort,
			int commandFeedbackReceivePort, int ternimalTcpCommandListenPort,
			int ternimalHeartBeatListenPort,
			int remoteControlCommandListenPort, int remoteControllerListenPort,
			int remoteControlCommandListenPort2, int reservedListenPort1,
			boolean isAuthorized, List<ClassHeartBeatStudentBean> studentList,
			String teacherSoftwareVersion, int teacherLoginType, int remoteControlType, String courseNum, String remoteControlPinCode, String authorityCode) {
		super();
		this.studentJoinClassType = studentJoinClassType;
		this.classId = classId;
		this.interactiveId = interactiveId;
		this.className = className;
		this.teacherId = teacherId;
		this.teacherName = teacherName;
		this.subjectId = subjectId;
		this.subjectFullName = subjectFullName;
		this.commandGroupIp = commandGroupIp;
		this.comandGroupPort = comandGroupPort;
		this.commandFeedbackReceivePort = commandFeedbackReceivePort;
		this.ternimalTcpCommandListenPort = ternimalTcpCommandListenPort;
		this.ternimalHeartBeatListenPort = ternimalHeartBeatListenPort;
		this.remoteControlCommandListenPort = remoteControlCommandListenPort;
		this.remoteControllerListenPort = remoteControllerListenPort;
		this.remoteControlCommandListenPort2 = remoteControlCommandListenPort2;
		this.reservedListenPort1 = reservedListenPort1;
		this.isAuthorized = isAuthorized;
		this.studentList = studentList;
		this.teacherSoftwareVersion = teacherSoftwareVersion;
		this.teacherLoginType = teacherLoginType;
		// These two go through their setters, which only assign, so the effect is the same as the
		// direct assignments around them.
		setRemoteControlType(remoteControlType);
		setCourseNum(courseNum);
		this.remoteControlPincode = remoteControlPinCode;
        this.authorityCode = authorityCode;
	}

	/**
	 * Leaves every String and studentList null, the int fields at 0 and isAuthorized false;
	 * callers fill it through the setters.
	 */
	public ClassHeartBeatBean() {
		super();
	}
	
	/**
	 * Unpacks a TeacherHeartBeat message by delegating to the full constructor. Generated protobuf
	 * getters return defaults such as an empty string, 0 or false for unset fields rather than
	 * null.
	 */
	public ClassHeartBeatBean(TeacherHeartBeatProtos.TeacherHeartBeat heartbeat) {
		this(heartbeat.getStudentJoinClassType(), heartbeat.getClassId(),
				heartbeat.getInteractiveId(), heartbeat.getClassName(),
				heartbeat.getTeacherId(), heartbeat.getTeacherName(),
				heartbeat.getSubjectId(), heartbeat.getSubjectFullName(),
				heartbeat.getCommandGroupIp(), heartbeat.getComandGroupPort(),
				0, 0, heartbeat.getTernimalHeartBeatListenPort(),
				heartbeat.getRemoteControlCommandListenPort(), 0, 0, heartbeat
						.getReservedListenPort1(),
				heartbeat.getIsAuthorized(), new ArrayList<>(), heartbeat
						.getTeacherSoftwareVersion(), heartbeat
						.getTeacherLoginType(), heartbeat
						.getRemoteControlType(), heartbeat.getCourseNum(), heartbeat.getRemoteControlPinCode(), heartbeat.getAuthorityCode());
	}

	@Override
	public String toString() {
		// Prints the identity fields, all the ports, isAuthorized, the student list through each
		// element's toString, and remoteControlType. Null Strings print as null, except className
		// and teacherName, which print empty once their getters have run.
		return "ClassHeartBeatBean [studentJoinClassType="
				+ studentJoinClassType + ", classId=" + classId
				+ ", interactiveId=" + interactiveId + ", className="
				+ className + ", teacherId=" + teacherId + ", teacherName="
				+ teacherName + ", subjectId=" + subjectId
				+ ", subjectFullName=" + subjectFullName + ", commandGroupIp="
				+ commandGroupIp + ", comandGroupPort=" + comandGroupPort
				+ ", commandFeedbackReceivePort="
				+ commandFeedbackReceivePort + ", ternimalTcpCommandListenPort="
				+ ternimalTcpCommandListenPort
				+ ", ternimalHeartBeatListenPort="
				+ ternimalHeartBeatListenPort
				+ ", remoteControlCommandListenPort="
				+ remoteControlCommandListenPort
				+ ", remoteControllerListenPort="
				+ remoteControllerListenPort
				+ ", remoteControlCommandListenPort2="
				+ remoteControlCommandListenPort2 + ", reservedListenPort1="
				+ reservedListenPort1 + ", isAuthorized=" + isAuthorized
				+ ", ClassHeartBeatStudentBean=" + studentList
				+ ", remoteControlType=" + remoteControlType + "]";
	}
    
	/**
	 * 得到 遥控器端口
	 * 
	 * @return the remoteControllerListenPort
	 */
	public int getRemoteControllerListenPort() {
		return remoteControllerListenPort;
	}

	/**
	 * 设置 遥控器端口
	 * 
	 * @param remoteControllerListenPort
	 *            the remoteControllerListenPort to set
	 */
	public void setRemoteControllerListenPort(int remoteControllerListenPort) {
		this.remoteControllerListenPort = remoteControllerListenPort;
	}

	/**
	 * @return the studentJoinClassType
	 */
	public int getStudentJoinClassType() {
		return studentJoinClassType;
	}

	/**
	 * @param studentJoinClassType
	 *            the studentJoinClassType to set
	 */
	public void setStudentJoinClassType(int studentJoinClassType) {
		this.studentJoinClassType = studentJoinClassType;
	}

	/**
	 * @return the interactiveId
	 */
	public String getInteractiveId() {
		return interactiveId;
	}

	/**
	 * @param interactiveId
	 *            the interactiveId to set
	 */
	public void setInteractiveId(String interactiveId) {
		this.interactiveId = interactiveId;
	}

	
	/**
	 * @return the classId
	 */
	public String getClassId() {
		return classId;
	}

	/**
	 * @param classId
	 *            the classId to set
	 */
	public void setClassId(String classId) {
		this.classId = classId;
	}

	/**
	 * @return the className
	 */
	public String getClassName() {
		// Replaces a null name with an empty string and keeps it in the field. This getter
		// therefore never returns null, and once it has run the field itself is no longer null.
		if (className == null) {
			className = "";
		}

		return className;
	}

	/**
	 * @param className
	 *            the className to set
	 */
	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * @return the teacherId
	 */
	public String getTeacherId() {
		return teacherId;
	}

	/**
	 * @param teacherId
	 *            the teacherId to set
	 */
	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	/**
	 * @return the teacherName
	 */
	public String getTeacherName() {
		// Same null-to-empty rule as getClassName; other String getters such as getTeacherId
		// return the field as stored, null included.
		if (teacherName == null) {
			teacherName = "";
		}
		return teacherName;
	}

	/**
	 * @param teacherName
	 *            the teacherName to set
	 */
	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	/**
	 * @return the subjectId
	 */
	public String getSubjectId() {
		return subjectId;
	}

	/**
	 * @param subjectId
	 *            the subjectId to set
	 */
	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	/**
	 * @return the subjectFullName
	 */
	public String getSubjectFullName() {
		return subjectFullName;
	}

	/**
	 * @param subjectFullName
	 *            the subjectFullName to set
	 */
	public void setSubjectFullName(String subjectFullName) {
		this.subjectFullName = subjectFullName;
	}

	/**
	 * @return the commandGroupIp
	 */
	public String getCommandGroupIp() {
		return commandGroupIp;
	}

	/**
	 * @param commandGroupIp
	 *            the commandGroupIp to set
	 */
	public void setCommandGroupIp(String commandGroupIp) {
		this.commandGroupIp = commandGroupIp;
	}

	/**
	 * @return the comandGroupPort
	 */
	public int getComandGroupPort() {
		return comandGroupPort;
	}

	/**
	 * @param comandGroupPort
	 *            the comandGroupPort to set
	 */
	public void setComandGroupPort(int comandGroupPort) {
		this.comandGroupPort = comandGroupPort;
	}

	/**
	 * @return the commandFeedbackReceivePort
	 */
	public int getCommandFeedbackReceivePort() {
		return commandFeedbackReceivePort;
	}

	/**
	 * @param commandFeedbackReceivePort
	 *            the commandFeedbackReceivePort to set
	 */
	public void setCommandFeedbackReceivePort(int commandFeedbackReceivePort) {
		this.commandFeedbackReceivePort = commandFeedbackReceivePort;
	}

	/**
	 * @return the ternimalTcpCommandListenPort
	 */
	public int getTernimalTcpCommandListenPort() {
		return ternimalTcpCommandListenPort;
	}

	/**
	 * @param ternimalTcpCommandListenPort
	 *            the ternimalTcpCommandListenPort to set
	 */
	public void setTernimalTcpCommandListenPort(int ternimalTcpCommandListenPort) {
		this.ternimalTcpCommandListenPort = ternimalTcpCommandListenPort;
	}

	/**
	 * @return the ternimalHeartBeatListenPort
	 */
	public int getTernimalHeartBeatListenPort() {
		return ternimalHeartBeatListenPort;
	}

	/**
	 * @param ternimalHeartBeatListenPort
	 *            the ternimalHeartBeatListenPort to set
	 */
	public void setTernimalHeartBeatListenPort(int ternimalHeartBeatListenPort) {

		this.ternimalHeartBeatListenPort = ternimalHeartBeatListenPort;

	}

	/**
	 * @return the remoteControlCommandListenPort
	 */
	public int getRemoteControlCommandListenPort() {
		return remoteControlCommandListenPort;
	}

	/**
	 * @param remoteControlCommandListenPort
	 *            the remoteControlCommandListenPort to set
	 */
	public void setRemoteControlCommandListenPort(
			int remoteControlCommandListenPort) {
		this.remoteControlCommandListenPort = remoteControlCommandListenPort;
	}

	/**
	 * @return the studentList
	 */
	public List<ClassHeartBeatStudentBean> getStudentList() {
		// Returns the stored list itself, so adding or removing students through it changes this
		// bean; the result is null after the no-arg constructor until a list is set.
		return studentList;
	}

	/**
	 * @param studentList
	 *            the studentList to set
	 */
	public void setStudentList(List<ClassHeartBeatStudentBean> studentList) {
		this.studentList = studentList;
	}

	/**
	 * @return the remoteControlCommandListenPort2
	 */
	public int getRemoteControlCommandListenPort2() {
		return remoteControlCommandListenPort2;
	}

	/**
	 * @param remoteControlCommandListenPort2
	 *            the remoteControlCommandListenPort2 to set
	 */
	public void setRemoteControlCommandListenPort2(
			int remoteControlCommandListenPort2) {
		this.remoteControlCommandListenPort2 = remoteControlCommandListenPort2;
	}

	/**
	 * @return the reservedListenPort1
	 */
	public int getReservedListenPort1() {
		return reservedListenPort1;
	}

	/**
	 * @param reservedListenPort1
	 *            the reservedListenPort1 to set
	 */
	public void setReservedListenPort1(int reservedListenPort1) {
		this.reservedListenPort1 = reservedListenPort1;
	}

	/**
	 * @return the isAuthorized
	 */
	public boolean isAuthorized() {
		return isAuthorized;
	}

	/**
	 * @param isAuthorized
	 *            the isAuthorized to set
	 */
	public void setAuthorized(boolean isAuthorized) {
		this.isAuthorized = isAuthorized;
	}

	public String getTeacherSoftwareVersion() {
		return teacherSoftwareVersion;
	}

	public void setTeacherSoftwareVersion(String teacherSoftwareVersion) {
		this.teacherSoftwareVersion = teacherSoftwareVersion;
	}

	public void setTeacherLoginType(int teacherLoginType) {
		this.teacherLoginType = teacherLoginType;
	}

	public int getTeacherLoginType() {
		return teacherLoginType;
	}

	public int getRemoteControlType() {
		return remoteControlType;
	}

	public void setRemoteControlType(int remoteControlType) {
		this.remoteControlType = remoteControlType;
	}

	/**
	 * 获取课程号
	 * @return the courseNum
	 */
	public String getCourseNum() {
		return courseNum;
	}

	public void setCourseNum(String courseNum) {
		this.courseNum = courseNum;
	}
	public String getRemoteControlPincode() {
		return remoteControlPincode;
	}

	public void setRemoteControlPincode(String remoteControlPincode) {
		this.remoteControlPincode = remoteControlPincode;
	}

	public String getAuthorityCode() {
		return authorityCode;
	}

	public void setAuthorityCode(String authorityCode) {
		this.authorityCode = authorityCode;
	}
	
	
}
