/*
 * Paged friends list response: count is an int, start and end are strings, and each Friend carries
 * a person id, gender, user type, mobile number and name.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import java.util.ArrayList;

public class FriendsListResp {
    public int count;
    public String result;
    public String desc;
    public String start;
    public String end;
    public ArrayList<Friend> list;

    public static class Friend {
        public String personid;
        public String gender;
        public String userType;
        public String mobnum;
        public String name;
    }
}
