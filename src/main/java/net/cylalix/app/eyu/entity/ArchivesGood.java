/*
 * Holds a grade and a count, both as strings, exposed through getters only.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class ArchivesGood implements Serializable {
	private String grade;
	private String count;

	public String getGrade() {
		return grade;
	}

	public String getCount() {
		return count;
	}
}
