/*
 * Carries a list of student ids in a public field, stored by reference.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

import java.util.List;

public class SendStudentIdList {
    public List<String> studentList;

    public SendStudentIdList(List<String> studentList) {
        super();
        this.studentList = studentList;
    }
}
