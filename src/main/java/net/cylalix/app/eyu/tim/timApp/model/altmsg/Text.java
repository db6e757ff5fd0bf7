/*
 * Plain data holder for one message: ids, sender and receiver accounts and names, group, content
 * and time.
 */
package net.cylalix.app.eyu.tim.timApp.model.altmsg;

public class Text {

    public long messageId;
    public String personId;
    public String fromAccount;
    public String fromName;
    public String toAccount;
    public String toName;
    public String groupId;
    public String groupName;
    public String messageContent;
    public long messageTime;
}
