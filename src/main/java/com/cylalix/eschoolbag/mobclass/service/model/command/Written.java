/*
 * Progress record with public fields for the current question index, the total question count and
 * the receive status, plus getters and setters over those same fields.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

public class Written {
    /**
     * This field is public, so code may set it directly and bypass the setters.
     */
    public int CurrentQuestionIndex;
    public int QuestionSum;
    public boolean CurrentQuestionReceiveStatus;

    /**
     * The parameters share the field names, so this. is needed here; the setters use lowercase
     * parameter names and assign without it.
     */
    public Written(int CurrentQuestionIndex, int QuestionSum, boolean CurrentQuestionReceiveStatus) {
        super();
        this.CurrentQuestionIndex = CurrentQuestionIndex;
        this.QuestionSum = QuestionSum;
        this.CurrentQuestionReceiveStatus = CurrentQuestionReceiveStatus;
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


}
