/*
 * Handles pushed campus notices. parseMsg first may start a throttled server pull, then reads the
 * push JSON, maps noticeType to a local message type, returns early for incomplete or already
 * stored messages, and stores the whole raw payload as the Message content through ProcessTask.
 * ProcessTask re-checks for duplicates on a background thread, inserts, and posts both a
 * history-refresh Bundle and the string zhxy_msg_end on EventBus. pullMessage shares its
 * per-person pull_time preference key with the matching method in XgMessageTask, so a pull
 * recorded by either suppresses the other for 20 seconds.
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
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.MessageBoxManager;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.tim.common.Constant;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智慧校园新消息
 *
 */
public class GeTuiZhxyMsgTask implements GeTuiTask {
	public static final Object lock1 = new Object();
	private Context context;

	public GeTuiZhxyMsgTask(Context context) {
		this.context = context;
	}

	@Override
	public void postMsg() {

	}

	@Override
	public void parseMsg(String data) {
			try {
				// The pull runs before any parsing, so it happens even for payloads that are
				// rejected or malformed afterwards.
				pullMessage();
				JSONObject jsonObject = new JSONObject(data);

				int type = jsonObject.optInt("category");
				String msgId = jsonObject.optString("msgid");
				String msgtype = jsonObject.optString("msgtype");

				String fromId = jsonObject.optString("sender");
				long createtime = jsonObject.optLong("createtime");
				String senderorgaid = jsonObject.optString("senderorgaid");
				String senderorganame = jsonObject.optString("senderorganame");
				String senderorgalogourl = jsonObject
						.optString("senderorgalogourl");

				String notice = jsonObject.optString("notice");

				JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
				String susertype = user.getSusertype();


				int notice_type = 0;
				// noticeType stays 0 when notice is empty, lacks the key, or is not valid JSON; a
				// JSON error here is only logged and parsing goes on.
				if (!TextUtils.isEmpty(notice)) {
					try{
						JSONObject   noticejsonObject=new JSONObject(notice);
						if (noticejsonObject != null) {
							if(noticejsonObject.has("noticeType")){
								notice_type = noticejsonObject.getInt("noticeType");
							}
							if(noticejsonObject.has("noticeMsgId")) {
								String noticeMsgId = noticejsonObject.getString("noticeMsgId");
							}

						}
					}catch(JSONException ex){
						Log.d("消息notice json异常");
					}
				}
				android.util.Log.d("T9"," notice_type = "+notice_type);

				// The flag is set before the checks below, so it is turned on even for pushes that
				// are then dropped.
				EyuPreference.I().putBoolean("NOTI_NUM_ISSHOW", true);

				// Pushes lacking an organisation id or name, and category 82, end here before
				// anything is stored.
				if (TextUtils.isEmpty(senderorgaid)
						|| TextUtils.isEmpty(senderorganame) || type == 82) {
					return;
				}
				// noticeType overrides the category: 4 gives 87, 5 gives 88, 6 gives 86; e.g.
				// category 81 with noticeType 5 is stored as type 88.
				if(notice_type ==4){
					type = 87;
				}
				if(notice_type == 5){
					type = 88;
				}
				if(notice_type == 6){
					type = 86;
				}



				DaoSession daoSess = EyuApplication.I.getDaoSession();
				MessageDao messageDao = daoSess.getMessageDao();
				QueryBuilder<Message> message_qb = messageDao.queryBuilder();
				// 重复信息不显示
				message_qb.where(MessageDao.Properties.Type.eq(msgtype),
						MessageDao.Properties.MsgId.eq(msgId));
				long count = message_qb.buildCount().count();
				if (count > 0) {
					return;
				}

				Message message = new Message();
				message.setMsgId(msgId);
				message.setFromId(fromId);
				message.setType(type);
				android.util.Log.d("T9"," da type = "+type);
				message.setFromOrTo(Constant.MsgWay.RECEIVE);
				// Content keeps the full raw push JSON rather than a reduced copy.
				message.setContent(data);
				message.setCreateTime(createtime);
				message.setTopTime(createtime);
				message.setState(0);
				message.setReadTime(0L);
				// SubType joins a sender flag and the organisation id: no sender gives
				// "1,<orgid>", otherwise "0,<orgid>".
				if (TextUtils.isEmpty(fromId)) {
					message.setSubType("1," + senderorgaid);
				} else {
					message.setSubType("0," + senderorgaid);
				}
				message.setSubTypeName(senderorganame);
				message.setSubTypeImage(senderorgalogourl);
				new ProcessTask().execute(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * Asks the server for the notify list at most once per 20 seconds per person; e.g. with the
	 * last pull recorded at 100000 ms, a push at 115000 ms skips while one at 125000 ms pulls. The
	 * time is saved only when the request ends, in success or error, so calls arriving while one
	 * is running can start another. A missing cached user throws here, before any parsing.
	 */
	public void pullMessage() {
		final JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
		long preTime =  EyuPreference.I().getLong(user.getPersonid()+"pull_time",0);
		if(System.currentTimeMillis()-preTime>20000){
			MessageBoxManager boxManager = new MessageBoxManager();
			boxManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
				@Override
				public void OnStart() {

				}

				@Override
				public void OnError(String e) {
					android.util.Log.d("T9"," pull error = "+e);
					EyuPreference.I().putLong(user.getPersonid()+"pull_time",System.currentTimeMillis());
				}

				@Override
				public void OnEnd(String s) {
					android.util.Log.d("T9"," pull success = "+s);
					EyuPreference.I().putLong(user.getPersonid()+"pull_time",System.currentTimeMillis());
				}
			});
			boxManager.pullNotifyMessageList();
		}
	}


	/**
	 * The same background insert as the survey handler, plus a zhxy_msg_end event after the
	 * refresh Bundle.
	 */
	private class ProcessTask extends AsyncTask<Message, Integer, Boolean> {

		Message message = null;

		@Override
		protected Boolean doInBackground(Message... params) {
			Boolean success = false;
			if (params != null && params.length != 0) {
				message = params[0];
				DaoSession daoSess
						= EyuApplication.I.getDaoSession();
				MessageDao messageDao = daoSess.getMessageDao();

				QueryBuilder<Message> message_qb = messageDao.queryBuilder();
				message_qb.where(
						MessageDao.Properties.Type.eq(message.getType()),
						MessageDao.Properties.MsgId.eq(message.getMsgId()));

				long user_count = message_qb.buildCount().count();
				if (user_count == 0)
					messageDao
							.insertOrReplaceInTx(
									message);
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
				EventBus.getDefault().post("zhxy_msg_end");
			}
		}
	}

	/**
	 * Returns the int at key in the params JSON, or 0 when params is empty or invalid or getInt
	 * throws a JSONException for a missing or non-int key.
	 */
	private int  getKeyValue(String params,String key){
		int s = 0;
		if (!TextUtils.isEmpty(params)) {
			try{
				JSONObject jsonObject = new JSONObject(params);
				if (jsonObject != null) {
					s = jsonObject.getInt(key);
				}
			}catch(JSONException ex){
				Log.d("消息json异常");
			}
		}
		return s;
	}
}
