/*
 * Holds a question with its options, correct answer, analysis, average correct rate and the
 * current student's Result; Gson builds it as an element of ExamBean's or NewWorkGuidanceBean's
 * questionList. Only avgCorrectRate and optionList have setters, so those two can be replaced
 * after parsing.
 */
package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A test question (type 1 single, 2 multiple choice, 3 fill in the gap, ...) and the student's answer.
 */
public class ExamQuestionBean implements Serializable {
    private String id;
    private String paperId;
    private String content;
    private String answer;
    private String analysis;
    private int type;
    /**
     * A double so a fractional average is kept, unlike the int correctRate of ExamMemberBean.
     */
    private double avgCorrectRate;
    private List<ExamOptionBean> optionList;
    /**
     * Null when the reply has no "result" object for this question, so callers check it before
     * reading userAnswer or status.
     */
    private ExamQuestionBean.Result result;

    public String getId() {
        return id;
    }

    public String getPaperId() {
        return paperId;
    }

    public String getContent() {
        return content;
    }

    public String getAnswer() {
        return answer;
    }

    public String getAnalysis() {
        return analysis;
    }

    public int getType() {
        return type;
    }

    public double getAvgCorrectRate() {
        return avgCorrectRate;
    }

    public void setAvgCorrectRate(double avgCorrectRate) {
        this.avgCorrectRate = avgCorrectRate;
    }

    public List<ExamOptionBean> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<ExamOptionBean> optionList) {
        this.optionList = optionList;
    }

    public ExamQuestionBean.Result getResult() {
        return result;
    }

    public static class Result implements Serializable {
        private String userAnswer;
        private int status;

        public String getUserAnswer() {
            return userAnswer;
        }

        public int getStatus() {
            return status;
        }

    }
}
