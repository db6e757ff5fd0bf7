/*
 * Shows the signed-in user's stored notification messages as a list, filtered by the type code
 * held in the type field, which survives activity recreation. LoadTask queries the greenDAO
 * MessageDao in the background, then refills the shared messages list, refreshes the adapter,
 * restores the scroll position from the notify_index preference and stamps every loaded message as
 * read. Marking read (all rows or one row in UpdateTask) and deleting (DeleteTask) each post the
 * same MsgPush update Bundle on the default EventBus for subscribers elsewhere. A reload runs on
 * resume, from the schema-intent callback in initUI, when a filter button picks a different type,
 * and when the string event zhxy_msg_end arrives.
 */
package net.cylalix.app.eyu.ui.message;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import edu.cylalix.net.article.event.EventBusWrapper;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.entity.AppResultScore;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.Zhxy;
import net.cylalix.app.eyu.getui.task.XgMessageTask;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.ui.app.AppClassDetailActivity;
import net.cylalix.app.eyu.ui.app.AppHomeworkDetailActivity;
import net.cylalix.app.eyu.ui.app.ClassNotifyCreateActivity;
import net.cylalix.app.eyu.ui.app.ClassNotifyDetailActivity;
import net.cylalix.app.eyu.ui.app.ResultDetailActivity;
import net.cylalix.app.eyu.ui.app.choose.ChooseManager;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.message.adapter.NotifyCenterAdapter;
import net.cylalix.app.eyu.widget.CustomEmptyView;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyCenterActivity extends SwipeBackActivity implements View.OnClickListener {
	private TextView title;
	private ImageButton leftBtn, rightBtn;
	private ListView listview;
	/**
	 * Backing list given to the adapter; loads refill this same object in place and DeleteTask
	 * removes from it, both in onPostExecute, so the field is never reassigned.
	 */
	private List<Message> messages = new ArrayList<Message>();
	private NotifyCenterAdapter notifyCenterAdapter;
	private PopupWindow popupWindow;
    private JyUser mUser;
	/**
	 * Current filter code read by LoadTask: 0 all, 1 homework, 2 class notice, 3 exam, 4 unread;
	 * any other value loads the same rows as 0.
	 */
	int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_center_view);
		// Registration is paired with the unregister in onDestroy and is what lets
		// onEventMainThread receive topics.
		EventBusWrapper.register(this);
		initUI();
	}

	private void initUI() {
    	mUser = EyuApplication.I.getJyUser();
		// Without a user the screen hands off to login and finishes, leaving the view and adapter
		// fields null; later code null-checks them for that reason.
		if(mUser == null){
			Intent intent = new Intent(NotifyCenterActivity.this, LoginNewActivity.class);
			startActivity(intent);
			finish();
		}else {
			title = (TextView) findViewById(R.id.title);
			title.setText("通知公告");
			leftBtn = (ImageButton) findViewById(R.id.leftBtn);
			leftBtn.setVisibility(View.VISIBLE);
			leftBtn.setOnClickListener(this);
			rightBtn = (ImageButton) findViewById(R.id.rightBtn);
			rightBtn.setImageResource(R.drawable.ico_more_edu);
			rightBtn.setOnClickListener(this);
			rightBtn.setVisibility(View.GONE);
			listview = (ListView) findViewById(R.id.listview);
			// The adapter receives the messages list object itself, which is why loads clear and
			// refill it rather than assign a new list.
			notifyCenterAdapter = new NotifyCenterAdapter(this, messages);
			CustomEmptyView emptyView = ((CustomEmptyView) findViewById(R.id.emptyLayout));
			listview.setEmptyView(emptyView);
			listview.setAdapter(notifyCenterAdapter);
			// The first load waits until the launching intent has been handled by XgMessageTask;
			// onResume starts its own load as well.
			XgMessageTask.onSchemaIntent(getIntent(), this, new ChatUtils.CallBack() {
				@Override
				public void doNext(Object o) {
					new LoadTask().execute(type);
				}
			});
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The filter is saved so a recreated screen reloads with the same type instead of
		// resetting to 0.
		outState.putInt("type", type);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		type = savedInstanceState.getInt("type");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up rows that detail screens or deletes changed while
		// this screen was hidden.
		new LoadTask().execute(type);
	}


	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Builds the filter popup; each of its five buttons routes to onClick, where a different type
	 * triggers a reload.
	 */
	private void initPopWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.notify_center_pop, null);
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set together with outside-touchable so that taps outside the
		// popup dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		Button allBtn = (Button) view.findViewById(R.id.allBtn);
		Button wdBtn = (Button) view.findViewById(R.id.wdBtn);
		Button zyBtn = (Button) view.findViewById(R.id.zyBtn);
		Button bjBtn = (Button) view.findViewById(R.id.bjBtn);
		Button cjBtn = (Button) view.findViewById(R.id.cjBtn);
		allBtn.setOnClickListener(this);
		wdBtn.setOnClickListener(this);
		zyBtn.setOnClickListener(this);
		bjBtn.setOnClickListener(this);
		cjBtn.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		EventBusWrapper.unRegister(this);
		super.onDestroy();

	}


	/**
	 * Loads the rows for one filter code: shows a progress dialog, queries off the main thread,
	 * then publishes the result and hides the dialog.
	 */
	private class LoadTask extends AsyncTask<Integer, Integer, List<Message>> {

		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected List<Message> doInBackground(Integer... params) {
			List<Message> list = null;
			if (params == null || params.length == 0) return list;
			int type = params[0];

			List<Integer> types = new ArrayList<Integer>();
			// Maps the filter to message type codes, for example type 3 gives [9], types 1 and 2
			// both give [8], and type 4 gives the five codes 8, 28, 9, 19, 84 plus an unread
			// condition added below.
			switch (type) {

			case 4:                       //未读
			case 0:
				types.clear();
				types.add(8);
				types.add(28);
				types.add(9);
				types.add(19);
				types.add(84);
				break;
			case 1:                      //作业
			case 2: {                   //班级通知
				types.clear();
				types.add(8);
			}
			break;
			case 3: {                   //考试
				types.clear();
				types.add(9);
			}
			break;

			default:
				types.clear();
				types.add(8);
				types.add(28);
				types.add(9);
				types.add(19);
				types.add(84);
				break;
			}

			DaoSession daoSession = EyuApplication.I.getDaoSession();
			MessageDao messageDao = daoSession.getMessageDao();
			QueryBuilder<Message> mQb = messageDao.queryBuilder().where(MessageDao.Properties.Type.in(types));
			if (type == 4) {
				// Unread matches both a zero and a null read time, because either value can be
				// stored for a message that was never opened.
				mQb.where(mQb.or(MessageDao.Properties.ReadTime.eq(0L), MessageDao.Properties.ReadTime.isNull()));
			}
			// Ascending by creation time puts the newest message last, which is the row the
			// default scroll position jumps to.
			list = mQb.orderAsc(MessageDao.Properties.CreateTime).list();
			return list;
		}

		@Override
		protected void onPostExecute(List<Message> result) {
			dismissdialog();
			// A null result only comes from a call without a type argument; an empty list is used
			// so the adapter still clears.
			if (result == null) {
				result = new ArrayList<Message>();
			}
			
        	messages.clear();
        	messages.addAll(result);
			
			if (notifyCenterAdapter != null) {
				notifyCenterAdapter.notifyDataSetChanged();
			}
			if (listview != null) {	
				// A stored index of 0 means scroll to the last row, for example 12 rows give
				// selection 11; any other value is used directly as the row position. The back
				// paths reset it to 0.
				int pro_index = EyuPreference.I().getInt("notify_index", 0);
				if(pro_index == 0) {
					listview.setSelection(listview.getAdapter().getCount() - 1);
				}else {
					listview.setSelection(pro_index);
				}
	
			}
			// Every message just loaded is stamped as read after display, so an unread (type 4)
			// view shows its rows once and a later reload of that filter comes back empty.
			updateMsgReadTime();
		}

	}

	/**
	 * Marks a single tapped message as read in the background; the result is true only when a read
	 * time was actually written.
	 */
	private class UpdateTask extends AsyncTask<Message, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(Message... params) {
			boolean res = false;
			if (params == null || params.length == 0)
				return res;

			Message message = params[0];
			// a missing read time also means unread
			if(message.getReadTime() == null || message.getReadTime() == 0L) {
				message.setReadTime(System.currentTimeMillis());
				DaoSession daoSession = EyuApplication.I
						.getDaoSession();
				MessageDao messageDao = daoSession.getMessageDao();
				messageDao.updateInTx(message);
				res = true;			
			}
			return res;
		}

		@Override
		protected void onPostExecute(Boolean result) {			
			// The null check guards the unboxing; refresh and the MsgPush event happen only when a
			// row changed.
			if (result != null && result) {
				if (notifyCenterAdapter != null) {
					notifyCenterAdapter.notifyDataSetChanged();
				}

				Bundle bundle = new Bundle();
				bundle.putString("broadcast",
						"net.cylalix.app.eyu.broadcast.MsgPush");
				bundle.putString("operate", "update");
				bundle.putString("table", "history");
				EventBus.getDefault().post(bundle);
			}
		}
	}
	
	/**
	 * Runs inside DeleteTask's background work and fetches messages of the five listed codes
	 * newest first, so index 0 is the latest remaining one.
	 */
	private void updateHistoryTable(Message message) {
		if(message != null) {
			List<Integer> types = new ArrayList<Integer>();
			types.clear();
			types.add(8);
			types.add(28);
			types.add(9);
			types.add(19);
			types.add(84);

			DaoSession daoSession = EyuApplication.I.getDaoSession();
			MessageDao messageDao = daoSession.getMessageDao();
			QueryBuilder<Message> mQb = messageDao.queryBuilder().where(MessageDao.Properties.Type.in(types));
			
			List<Message> messageTemp = mQb.orderDesc(MessageDao.Properties.CreateTime).list();
			if (messageTemp != null && messageTemp.size() > 0) {
				Message message2 = messageTemp.get(0);	
				message2.getContent();
			}

		}
	}
	
	
	/**
	 * Stamps the current time on each loaded message whose read time is null or 0, saving each
	 * with its own updateInTx, so N unread rows mean N transactions.
	 */
	private void updateMsgReadTime() {
		if(messages != null && messages.size() > 0) {
			int size = messages.size();
			for (int i = 0; i < size; i++) {
				Message message = messages.get(i);
				// a missing read time also means unread
				if(message.getReadTime() == null || message.getReadTime() == 0L) {
					message.setReadTime(System.currentTimeMillis());
					
					DaoSession daoSession = EyuApplication.I.getDaoSession();
					MessageDao messageDao = daoSession.getMessageDao();
					messageDao.updateInTx(message);
				}			
			}
			// The update event is posted whenever the list is non-empty, even when no message
			// needed a new read time.
			Bundle bundle = new Bundle();
			bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.MsgPush");
			bundle.putString("operate", "update");
			bundle.putString("table", "history");
			EventBus.getDefault().post(bundle);
		}
	}

	/**
	 * Returns the key's string value from a JSON text, or the input unchanged when it is empty or
	 * not valid JSON. Example: '{"scoreid":"42"}' with key scoreid gives "42", with key title
	 * gives "", and plain text "abc" gives "abc".
	 */
	private String getKeyValue(String params, String key) {
		String result = params;
		if(!TextUtils.isEmpty(params)) {
			try {
				JSONObject obj = new JSONObject(params);
				if (obj != null) {
					String value = obj.optString(key);
					if (TextUtils.isEmpty(value)) {
						value = "";
					}

					result = value;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return result;
	}

	/**
	 * Shows a confirm dialog for one message; only tapping the delete text starts DeleteTask.
	 */
	private void delHistoryDialog(final Message message) {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(this);
		View view = LayoutInflater.from(this).inflate(
				R.layout.msg_del_dialog_view, null);
		TextView del_tv = (TextView) view.findViewById(R.id.del_tv);
		del_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				dialogBuilder.dismiss();
				// The dialog is dismissed before the delete starts so it cannot be tapped twice
				// while the task runs.
				new DeleteTask().execute(message);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		dialogBuilder.setCustomView(view);
		dialogBuilder.withTitle(null).withMessage(null).withDividerColor(null)
				.show();
	}

    /**
     * Shows an informational dialog whose single button only dismisses it; used when
     * ChooseManager.isShengwai(mUser) blocks creating a class notice.
     */
    private void sendNoClassDialog(){
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
                .getInstance(this);
        View view = LayoutInflater.from(this).inflate(R.layout.no_class_tips_view, null);
        Button buttonLeft = (Button) view.findViewById(R.id.buttonLeft);

        buttonLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialogBuilder.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        dialogBuilder.setCustomView(view);
        dialogBuilder.withTitle(null).withMessage(null).withDividerColor(null)
                .show();
    }

	private class DeleteTask extends AsyncTask<Message, Integer, Boolean> {

		/**
		 * Carries the argument from doInBackground to onPostExecute so the same object can be
		 * removed from the displayed list.
		 */
		Message message = null;

		@Override
		protected Boolean doInBackground(Message... params) {
			boolean res = false;
			if (params == null || params.length == 0)
				return res;

			message = params[0];
			DaoSession daoSession = EyuApplication.I.getDaoSession();
			MessageDao messageDao = daoSession.getMessageDao();
			QueryBuilder<Message> qb = messageDao.queryBuilder();
			// Every stored row with the same MsgId is deleted together, while the displayed list
			// removes only the passed object.
			qb.where(MessageDao.Properties.MsgId.eq(message.getMsgId()));
			List<Message> messages = qb.list();
			if (messages != null && messages.size() > 0) {
				messageDao.deleteInTx(messages);
				res = true;				
			}			
			
			updateHistoryTable(message);
			// The result is true whenever a message was given, even if no row matched, so the list
			// and subscribers are still updated.
			res = true;
			return res;
		}

		@Override
		protected void onPostExecute(Boolean result) {			
			if (result) {
				if (NotifyCenterActivity.this.messages != null && message != null) {
					// List.remove(Object) finds the row via equals and removes at most one
					// matching entry.
					NotifyCenterActivity.this.messages.remove(message);
				}
				if (notifyCenterAdapter != null) {
					notifyCenterAdapter.notifyDataSetChanged();
				}
				
				Bundle bundle = new Bundle();
				bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.MsgPush");
				bundle.putString("operate", "update");
				bundle.putString("table", "history");
				EventBus.getDefault().post(bundle);
			}

		}

	}

	/**
	 * Opens the detail screen for a tapped message by its type code, then marks it read.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		@SensorsDataInstrumented
		public void onItemClick(AdapterView<?> parent, View view, int position,
				                       long id) {
			Message message = (Message) parent.getAdapter().getItem(position);
			Intent intent = null;
			int type = message.getType();
			String content = message.getContent();
			addAction("MESSAGE-JXB0015_2");
			switch (type) {
			case 8:
				intent = new Intent(NotifyCenterActivity.this,
						AppClassDetailActivity.class);
				// Ids come from the content JSON through getKeyValue; content that is not JSON is
				// passed through whole as the id.
				intent.putExtra("id", getKeyValue(content, "classnotificationid"));
				intent.putExtra("content", content);
				break;
			case 19:
				intent = new Intent(NotifyCenterActivity.this, SchoolNofityActivity.class);
				intent.putExtra("message", message);
				break;
			case 28: {
				intent = new Intent(NotifyCenterActivity.this,
						ClassNotifyDetailActivity.class);
				intent.putExtra("from_type", 0);
				intent.putExtra("id", getKeyValue(content, "classnotificationid"));
				intent.putExtra("message", message);
			}
			
				break;
			case 7:
				intent = new Intent(NotifyCenterActivity.this,
						AppHomeworkDetailActivity.class);
				intent.putExtra("id", getKeyValue(content, "workmessageid"));
				break;
			case 84:
					// For type 84 a toName of "self" opens the local notice box by noticeMsgId;
					// otherwise the content is parsed into Zhxy with Gson and its notice URL is
					// opened in the browser screen.
					if(message.getToName().equals("self")) {
						String msgId = getKeyValue(content,"noticeMsgId");
						Log.d("T9"," msgId = "+msgId);
						intent = new Intent(NotifyCenterActivity.this, ClassNotifyBoxDetailActivity.class);
						intent.putExtra("id", msgId);
						intent.putExtra("from_into", 2);
					}else {
						Zhxy zhxy = new Gson()
								.fromJson(content,
										Zhxy.class);
						intent = new Intent(NotifyCenterActivity.this, X5BrowserActivity.class);
						intent.putExtra("title", "详情");
						intent.putExtra("isExciting", false);
						intent.putExtra("url", zhxy
								.getNotice().getAppMessageUrl());
					}
				break;
			case 9:{
				// The exam result screen receives an AppResultScore built from the scoreid and
				// title fields of the content.
				intent=new Intent(NotifyCenterActivity.this,ResultDetailActivity.class);
				AppResultScore appResultScore=new AppResultScore();
				appResultScore.setScoreviewid(getKeyValue(content,"scoreid"));
				appResultScore.setTitle(getKeyValue(content,"title"));
				intent.putExtra("appResultScore",appResultScore);
			}
				break;
			default:
				
				break;
			}
			// Marking read is started before the detail screen opens; its MsgPush event is posted
			// only if the message was unread.
			new UpdateTask().execute(message);
			startActivity(intent);
			SensorsDataAutoTrackHelper.trackListView(parent, view, position);
		}
	};

	private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			Message message = (Message) parent.getAdapter().getItem(position);
			delHistoryDialog(message);
			// Returning true consumes the long press so no item click follows it.
			return true;
		}
	};

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			// Leaving resets the saved scroll index, so the next visit scrolls to the newest row.
			EyuPreference.I().putInt("notify_index", 0);
			finish();
			break;
		case R.id.rightBtn:
			// The button toggles the popup: a showing popup is dismissed, otherwise it drops down
			// under the button.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				popupWindow.showAsDropDown(v, 0, 0);
			}
			break;
		case R.id.rightBtn5:
		{
        	// The click is tracked here because the early return skips the tracking call at the
        	// end of onClick.
        	if(ChooseManager.isShengwai(mUser)){
        		sendNoClassDialog();
        		SensorsDataAutoTrackHelper.trackViewOnClick(v);
        		return;
        	}
			Intent intent = new Intent(this,
					ClassNotifyCreateActivity.class);
			startActivityForResult(intent, 0);

			addAction("MESSAGE-JXB0015-1");
		}

			break;
		case R.id.allBtn:
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			// A reload runs only when the filter changes, so tapping the current filter just
			// closes the popup; the same holds for the other filter buttons.
			if (type != 0) {
				type = 0;

				new LoadTask().execute(type);
			}
			break;
		case R.id.wdBtn:
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			if (type != 4) {
				type = 4;
				new LoadTask().execute(type);
			}
			break;
		case R.id.zyBtn:
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			if (type != 1) {
				type = 1;
				new LoadTask().execute(type);
			}
			break;
		case R.id.bjBtn:
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			if (type != 2) {
				type = 2;
				new LoadTask().execute(type);
			}
			break;
		case R.id.cjBtn:
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			if (type != 3) {
				type = 3;
				new LoadTask().execute(type);
			}
			break;

		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back also resets the saved scroll index, matching the left button.
		EyuPreference.I().putInt("notify_index", 0);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(String topic) {
		// Only this topic triggers a reload, and it reuses the current filter rather than
		// resetting it.
		if ("zhxy_msg_end".equals(topic)) {
			new LoadTask().execute(type);
		}
	}

}
