/*
 * Serializable record for one apply or bind entry. ApplyListResponse.buildResponse fills only
 * account, personid, applyid, applytype, time and name, and leaves the other fields null.
 */
package net.cylalix.app.eyu.ui.register.model;

import java.io.Serializable;

public class ApplyInfo implements Serializable{

	public static final long serialVersionUID = 43L;
	public String applyid;//申请记录表ID
	public String account;//用户account
	public String personid;//用户ID
	public String applytype;//申请类型
	/**
	 * Milliseconds since the epoch; 0 when the apply time was missing or could not be parsed.
	 */
	public long time;//申请时间
	public String name;//学校名称 或者班级名称
	public String zimu;
	/**
	 * 绑定类型
	 */
	public String bindType;
	public String bindtime;
	public String applytime;
	/**
	 * 状态标记
	 */
	public String relationType;

	public String pinyin;
	public String status;
	public String classId;
	public String className;
}
