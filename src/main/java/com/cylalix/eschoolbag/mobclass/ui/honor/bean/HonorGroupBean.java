/*
 * Holds one group's name, count, scores and rank. Only num and sort have setters, so the count and
 * rank can be updated locally while the scores stay as they were filled.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.bean;

/**
 * A group in the honor list, with its scores and rank.
 */
public class HonorGroupBean {
    private String id;
    private String name;
    private int num;
    private int plusScore;
    private int subScore;
    private int totalScore;
    private int sort;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getPlusScore() {
        return plusScore;
    }

    public int getSubScore() {
        return subScore;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
