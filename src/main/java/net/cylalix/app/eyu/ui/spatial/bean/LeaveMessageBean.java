/*
 * A serializable message of a space board with its nested replies; the board screen gets these
 * parsed from the server and also builds one itself for a message it has just sent, so it can show
 * it before any reload.
 */
package net.cylalix.app.eyu.ui.spatial.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A message left in a personal space; replies to it are in reply. */
public class LeaveMessageBean implements Serializable {
    private int id;
    /**
     * -1 marks a top-level message; an instance made by the no-arg constructor keeps it unless the
     * field is set later.
     */
    private int pid = -1;
    private String content;
    private String objectid;
    private String userid;
    private String username;
    private String replyUsername;
    private String pubdate1;
    private List<LeaveMessageBean> reply;

    public LeaveMessageBean() {
    }

    /** A message just sent (pid -1) or a reply to replyTo, as the list shows it before reloading. */
    public LeaveMessageBean(int id, int pid, String content, String objectid, String userid,
                            String username, LeaveMessageBean replyTo) {
        this.id = id;
        this.pid = pid;
        this.content = content;
        this.objectid = objectid;
        this.userid = userid;
        this.username = username;
        this.replyUsername = replyTo == null ? null : replyTo.getUsername();
        // Stamped with the device's current time to the minute, pattern yyyy-MM-dd HH:mm, in the
        // default time zone.
        this.pubdate1 = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        // Starts empty so replies can be appended to this message later.
        this.reply = new ArrayList<LeaveMessageBean>();
    }

    public int getId() {
        return id;
    }

    public int getPid() {
        return pid;
    }

    public String getContent() {
        return content;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getReplyUsername() {
        return replyUsername;
    }

    public String getPubdate1() {
        return pubdate1;
    }

    public List<LeaveMessageBean> getReply() {
        return reply;
    }
}
