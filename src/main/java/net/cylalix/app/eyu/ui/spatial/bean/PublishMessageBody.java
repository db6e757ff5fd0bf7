/*
 * Builds the payload for posting a message. Both constructors fill the nested Params holder with
 * the text, target object and author, and fix type to "message". The longer constructor also
 * records a parent id and the replied-to message.
 */
package net.cylalix.app.eyu.ui.spatial.bean;

public class PublishMessageBody {
    public static class Params {
        String content;
        String objectid;
        String userid;
        String username;
        String type;
        String objectpid;
        String snsid;
        String pid;
        String byreply_id;
        String byreply_userid;
        String byreply_username;
    }

    Params params = new Params();

    public PublishMessageBody(String content, String objectid, String userid, String username) {
        params.content = content;
        params.objectid = objectid;
        params.userid = userid;
        params.username = username;
        params.type = "message";
    }

    /**
     * A null messageBean leaves the three byreply fields null.
     */
    public PublishMessageBody(String content, String objectid, String userid, String username, String pid,LeaveMessageBean messageBean) {
        params.content = content;
        params.objectid = objectid;
        params.userid = userid;
        params.username = username;
        params.type = "message";
        params.pid = pid;
        if(messageBean!=null)
        {
            // Concatenating with "" turns whatever getId returns into its String form.
            params.byreply_id=""+messageBean.getId();
            params.byreply_userid=messageBean.getUserid();
            params.byreply_username=messageBean.getUsername();
        }

    }


}
