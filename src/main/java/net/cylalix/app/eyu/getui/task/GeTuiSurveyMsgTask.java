/*
 * Turns a pushed survey notification JSON into a local Message row and announces the change.
 * parseMsg reads the outer fields and the nested survey JSON, returns early when a matching row
 * already exists, builds a compact content JSON, and hands the Message to ProcessTask. ProcessTask
 * checks for a duplicate again on a background thread, inserts the row, then posts an EventBus
 * Bundle asking listeners to refresh the history table.
 */
package net.cylalix.app.eyu.getui.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.tim.common.Constant;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONObject;

public class GeTuiSurveyMsgTask implements GeTuiTask {
	public static final Object lock1 = new Object();
	private Context context;

	public GeTuiSurveyMsgTask(Context context) {
		this.context = context;
	}

	@Override
	public void postMsg() {

	}

	@Override
	public void parseMsg(String data) {
			Log.d("WLY GeTuiSurveyMsgTask", "data:" + data);
			try {
				JSONObject jsonObject = new JSONObject(data);

				int type = jsonObject.optInt("category");
				String msgId = jsonObject.optString("msgid");
				String msgsendername = jsonObject.optString("sendername");
				String fromId = jsonObject.optString("sender");
				String senderorgaid = jsonObject.optString("senderorgaid");

				long createtime = jsonObject.optLong("createtime");
				long deadline = jsonObject.optLong("deadline");
				String senderorganame = jsonObject.optString("senderorganame");
				String msgtype = jsonObject.optString("msgtype");

				String survey = jsonObject.optString("survey");

				// The survey field is itself a JSON string, so it is parsed separately; if it is
				// empty or not JSON this constructor throws and the catch below drops the whole
				// push.
				JSONObject surveyObject = new JSONObject(survey);

				long starttime = surveyObject.optLong("startTime");
				long endtime = surveyObject.optLong("endTime");
				String theme = surveyObject
						.optString("content");
				int surveyid = surveyObject.optInt("sid");

				DaoSession daoSess = EyuApplication.I.getDaoSession();
				MessageDao messageDao = daoSess.getMessageDao();
				// The duplicate check matches the pushed msgtype text together with the synthetic
				// id "survey"+sid, the same id written into the Message below.
				QueryBuilder<Message> message_qb = messageDao.queryBuilder();
				// 重复信息不显示
				message_qb.where(MessageDao.Properties.Type.eq(msgtype),
							MessageDao.Properties.MsgId.eq("survey"+surveyid));
				long count = message_qb.buildCount().count();
				if (count > 0) {
					return;
				}

				String surveyname = surveyObject.optString("title");
				String viewurl = surveyObject.optString("appMessageUrl");

				String createusername = surveyObject.optString("publisher");

				JSONObject contentObject = new JSONObject();
				contentObject.put("name", surveyname);
				contentObject.put("createusername", createusername);
				// Times arrive in milliseconds and are kept here in seconds, e.g. 1700000000123
				// becomes 1700000000.
				contentObject.put("starttime", starttime/1000);
				contentObject.put("endtime", endtime/1000);
				contentObject.put("viewurl", viewurl);
				contentObject.put("id", surveyid);
				contentObject.put("addtime", createtime/1000);
				contentObject.put("theme", theme);
				contentObject.put("schoolName", senderorganame);
				contentObject.put("status",1);

				Message message = new Message();
				message.setMsgId("survey"+surveyid);
				message.setFromId(fromId);
				message.setType(type);
				message.setFromOrTo(Constant.MsgWay.RECEIVE);
				message.setContent(contentObject.toString());
				message.setCreateTime(createtime);
				message.setTopTime(createtime);
				message.setState(1);
				message.setReadTime(0L);
				message.setSubTypeName(senderorganame);
				// optInt yields 0 when sid is missing, and such a Message is built but never
				// stored or announced.
				if (surveyid != 0)
					new ProcessTask().execute(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * Runs the insert on a worker thread and notifies listeners afterwards; a true result means a
	 * Message was handled, even when an existing row caused the insert to be skipped.
	 */
	private class ProcessTask extends AsyncTask<Message, Integer, Boolean> {

		Message message = null;

		@Override
		protected Boolean doInBackground(Message... params) {
			Boolean success = false;
			if (params != null && params.length != 0) {
				message = params[0];
				DaoSession daoSess = EyuApplication.I.getDaoSession();
				MessageDao messageDao = daoSess.getMessageDao();

				QueryBuilder<Message> message_qb = messageDao.queryBuilder();
				message_qb.where(MessageDao.Properties.Type.eq(message.getType()),
						MessageDao.Properties.MsgId.eq(message.getMsgId()));

				// Second duplicate check, by the stored type and msgId, made on the worker thread
				// just before writing.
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
			// The Bundle is posted whenever a Message was passed in, so subscribers can receive a
			// refresh even when nothing new was written.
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
