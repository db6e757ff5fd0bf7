/*
 * A grade or class row with a list of GradeInfo, an organization id and a chosen flag, plus a
 * static parser that builds a list of Grade from JSON text with Gson. parseJSON never returns null
 * and lets no RuntimeException escape, so callers can iterate its result directly.
 */
package net.cylalix.app.eyu.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	/** The grades of a JSON array text; empty when the text is not one. */
	public static ArrayList<Grade> parseJSON(String json) {
		try {
			// The anonymous TypeToken subclass keeps the generic type ArrayList<Grade>, which a
			// plain class literal would lose to erasure.
			ArrayList<Grade> list = new Gson().fromJson(json, new TypeToken<ArrayList<Grade>>() {
			}.getType());
			// Gson returns null for null or empty input, so "" gives an empty list here, just as
			// "[]" does.
			return list == null ? new ArrayList<Grade>() : list;
		} catch (RuntimeException e) {
			// Malformed text such as "{" makes Gson throw JsonSyntaxException, a RuntimeException,
			// which also ends as an empty list, so callers cannot tell bad input from no grades.
			return new ArrayList<Grade>();
		}
	}
}
