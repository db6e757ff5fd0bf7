/*
 * Gathers what a picture view needs: image URLs and file names, a title, and either interactive
 * answer content or the resource entries of a class record. Each value comes in through its setter
 * and is read back through a getter. setUrls is the one setter that copies its input.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImagePackage implements Serializable {
	private List<String> fileNameList;
	private ArrayList<String> urls;
	private String title;
	/**
	 * Several answer items, while content holds a single one; setObjectList stores the given list
	 * itself.
	 */
	private List<InteractiveClassCAnswer> objectList;
	private InteractiveClassCAnswer content;
	/**
	 * Has a getter but no setter, so it stays null unless deserialization fills it.
	 */
	private ClassRecDetailInfo.DataBean.ResListBean contentbean;

	public ArrayList<String> getUrls() {
		return urls;
	}

	public List<String> getFileNameList() {
		return fileNameList;
	}

	public List<InteractiveClassCAnswer> getObjectList() {
		return objectList;
	}

	public String getTitle() {
		return title;
	}

	public InteractiveClassCAnswer getContent() {
		return content;
	}

	public ClassRecDetailInfo.DataBean.ResListBean getContentbean() {
		return contentbean;
	}

	public void setFileNameList(List<String> fileNameList) {
		this.fileNameList = fileNameList;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setObjectList(List<InteractiveClassCAnswer> objectList) {
		this.objectList = objectList;
	}

	/** Answer resources of a class record shown with the pictures; null when none were attached. */
	private List<ClassRecDetailInfo.DataBean.ResListBean> mAnswerClass;

	public List<ClassRecDetailInfo.DataBean.ResListBean> getmAnswerClass() {
		return mAnswerClass;
	}

	/**
	 * Despite its name, writes mAnswerClass, which getmAnswerClass reads back; the list is stored
	 * without copying.
	 */
	public void setObjectBeanList(List<ClassRecDetailInfo.DataBean.ResListBean> answers) {
		this.mAnswerClass = answers;
	}

	public void setUrls(List<String> urls) {
		// Copies into a new ArrayList, so the field keeps its ArrayList type and the caller's
		// later edits do not reach it; null stays null instead of becoming an empty list.
		this.urls = urls == null ? null : new ArrayList<String>(urls);
	}
}
