/*
 * Describes one group with its ids, name, imageurl, ownId, membercount and status, plus its own
 * CommunityActBean list in snsGroupAct.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.util.List;

public class CommunityGroupList {
    public String groupid;
    public String groupname;
    public String imageurl;
    public List<CommunityActBean> snsGroupAct;
    public String ownId;
    public String membercount;
    public String groupstatus;
    public String type;
    public String userName;

}
