/*
 * Serializable snapshot of question progress: the current question index, the total number of
 * questions, whether the current question's receive status is set, and the list of
 * WorkQuestionModel entries. The constructor and setters keep the given list itself, and toString
 * prints every field, including each list entry through WorkQuestionModel.toString.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

import java.io.Serializable;
import java.util.List;

public class WorksInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * No check ties CurrentQuestionIndex to QuestionSum or to the size of WorkDataModel, so
     * callers must keep them consistent.
     */
    private int CurrentQuestionIndex;
    private int QuestionSum;
    private boolean CurrentQuestionReceiveStatus;
    private List<WorkQuestionModel> WorkDataModel;

    /**
     * The fully qualified parameter type is the same WorkQuestionModel class from this package
     * that the field uses.
     */
    public WorksInfo(int currentQuestionIndex, int questionSum, boolean currentQuestionReceiveStatus,
                     List<com.cylalix.eschoolbag.mobclass.service.model.command.WorkQuestionModel> workDataModel) {
        super();
        CurrentQuestionIndex = currentQuestionIndex;
        QuestionSum = questionSum;
        CurrentQuestionReceiveStatus = currentQuestionReceiveStatus;
        WorkDataModel = workDataModel;
    }

    public int getCurrentQuestionIndex() {
        return CurrentQuestionIndex;
    }

    public void setCurrentQuestionIndex(int currentQuestionIndex) {
        CurrentQuestionIndex = currentQuestionIndex;
    }

    public int getQuestionSum() {
        return QuestionSum;
    }

    public void setQuestionSum(int questionSum) {
        QuestionSum = questionSum;
    }

    public boolean isCurrentQuestionReceiveStatus() {
        return CurrentQuestionReceiveStatus;
    }

    public void setCurrentQuestionReceiveStatus(boolean currentQuestionReceiveStatus) {
        CurrentQuestionReceiveStatus = currentQuestionReceiveStatus;
    }

    public List<com.cylalix.eschoolbag.mobclass.service.model.command.WorkQuestionModel> getWorkDataModel() {
        return WorkDataModel;
    }

    public void setWorkDataModel(List<com.cylalix.eschoolbag.mobclass.service.model.command.WorkQuestionModel> workDataModel) {
        WorkDataModel = workDataModel;
    }

    @Override
    public String toString() {
        // Printing walks the whole WorkDataModel list, so the output grows with every question and
        // its student id list.
        return "WorksInfo{" +
                "CurrentQuestionIndex=" + CurrentQuestionIndex +
                ", QuestionSum=" + QuestionSum +
                ", CurrentQuestionReceiveStatus=" + CurrentQuestionReceiveStatus +
                ", WorkDataModel=" + WorkDataModel +
                '}';
    }
}
