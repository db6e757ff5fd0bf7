/*
 * Plain data holder for sender, receiver, command text and a list of MsgBody entries.
 */
package net.cylalix.app.eyu.tim.timApp.model.altmsg;

import java.util.List;

public class AltMsgContent {

    public String CallbackCommand;
    public String From_Account;
    public String To_Account;
    public List<MsgBody> MsgBody;


}
