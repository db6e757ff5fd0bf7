/*
 * Per-subject counts for an error notebook: error, undone and perfection counts plus a subject
 * code and name. Every field can be set, but only the subject name and the error count can be read
 * back.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class ErrorNoteSubjectBean implements Serializable {
	/**
	 * The three counts are independent ints, with nothing here relating them to one another.
	 */
	private int error_count;
	private int undone_count;
	private int perfection_count;
	private String subject_code;
	private String subject_name;

	public String getSubject_name() {
		return subject_name;
	}

	public int getError_count() {
		return error_count;
	}

	public void setError_count(int error_count) {
		this.error_count = error_count;
	}

	public void setUndone_count(int undone_count) {
		this.undone_count = undone_count;
	}

	public void setPerfection_count(int perfection_count) {
		this.perfection_count = perfection_count;
	}

	public void setSubject_code(String subject_code) {
		this.subject_code = subject_code;
	}

	public void setSubject_name(String subject_name) {
		this.subject_name = subject_name;
	}
}
