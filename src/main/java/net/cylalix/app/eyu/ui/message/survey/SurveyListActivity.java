/*
 * Shows the stored survey messages (type 90) in a list and brings their status up to date from the
 * server. onCreate loads the local rows through LoadTask, shows the newest, and marks unread ones
 * as read. Each onResume calls getSurveyList, which requests page 1 of up to 50 surveys; a success
 * code starts SurveyMessageTask. That task writes the server's status and count into matching
 * stored rows and reloads the list. The activity and its adapter share the one `messages` list, so
 * every reload refills that same instance in place.
 */
package net.cylalix.app.eyu.ui.message.survey;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.MessageBoxManager;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.tim.common.Constant;
import net.cylalix.app.eyu.ui.message.survey.bean.Survey;
import net.cylalix.app.eyu.widget.CustomEmptyView;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

public class SurveyListActivity extends SwipeBackActivity implements View.OnClickListener {
	
	/**
	 * Used by the ListView as its empty view, so it shows only while the adapter has no rows.
	 */
	CustomEmptyView emptyLayout;
	ListView listview;
	private SurveyListAdapter surveyListAdapter;
	/**
	 * Handed to SurveyListAdapter by reference; tasks must clear and refill it rather than replace
	 * it, or the adapter would keep showing the old list.
	 */
	private List<Message> messages = new ArrayList<Message>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.survey_list_activity);
		initUI();
		// Reads the local rows first, so the list fills before the server request started in
		// onResume returns.
		new LoadTask().execute();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, so surveys taken elsewhere show their new
		// status when the user comes back.
		getSurveyList();
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;

		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	private void initUI()
	{
		emptyLayout = (CustomEmptyView) this.findViewById(R.id.emptyLayout);
		listview = (ListView) this.findViewById(R.id.listview);
		this.findViewById(R.id.leftBtn).setOnClickListener(this);
		
		surveyListAdapter = new SurveyListAdapter(this, messages);
		listview.setEmptyView(emptyLayout);
		listview.setAdapter(surveyListAdapter);
		
	}
	
	/**
	 * Stamps the current time on each row whose read time is 0 and saves it. It then posts a
	 * bundle on EventBus so subscribers refresh the history table. Nothing is posted when the list
	 * is empty.
	 */
	private void updateMsgReadTime()
	{
		if(messages != null && messages.size() > 0)
		{
			for(int i=0, count = messages.size(); i<count; i++)
			{
				Message message = messages.get(i);
				
				if(message.getReadTime() == 0)
				{
					message.setReadTime(System.currentTimeMillis());
					
					DaoSession daoSession = EyuApplication.I.getDaoSession();
					MessageDao messageDao = daoSession.getMessageDao();
					messageDao.updateInTx(message);
				}
				
			}
			
			Bundle bundle = new Bundle();
			bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.MsgPush");
			bundle.putString("operate", "update");
			bundle.putString("table", "history");
			EventBus.getDefault().post(bundle);
		}
		
	}
	
	/**
	 * Loads all stored type-90 messages off the main thread, oldest first by create time.
	 */
	private class LoadTask extends AsyncTask<Integer, Integer, List<Message>> {
		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected List<Message> doInBackground(Integer... params) {

			DaoSession daoSession = EyuApplication.I.getDaoSession();
			MessageDao messageDao = daoSession.getMessageDao();
			QueryBuilder<Message> mQb = messageDao.queryBuilder();
			mQb.where(MessageDao.Properties.Type.eq(90));
			mQb.orderAsc(MessageDao.Properties.CreateTime);
			List<Message> list = mQb.list();
	        
	        return list;
		}

		@Override
		protected void onPostExecute(List<Message> result) {
			
			dismissdialog();

			if (result == null) {
				result = new ArrayList<Message>();
			}
			
			// Refills the shared list in place so the adapter's reference stays valid.
			messages.clear();
			messages.addAll(result);

			if (surveyListAdapter != null) {
				surveyListAdapter.notifyDataSetChanged();
			}

			if (listview != null) {
				// The list is sorted oldest first, so the last index is the newest survey. With 5
				// rows this selects index 4.
				listview.setSelection(listview.getAdapter().getCount()-1);
			}
			
			// Runs after the list is filled, so every survey on screen counts as read once the
			// screen has opened.
			updateMsgReadTime();
		}
	}
	
	/**
	 * Does nothing unless a saved user with a non-empty survey URL exists. A response with any
	 * code other than "000000" is logged and ignored.
	 */
	private void getSurveyList()
	{
		JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		if(jyUser == null || TextUtils.isEmpty(jyUser.getSurveyUrl()))
		{
			return;
		}
		
		MessageBoxManager boxManager = new MessageBoxManager();
		boxManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {
			}

			@Override
			public void OnError(String error) {
				// Also closes the dialog on failure, so it is not left open when the request
				// fails.
				dismissdialog();
			}

			@Override
			public void OnEnd(String s) {
				 Log.d("getSurveyList", "inbox s = " + s);
                 try {
                     if (!TextUtils.isEmpty(s)) {
                         JSONObject object = new JSONObject(s);
                         String returnCode = object.getString("code");
                         if ("000000".equals(returnCode)) {
                        	 new SurveyMessageTask().execute(object.getJSONArray("lists"));
                         }
                     }
                     
                 } catch (Exception e) {
                     e.printStackTrace();
                     dismissdialog();
                 }
			}
		});
		boxManager.getSurveyList(1, 50);
	}
	
	/**
	 * Builds a received type-90 Message from one server survey object, with the msgId prefixed by
	 * "survey" so it can be matched later. The server's addtime is in seconds; for example,
	 * 1500000000 becomes 1500000000000 ms. Status 2 marks the row read now, and any other status
	 * leaves it unread (0). A missing or mistyped field gives null.
	 */
	private Message parseSurveyMessage(JSONObject obj)
	{
		Message message = null;
		
		try {
			String id = "survey" + obj.getString("id");
			int status = obj.getInt("status");
			String createusername = obj.getString("createusername");
			long addtime = obj.getLong("addtime");
			addtime = addtime * 1000;
			
			message = new Message();
			message.setMsgId(id);
			message.setSubType("90");
			message.setType(90);
			message.setFromOrTo(Constant.MsgWay.RECEIVE);
			message.setFromName(createusername);
			message.setContent(obj.toString());
			message.setCreateTime(addtime);
			message.setTopTime(addtime);
			message.setState(1);
			if (status == 2) {
				message.setReadTime(System.currentTimeMillis());
			} else {
				message.setReadTime(0L);
			}

		} catch (Exception e) {
			e.printStackTrace();
			message = null;
		}
		
		return message;
	}
	
	/**
	 * Applies the server list to the database, then re-queries on the same background thread, so
	 * the reload already sees the updated content.
	 */
	private class SurveyMessageTask extends AsyncTask<JSONArray, Integer, List<Message>> {
		@Override
		protected List<Message> doInBackground(JSONArray... params) {

			if (params == null || params.length == 0) {
				return null;
			}
			
			changeSurveyStatus(params[0]);

			DaoSession daoSession = EyuApplication.I.getDaoSession();
			MessageDao messageDao = daoSession.getMessageDao();
			QueryBuilder<Message> mQb = messageDao.queryBuilder();
			mQb.where(MessageDao.Properties.Type.eq(90));
			mQb.orderAsc(MessageDao.Properties.CreateTime);
			List<Message> list = mQb.list();
	        
	        return list;
			
		}

		@Override
		protected void onPostExecute(List<Message> result) {
			
			dismissdialog();
			
			// A null result, from missing parameters, leaves the current list as it is.
			if (result != null) {
				messages.clear();
				messages.addAll(result);

				if (surveyListAdapter != null) {
					surveyListAdapter.notifyDataSetChanged();
				}
			}
			
		}
	}
	
	/**
	 * Updates only rows that are already stored: it looks each survey up as type 90 with msgId
	 * "survey" plus its id, and never inserts a new row. It overwrites "status" and "nums" inside
	 * the row's stored JSON content. Each element has its own try, so one bad entry, such as a
	 * non-object, skips only that entry.
	 */
	private void changeSurveyStatus(JSONArray array)
	{
		if(array != null && array.length()>0)
		{
			for(int i=0; i<array.length(); i++)
			{
				Log.d("changeSurveyStatus", "data:" + array.optJSONObject(i));
				try
				{
					Gson gson = new Gson();
					Survey survey = gson.fromJson(array.optJSONObject(i).toString(), Survey.class);
					if(survey != null)
					{
						DaoSession daoSession = EyuApplication.I.getDaoSession();
						MessageDao messageDao = daoSession.getMessageDao();
						QueryBuilder<Message> message_qb = messageDao.queryBuilder();
						message_qb.where(MessageDao.Properties.Type.eq(90), MessageDao.Properties.MsgId.eq("survey" + survey.getId()));
						Message tempdbMsg = message_qb.unique();
						
						if (tempdbMsg != null) {
							JSONObject object = new JSONObject(tempdbMsg.getContent());
							object.put("status", survey.getStatus());
							object.put("nums", survey.getNums());
							tempdbMsg.setContent(object.toString());
							messageDao.updateInTx(tempdbMsg);
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
