/*
 * Holds the number of answer attempts and the answer type for an answering round. The only
 * constructor needs both values.
 */
package com.cylalix.eschoolbag.mobclass.model.bean;

public class SettingAnswerBean {
	private int AnswerTimes;
	private int AnswerType;

	
	
	
	public SettingAnswerBean(int answerTimes, int answerType) {
		super();
		AnswerTimes = answerTimes;
		AnswerType = answerType;
	}
	public int getAnswerTimes() {
		return AnswerTimes;
	}
	public void setAnswerTimes(int answerTimes) {
		AnswerTimes = answerTimes;
	}
	public int getAnswerType() {
		return AnswerType;
	}
	public void setAnswerType(int answerType) {
		AnswerType = answerType;
	}
	
}
