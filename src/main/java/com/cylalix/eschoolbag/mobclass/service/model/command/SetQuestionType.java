/*
 * Carries a question type and an option count, and prints both in toString.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

public class SetQuestionType<T> {

    int QuestionType;

    int OptionCount;

    /**
     * OptionCount stays 0 with this constructor, so toString prints it as 0.
     */
    public SetQuestionType(int questionType) {
        super();
        this.QuestionType = questionType;
    }

    /**
     * The second argument, although named QuestionCount, fills OptionCount.
     */
    public SetQuestionType(int questionType, int QuestionCount) {
        super();
        this.QuestionType = questionType;
        this.OptionCount = QuestionCount;
    }

    @Override
    public String toString() {

        return "SetQuestionType [QuestionType=" + QuestionType
                + ",OptionCount=" + OptionCount + "]";
    }

}
