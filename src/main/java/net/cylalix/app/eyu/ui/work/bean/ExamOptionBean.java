/*
 * Parses exam choice options from JSON. paserList sends each array element through paserBean, so a
 * null array yields an empty list. An element that is not an object yields a bean with default
 * fields, so the list length always equals the array length.
 */
package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 考试的选择题的选项，如果有作答，则会由用户答题结果和标准答案
 *
 */
public class ExamOptionBean implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * WRONG and RIGHT are the values of isRight, and SELECTED_NO and SELECTED_YES those of
	 * selected. Both pairs use 0 and 1, so compare each field against its own pair.
	 */
	public static final int WRONG = 0; //答错
	public static final int RIGHT  = 1;//答对
	public static final int SELECTED_YES = 1; //被选中
	public static final int SELECTED_NO = 0;//未选中
	
	private String content; //选项的内容
	private String orderABC;//选项的ABCD
	private int isRight; //是否是正确答案
	private int orderNum; //优先级
	private int selected; //是否被选中
	/**
	 * Read from its own JSON key rather than computed from resultList, so the two are not kept in
	 * step.
	 */
	private int resultSize;//resultList的大小
	private List<ExamResultBean> resultList; //学生认为正确的答案列表
	
	
	public static ExamOptionBean paserBean(JSONObject json){
		ExamOptionBean bean = new ExamOptionBean();
		if(json != null){
			// optString gives "" and optInt gives 0 for a missing key, so an option without
			// isRight or selected reads as WRONG and SELECTED_NO.
			bean.setContent(json.optString("content"));
			bean.setOrderABC(json.optString("orderABC"));
			bean.setIsRight(json.optInt("isRight"));
			bean.setOrderNum(json.optInt("orderNum"));
			bean.setSelected(json.optInt("selected"));
			bean.setResultSize(json.optInt("resultSize"));
			// optJSONArray returns null when the key is absent or not an array; what the list
			// becomes then depends on ExamResultBean.paserList.
			bean.setResultList(ExamResultBean.paserList(json.optJSONArray("resutList")));
		}
		return bean;
	}
	
	public static List<ExamOptionBean> paserList(JSONArray array){
		List<ExamOptionBean> list = new ArrayList<ExamOptionBean>();
		if(array != null){
			for(int i = 0; i<array.length(); i++){
				list.add(paserBean(array.optJSONObject(i)));
			}
		}
		return list;
	}


	public String getContent() {
		return content;
	}


	public void setContent(String content) {
		this.content = content;
	}


	public String getOrderABC() {
		return orderABC;
	}


	public void setOrderABC(String orderABC) {
		this.orderABC = orderABC;
	}


	public int getIsRight() {
		return isRight;
	}


	public void setIsRight(int isRight) {
		this.isRight = isRight;
	}


	public int getOrderNum() {
		return orderNum;
	}


	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}


	public int getSelected() {
		return selected;
	}


	public void setSelected(int selected) {
		this.selected = selected;
	}


	public int getResultSize() {
		return resultSize;
	}


	public void setResultSize(int resultSize) {
		this.resultSize = resultSize;
	}


	public List<ExamResultBean> getResultList() {
		return resultList;
	}


	public void setResultList(List<ExamResultBean> resultList) {
		this.resultList = resultList;
	}
	
}
