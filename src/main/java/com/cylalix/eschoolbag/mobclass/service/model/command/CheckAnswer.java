/*
 * Carries an answer count, fixed at construction and without accessors.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

public class CheckAnswer<T> {

    int answertimes;

    public CheckAnswer(int times) {
        super();
        this.answertimes = times;
    }

}
