/*
 * Carries the class vote id for a request body; the no-argument form sets the id to "1".
 */
package com.cylalix.eschoolbag.mobclass.ui.vote.bean;

public class SendVoteInfoRequest {

    String ClassVoteId;

    public SendVoteInfoRequest(String classVoteId){
        ClassVoteId = classVoteId;
    }

    public SendVoteInfoRequest(){
        ClassVoteId = "1";
    }

    // Leaves ClassVoteId unset
    public SendVoteInfoRequest(Object object){
    }

}
