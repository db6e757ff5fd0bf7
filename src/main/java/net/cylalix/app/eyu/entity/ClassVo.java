package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class ClassVo implements Serializable {
	private String className;
	private String classId;

	public String getClassName() {
		return className;
	}

	public String getClassId() {
		return classId;
	}
}
