/*
 * Read-only record of one student's outcome on a guidance's questions: right and wrong counts,
 * rank, score, rate, finish time and a status code. It has only getters, so its fields can be set
 * only by reflection, for example by a JSON mapper or Java deserialization.
 */
package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;

/**
 * A student's result on a guidance's questions (status 1: handed in).
 */
public class WorkGuidanceQuestionMemberBean implements Serializable {
    private String id;
    private String userId;
    private String userName;
    private String finishTime;
    private int rightNum;
    private int wrongNum;
    private int rank;
    /**
     * The int defaults to 0 when it is never set.
     */
    private int status;
    private double score;
    /**
     * correctRate is kept as given; nothing here ties it to rightNum and wrongNum.
     */
    private double correctRate;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public int getRightNum() {
        return rightNum;
    }

    public int getWrongNum() {
        return wrongNum;
    }

    public int getRank() {
        return rank;
    }

    public int getStatus() {
        return status;
    }

    public double getScore() {
        return score;
    }

    public double getCorrectRate() {
        return correctRate;
    }

}
