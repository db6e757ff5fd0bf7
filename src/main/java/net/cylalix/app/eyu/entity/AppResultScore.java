/*
 * Describes one score sheet for a class: class id and name, input and publish times, publish and
 * confirm markers, the subject list, the teacher's id and name, a title, a scoreid and a
 * scoreviewid. Every field has only a setter, so an instance is built up one call at a time. It is
 * the element type held by AppResultScoreList.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

public class AppResultScore implements Serializable {
	private String classid;
	private String classname;
	/**
	 * inputtime and publishtime are longs while publish and isconfirm are strings; the class fixes
	 * no unit and no allowed values for any of them.
	 */
	private long inputtime;
	private String publish;
	private long publishtime;
	private String scoreid;
	private List<String> subject;
	private String teacherid;
	private String teachername;
	private String isconfirm;
	private String title;
	private String scoreviewid;

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public void setInputtime(long inputtime) {
		this.inputtime = inputtime;
	}

	public void setPublish(String publish) {
		this.publish = publish;
	}

	public void setPublishtime(long publishtime) {
		this.publishtime = publishtime;
	}

	public void setScoreid(String scoreid) {
		this.scoreid = scoreid;
	}

	/**
	 * Stores the caller's list itself, so later edits to that list show through here.
	 */
	public void setSubject(List<String> subject) {
		this.subject = subject;
	}

	public void setTeacherid(String teacherid) {
		this.teacherid = teacherid;
	}

	public void setTeachername(String teachername) {
		this.teachername = teachername;
	}

	public void setIsconfirm(String isconfirm) {
		this.isconfirm = isconfirm;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setScoreviewid(String scoreviewid) {
		this.scoreviewid = scoreviewid;
	}
}
