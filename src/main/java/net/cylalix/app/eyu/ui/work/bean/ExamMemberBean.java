/*
 * Holds one student's outcome on a test: identity, finish time, status, score, correct rate, rank
 * and right/wrong counts. Every field has a getter and a setter, so it is filled either by Gson as
 * an element of ExamBean's memberList or field by field.
 */
package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;

/**
 * A student's result on a test (status 1: handed in).
 */
public class ExamMemberBean implements Serializable {
    private String id;
    private String userId;
    private String userName;
    private String finishTime;
    /**
     * Gson leaves int fields at 0 when the key is missing from the reply, so a status of 0 may
     * mean the key was absent rather than a real status.
     */
    private int status;
    private int score;
    /**
     * An int, so unlike the double avgCorrectRate of ExamQuestionBean it holds only whole numbers.
     */
    private int correctRate;
    private int rank;
    private int rightNum;
    private int wrongNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getCorrectRate() {
        return correctRate;
    }

    public void setCorrectRate(int correctRate) {
        this.correctRate = correctRate;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRightNum() {
        return rightNum;
    }

    public void setRightNum(int rightNum) {
        this.rightNum = rightNum;
    }

    public int getWrongNum() {
        return wrongNum;
    }

    public void setWrongNum(int wrongNum) {
        this.wrongNum = wrongNum;
    }

}
