/*
 * Has the same shape as SendGroup but names students; the id list is kept as passed, not copied.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.bean;

import java.util.List;

/**
 * Adds or subtracts a comment score for the listed students.
 */
public class SendStudent {
    private int commentType;
    private List<String> studentIds;

    public SendStudent(int commentType, List<String> studentIds) {
        this.commentType = commentType;
        this.studentIds = studentIds;
    }
}
