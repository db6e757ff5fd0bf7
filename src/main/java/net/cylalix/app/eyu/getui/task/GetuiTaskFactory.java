/*
 * Maps a push type from Constant.MsgType to a new handler bound to the given context, returning
 * null for every unlisted type, so callers must check the result. ZHXYMSG and ANNOUNCEMENT share
 * one handler class, and each call builds a fresh instance.
 */
package net.cylalix.app.eyu.getui.task;

import android.content.Context;

import net.cylalix.app.eyu.tim.common.Constant;

public class GetuiTaskFactory {
	public synchronized static GeTuiTask parseFrom(Context context,
			int msgType) {
		GeTuiTask msgTask = null;
		switch (msgType) {
		case Constant.MsgType.ZHXYMSG:
		case Constant.MsgType.ANNOUNCEMENT:
			msgTask = new GeTuiZhxyMsgTask(context);
			break;
		case Constant.MsgType.PLAT_ACTIVITY:
			msgTask = new GeTuiActivityMsgTask(context);
			break;
		case Constant.MsgType.APP_NEW:
			msgTask = new GeTuiAppNewTask(context);
			break;
		case Constant.MsgType.NEW_FRIEND:
			msgTask = new GeTuiNewFriendMsgTask(context);
			break;
		case Constant.MsgType.NEW_SYS_MSG:
			msgTask = new GeTuiSysMsgTask(context);
			break;
		case Constant.MsgType.SPATIAL:
			msgTask = new GeTuiSpatailMsgTask(context);
			break;
		case Constant.MsgType.SURVEY:
			msgTask = new GeTuiSurveyMsgTask(context);
			break;
		default:
			break;
		}
		return msgTask;
	}

}
