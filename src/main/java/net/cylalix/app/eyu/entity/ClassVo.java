/*
 * A class id and name whose equality and hash depend only on classId.
 */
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

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	@Override
	public boolean equals(Object o) {
		// Two ClassVo with classId "7" are equal even when their names differ, and two with null
		// ids are equal as well, so a HashSet keeps one entry per id.
		return o instanceof ClassVo && (classId == null ? ((ClassVo) o).classId == null : classId.equals(((ClassVo) o).classId));
	}

	@Override
	public int hashCode() {
		// Gives 0 for a null id, which matches equals, where null ids compare equal.
		return classId == null ? 0 : classId.hashCode();
	}
}
