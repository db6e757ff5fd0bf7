/*
 * A value object for one option's line in a vote result. It is immutable once built.
 */
package com.cylalix.eschoolbag.mobclass.ui.vote.bean;

/**
 * One option of a vote result: name, score (votes), total and its index in the question.
 */
public class ResultInfo {
    private String name;
    private int score;
    private int total;
    /**
     * The option's position among the question's options. It is stored apart from the object's
     * place in any list, so the original order can be recovered after sorting.
     */
    private int originalIndex;

    public ResultInfo(String name, int score, int total, int originalIndex) {
        this.name = name;
        this.score = score;
        this.total = total;
        this.originalIndex = originalIndex;
    }

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }

    public int getTotal() {
        return total;
    }

    public int getOriginalIndex() {
        return originalIndex;
    }
}
