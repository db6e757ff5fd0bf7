/*
 * Carries one piece of work as it is put together for saving: text content and work content,
 * chosen resource ids with their JSON descriptions, the work items (WorkBean), the target classes
 * (WorkClassBean), the need-answer and open flags, a work type and a finish time. Every field has
 * a setter, and all but finishTime also have a getter.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;
import net.cylalix.app.eyu.ui.work.bean.WorkBean;
import net.cylalix.app.eyu.ui.work.bean.WorkClassBean;
import org.json.JSONObject;

public class AppSave implements Serializable {
	private String content;
	private String workContent;
	/**
	 * resourceIds and resourceList are set separately, so nothing here keeps them the same length
	 * or in the same order; code that pairs them by index must keep that up itself.
	 */
	private List<String> resourceIds;
	private List<WorkBean> workBeans;
	private boolean needAnswer;
	private boolean open;
	/**
	 * A plain int; the class gives no meaning to its values.
	 */
	private int workType;
	private List<WorkClassBean> classInfoBeans;
	private List<JSONObject> resourceList;
	/**
	 * A string with no getter in this class.
	 */
	private String finishTime;

	public String getContent() {
		return content;
	}

	public String getWorkContent() {
		return workContent;
	}

	public List<String> getResourceIds() {
		return resourceIds;
	}

	public List<WorkBean> getWorkBeans() {
		return workBeans;
	}

	public boolean isNeedAnswer() {
		return needAnswer;
	}

	public boolean isOpen() {
		return open;
	}

	public int getWorkType() {
		return workType;
	}

	public List<WorkClassBean> getClassInfoBeans() {
		return classInfoBeans;
	}

	public List<JSONObject> getResourceList() {
		return resourceList;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setWorkContent(String workContent) {
		this.workContent = workContent;
	}

	/**
	 * The list setters store the caller's list itself, so later changes to it are seen here.
	 */
	public void setResourceIds(List<String> resourceIds) {
		this.resourceIds = resourceIds;
	}

	public void setNeedAnswer(boolean needAnswer) {
		this.needAnswer = needAnswer;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}

	public void setResourceList(List<JSONObject> resourceList) {
		this.resourceList = resourceList;
	}

	public void setWorkType(int workType) {
		this.workType = workType;
	}

	public void setWorkBeans(List<WorkBean> workBeans) {
		this.workBeans = workBeans;
	}

	public void setClassInfoBeans(List<WorkClassBean> classInfoBeans) {
		this.classInfoBeans = classInfoBeans;
	}
}
