/*
 * Holds one entry of the new homework list; guidance, work, exam and answer entries share this
 * type and are told apart by fromType. parserNewHomeWorkItem copies every field from a JSON object
 * with opt getters, and builds classInfoBeans from the "hwClasses" array through
 * WorkClassInfoBean.parserList. The list adapter reads fromType, hwType, subject and content for a
 * row's badge and description, and the first class bean for its counts. isPublic is stored as the
 * raw string and read back as a boolean.
 */
package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * 新作业列表返回的数据item对象
 *
 */
public class NewHomeWorkItem implements Serializable {
	private static final long serialVersionUID = 1L; 
	/**
	 * fromType is a String, so test it with equals against these constants, constant first, as the
	 * adapter does; == would compare references.
	 */
	public static final String TYPE_GUIDANCE = "1"; //辅导
	public static final String TYPE_WORK = "2";  //作业
	public static final String TYPE_EXAM = "3";  //考试
	public static final String TYPE_ANSWER = "4"; //答疑
	
	/**
	 * These are the values of hasSubmit. A missing key parses to 0, which matches neither.
	 */
	public static final int HAS_SUBMIT = 2; //学生端的提交状态
	public static final int NO_SUBMIT = 1; 
	private String cName; //班级名称
	private String cid;//班级id
	/**
	 * Parsed as an int here, while the adapter's displayed counts come from the string fields of
	 * WorkClassInfoBean.
	 */
	private int compeletNum;//完成人数
	private String content;//作业描述
	private String createTime;//创建时间
	private String fromType;//作业类型 1、辅导 2、作业 3、考试 4.答疑
	private String gid;//作业组Id
	private int hasSubmit; //提交状态
	private String hgid;
	/**
	 * Matched by the adapter only against "t4" and "t6"; any other value, including the "" of a
	 * missing key, gets no badge.
	 */
	private String hwType;
	private String isPublic;//是否公开
	private String needAnswer;//PC端字段 辅导用的
	private String ownerId;//发布人Id
	private String ownerName;//发布人姓名
	private String planFinishTime;//最晚完成时间
	private String platformCode;//学科平台编号
	private int questionNum;//PC端字段 辅导用的总题数
	private int rightNum;//PC端字段 辅导用的答对的题数
	private String serverTime;//服务器时间
	private String status;//PC端字段 答案状态
	private String subject;//科目
	private int totalNum;//总人数
	private String updateStatus; //发布状态
	private String rightRate;
	
	/**
	 * Filled from "hwClasses". The adapter shows only element 0 and treats a null or empty list as
	 * having no class.
	 */
	private List<WorkClassInfoBean> classInfoBeans;
	
	public String getUpdateStatus() {
		return updateStatus;
	}
	public void setUpdateStatus(String updateStatus) {
		this.updateStatus = updateStatus;
	}
	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getRightRate() {
		return rightRate;
	}
	public void setRightRate(String rightRate) {
		this.rightRate = rightRate;
	}
	public int getQuestionNum() {
		return questionNum;
	}

	public void setQuestionNum(int questionNum) {
		this.questionNum = questionNum;
	}

	public int getRightNum() {
		return rightNum;
	}

	public void setRightNum(int rightNum) {
		this.rightNum = rightNum;
	}

	public String getNeedAnswer() {
		return needAnswer;
	}

	public void setNeedAnswer(String needAnswer) {
		this.needAnswer = needAnswer;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFromType() {
		return fromType;
	}

	public void setFromType(String fromType) {
		this.fromType = fromType;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getHgid() {
		return hgid;
	}

	public void setHgid(String hgid) {
		this.hgid = hgid;
	}

	public String getPlatformCode() {
		return platformCode;
	}

	public void setPlatformCode(String platformCode) {
		this.platformCode = platformCode;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public List<WorkClassInfoBean> getClassInfoBeans() {
		return classInfoBeans;
	}

	public void setClassInfoBeans(List<WorkClassInfoBean> classInfoBeans) {
		this.classInfoBeans = classInfoBeans;
	}

	public String getcName() {
		return cName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public int getCompeletNum() {
		return compeletNum;
	}

	public void setCompeletNum(int compeletNum) {
		this.compeletNum = compeletNum;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getHasSubmit() {
		return hasSubmit;
	}

	public void setHasSubmit(int hasSubmit) {
		this.hasSubmit = hasSubmit;
	}
	public String getHwType() {
		return hwType;
	}

	public void setHwType(String hwType) {
		this.hwType = hwType;
	}
	public boolean getIsPublic() {
		// Only the exact string "Y" gives true. null, "" from a missing key, "y" and "N" all give
		// false.
		return "Y".equals(isPublic) ? true : false;
	}

	public void setIsPublic(String isPublic) {
		this.isPublic = isPublic;
	}

	public String getOwnerId() {
		return ownerId;
	}
	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getPlanFinishTime() {
		return planFinishTime;
	}

	public void setPlanFinishTime(String planFinishTime) {
		this.planFinishTime = planFinishTime;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
	
	/**
	 * A null jsonObject returns a bean with defaults: null strings, 0 numbers and null
	 * classInfoBeans, which the adapter treats as having no class.
	 */
	public static NewHomeWorkItem parserNewHomeWorkItem(JSONObject jsonObject) {
		NewHomeWorkItem item = new NewHomeWorkItem();
		if (jsonObject != null) {
			// optString gives "" for a missing key. optInt gives 0 when a key is missing or cannot
			// be read as a number, and it coerces numeric strings, so "compeletNum":"12" becomes
			// 12.
			item.setcName(jsonObject.optString("cName"));
			item.setCid(jsonObject.optString("cid"));
			item.setCompeletNum(jsonObject.optInt("compeletNum"));
			item.setCreateTime(jsonObject.optString("createTime"));
			item.setHasSubmit(jsonObject.optInt("hasSubmit"));
			item.setContent(jsonObject.optString("content"));
			item.setGid(jsonObject.optString("gid"));
			item.setHgid(jsonObject.optString("hgid"));
			item.setHwType(jsonObject.optString("hwType"));
			item.setIsPublic(jsonObject.optString("isPublic"));
			item.setOwnerId(jsonObject.optString("ownerId"));
			item.setOwnerName(jsonObject.optString("ownerName"));
			item.setPlanFinishTime(jsonObject.optString("planFinishTime"));
			item.setServerTime(jsonObject.optString("serverTime"));
			item.setTotalNum(jsonObject.optInt("totalNum"));
			// A missing fromType becomes "", which matches no TYPE_ constant, so the adapter uses
			// its fallback branch for this item.
			item.setFromType(jsonObject.optString("fromType"));
			item.setSubject(jsonObject.optString("subject"));
			item.setPlatformCode(jsonObject.optString("platformCode"));
			
			item.setNeedAnswer(jsonObject.optString("needAnswer"));
			item.setQuestionNum(jsonObject.optInt("questionNum"));
			item.setRightNum(jsonObject.optInt("rightNum"));
			item.setStatus(jsonObject.optString("status"));
			item.setRightRate(jsonObject.optString("rightRate"));
			item.setUpdateStatus(jsonObject.optString("updateStatus"));
			
			// The JSON key is "hwClasses" while the field is classInfoBeans. When the key is
			// absent, optJSONArray passes null to WorkClassInfoBean.parserList.
			item.setClassInfoBeans(WorkClassInfoBean.parserList(jsonObject.optJSONArray("hwClasses")));
		}

		return item;
	}
}
