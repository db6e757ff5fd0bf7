/*
 * Carries one student's spoken answer as Gson reads it from the reply: submit time, score, time
 * taken, recordings, praise state, an optional teacher comment and per-item result details. The
 * praise fields, the comment and the details have setters, so they can be changed in place after
 * parsing, while the rest stay read-only.
 */
package net.cylalix.app.eyu.ui.work.spoken.bean;

import com.google.gson.Gson;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailStudentCommentBean;
import org.json.JSONObject;

/**
 * A student's answer to a spoken work: score, recordings, praise and the teacher's comment.
 */
public class StudentSpokenAnswerInfo implements Serializable {
    private String id;
    private String submitTime;
    private String hasRadios;
    private List<String> allResultVoice;
    /**
     * A double, so fractional scores survive parsing; consumeTime is a long and is 0 when absent.
     */
    private double score;
    private long consumeTime;
    /**
     * 1 means praised; any other value, including 0 when the key is missing, reads as not praised
     * through isPraised().
     */
    private int isPraised;
    private int praisedNum;
    private List<String> praisedNames;
    private WorkDetailStudentCommentBean commentInfo;
    private ArrayList<StudentSpokenAnswerInfo.SpokenResultDetail> resultDetails;

    public String getId() {
        return id;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public String getHasRadios() {
        return hasRadios;
    }

    public List<String> getAllResultVoice() {
        return allResultVoice;
    }

    public double getScore() {
        return score;
    }

    public long getConsumeTime() {
        return consumeTime;
    }

    public int getIsPraised() {
        return isPraised;
    }

    public void setIsPraised(int isPraised) {
        this.isPraised = isPraised;
    }

    public int getPraisedNum() {
        return praisedNum;
    }

    public void setPraisedNum(int praisedNum) {
        this.praisedNum = praisedNum;
    }

    public List<String> getPraisedNames() {
        return praisedNames;
    }

    public void setPraisedNames(List<String> praisedNames) {
        this.praisedNames = praisedNames;
    }

    public WorkDetailStudentCommentBean getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(WorkDetailStudentCommentBean commentInfo) {
        this.commentInfo = commentInfo;
    }

    public ArrayList<StudentSpokenAnswerInfo.SpokenResultDetail> getResultDetails() {
        return resultDetails;
    }

    public void setResultDetails(ArrayList<StudentSpokenAnswerInfo.SpokenResultDetail> resultDetails) {
        this.resultDetails = resultDetails;
    }

    /**
     * Compares against 1 only, so a value of 2 gives false.
     */
    public boolean isPraised() {
        return isPraised == 1;
    }

    public static StudentSpokenAnswerInfo parserBean(JSONObject json) {
        // The same Gson round trip as SpokenWorkInfo.parserBean, with null in giving null out;
        // commentInfo is filled as a nested object, so WorkDetailStudentCommentBean's field names
        // must match the nested keys.
        return json == null ? null : new Gson().fromJson(json.toString(), StudentSpokenAnswerInfo.class);
    }

    public static class SpokenResultDetail implements Serializable {
        /**
         * Only the text of each result detail is read; Gson ignores the other keys.
         */
        private String text;

        public String getText() {
            return text;
        }

    }
}
