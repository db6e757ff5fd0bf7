package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

public class TeachPlan implements Serializable {
	private List<Object> appKnowledges;
	private String beginStr;
	private String endStr;

	public List<Object> getAppKnowledges() {
		return appKnowledges;
	}

	public String getBeginStr() {
		return beginStr;
	}

	public String getEndStr() {
		return endStr;
	}
}
