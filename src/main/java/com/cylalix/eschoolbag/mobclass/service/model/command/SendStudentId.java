/*
 * Carries the id of one selected student, fixed at construction.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

public class SendStudentId<T> {

    String SelectedStudentId;

    public SendStudentId(String studentId) {
        super();
        SelectedStudentId = studentId;
    }
}
