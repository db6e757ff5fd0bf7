/*
 * Carries an answer count and the right answer string. Both are set at construction and printed by
 * toString, and there are no accessors.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

public class SetResult<T> {

    int answerTimes;

    String rightAnswer;

    public SetResult(int answertimes, String answer) {
        this.answerTimes = answertimes;
        this.rightAnswer = answer;
    }

    @Override
    public String toString() {
        return "SetResult [answerTimes=" + answerTimes + ", rightAnswer="
                + rightAnswer + "]";
    }

}
