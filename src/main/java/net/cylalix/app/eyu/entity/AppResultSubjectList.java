/*
 * Pairs a subject name with its score, both held as strings that can be read and written.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class AppResultSubjectList implements Serializable {
	private String name;
	/**
	 * The score is text, so a value like 95.5 is kept exactly as given and must be parsed before
	 * comparing.
	 */
	private String score;

	public String getName() {
		return name;
	}

	public String getScore() {
		return score;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setScore(String score) {
		this.score = score;
	}
}
