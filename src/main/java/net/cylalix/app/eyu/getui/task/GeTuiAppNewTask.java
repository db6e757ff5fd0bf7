/*
 * Handles a push carrying a micro-app entry. It parses the JSON payload into a received Message
 * whose content is the microapp string, stores it in the background, and posts a refresh Bundle
 * with operate set to updateApp. The opt getters turn absent keys into 0 or empty strings. A
 * payload that is not a JSON object throws and is caught, so nothing is stored or posted.
 */
package net.cylalix.app.eyu.getui.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.tim.common.Constant;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class GeTuiAppNewTask implements GeTuiTask {
	
	private Context context;
	
	public GeTuiAppNewTask(Context context) {
		this.context = context;
	}
	
	@Override
	public void parseMsg(String content) {
		// Logs the raw payload under a fixed tag before any parsing.
		Log.d("pushdebug", "newApp======>" + content);
		try {
			JSONObject jsonObject = new JSONObject(content);
			int type = jsonObject.optInt("category");
			String msgId = jsonObject.optString("msgid");
			long createTime = jsonObject.optLong("createtime");
			String senderorgaid = jsonObject.optString("senderorgaid");
			String senderorganame = jsonObject.optString("senderorganame");
			String msgType = jsonObject.optString("msgtype");
			String app = jsonObject.optString("microapp");
			
			Message message = new Message();
			message.setMsgId(msgId);
			message.setType(type);
			message.setFromOrTo(Constant.MsgWay.RECEIVE);
			message.setContent(app);
			message.setCreateTime(createTime);
			message.setTopTime(createTime);
			message.setReadTime(0l);
			message.setSubTypeName(senderorganame);
			
			new ProcessTask().execute(message);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns the key's string from JSON object text, or empty when absent; empty or unparsable
	 * input is returned as given.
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
				net.cylalix.app.eyu.log.Log.d("消息json异常");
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
			
			message = params[0];
			
			DaoSession session = EyuApplication.I.getDaoSession();
			MessageDao messageDao = session.getMessageDao();
			
			// Any row of type 110 whose content equals this message's content blocks the insert,
			// whatever category the new message carries; for example, two pushes with the same
			// microapp text store only the first.
			QueryBuilder<Message> queryBuilder = messageDao.queryBuilder()
					.where(MessageDao.Properties.Type.eq(110), MessageDao.Properties.Content.eq(message.getContent()));
			if (queryBuilder.count() > 0) {
				// same app message already stored
			} else {
				messageDao.insertOrReplaceInTx(message);
			}
			// True is returned even when the insert was skipped, so the updateApp refresh is still
			// posted.
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if (result != null && result.booleanValue()) {
				Bundle bdl = new Bundle();
				bdl.putString("broadcast", "net.cylalix.app.eyu.broadcast.MsgPush");
				bdl.putString("operate", "updateApp");
				bdl.putString("table", "history");
				EventBus.getDefault().post(bdl);
			}
		}
	}

	@Override
	public void postMsg() {
		
	}

}
