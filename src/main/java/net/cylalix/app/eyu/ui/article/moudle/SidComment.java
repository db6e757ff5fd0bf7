/*
 * Comment record that doubles as its own envelope: data can hold a nested SidComment and lists
 * holds child comments of the same type, so the structure is recursive.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.util.ArrayList;

public class SidComment {
    public SidComment data;
    public String id;
    public String sid;
    public String objectid;
    public String objectpid;
    public String replypid;
    public String content;
    public String pubdate;
    public String userip;
    public String userid;
    public String username;
    public String type;
    public String subject;
    public String period;
    public String score;
    public String title;
    public String replyCount;
    public String status;
    public String province;
    public String city;
    public String area;
    public String foruserid;
    public String forusername;
    public String sname;
    public String areacode1;
    public String areacode2;
    public String areacode3;
    public String sitcode;
    /**
     * Primitive, so it reads 0 when not set.
     */
    public int total;
    public ArrayList<SidComment> lists;
}
