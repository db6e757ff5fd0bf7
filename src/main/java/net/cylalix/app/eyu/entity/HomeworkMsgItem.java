/*
 * A plain data holder for one homework message, with getters and setters for the message, the work
 * and resource ids, the sender, the course and answer fields, and the send and read times. The
 * nested SUBTYPE class lists the string codes that the subtype field is compared against. toString
 * builds a debug string from most of the fields.
 */
package net.cylalix.app.eyu.entity;

public class HomeworkMsgItem {
	private String msgid;
	private String catagoryid;
	private String catagoryname;
	private String msgdesc;
	private String headiconid;
	private String workid;
	private String workiconurl;
	private String resourceid;
	/**
	 * This field is separate from resourceid, which differs only in case. Each has its own getter
	 * and setter, and setting one leaves the other unchanged.
	 */
	private String resourceId;
	/**
	 * The full set of codes, including t0 and t4 to t6, is listed in SUBTYPE below.
	 */
	private String subtype; //消息的子类型：t1-图片 t2-音频 t3-视频
	private String realname;
	private String coursename;
	/**
	 * sendtime and readTime are held as long values and default to 0 when never set.
	 */
	private long sendtime;
	private long readTime;
	private String cid;
	private String jobcontforshort;
	private String answerdesc;
	private String answertype;
	
	/**
	 * The field and its accessors use the spelling persionId, so anything that maps fields by name
	 * has to use that spelling too.
	 */
	private String persionId;
	private String userType ;
	
	public String getPersionId() {
		return persionId;
	}
	public void setPersionId(String persionId) {
		this.persionId = persionId;
	}
	public String getUserType() {
		return userType;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	public long getReadTime() {
		return readTime;
	}
	public void setReadTime(long readTime) {
		this.readTime = readTime;
	}
	public String getJobcontforshort() {
		return jobcontforshort;
	}
	public void setJobcontforshort(String jobcontforshort) {
		this.jobcontforshort = jobcontforshort;
	}
	public String getAnswerdesc() {
		return answerdesc;
	}
	public void setAnswerdesc(String answerdesc) {
		this.answerdesc = answerdesc;
	}
	public String getAnswertype() {
		return answertype;
	}
	public void setAnswertype(String answertype) {
		this.answertype = answertype;
	}
	public String getCatagoryid() {
		return catagoryid;
	}
	public void setCatagoryid(String catagoryid) {
		this.catagoryid = catagoryid;
	}
	public String getCatagoryname() {
		return catagoryname;
	}
	public void setCatagoryname(String catagoryname) {
		this.catagoryname = catagoryname;
	}
	public String getMsgdesc() {
		return msgdesc;
	}
	public void setMsgdesc(String msgdesc) {
		this.msgdesc = msgdesc;
	}
	public String getHeadiconid() {
		return headiconid;
	}
	public void setHeadiconid(String headiconid) {
		this.headiconid = headiconid;
	}
	public String getWorkid() {
		return workid;
	}
	public void setWorkid(String workid) {
		this.workid = workid;
	}
	public String getWorkiconurl() {
		return workiconurl;
	}
	public void setWorkiconurl(String workiconurl) {
		this.workiconurl = workiconurl;
	}
	public String getSubtype() {
		return subtype;
	}
	public void setSubtype(String subtype) {
		this.subtype = subtype;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	
	public long getSendtime() {
		return sendtime;
	}
	public void setSendtime(long sendtime) {
		this.sendtime = sendtime;
	}
	public String getMsgid() {
		return msgid;
	}
	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	
	/**
	 * These codes are public static but not final, so they are not compile-time constants and
	 * cannot be used as switch case labels. Compare them with equals instead.
	 */
	public static class SUBTYPE
	{
		public static String PICTURE="t1";
		public static String AUDIO="t2";
		public static String VIDEO="t3";
		public static String WORKNOTIFY = "t4";
		public static String COUSEGUIDE = "t5";
		public static String COUSEGUIDE_PUBLISH = "t6";
		/**
		 * The comment code is "t0", not one more than the last code.
		 */
		public static String COUSEGUIDE_COMMENT = "t0";
	}
	public String getResourceid() {
		return resourceid;
	}
	public void setResourceid(String resourceid) {
		this.resourceid = resourceid;
	}
	public String getResourceId() {
		return resourceId;
	}
	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}
	
	public String getCoursename() {
		return coursename;
	}
	public void setCoursename(String coursename) {
		this.coursename = coursename;
	}
	/**
	 * The result leaves out readTime, answerdesc, answertype, persionId and userType, so two items
	 * that differ only in those fields print the same.
	 */
	@Override
	public String toString() {
		return "HomeworkMsgItem [msgid=" + msgid + ", catagoryid=" + catagoryid
				+ ", catagoryname=" + catagoryname + ", msgdesc=" + msgdesc
				+ ", headiconid=" + headiconid + ", workid=" + workid
				+ ", workiconurl=" + workiconurl + ", resourceid=" + resourceid
				+ ", resourceId=" + resourceId + ", subtype=" + subtype
				+ ", realname=" + realname + ", sendtime=" + sendtime
				+ ", cid=" + cid + ", coursename=" + coursename
				+",jobcontforshort="+jobcontforshort
				+ "]";
	}
	
}
