package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class WorkImagePackage<T> implements Serializable {
	private String answerIndex;
	private String userIndex;
	private String type;
	private String userType;
	private String userId;
	private String userName;
	private String list;

	public String getAnswerIndex() {
		return answerIndex;
	}

	public String getUserIndex() {
		return userIndex;
	}

	public String getType() {
		return type;
	}

	public String getUserType() {
		return userType;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getList() {
		return list;
	}
}
