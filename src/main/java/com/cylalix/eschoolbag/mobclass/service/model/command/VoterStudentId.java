/*
 * Pairs one selected student id with a list of EventSelectStudentBean, kept in the field named
 * List; no constructor sets them, so both start null.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

import com.cylalix.eschoolbag.mobclass.model.bean.EventSelectStudentBean;

import java.util.List;

public class VoterStudentId {
    private String SelectedStudentId;
    private List<EventSelectStudentBean> List;

    public String getSelectedStudentId() {
        return SelectedStudentId;
    }

    public void setSelectedStudentId(String selectedStudentId) {
        SelectedStudentId = selectedStudentId;
    }

    public List<EventSelectStudentBean> getList() {
        return List;
    }

    public void setList(List<EventSelectStudentBean> list) {
        List = list;
    }

}
