/*
 * Holds the state of one answering round. This covers the options with their counts, the ids of
 * students who submitted and of those who did not, and integer fields for start seconds, state,
 * type and times. There is no constructor, so the lists start null and the ints start at 0 until
 * their setters run. The object is Serializable, and its nested AnswerOptionInfo elements are
 * Serializable too, so the whole structure can be serialized together.
 */
package com.cylalix.eschoolbag.mobclass.ui.answer.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AnswerResultInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Each element is the same AnswerOptionInfo type that both adapters display. The getter
     * returns this list itself, so changes made through it alter this object.
     */
    ArrayList<AnswerOptionInfo> OptionsArr;
    /**
     * The submitted and unsubmitted id lists are set independently. Nothing here keeps them
     * disjoint or consistent with each option's StudentIds.
     */
    ArrayList<Integer> SubmittedStudentIdsArr;
    ArrayList<Integer> UnSubmitStudentIdsArr;
    /**
     * Stored as int seconds, so this class applies no unit conversion or range check.
     */
    int AnswerStartSeconds;
    int AnswerState;
    int AnswerType;
    int AnswerTimes; //答案次数

    public ArrayList<AnswerOptionInfo> getOptionsArr() {
        return OptionsArr;
    }

    public void setOptionsArr(ArrayList<AnswerOptionInfo> optionsArr) {
        OptionsArr = optionsArr;
    }

    public ArrayList<Integer> getSubmittedStudentIdsArr() {
        return SubmittedStudentIdsArr;
    }

    public void setSubmittedStudentIdsArr(ArrayList<Integer> submittedStudentIdsArr) {
        SubmittedStudentIdsArr = submittedStudentIdsArr;
    }

    public ArrayList<Integer> getUnSubmitStudentIdsArr() {
        return UnSubmitStudentIdsArr;
    }

    public void setUnSubmitStudentIdsArr(ArrayList<Integer> unSubmitStudentIdsArr) {
        UnSubmitStudentIdsArr = unSubmitStudentIdsArr;
    }

    public int getAnswerStartSeconds() {
        return AnswerStartSeconds;
    }

    public void setAnswerStartSeconds(int answerStartSeconds) {
        AnswerStartSeconds = answerStartSeconds;
    }

    public int getAnswerState() {
        return AnswerState;
    }

    public void setAnswerState(int answerState) {
        AnswerState = answerState;
    }

    public int getAnswerType() {
        return AnswerType;
    }

    public void setAnswerType(int answerType) {
        AnswerType = answerType;
    }

    public int getAnswerTimes() {
        return AnswerTimes;
    }

    public void setAnswerTimes(int answerTimes) {
        AnswerTimes = answerTimes;
    }

    @Override
    public String toString() {
        // Lists print through their own toString, so each option appears as AnswerOptionInfo{...}
        // and unset lists appear as "null".
        return "AnswerResultInfo{" +
                "OptionsArr=" + OptionsArr +
                ", SubmittedStudentIdsArr=" + SubmittedStudentIdsArr +
                ", UnSubmitStudentIdsArr=" + UnSubmitStudentIdsArr +
                ", AnswerStartSeconds=" + AnswerStartSeconds +
                ", AnswerState=" + AnswerState +
                ", AnswerType=" + AnswerType +
                ", AnswerTimes=" + AnswerTimes +
                '}';
    }
}
