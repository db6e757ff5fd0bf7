/*
 * Holds a question's type code and its option count, fixed together at construction.
 * SendAnswerFile carries one of these as its config. The only constructor takes both values, and
 * the setters can change either one later.
 */
package com.cylalix.eschoolbag.mobclass.ui.answer.bean;

public class SendRequestAnswer {

    int QuestionType;
    /**
     * Nothing here checks this count against the number of AnswerOptionInfo entries shown.
     */
    int OptionCount;

    public SendRequestAnswer(int questionType, int optionCount) {
        this.QuestionType = questionType;
        this.OptionCount = optionCount;
    }

    public int getQuestionType() {
        return QuestionType;
    }

    public void setQuestionType(int questionType) {
        QuestionType = questionType;
    }

    public int getOptionCount() {
        return OptionCount;
    }

    public void setOptionCount(int optionCount) {
        OptionCount = optionCount;
    }
}
