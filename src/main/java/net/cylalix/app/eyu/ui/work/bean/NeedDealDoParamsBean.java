/*
 * Holds the string parameters sent when a to-do item is marked done: to-do and business ids, two
 * platform codes, person, class, action and operation type. It has only plain getters and setters,
 * with no defaults or checks, so any field left unset stays null.
 */
package net.cylalix.app.eyu.ui.work.bean;

/**
 * 已办完成接口需要特有的参数
 *
 */
public class NeedDealDoParamsBean {
	
	private String backlogId; //待办ID
	private String businessId;//业务ID（作业id/微课id）
	/**
	 * loginplatformcode and platformcode are separate fields that share one description; setting
	 * one does not fill the other.
	 */
	private String loginplatformcode;//平台ID
	private String platformcode;//平台ID
	private String personId; //用户ID
	private String orgaId;//班级ID
	private String actionId;//操作ID
	private String operateType;//操作类型
	
	
	public String getBacklogId() {
		return backlogId;
	}
	public void setBacklogId(String backlogId) {
		this.backlogId = backlogId;
	}
	public String getBusinessId() {
		return businessId;
	}
	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}
	public String getLoginplatformcode() {
		return loginplatformcode;
	}
	public void setLoginplatformcode(String loginplatformcode) {
		this.loginplatformcode = loginplatformcode;
	}
	public String getPlatformcode() {
		return platformcode;
	}
	public void setPlatformcode(String platformcode) {
		this.platformcode = platformcode;
	}
	public String getPersonId() {
		return personId;
	}
	public void setPersonId(String personId) {
		this.personId = personId;
	}
	public String getOrgaId() {
		return orgaId;
	}
	public void setOrgaId(String orgaId) {
		this.orgaId = orgaId;
	}
	public String getActionId() {
		return actionId;
	}
	public void setActionId(String actionId) {
		this.actionId = actionId;
	}
	public String getOperateType() {
		return operateType;
	}
	public void setOperateType(String operateType) {
		this.operateType = operateType;
	}
	
}
