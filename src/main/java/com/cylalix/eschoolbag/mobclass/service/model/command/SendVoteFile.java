/*
 * Bundles a list of uploaded file beans with an integer sub-command code and a vote configuration,
 * each readable and replaceable through accessors.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

import com.cylalix.eschoolbag.mobclass.service.uploadservice.UploadFileBean;

import java.util.ArrayList;
import java.util.List;

public class SendVoteFile {

    /**
     * Starts as an empty list, so after the no-argument constructor getFiles returns a list rather
     * than null. The three-argument constructor and setFiles replace it with the caller's list,
     * which may be null.
     */
    List<UploadFileBean> files = new ArrayList<UploadFileBean>();
    int subCommand;
    VoteInfo config;
    

    /**
     * Leaves subCommand at 0 and config null until the setters run.
     */
    public SendVoteFile() {
        super();
    }

    public SendVoteFile(List<UploadFileBean> files, int subCommand,VoteInfo config) {
        super();
        this.files = files;
        this.subCommand = subCommand;
        this.config = config;
    }

    public List<UploadFileBean> getFiles() {
        return files;
    }

    public void setFiles(List<UploadFileBean> files) {
        this.files = files;
    }

    public int getSubCommand() {
        return subCommand;
    }

    public void setSubCommand(int subCommand) {
        this.subCommand = subCommand;
    }

    public VoteInfo getConfig() {
        return config;
    }

    public void setConfig(VoteInfo config) {
        this.config = config;
    }

    @Override
    public String toString() {
        return "SendVoteFile{" +
                "files=" + files +
                ", subCommand=" + subCommand +
                ", config=" + config +
                '}';
    }
}
