/*
 * Models one student's submitted answer to a homework: text, time, praise data, correction flag,
 * attachments and teacher evaluations. The static parser fills it from a JSON object and hands
 * attachments to WorkExtraBean and each evaluation to WorkDetailStudentCommentBean.
 * getFirstEvaluation then gives callers the evaluation at index 0.
 */
package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkDetailStudentAnswerBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private String sid;//人员id
	private String aid;//答案id
	private String hwId;//作业id
	private String descriptions;//作业描述
	private String answerTime;//上传时间
	/**
	 * An int flag, and WorkDetailStudentBean treats only the value 1 as praised.
	 */
	private int isPraised;//是否点赞
	private List<String> praisedNames;//点赞人名字集合
	private int praisedNum;//点赞数
	/**
	 * WorkDetailStudentBean reads 0 or 1 from this to choose each picture's correction marker.
	 */
	private int revisal;//是否修正 	0:未修正 ，1:修正
	private List<WorkExtraBean> fileResources;//作业附件
	private List<WorkDetailStudentCommentBean> evaluations;//评价
	
	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getHwId() {
		return hwId;
	}

	public void setHwId(String hwId) {
		this.hwId = hwId;
	}

	public String getDescriptions() {
		return descriptions;
	}

	public void setDescriptions(String descriptions) {
		this.descriptions = descriptions;
	}

	public String getAnswerTime() {
		return answerTime;
	}

	public void setAnswerTime(String answerTime) {
		this.answerTime = answerTime;
	}

	public int getIsPraised() {
		return isPraised;
	}

	public void setIsPraised(int isPraised) {
		this.isPraised = isPraised;
	}

	public int getPraisedNum() {
		return praisedNum;
	}

	public int getRevisal() {
		return revisal;
	}
	/**
	 * 是否修正
	 * @param revisal 0:未修正 ，1:修正
	 */
	public void setRevisal(int revisal) {
		this.revisal = revisal;
	}

	public void setPraisedNum(int praisedNum) {
		this.praisedNum = praisedNum;
	}

	public List<String> getPraisedNames() {
		return praisedNames;
	}

	public void setPraisedNames(List<String> praisedNames) {
		this.praisedNames = praisedNames;
	}

	public List<WorkExtraBean> getFileResources() {
		return fileResources;
	}

	public void setFileResources(List<WorkExtraBean> fileResources) {
		this.fileResources = fileResources;
	}

	public List<WorkDetailStudentCommentBean> getEvaluations() {
		return evaluations;
	}

	public void setEvaluations(List<WorkDetailStudentCommentBean> evaluations) {
		this.evaluations = evaluations;
	}
	
	/**
	 * Returns null when evaluations was never set or is empty, so callers need not check the list
	 * themselves.
	 */
	public WorkDetailStudentCommentBean getFirstEvaluation(){
		if(evaluations != null && evaluations.size() > 0)
			return evaluations.get(0);
		return null;
	}

	/**
	 * A null object gives an empty bean rather than null. Missing scalar keys become empty strings
	 * or 0 through the opt methods.
	 */
	public static WorkDetailStudentAnswerBean parser(JSONObject jsonObject) {
		WorkDetailStudentAnswerBean bean = new WorkDetailStudentAnswerBean();
		if(jsonObject != null){
			bean.setAid(jsonObject.optString("aid"));
			bean.setSid(jsonObject.optString("sid"));
			bean.setHwId(jsonObject.optString("hwId"));
			bean.setDescriptions(jsonObject.optString("descriptions"));
			bean.setAnswerTime(jsonObject.optString("answerTime"));
			bean.setIsPraised(jsonObject.optInt("isPraised"));
			bean.setPraisedNum(jsonObject.optInt("praisedNum"));
			bean.setRevisal(jsonObject.optInt("revisal"));
			bean.setFileResources(WorkExtraBean.parserList(jsonObject.optJSONArray("fileResources")));
			
			// praisedNames stays null when the key is missing but becomes an empty list when the
			// array is empty, so callers may see either.
			JSONArray pnArray = jsonObject.optJSONArray("praisedNames");
			if(pnArray != null){
				List<String> pnList = new ArrayList<String>();
				for(int i = 0; i < pnArray.length(); i++){
					pnList.add(pnArray.optString(i));
				}
				bean.setPraisedNames(pnList);
			}
			
			JSONArray eArray = jsonObject.optJSONArray("evaluations");
			if(eArray != null){
				List<WorkDetailStudentCommentBean> sscList = new ArrayList<WorkDetailStudentCommentBean>();
				for(int i = 0; i < eArray.length(); i++){
					// optJSONObject gives null for an element that is not an object, and that null
					// is still passed to the comment parser and its result added.
					JSONObject sscObject = eArray.optJSONObject(i);
					sscList.add(WorkDetailStudentCommentBean.parser(sscObject));
				}
				bean.setEvaluations(sscList);
			}
		}
		return bean;
	}
}
