/*
 * Reply shape for a list of score sheets: a code and a message string next to the AppResultScore
 * entries, each set through its own setter.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

public class AppResultScoreList implements Serializable {
	private String code;
	private String message;
	private List<AppResultScore> appResultScores;

	public void setCode(String code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Keeps the given list itself, not a copy.
	 */
	public void setAppResultScores(List<AppResultScore> appResultScores) {
		this.appResultScores = appResultScores;
	}
}
