/*
 * Holds one homework's details as read from a JSON object: text fields, submit flag, attachments,
 * classes and spoken-English content. parserBean is the only builder shown here. It copies each
 * scalar with the opt methods and hands the nested arrays and object to the WorkExtraBean,
 * WorkClassInfoBean and SpokenWorkInfo parsers.
 */
package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;
import java.util.List;

import net.cylalix.app.eyu.ui.work.spoken.bean.SpokenWorkInfo;

import org.json.JSONObject;

public class WorkDetailInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * These are the expected values of isPublic, which parserBean stores as the raw string it
	 * finds.
	 */
	public static final String PUBLIC_Y = "Y";
	public static final String PUBLIC_N = "N";
	private String hwId;//作业id
	private String content;//作业内容描述
	/**
	 * Read with optInt, so a missing key gives 0.
	 */
	private int hasSubmit;//是否已提交
	private String hwType;//作业类型
	private String isPublic;//是否公开 Y.是 N否
	private String ownerName;//所有者名字
	private String ownerId;//所有者id
	private String createTime;//布置作业时间
	private String planFinishTime;//计划完成时间
	/**
	 * Kept as the server's raw string, like createTime and planFinishTime, with no parsing here.
	 */
	private String serverTime;//服务器时间
	private String platformCode;//作业平台编码
	private List<WorkExtraBean> fileResources;//作业附件
	private List<WorkClassInfoBean> hwClasses;//班级
	private SpokenWorkInfo spokenEnglish;//口语作业内容信息
	public String getServerTime() {
		return serverTime;
	}
	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}
	/**
	 * A null object yields a bean whose fields all stay null or 0, never a null result. With an
	 * object, missing string keys become empty strings because optString defaults to an empty
	 * string.
	 */
	public static WorkDetailInfoBean parserBean(JSONObject jsonObject){
		WorkDetailInfoBean bean = new WorkDetailInfoBean();
		if(jsonObject != null){
			bean.setHwId(jsonObject.optString("hwId"));
			bean.setContent(jsonObject.optString("content"));
			bean.setHasSubmit(jsonObject.optInt("hasSubmit"));
			bean.setHwType(jsonObject.optString("hwType"));
			bean.setIsPublic(jsonObject.optString("isPublic"));
			bean.setOwnerId(jsonObject.optString("ownerId"));
			bean.setOwnerName(jsonObject.optString("ownerName"));
			bean.setCreateTime(jsonObject.optString("createTime"));
			bean.setPlanFinishTime(jsonObject.optString("planFinishTime"));
			bean.setServerTime(jsonObject.optString("serverTime"));
			bean.setPlatformCode(jsonObject.optString("platformCode"));
			// optJSONArray and optJSONObject return null when the key is missing or holds another
			// type, so the nested parsers may receive null.
			bean.setFileResources(WorkExtraBean.parserList(jsonObject.optJSONArray("fileResources")));
			bean.setHwClasses(WorkClassInfoBean.parserList(jsonObject.optJSONArray("hwClasses")));
			bean.setSpokenEnglish(SpokenWorkInfo.parserBean(jsonObject.optJSONObject("spokenEnglish")));
		}
		return bean;
	}
	public String getHwId() {
		return hwId;
	}
	public void setHwId(String hwId) {
		this.hwId = hwId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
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
	public String getIsPublic() {
		return isPublic;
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
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getPlanFinishTime() {
		return planFinishTime;
	}
	public void setPlanFinishTime(String planFinishTime) {
		this.planFinishTime = planFinishTime;
	}
	public String getPlatformCode() {
		return platformCode;
	}
	public void setPlatformCode(String platformCode) {
		this.platformCode = platformCode;
	}
	public List<WorkExtraBean> getFileResources() {
		return fileResources;
	}
	public void setFileResources(List<WorkExtraBean> fileResources) {
		this.fileResources = fileResources;
	}
	public List<WorkClassInfoBean> getHwClasses() {
		return hwClasses;
	}
	public void setHwClasses(List<WorkClassInfoBean> hwClasses) {
		this.hwClasses = hwClasses;
	}
	public SpokenWorkInfo getSpokenEnglish() {
		return spokenEnglish;
	}
	public void setSpokenEnglish(SpokenWorkInfo spokenEnglish) {
		this.spokenEnglish = spokenEnglish;
	}
	
}
