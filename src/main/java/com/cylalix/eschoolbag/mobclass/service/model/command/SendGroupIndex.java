/*
 * Carries a group's index together with its current score, both fixed at construction.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

public class SendGroupIndex<T> {

    int GroupIndex;

    int CurrentGroupScore;

    public SendGroupIndex(int groupIndex, int groupScore) {
        super();
        this.GroupIndex = groupIndex;
        this.CurrentGroupScore = groupScore;
    }

}
