/*
 * Describes one question: its id and title, the ids of the students tied to it, and an optional
 * list of SortStudents groups; toString prints all four fields.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

import java.io.Serializable;
import java.util.List;

public class WorkQuestionModel implements Serializable {

    private static final long serialVersionUID = 1L;
    private String QuestionId;
    private String QuestionTitle;
    private List<String> StudentIdList;
    private List<SortStudents> mSortStudents;


    /**
     * Leaves every field null, for callers that fill the model through the setters.
     */
    public WorkQuestionModel() {
    }

    /**
     * Does not set mSortStudents, which stays null until setmSortStudents is called, and keeps the
     * given id list without copying it.
     */
    public WorkQuestionModel(String questionId, String questionTitle, List<String> StudentIdList) {
        super();
        QuestionId = questionId;
        QuestionTitle = questionTitle;
        this.StudentIdList = StudentIdList;
    }

    public String getQuestionId() {
        return QuestionId;
    }

    public void setQuestionId(String questionId) {
        QuestionId = questionId;
    }

    public String getQuestionTitle() {
        return QuestionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        QuestionTitle = questionTitle;
    }

    public List<String> getStudentIdList() {
        return StudentIdList;
    }

    public void setStudentIdList(List<String> studentIdList) {
        StudentIdList = studentIdList;
    }

    public List<SortStudents> getmSortStudents() {
        return mSortStudents;
    }

    public void setmSortStudents(List<SortStudents> mSortStudents) {
        this.mSortStudents = mSortStudents;
    }

    @Override
    public String toString() {
        // Each list prints through its own toString, so every student id and every SortStudents
        // appears through its element's toString.
        return "WorkQuestionModel{" +
                "QuestionId='" + QuestionId + '\'' +
                ", QuestionTitle='" + QuestionTitle + '\'' +
                ", StudentIdList=" + StudentIdList +
                ", mSortStudents=" + mSortStudents +
                '}';
    }
}
