/*
 * Holds one student's homework record, with the student's answers and spoken-English result,
 * parsed from JSON. parserList builds one bean per array element through parserBean, which passes
 * each answer to WorkDetailStudentAnswerBean.parser and the studentResult object to
 * StudentSpokenAnswerInfo. getImageAnswerInfo then gathers the picture attachments of all answers
 * into a StudentImageAnswerInfo. It tags each picture with a correction marker worked out from the
 * caller's role.
 */
package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.work.graffiti.bean.ImageFileInfo;
import net.cylalix.app.eyu.ui.work.graffiti.bean.StudentImageAnswerInfo;
import net.cylalix.app.eyu.ui.work.spoken.bean.StudentSpokenAnswerInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkDetailStudentBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private String sid;//人员id
	private String hwId;//作业id
	private String sName;//人员名字
	private String stuSubId;
	private String cid;//班级id
	/**
	 * A missing key in the JSON means 0.
	 */
	private int isCommit;//是否提交
	private String score;//分数
	private List<WorkDetailStudentAnswerBean> answers;//学生作业内容
	private StudentSpokenAnswerInfo studentResult;//口语作业
	
	/**
	 * Always returns a bean. With a null object every field stays null or 0, and answers stays
	 * null when its key is absent.
	 */
	public static WorkDetailStudentBean parserBean(JSONObject jsonObject) {
		WorkDetailStudentBean bean = new WorkDetailStudentBean();
		if(jsonObject != null){
			bean.setCid(jsonObject.optString("cid"));
			bean.setSid(jsonObject.optString("sid"));
			bean.setHwId(jsonObject.optString("hwId"));
			bean.setsName(jsonObject.optString("sName"));
			bean.setStuSubId(jsonObject.optString("stuSubId"));
			bean.setIsCommit(jsonObject.optInt("isCommit"));
			bean.setScore(jsonObject.optString("score"));
			
			JSONArray array = jsonObject.optJSONArray("answers");
			if(array != null){
				List<WorkDetailStudentAnswerBean> list = new ArrayList<WorkDetailStudentAnswerBean>();
				for(int i = 0; i < array.length(); i++){
					JSONObject object = array.optJSONObject(i);
					list.add(WorkDetailStudentAnswerBean.parser(object));
				}
				bean.setAnswers(list);
			}
			bean.setStudentSpokenAnswerInfo(StudentSpokenAnswerInfo.parserBean(jsonObject.optJSONObject("studentResult")));
			
		}
		return bean;
	}
	
	public static List<WorkDetailStudentBean> parserList(JSONArray jsonArray){
		List<WorkDetailStudentBean> list = new ArrayList<WorkDetailStudentBean>();
		if(jsonArray != null){
			for(int i = 0; i < jsonArray.length(); i++){
				WorkDetailStudentBean bean = parserBean(jsonArray.optJSONObject(i));
				// parserBean never returns null, so the list has exactly one bean per array
				// element, even for elements that are not objects.
				if(bean != null)
					list.add(bean);
			}
		}
		return list;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getHwId() {
		return hwId;
	}

	public void setHwId(String hwId) {
		this.hwId = hwId;
	}

	public int getIsCommit() {
		return isCommit;
	}

	public void setIsCommit(int isCommit) {
		this.isCommit = isCommit;
	}

	public String getsName() {
		return sName;
	}

	public void setsName(String sName) {
		this.sName = sName;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getStuSubId() {
		return stuSubId;
	}

	public void setStuSubId(String stuSubId) {
		this.stuSubId = stuSubId;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public List<WorkDetailStudentAnswerBean> getAnswers() {
		return answers;
	}

	public void setAnswers(List<WorkDetailStudentAnswerBean> answers) {
		this.answers = answers;
	}

	public StudentSpokenAnswerInfo getStudentSpokenAnswerInfo() {
		return studentResult;
	}

	public void setStudentSpokenAnswerInfo(StudentSpokenAnswerInfo studentResult) {
		this.studentResult = studentResult;
	}
	
	/**
	 * 
	 * @param workType
	 * @param workTitle
	 * @param isContain
	 * @param status 1:老师 2:学生
	 * @return
	 */
	public StudentImageAnswerInfo getImageAnswerInfo(String workType, String workTitle, boolean isContain, int status) {
		ArrayList<ImageFileInfo> pictureInfos = new ArrayList<ImageFileInfo>();
		WorkExtraBean tempExtraBean;
		String tempExtraType;
		WorkDetailStudentAnswerBean answerBean;
		List<WorkDetailStudentAnswerBean> answerList = getAnswers();
		WorkDetailStudentAnswerBean firstAnswerBean = null;
		if (answerList != null && answerList.size() > 0) {
			// The last answer in the list supplies the answer id, praise flag and evaluation,
			// while pictures come from every answer.
			firstAnswerBean = answerList.get(answerList.size() - 1);
			for (int i = 0; i < answerList.size(); i++) {
				answerBean = answerList.get(i);
				List<WorkExtraBean> extraList = answerBean.getFileResources();
				if (extraList != null) {
					for (int j = 0; j < extraList.size(); j++) {
						tempExtraBean = extraList.get(j);
						tempExtraType = tempExtraBean.getResourceExt();
						if (MediaUtils.isSupportPic(tempExtraType)) {
							// The marker is 0 when isContain is false and 1 for a teacher, status
							// 1. For a student, status 2, it is 2 when the answer's revisal is 0
							// and 0 when revisal is 1. For example, status 2 with revisal 0 gives
							// 2, and any other status or revisal value keeps 0.
							int tempRevisal = 0;
							if (isContain) {
								if (status == 1) {
									//是老师
									tempRevisal = 1;
								} else if (status == 2) {
									//是学生
									//说明没有修正过
									if (answerBean.getRevisal() == 0) {
										tempRevisal = 2;
									} else if (answerBean.getRevisal() == 1) {
										tempRevisal = 0;
									}
								}
							}
							// Each picture carries the sid and aid of the answer it came from, not
							// those of this record.
							pictureInfos.add(new ImageFileInfo(2, answerBean.getSid(),
									answerBean.getAid(), tempExtraBean.getResourceId(), tempExtraBean.getFileUrl1(), tempExtraBean.getPaintFid(), tempExtraBean.getPaintDownloadUrl(), tempExtraBean.getPaintViewUrl(), tempExtraBean.getDegree(), tempRevisal));
						}
					}
				}
			}
		}
		// Pictures exist only if answerList had elements, so firstAnswerBean is non-null here.
		// With no pictures the result is null.
		if (pictureInfos.size() > 0) {
			WorkDetailStudentCommentBean evaluation = firstAnswerBean.getFirstEvaluation();
			// Homework id, student name, class id and score come from this record. Praise counts
			// as true only when the last answer's isPraised is 1.
			return new StudentImageAnswerInfo(2, getHwId(), workType,
					workTitle, firstAnswerBean.getAid(), getSid(), getsName(), getCid(),
					firstAnswerBean.getIsPraised() == 1, getScore(), pictureInfos, evaluation == null ? null : evaluation.getEid(), evaluation == null ? null : evaluation.getEvaluationContent(), evaluation == null ? null : evaluation.getFileResource());
		}
		return null;
	}

	
}
