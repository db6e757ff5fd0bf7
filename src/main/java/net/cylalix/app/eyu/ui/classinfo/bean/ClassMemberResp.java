/*
 * Class member list response: members plus a result code, description, and start and count kept as
 * strings.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import java.util.ArrayList;

public class ClassMemberResp {
    public String start;
    public String result;
    public ArrayList<ClassMember> memberList;
    public String count;
    public String desc;
}
