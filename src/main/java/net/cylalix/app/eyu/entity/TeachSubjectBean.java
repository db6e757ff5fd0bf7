/*
 * Wraps a list of SubjectBean entries and returns that same list reference.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

public class TeachSubjectBean implements Serializable {
	private List<SubjectBean> data;

	public List<SubjectBean> getData() {
		return data;
	}
}
