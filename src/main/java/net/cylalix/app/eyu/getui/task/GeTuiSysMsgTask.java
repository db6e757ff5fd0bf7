/*
 * Handles pushed system notifications. parseMsg looks up the msgid in the local Message table and,
 * only when no row has it, maps the nested system JSON into a Message through parseSysMsg and
 * hands it to ProcessTask. ProcessTask inserts the row on a background thread and then posts an
 * EventBus Bundle telling listeners to refresh the history table.
 */
package net.cylalix.app.eyu.getui.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.tim.common.Constant;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONObject;

/**
 * 系统消息
 *
 */
public class GeTuiSysMsgTask implements GeTuiTask {
	private Context context;

	public GeTuiSysMsgTask(Context context) {
		this.context = context;
	}

	@Override
	public void postMsg() {

	}

	/**
	 * Builds a received Message from the system JSON; the caller's msgId is used as given, and the
	 * from name, to name and user type are always empty strings.
	 */
	public Message parseSysMsg(JSONObject contentJS, String msgId) {
		int type = contentJS.optInt("type");
		int isGroup = contentJS.optInt("isGroup");
		String fromId = contentJS.optString("fromID");
		String toId = contentJS.optString("toID");
		String content = contentJS.optString("data");
		long sendTime = contentJS.optLong("sendTime");
		String fromName = "";
		// deadline arrives as text and is kept as a long in metaData; empty or non-numeric text
		// leaves 0, e.g. "1500" gives 1500 while "abc" gives 0.
		String meta = contentJS.optString("deadline");
		long metaData = 0;
		if (!TextUtils.isEmpty(meta)) {
			try {
				metaData = Long.valueOf(meta);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		String toName = "";
		String userType = "";

		Message message = new Message();
		// The current-time TopTime for type 21 is replaced further down, where TopTime is set to
		// sendTime for every message.
		if(type == 21){
			message.setTopTime(System.currentTimeMillis());
		}


		// Types 20 and 21 are both stored as 22; 21 is kept apart through subType "21", and every
		// other type passes through unchanged.
		if (type == 20) {
			message.setType(22);
		} else if(type == 21){
			message.setType(22);// 21非常规设置为系统消息显示
			message.setSubType(String.valueOf(21));
		}else{
			message.setType(type);
		}
		message.setIsGroup(isGroup);
		message.setFromId(fromId);
		message.setFromName(fromName);
		message.setToId(toId);
		message.setToName(toName);
		message.setContent(content);
		message.setFromOrTo(Constant.MsgWay.RECEIVE);
		message.setMsgId(msgId);
		message.setCreateTime(sendTime);
		message.setTopTime(sendTime);
		message.setReadTime(0L);
		message.setTopTime(sendTime);
		message.setState(1);
		message.setMetaData(metaData);
		message.setUserType(userType);

		return message;
	}


	@Override
	public void parseMsg(String data) {
		try {
			JSONObject dataJS = new JSONObject(data);
			String msgid = dataJS.optString("msgid");
			DaoSession daoSess = EyuApplication.I.getDaoSession();
			MessageDao messageDao = daoSess.getMessageDao();
			QueryBuilder<Message> message_qb = messageDao.queryBuilder();
			// Duplicates are detected by msgid alone, with no type condition.
			message_qb.where(MessageDao.Properties.MsgId.eq(msgid));
			List<Message> list = message_qb.build().list();
			if(list == null || list.isEmpty()){
				// optJSONObject returns null when system is missing; parseSysMsg then throws
				// inside this try and the push is dropped.
				JSONObject contentJS = dataJS.optJSONObject("system");
				Message message = parseSysMsg(contentJS, msgid);
				new ProcessTask().execute(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class ProcessTask extends AsyncTask<Message, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(Message... params) {
			Boolean success = false;
			if (params != null && params.length != 0) {
				Message message = params[0];
				if (message == null) {
					return false;
				}
				DaoSession daoSess = EyuApplication.I.getDaoSession();
				MessageDao messageDao = daoSess.getMessageDao();
				// A plain insert with no second duplicate check on the worker thread.
				messageDao.insert(message);
				success = true;
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result != null && result) {
				Bundle bundle = new Bundle();
				bundle.putString("broadcast",
						"net.cylalix.app.eyu.broadcast.MsgPush");
				bundle.putString("operate", "update");
				bundle.putString("table", "history");
				EventBus.getDefault().post(bundle);
			}
		}
	}

}
