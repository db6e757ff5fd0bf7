/*
 * Wraps a single vote question id string, which is set once at construction.
 */
package com.cylalix.eschoolbag.mobclass.ui.vote.bean;

public class SendVoteQuestionId {

    String Id;

    public SendVoteQuestionId(String id){
        Id = id;
    }

}
