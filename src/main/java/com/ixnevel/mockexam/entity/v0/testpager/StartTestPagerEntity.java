/*
 * When time is 0 or less, AnswerHomeActivity falls back to the paper's minutes.
 */
package com.ixnevel.mockexam.entity.v0.testpager;

/**
 * A started exam: the result the answers are filed under and the seconds left.
 */
public class StartTestPagerEntity {
    public String resultId;
    public long time;
}
