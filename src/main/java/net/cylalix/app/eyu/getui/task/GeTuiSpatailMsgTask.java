/*
 * Handles a push whose feed field is nested JSON. The feed's fid becomes the message id, its type
 * becomes the subtype, and the whole feed text becomes the content. The message is marked read at
 * once when the current user is the feed's operator, and gets read time 0 otherwise. ProcessTask
 * stores it in the background and then posts a history refresh. Unlike the outer fields, the feed
 * is parsed strictly, so an absent or invalid feed throws inside parseMsg and nothing is stored.
 */
package net.cylalix.app.eyu.getui.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.tim.common.Constant;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class GeTuiSpatailMsgTask implements GeTuiTask {

	public static final Object lock1 = new Object();

	private Context context;

	public GeTuiSpatailMsgTask(Context context) {
		this.context = context;
	}

	@Override
	public void parseMsg(String content) {
		try {
			JSONObject jsonObject = new JSONObject(content);
			int type = jsonObject.optInt("category");
			long createTime = jsonObject.optLong("createtime");
			String senderorganame = jsonObject.optString("senderorganame");
			String feed = jsonObject.optString("feed");
			JSONObject feedJson = new JSONObject(feed);
			String msgId = feedJson.optString("fid");
			String subtype = feedJson.optString("type");
			String operatorid = feedJson.optString("operatorid");

			EyuPreference.I().putBoolean("NOTI_NUM_ISSHOW", true);

			Message message = new Message();
			message.setMsgId(msgId);
			message.setType(type);
			message.setSubType(subtype);
			message.setFromOrTo(Constant.MsgWay.RECEIVE);
			message.setContent(feed);
			message.setCreateTime(createTime);
			message.setTopTime(createTime);
			// If no user object is stored, this throws, and the catch below drops the message.
			JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
			if (user.getPersonid().equals(operatorid)) {
				message.setReadTime(System.currentTimeMillis());
			} else {
				message.setReadTime(0l);
			}
			message.setSubTypeName(senderorganame);

			new ProcessTask().execute(message);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the key as an int, or 0 for empty or unparsable input or an absent key.
	 */
	private int getKeyValue(String param, String key) {
		int number = 0;
		if (!TextUtils.isEmpty(param)) {
			JSONObject user;
			try {
				user = new JSONObject(param);
				if (user != null) {
					number = user.optInt(key);
				}
			} catch (JSONException e) {
				Log.d("消息json异常");
			}

		}
		return number;
	}

	/**
	 * Returns the key's string, empty when absent; empty or unparsable input comes back unchanged.
	 */
	private String getStringKeyValue(String param, String key) {
		if (!TextUtils.isEmpty(param)) {
			JSONObject user;
			try {
				user = new JSONObject(param);
				if (user != null) {
					param = user.optString(key);
				}
			} catch (JSONException e) {
				Log.d("消息json异常");
			}

		}
		return param;
	}

	@Override
	public void postMsg() {

	}

	private class ProcessTask extends AsyncTask<Message, Integer, Boolean> {
		Message message = null;

		@Override
		protected Boolean doInBackground(Message... params) {
			if (params == null || params.length == 0) {
				return false;
			}

			message = params[0];

			DaoSession session = EyuApplication.I.getDaoSession();
			MessageDao messageDao = session.getMessageDao();
			QueryBuilder<Message> spatialQb = messageDao.queryBuilder();
			spatialQb.where(MessageDao.Properties.MsgId.eq(message.getMsgId()));
			// When a row with this fid already exists, the id is swapped for the fixed text
			// SPATIAL before the write; for example, a second push with fid f1 is written with id
			// SPATIAL.
			if (spatialQb.buildCount().count() > 0) {
				message.setMsgId("SPATIAL");
			}
			messageDao.insertOrReplaceInTx(message);

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The refresh is posted only after doInBackground returned true, which here means a
			// message was given.
			if (result != null && result.booleanValue()) {
				Bundle bdl = new Bundle();
				bdl.putString("broadcast",
						"net.cylalix.app.eyu.broadcast.MsgPush");
				bdl.putString("operate", "update");
				bdl.putString("table", "history");
				EventBus.getDefault().post(bdl);
			}
		}
	}
}
