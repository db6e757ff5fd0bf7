/*
 * Holds one user's list of guidance answers parsed from JSON, and turns the picture attachments in
 * them into a StudentImageAnswerInfo. parserList feeds each array element to parserBean, which
 * drops users whose answerList is missing or empty. getImageAnswerInfo then walks every answer's
 * file list and keeps only the files whose extension MediaUtils accepts as a picture.
 */
package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.work.graffiti.bean.ImageFileInfo;
import net.cylalix.app.eyu.ui.work.graffiti.bean.StudentImageAnswerInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewWorkGuidanceUserAnswerBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userId;
	private List<NewWorkGuidanceAnswerBean> answerList;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public List<NewWorkGuidanceAnswerBean> getAnswerList() {
		return answerList;
	}

	public void setAnswerList(List<NewWorkGuidanceAnswerBean> answerList) {
		this.answerList = answerList;
	}

	/**
	 * A null object gives back an empty bean, not null. An object gives back null when answerList
	 * is absent or has no elements, so callers must handle both outcomes.
	 */
	public static NewWorkGuidanceUserAnswerBean parserBean(JSONObject jsonObject) {
		NewWorkGuidanceUserAnswerBean bean = new NewWorkGuidanceUserAnswerBean();
		if (jsonObject != null) {
			bean.setUserId(jsonObject.optString("userId"));
			JSONArray jsonArray = jsonObject.optJSONArray("answerList");
			if (jsonArray != null && jsonArray.length() > 0) {
				bean.setAnswerList(NewWorkGuidanceAnswerBean.parserList(jsonArray));
			} else
				bean = null;
		}
		return bean;
	}

	public static List<NewWorkGuidanceUserAnswerBean> parserList(JSONArray jsonArray) {
		List<NewWorkGuidanceUserAnswerBean> list = new ArrayList<NewWorkGuidanceUserAnswerBean>();
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				// Null beans from parserBean are skipped, so the result holds only users with at
				// least one answer and may be shorter than the input array.
				NewWorkGuidanceUserAnswerBean bean = parserBean(jsonArray.optJSONObject(i));
				if (bean != null)
					list.add(bean);
			}
		}
		return list;
	}
	
	public StudentImageAnswerInfo getImageAnswerInfo(String workId, String workTitle, String cid) {
		ArrayList<ImageFileInfo> pictureInfos = new ArrayList<ImageFileInfo>();
		WorkExtraBean tempExtraBean;
		String tempExtraType;
		NewWorkGuidanceAnswerBean answerBean;
		List<NewWorkGuidanceAnswerBean> answerList = getAnswerList();
		NewWorkGuidanceAnswerBean firstAnswerBean = null;
		if (answerList != null && answerList.size() > 0) {
			// The last answer in the list supplies the answer id, user name, praise flag, score
			// and comment for the whole result, even though every answer adds pictures.
			firstAnswerBean = answerList.get(answerList.size() - 1);
			for (int i = 0; i < answerList.size(); i++) {
				answerBean = answerList.get(i);
				List<WorkExtraBean> extraList = answerBean.getFileList();
				if (extraList != null) {
					for (int j = 0; j < extraList.size(); j++) {
						tempExtraBean = extraList.get(j);
						tempExtraType = tempExtraBean.getResourceExt();
						// Files whose extension is not accepted as a picture are left out, and
						// each kept picture gets the literal 1 as its leading argument and 0 as
						// its final one.
						if (MediaUtils.isSupportPic(tempExtraType)) {
							pictureInfos.add(new ImageFileInfo(1, getUserId(
									), answerBean.getId(), tempExtraBean.getResourceId(), tempExtraBean.getFileUrl1(), tempExtraBean.getPaintFid(), tempExtraBean.getPaintDownloadUrl()
									, tempExtraBean.getPaintViewUrl(), tempExtraBean.getDegree(), 0));
						}
					}
				}
			}
		}
		// A non-empty picture list means answerList had at least one element, so firstAnswerBean
		// is set here. With no picture attachments the method returns null.
		if (pictureInfos.size() > 0) {
			NewWorkGuidanceCommentBean evaluation = null;
			if (firstAnswerBean.getCommentList() != null && firstAnswerBean.getCommentList().size() > 0)
				evaluation = (NewWorkGuidanceCommentBean) firstAnswerBean.getCommentList().get(0);
			// The work type is the fixed string t0, and praise counts as true only when the last
			// answer's isPraise is the string 1.
			return new StudentImageAnswerInfo(1, workId , 
					"t0", workTitle, firstAnswerBean.getId(), getUserId(),
					firstAnswerBean.getUserName(), cid, "1".equals(firstAnswerBean.getIsPraise()),
					firstAnswerBean.getScore(), pictureInfos, evaluation == null ? null : evaluation.getId(), evaluation == null ? null : evaluation.getCommentcontent(), evaluation == null ? null : evaluation.getVoiceFiles());
		}
		return null;
	}
}
