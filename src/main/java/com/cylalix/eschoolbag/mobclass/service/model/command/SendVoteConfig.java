/*
 * Wraps one VoteInfo configuration. The no-argument constructor leaves it null until setConfig
 * runs.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

public class SendVoteConfig {
    VoteInfo config;

    public SendVoteConfig() {
        super();
    }
    

    public SendVoteConfig(VoteInfo config) {
        super();
        this.config = config;
    }


    public VoteInfo getConfig() {
        return config;
    }

    public void setConfig(VoteInfo config) {
        this.config = config;
    }

}
