/*
 * A plain string holder with no logic; any field missing from the source stays null.
 */
package com.ixnevel.mockexam.entity.v1;

/**
 * What is needed to redo a handed-in paper: its task, result and paper.
 */
public class TpRedoEntity {
    public String taskId;
    public String resultId;
    public String paperId;
}
