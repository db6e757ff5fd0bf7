package net.cylalix.app.eyu.getui.task;

import android.content.Context;

/**
 * Maps a push message type to its handler; unknown types give null, so callers must check the
 * result.
 */
public class GetuiTaskFactory {
	/**
	 * Synchronized on the class, so handler creation is serialized across threads.
	 */
	public synchronized static GeTuiTask parseFrom(Context context,
			int msgType) {
		GeTuiTask msgTask = null;
		switch (msgType) {
		case 80:
		case 84:
			msgTask = new GeTuiZhxyMsgTask(context);
			break;
		case 89:
			msgTask = new GeTuiActivityMsgTask(context);
			break;
		case 110:
			msgTask = new GeTuiAppNewTask(context);
			break;
		case 101:
			msgTask = new GeTuiNewFriendMsgTask(context);
			break;
		case 130:
			msgTask = new GeTuiSysMsgTask(context);
			break;
		case 100:
			msgTask = new GeTuiSpatailMsgTask(context);
			break;
		case 90:
			msgTask = new GeTuiSurveyMsgTask(context);
			break;
		default:
			break;
		}
		return msgTask;
	}

}
