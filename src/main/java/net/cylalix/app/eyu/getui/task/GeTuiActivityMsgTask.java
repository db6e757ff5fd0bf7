/*
 * Turns a JSON push payload into a received Message, stores it off the calling thread, then posts
 * an EventBus Bundle asking listeners to refresh the history table. parseMsg reads every field
 * with opt getters, so missing keys become 0 or an empty string. Only text that is not a JSON
 * object throws; that exception is caught and printed, and nothing is stored or posted.
 * ProcessTask owns the database write and the refresh post that follows it.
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
import net.cylalix.app.eyu.tim.common.Constant;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class GeTuiActivityMsgTask implements GeTuiTask {
	
	private Context context;
	
	public GeTuiActivityMsgTask(Context context) {
		this.context = context;
	}
	
	@Override
	public void parseMsg(String content) {
		try {
			JSONObject jsonObject = new JSONObject(content);
			int type = jsonObject.optInt("category");
			String msgId = jsonObject.optString("msgid");
			long createTime = jsonObject.optLong("createtime");
			String senderorgaid = jsonObject.optString("senderorgaid");
			String senderorganame = jsonObject.optString("senderorganame");
			String msgType = jsonObject.optString("msgtype");
			// The ams text becomes the stored message content.
			String ams = jsonObject.optString("ams");
			EyuPreference.I().putBoolean("NOTI_NUM_ISSHOW", true);
			
			Message message = new Message();
			message.setMsgId(msgId);
			message.setType(type);
			message.setFromOrTo(Constant.MsgWay.RECEIVE);
			message.setContent(ams);
			message.setCreateTime(createTime);
			message.setTopTime(createTime);
			message.setReadTime(0l);
			message.setSubTypeName(senderorganame);
			
			// The write happens in doInBackground; the refresh post follows in onPostExecute only
			// when that returned true.
			new ProcessTask().execute(message);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns the key's string from JSON object text, or an empty string if the key is absent;
	 * empty or unparsable input comes back unchanged.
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
			// Returning false here makes onPostExecute skip the refresh post.
			if (params == null || params.length == 0) {
				return false;
			}
			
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
			}
		}
	}

	@Override
	public void postMsg() {
		
	}
	
	
}
