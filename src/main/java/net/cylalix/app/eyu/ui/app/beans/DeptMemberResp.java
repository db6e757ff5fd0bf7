/*
 * Response carrying a result, a description and separate teacher, student and parent MemberBean
 * lists.
 */
package net.cylalix.app.eyu.ui.app.beans;

import java.util.ArrayList;

public class DeptMemberResp {
    public String result;
    public String desc;
    public ArrayList<MemberBean> teachers;
    public ArrayList<MemberBean> students;
    public ArrayList<MemberBean> parents;
}
