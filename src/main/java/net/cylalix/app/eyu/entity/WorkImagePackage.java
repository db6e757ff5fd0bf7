package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A generic holder for a list of T plus two index values, a type code and user details. Nothing
 * here checks that answerIndex or userIndex fall within the list's range; both read 0 when unset.
 * Serializing an instance also needs each T to be Serializable.
 */
public class WorkImagePackage<T> implements Serializable {
	private int answerIndex;
	private int userIndex;
	private int type;
	private String userType;
	private String userId;
	private String userName;
	private List<T> list;

	public int getAnswerIndex() {
		return answerIndex;
	}

	public int getUserIndex() {
		return userIndex;
	}

	public int getType() {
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

	public List<T> getList() {
		return list;
	}
}
