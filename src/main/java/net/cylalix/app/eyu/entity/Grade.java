package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Grade implements Serializable {
	private String grade;
	private String gradeName;
	private String classId;
	private String className;
	private ArrayList<GradeInfo> list;
	private String orgaId;
	private boolean choose;

	public String getGrade() {
		return grade;
	}

	public String getGradeName() {
		return gradeName;
	}

	public String getClassId() {
		return classId;
	}

	public String getClassName() {
		return className;
	}

	public String getOrgaId() {
		return orgaId;
	}

	public ArrayList<GradeInfo> getList() {
		return list;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setList(ArrayList<GradeInfo> list) {
		this.list = list;
	}

	// TODO members: method parseJSON(String)
}
