/*
 * Holds the query for a page of to-do homework: two platform codes, the receiving person, the
 * class and a start/end range. It can be built empty and filled by setters, or built in one step
 * by the six-argument constructor, which stores each argument unchanged.
 */
package net.cylalix.app.eyu.ui.work.bean;

/**
 * 获取待办的作业列表需要的一些参数
 *
 */
public class NeedDealParamsBean {
	private String loginplatformcode;
	private String platformcode;
	private String toPersonId;      //作业的接收人是直接你自己
	private String orgaId;
	/**
	 * start and end are kept as given. Nothing checks that start is at most end or that either is
	 * non-negative.
	 */
	private int start;
	private int end;
	
	
	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	/**
	 * Leaves the strings null and start and end at 0 until the setters run.
	 */
	public NeedDealParamsBean(){
		
	}
	
	
	public NeedDealParamsBean(String loginplatformcode, String platformcode,
			String toPersonId, String orgaId, int start, int end) {
		super();
		this.loginplatformcode = loginplatformcode;
		this.platformcode = platformcode;
		this.toPersonId = toPersonId;
		this.orgaId = orgaId;
		this.start = start;
		this.end = end;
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
	public String getToPersonId() {
		return toPersonId;
	}
	public void setToPersonId(String toPersonId) {
		this.toPersonId = toPersonId;
	}
	public String getOrgaId() {
		return orgaId;
	}
	public void setOrgaId(String orgaId) {
		this.orgaId = orgaId;
	}
	
}
