/*
 * Carries one integer score, fixed at construction and without accessors.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

public class SendScore<T> {

    int Score;

    public SendScore(int score) {
        super();
        Score = score;
    }

}
