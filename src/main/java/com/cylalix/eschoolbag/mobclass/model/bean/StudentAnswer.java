/*
 * Describes the state of a student answering round: the state code, question type, total and
 * current attempt counts, and the list of correct answers. Fields are package-private and also
 * have accessors. The full constructor does not take OptionCount, so it stays 0 until
 * setOptionCount is called.
 */
package com.cylalix.eschoolbag.mobclass.model.bean;

import java.util.List;

public class StudentAnswer {
	int AnswerState;					//答题状态（0，答题中；1，答题结束；2，公布答案）
	int QuestionTypes;					//题型
	int AnswerSumTimes;					//答题次数
	int CurrentAnswerTimes;				//当前答题次数
	/**
	 * Stored by reference from the constructor or setter, and returned as the same list.
	 */
	List<String> RightAnswerList;		//正确答案List
	private int OptionCount;


	/**
	 * Leaves every int at 0 and RightAnswerList null; state 0 means answering is in progress.
	 */
	public StudentAnswer(){}
	public StudentAnswer(int answerState, int questionTypes,
			int answerSumTimes, int currentAnswerTimes,
			List<String> rightAnswerList) {
		super();
		AnswerState = answerState;
		QuestionTypes = questionTypes;
		AnswerSumTimes = answerSumTimes;
		CurrentAnswerTimes = currentAnswerTimes;
		RightAnswerList = rightAnswerList;
	}

	

	
	
	
	
	public int getCurrentAnswerTimes() {
		return CurrentAnswerTimes;
	}
	public void setCurrentAnswerTimes(int currentAnswerTimes) {
		CurrentAnswerTimes = currentAnswerTimes;
	}

	public int getAnswerState() {
		return AnswerState;
	}
	public void setAnswerState(int answerState) {
		AnswerState = answerState;
	}

	
	public int getQuestionTypes() {
		return QuestionTypes;
	}
	public void setQuestionTypes(int questionTypes) {
		QuestionTypes = questionTypes;
	}
	
	public int getAnswerSumTimes() {
		return AnswerSumTimes;
	}
	public void setAnswerSumTimes(int answerSumTimes) {
		AnswerSumTimes = answerSumTimes;
	}
	public List<String> getRightAnswerList() {
		return RightAnswerList;
	}
	public void setRightAnswerList(List<String> rightAnswerList) {
		RightAnswerList = rightAnswerList;
	}
	@Override
	public String toString() {
		// Includes OptionCount as well, so logs show whether it was set.
		return "StudentAnswer [AnswerState=" + AnswerState
				+ ", QuestionTypes=" + QuestionTypes + ", AnswerSumTimes="
				+ AnswerSumTimes + " ,OptionCount"+OptionCount+", CurrentAnswerTimes="+CurrentAnswerTimes+", RightAnswerList="
				+ RightAnswerList + "]";
	}
	public int getOptionCount() {
		return OptionCount;
	}
	public void setOptionCount(int optionCount) {
		OptionCount = optionCount;
	}

	
}
