package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class GradeInfo implements Serializable {
	private String gradeClass;

	public String getGradeClass() {
		return gradeClass;
	}
}
