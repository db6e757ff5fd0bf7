/*
 * Response with a return code, a description and one flat MemberBean user list.
 */
package net.cylalix.app.eyu.ui.app.beans;

import java.util.ArrayList;

public class MemberAllResp{
    public String retCode;
    public String retDesc;
    public ArrayList<MemberBean> userList;
}
