/*
 * One page of teachers: retCode, retDesc, start/end/total paging numbers and userList.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import java.util.ArrayList;

public class SchoolTeacherResp {

    public String retCode;
    public String retDesc;
    public int end;
    public int start;
    public int total;
    public ArrayList<SchoolTeacher> userList;
}
