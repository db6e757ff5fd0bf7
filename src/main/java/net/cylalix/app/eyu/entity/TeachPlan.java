/*
 * Holds a list of AppKnowledges with begin and end strings; the bounds stay text and are never
 * parsed or compared here.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

public class TeachPlan implements Serializable {
	private List<AppKnowledges> appKnowledges;
	private String beginStr;
	private String endStr;

	public List<AppKnowledges> getAppKnowledges() {
		return appKnowledges;
	}

	public String getBeginStr() {
		return beginStr;
	}

	public String getEndStr() {
		return endStr;
	}
}
