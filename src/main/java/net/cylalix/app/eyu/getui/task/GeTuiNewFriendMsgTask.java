/*
 * Handles a friend-request push whose pal field is itself JSON text. The request type inside pal
 * becomes the message state, the personid becomes the recipient id, and the whole pal text is kept
 * as content. ProcessTask stores every message except state 2; for state 2 it instead marks one
 * unread type-101 row as read. sendChatTextMessage builds and stores a local chat tip with a fixed
 * acceptance text, timed against the Relative_time preference. Parsing problems in parseMsg are
 * caught and printed, so a bad payload stores nothing.
 */
package net.cylalix.app.eyu.getui.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.tim.common.Constant;
import net.cylalix.app.eyu.tim.common.MessageIdHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class GeTuiNewFriendMsgTask implements GeTuiTask {
	
	public static final Object lock1= new Object();
	
	private Context context;
	
	public GeTuiNewFriendMsgTask(Context context) {
		this.context = context;
	}
	
	@Override
	public void parseMsg(String content) {
		try {
			JSONObject jsonObject = new JSONObject(content);
			int type = jsonObject.optInt("category");
			String msgId = jsonObject.optString("msgid");
			long createTime = jsonObject.optLong("createtime");
			String senderorganame = jsonObject.optString("senderorganame");
			String msgType = jsonObject.optString("msgtype");
			String pal = jsonObject.optString("pal");
			// Both reads parse pal again; if pal is empty or not JSON, the type is 0 and the id is
			// the raw pal text.
			int request_type = getKeyValue(pal, "type");
			String persionId = getStringKeyValue(pal, "personid");
			EyuPreference.I().putBoolean("NOTI_NUM_ISSHOW", true);
			
			Message message = new Message();
			message.setMsgId(msgId);
			message.setToId(persionId);
			message.setType(type);
			message.setFromOrTo(Constant.MsgWay.RECEIVE);
			message.setContent(pal);
			message.setCreateTime(createTime);
			message.setTopTime(createTime);
			message.setState(request_type);
			message.setReadTime(0l);
			message.setSubTypeName(senderorganame);
			
			new ProcessTask().execute(message);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns the key as an int, or 0 when the input is empty or unparsable or lacks the key.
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
	 * Returns the key's string, empty when absent; empty or unparsable input is returned as given.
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
			// State 2 is never written as a new row.
			if (message.getState() != 2) {
				messageDao.insertOrReplaceInTx(message);
			}

			// The first test is always true once the second holds, so this branch runs exactly for
			// state 2. For example, with three rows of type 101 whose read time is 0 or null, only
			// the first one the query lists gets the current time.
			if (message.getState() != 1 && message.getState() == 2) {
				QueryBuilder<Message> actQb = messageDao.queryBuilder();
				actQb.where(MessageDao.Properties.Type.eq(101));
				actQb.where(actQb.or(MessageDao.Properties.ReadTime.eq(0l),
						MessageDao.Properties.ReadTime.isNull()));
				List<Message> temp = actQb.list();

				if (temp != null && temp.size() > 0) {
					Message msg = temp.get(0);
					msg.setReadTime(System.currentTimeMillis());
					messageDao.insertOrReplace(msg);
				}
			}
			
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
	
	/**
	 * Needs a stored user object; if readObject gives null, the first line throws. The message is
	 * returned at once, before the background insert has run.
	 */
	private Message sendChatTextMessage(final Message item) {
    	final JyUser user = (JyUser)EyuApplication.I.readObject("eyu.user");
		// Sets a per-user flag keyed by the person id followed by get_friends_time.
		EyuPreference.I().putBoolean(user.getPersonid()+"get_friends_time", true);
		
		Message message = new Message();
		long cmsgId = MessageIdHelper.getMe().getLongId();
		message.setMsgId(String.valueOf(cmsgId));
		message.setType(Constant.MsgType.CHAT_TIP);
		message.setToId(getStringKeyValue(item.getContent(), "personid"));
	    message.setToName(getStringKeyValue(item.getContent(), "name"));
	    message.setFromId(EyuPreference.I().getPersonId());
	    message.setFromName(EyuPreference.I().getRealName());
	    message.setUserType(EyuPreference.I().getUserType());
	    message.setIsGroup(0);
	    message.setIsOpen(false);
	    message.setContent("我同意了你的好友请求，现在我们可以开始聊天了");
	    message.setFromOrTo(Constant.MsgWay.RECEIVE);
	    
	    // Every timestamp is shifted back by this offset, default 0; for example, a current time
	    // of 1,000,000 with an offset of 200 stores 999,800.
	    long relative_time = EyuPreference.I().getLong("Relative_time", 0l);
	    
	    message.setCreateTime(System.currentTimeMillis() - relative_time);
		message.setTopTime(System.currentTimeMillis() - relative_time);
		message.setState(1);
		message.setReadTime(System.currentTimeMillis() - relative_time);
		
		message.setLatitude(0.0);
	    message.setLongitude(0.0);
	    message.setMetaData(0L);
	    
	    new AsyncTask<Message, Integer, Boolean>() {
			@Override
			protected Boolean doInBackground(Message... params) {
				if (params == null || params.length == 0) {
					return false;
				}
				// The clone, not the returned object, is what gets inserted.
				Message m = params[0].clone();
				
				DaoSession session = EyuApplication.I.getDaoSession();
				
				MessageDao mdao = session.getMessageDao();
				mdao.insertInTx(m);
				
				// This Bundle has no broadcast key and is posted from doInBackground rather than
				// onPostExecute.
				Bundle hisBundle = new Bundle();
				hisBundle.putString("operate", "update");
				hisBundle.putString("table", "history");
				
				EventBus.getDefault().post(hisBundle);
				return true;
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
			}
		}.execute(message);
	    
		return message;
    }

	@Override
	public void postMsg() {
		
	}
	
	
}
