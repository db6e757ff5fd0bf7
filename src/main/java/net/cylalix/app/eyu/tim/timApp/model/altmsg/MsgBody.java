/*
 * Pairs a message type string with its MsgContent; it has no logic.
 */
package net.cylalix.app.eyu.tim.timApp.model.altmsg;

public class MsgBody {

    public String MsgType;
    public MsgContent MsgContent;
}
