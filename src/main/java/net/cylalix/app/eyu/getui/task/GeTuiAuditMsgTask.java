/*
 * Handles an audit-style push. It parses the JSON payload into a received Message with the sender
 * id and name, the organisation name and logo, a state number and the apply text as content, then
 * stores it in the background. After a successful write it posts a history refresh twice and plays
 * a notification tone for the stored message. The opt getters turn absent keys into 0 or empty
 * strings. A payload that is not a JSON object throws and is caught and printed, and nothing is
 * stored.
 */
package net.cylalix.app.eyu.getui.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.speech.ToneManager;
import net.cylalix.app.eyu.tim.common.Constant;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class GeTuiAuditMsgTask implements GeTuiTask {

	private Context context;
	
	public GeTuiAuditMsgTask(Context context) {
		this.context = context;
	}
	
	@Override
	public void parseMsg(String content) {
		try {
			JSONObject jsonObject = new JSONObject(content);
			int type = jsonObject.optInt("category");
			String sender = jsonObject.optString("sender");
			String msgId = jsonObject.optString("msgid");
			String senderName = jsonObject.optString("sendername");
			long createTime = jsonObject.optLong("createtime");
			String senderorgaid = jsonObject.optString("senderorgaid");
			String senderorganame = jsonObject.optString("senderorganame");
			String senderorgalogourl = jsonObject.optString("senderorgalogourl");
			String msgType = jsonObject.optString("msgtype");
			String apply = jsonObject.optString("apply");
			// A missing state defaults to 0 through optInt.
			int state = jsonObject.optInt("state");
			EyuPreference.I().putBoolean("NOTI_NUM_ISSHOW", true);
			
			Message message = new Message();
			message.setMsgId(msgId);
			message.setFromId(sender);
			message.setFromName(senderName);
			message.setType(type);
			message.setFromOrTo(Constant.MsgWay.RECEIVE);
			message.setContent(apply);
			message.setCreateTime(createTime);
			message.setTopTime(createTime);
			message.setState(state);
			message.setReadTime(0l);
			message.setSubTypeName(senderorganame);
			message.setSubTypeImage(senderorgalogourl);
			
			new ProcessTask().execute(message);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns the key's string from JSON object text, or empty when absent; empty or unparsable
	 * input is returned unchanged.
	 */
	private String getKeyValue(String param, String key) {
		if (!TextUtils.isEmpty(param)) {
			JSONObject user;
			try {
				user = new JSONObject(param);
				if (user != null) {
					param = user.optString(key);
					if (TextUtils.isEmpty(param)) {
						param = "";
					}
				}
			} catch (JSONException e) {
				Log.d("消息json异常");
			}

		}
		return param;
	}
	
	private class ProcessTask extends AsyncTask<Message, Integer, Boolean> {
		Message message = null;

		@Override
		protected Boolean doInBackground(Message... params) {
			if (params == null || params.length == 0) {
				return false;
			}
			
			// Kept in a field so onPostExecute can hand the same message to the tone player.
			message = params[0];
			
			DaoSession session = EyuApplication.I.getDaoSession();
			MessageDao messageDao = session.getMessageDao();
			messageDao.insertOrReplaceInTx(message);
			
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if (result != null && result.booleanValue()) {
				Bundle bdl = new Bundle();
				bdl.putString("broadcast", "net.cylalix.app.eyu.broadcast.MsgPush");
				bdl.putString("operate", "update");
				bdl.putString("table", "history");
				EventBus.getDefault().post(bdl);
				// The same Bundle is reused, so this second post carries every key of the first
				// plus homeMsg set to true.
				bdl.putBoolean("homeMsg", true);
				EventBus.getDefault().post(bdl);
				// 播放通知声音
                ToneManager toneManager = ToneManager.getInstance(context);
                // Uses the context passed to the constructor; the tone plays only on the success
                // path.
                toneManager.playNotification(message, true);
			}
		}
	}

	@Override
	public void postMsg() {
		
	}
	
	
}
