/*
 * Fields are filled from the records response by name.
 */
package com.ixnevel.mockexam.entity.v0;

/**
 * A paper the student started: name, submit or due time, and for a submitted one its score
 * (scoreStatus 0 scoring, 1 or 2 scored; "-.-" no score) out of totalScore.
 */
public class MockExamRecordsEntity {
    public String id;
    public String resultId;
    public String astring;
    public String exaEnddate;
    /**
     * Kept as text so that a non-numeric value such as "-.-" fits.
     */
    public String score;
    public int scoreStatus;
    public double totalScore;
}
