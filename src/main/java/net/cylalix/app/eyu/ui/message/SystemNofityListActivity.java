/*
 * Shows the locally stored notifications of type 20, newest first, and lets the user open or
 * delete them. Each onResume runs LoadTask, which queries the message table off the main thread
 * and refills the messages list that the adapter was built with. Tapping an item starts UpdateTask
 * and opens SystemNofityActivity. A long press opens a confirm dialog whose delete button runs
 * DeleteTask. A successful update or delete redraws the list and posts the same Bundle on the
 * default EventBus, with operate "update" and table "history".
 */
package net.cylalix.app.eyu.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.message.adapter.SystemNotifyAdapter;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

public class SystemNofityListActivity extends SwipeBackActivity {
	private TextView title;
	private ImageButton leftBtn;
	private ListView listview;
	/**
	 * LoadTask refills this list in place and DeleteTask removes from it, but the field is never
	 * reassigned, and each change is followed by notifyDataSetChanged.
	 */
	private List<Message> messages = new ArrayList<Message>();
	private SystemNotifyAdapter systemNotifyAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_nofity_list_view);
		initUI();
	}

	private void initUI() {
		title = (TextView) findViewById(R.id.title);
		title.setText("系统通知");

		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		leftBtn.setVisibility(View.VISIBLE);
		listview = (ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(onItemClickListener);
		listview.setOnItemLongClickListener(onItemLongClickListener);
		systemNotifyAdapter = new SystemNotifyAdapter(this, messages);
		listview.setAdapter(systemNotifyAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume, not just in onCreate, picks up rows that changed while
		// another screen was in front, such as read times set after a message was opened. The
		// single argument 20 becomes the only value in the type filter.
		new LoadTask().execute(20);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		@SensorsDataInstrumented
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// UpdateTask starts before the detail screen opens, so the read time is written in the
			// background while SystemNofityActivity starts.
			Message message = (Message) parent.getAdapter().getItem(position);
			Intent intent = new Intent(SystemNofityListActivity.this, SystemNofityActivity.class);
			intent.putExtra("message", message);
			new UpdateTask().execute(message);
			SystemNofityListActivity.this.startActivity(intent);
			SensorsDataAutoTrackHelper.trackListView(parent, view, position);
		}
	};
	private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			Message message = (Message) parent.getAdapter().getItem(position);
			delHistoryDialog(message);
			// Returning true consumes the long press, so the item click listener does not also
			// fire for it.
			return true;
		}
	};


	private void delHistoryDialog(final Message message) {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
		View contentView = LayoutInflater.from(this).inflate(R.layout.msg_del_dialog_view, null);
		TextView del_tv = (TextView) contentView.findViewById(R.id.del_tv);
		del_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// The dialog is dismissed first, so it is already gone while the row is removed in
				// the background.
				dialogBuilder.dismiss();
				new DeleteTask().execute(message);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		dialogBuilder.setCustomView(contentView);
		dialogBuilder.withTitle(null).withMessage(null).withDividerColor(null).show();
	}
	private class DeleteTask extends AsyncTask<Message, Integer, Boolean> {

		/**
		 * Set in doInBackground and read in onPostExecute. It stays null when no argument was
		 * passed; result is then false and nothing else happens.
		 */
		Message message = null;

		@Override
		protected Boolean doInBackground(Message... params) {
			boolean result = false;
			if (params == null || params.length == 0) {
				return result;
			}
			message = params[0];
			DaoSession daoSession = EyuApplication.I.getDaoSession();
			MessageDao messageDao = daoSession.getMessageDao();
			messageDao.deleteByKey(message.getId());
			result = true;
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(result){
				if(messages != null && message != null){
					// List.remove(Object) matches by equals, so the row leaves the list only if
					// the list holds this object or one equal to it.
					messages.remove(message);
				}
				if(systemNotifyAdapter != null){
					systemNotifyAdapter.notifyDataSetChanged();
				}
				// Same Bundle that UpdateTask posts. Every Bundle subscriber on the default
				// EventBus receives it.
				Bundle bundle = new Bundle();
				bundle.putString("broadcast",
						"net.cylalix.app.eyu.broadcast.MsgPush");
				bundle.putString("operate", "update");
				bundle.putString("table", "history");
				EventBus.getDefault().post(bundle);
			}
		}
	}


	private class UpdateTask extends AsyncTask<Message, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(Message... params) {
			boolean result = false;
			if (params == null || params.length == 0) {
				return result;
			}
			Message message = params[0];
			// A read time of 0 marks the message unread. The first open stamps the current time in
			// milliseconds and saves the row, and result true then triggers a redraw and the
			// event. Later opens skip the database and post msgId, personId, userType, districtId
			// and schoolId to COUNT_SYS_MSG instead; that path leaves result false, so
			// onPostExecute does nothing.
			if(message.getReadTime() == 0){
				Long currentTime = System.currentTimeMillis();
				message.setReadTime(currentTime);
				DaoSession daoSession = EyuApplication.I.getDaoSession();
				MessageDao messageDao = daoSession.getMessageDao();
				messageDao.updateInTx(message);
				result = true;
			}else{
				FinalHttp http = new FinalHttp();
				AjaxParams ajaxParams = new AjaxParams();
				ajaxParams.put("msgId", message.getMsgId());
				ajaxParams.put("personId", EyuPreference.I()
						.getPersonId());
				ajaxParams.put("userType", EyuPreference.I()
						.getRealType());
				ajaxParams.put("districtId", EyuPreference.I()
						.getString("user.areacode", ""));
				ajaxParams.put("schoolId", EyuPreference.I()
						.getString("user.schoolid", ""));

				// The AjaxCallBack overrides nothing here, so this code never reads the response.
				http.post(HttpActions.COUNT_SYS_MSG, ajaxParams,
						new AjaxCallBack<Object>() {

						});
			}
			return result;
			
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				if (systemNotifyAdapter != null) {
					systemNotifyAdapter.notifyDataSetChanged();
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

	private class LoadTask extends AsyncTask<Integer, Integer, List<Message>> {

		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected List<Message> doInBackground(Integer... params) {
			if (params == null || params.length == 0) {
				return null;
			}
			DaoSession daoSession = EyuApplication.I.getDaoSession();
			MessageDao messageDao = daoSession.getMessageDao();
			QueryBuilder<Message> mQb = messageDao.queryBuilder();
			// QueryBuilder's in() takes Object varargs, so the Integer arguments are copied one by
			// one into an Object array. With execute(20) the filter becomes type IN (20).
			Object[] ops = new Object[params.length];
			for(int i=0;i<params.length;i++){
				ops[i] = params[i];
			}
			mQb.where(MessageDao.Properties.Type.in(ops));
			mQb.orderDesc(MessageDao.Properties.CreateTime);
			List<Message> mList = mQb.list();
			return mList;
		}

		@Override
		protected void onPostExecute(List<Message> result) {
			dismissdialog();
			// A null result, as from a call with no arguments, becomes an empty list, so the
			// screen is cleared instead of keeping old rows.
			if (result == null) {
				result = new ArrayList<Message>();
			}
			messages.clear();
			messages.addAll(result);
			if (systemNotifyAdapter != null) {
				systemNotifyAdapter.notifyDataSetChanged();
			}
		}
	}
}
