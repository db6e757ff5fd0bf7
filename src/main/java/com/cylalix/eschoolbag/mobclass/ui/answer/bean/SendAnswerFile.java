/*
 * Bundles a list of UploadFileBean entries with an integer sub-command and a SendRequestAnswer
 * config. The no-arg constructor leaves files as an empty list and config null. The three-argument
 * constructor and the setters store the given references as they are.
 */
package com.cylalix.eschoolbag.mobclass.ui.answer.bean;

import com.cylalix.eschoolbag.mobclass.service.uploadservice.UploadFileBean;

import java.util.ArrayList;
import java.util.List;

public class SendAnswerFile {

    int subCommand;
    SendRequestAnswer config;
    /**
     * The empty default means getFiles does not return null after the no-arg constructor. The
     * other constructor or setFiles can still replace it with null.
     */
    List<UploadFileBean> files = new ArrayList<UploadFileBean>();

    public SendAnswerFile() {
    }


    /**
     * The argument order (files, subCommand, config) differs from the field declaration order, so
     * callers must match this signature.
     */
    public SendAnswerFile(List<UploadFileBean> files, int subCommand, SendRequestAnswer config) {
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

    public SendRequestAnswer getConfig() {
        return config;
    }

    public void setConfig(SendRequestAnswer config) {
        this.config = config;
    }

    @Override
    public String toString() {
        // The printed label is "SendVoteFile", so log output from this class appears under that
        // text.
        return "SendVoteFile{" +
                "files=" + files +
                ", subCommand=" + subCommand +
                ", config=" + config +
                '}';
    }
}
