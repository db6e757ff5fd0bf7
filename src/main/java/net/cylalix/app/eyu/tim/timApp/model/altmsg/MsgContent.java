/*
 * Holds the list of Text entries for one MsgBody.
 */
package net.cylalix.app.eyu.tim.timApp.model.altmsg;

import java.util.List;

public class MsgContent {

    public List<Text> Text;
}
