package net.cylalix.app.eyu.tim.timApp.vo;

import java.util.List;

import net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean;
import net.cylalix.app.eyu.tim.timApp.model.DiscussPraiseBean;

/**
 * One main message of a class discussion as the message list service returns it. msgBody is the
 * IM message body (a JSON array of MsgType/MsgContent); msgTimeStamp is in seconds. A deleted
 * message (delFlag 1) names who deleted it (dpersonId, dname).
 */
public class DiscussMsgResponse {

    public String msgSeq;
    public long msgTimeStamp;
    public String msgBody;
    public String fromAccount;
    public String name;
    public int praiseNum;
    public int commentNum;
    public int rownum;
    public int delFlag;
    public String dpersonId;
    public String dname;
    public List<DiscussCommentBean> comments;
    public List<DiscussPraiseBean> praises;

    public boolean isDelete() {
        return delFlag == 1;
    }

    /**
     * The sender's person id: the IM account without its six-character platform code.
     */
    public String getPersonId() {
        return fromAccount != null && fromAccount.length() > 6 ? fromAccount.substring(6) : fromAccount;
    }
}
