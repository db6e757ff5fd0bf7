/*
 * AnswerHomeActivity reads this for its summary line. time is shown as minutes, and score is text,
 * so it can be absent.
 */
package com.ixnevel.mockexam.entity.v0.answer;

/**
 * Summary of a paper before it is taken (name, minutes, total score, question count) and, for a
 * taken one, the student's score.
 */
public class AnswerHomeEntity {
    public String id;
    public String name;
    public int time;
    public double totalScore;
    public int questionNum;
    public String score;
    public String resultId;
}
