/*
 * Carries one honor result set: a sort type int, group and student sort lists, student rows, group
 * rows, and praise and desired comment lists. Each field is a plain getter and setter pair that
 * stores and returns the same reference, with no copying or null checks. A list that was never set
 * reads back as null.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.bean;

import java.util.List;

public class EventHonor {

    private int SortType;
    private List<SortBean> GroupSort;
    private List<SortBean> StudentSort;
    /**
     * Same HonorBean type that HonorStudentAdapter.setStudent takes, so this list can be passed
     * straight to it. A null list there makes setData throw.
     */
    private List<HonorBean> StudentData;
    private List<HonorGroupBean> GroupData;

    private List<CommentModel> PraiseList;
    private List<CommentModel> DesiredList;

    public int getSortType() {
        return SortType;
    }

    public void setSortType(int sortType) {
        SortType = sortType;
    }

    public List<SortBean> getGroupSort() {
        return GroupSort;
    }

    public void setGroupSort(List<SortBean> groupSort) {
        GroupSort = groupSort;
    }

    public List<HonorBean> getStudentData() {
        return StudentData;
    }

    public void setStudentData(List<HonorBean> studentData) {
        StudentData = studentData;
    }

    public List<SortBean> getStudentSort() {
        return StudentSort;
    }

    public void setStudentSort(List<SortBean> studentSort) {
        StudentSort = studentSort;
    }

    public List<HonorGroupBean> getGroupData() {
        return GroupData;
    }

    public void setGroupData(List<HonorGroupBean> groupData) {
        GroupData = groupData;
    }

    public List<CommentModel> getPraiseList() {
        return PraiseList;
    }

    public void setPraiseList(List<CommentModel> praiseList) {
        PraiseList = praiseList;
    }

    public List<CommentModel> getDesiredList() {
        return DesiredList;
    }

    public void setDesiredList(List<CommentModel> desiredList) {
        DesiredList = desiredList;
    }

}
