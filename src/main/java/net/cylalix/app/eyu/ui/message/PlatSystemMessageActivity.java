/*
 * Lists the locally stored platform system messages, oldest first, and marks them read. onCreate
 * builds the list around an adapter bound to mMessages, starts a LoadTask and registers with
 * EventBus until onDestroy. LoadTask queries the database on a background thread, then on the main
 * thread replaces the list contents, scrolls to the newest row and stamps unread messages. Two
 * EventBus events, the "update_plat_system_list" bundle and the "zhxy_msg_end" string, trigger a
 * fresh LoadTask.
 */
package net.cylalix.app.eyu.ui.message;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.ui.message.adapter.PlatSystemMessageAdapter;
import net.cylalix.app.eyu.widget.CustomEmptyView;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

public class PlatSystemMessageActivity extends SwipeBackActivity implements View.OnClickListener{

	private ListView mListview;
	/**
	 * The adapter holds this same list object, so contents are replaced in place with clear and
	 * addAll, never by assigning a new list.
	 */
	private List<Message> mMessages = new ArrayList<>();
	private PlatSystemMessageAdapter mSysAdapter;
	
	private CustomEmptyView mCustomEmptyView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audit_msg_view);
		initUI();
		// Registered after initUI so that an event handler starting a LoadTask always finds the
		// views already set.
		EventBus.getDefault().register(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 EventBus.getDefault().unregister(this);
	}
	
	private void initUI(){
		((TextView)findViewById(R.id.title)).setText("系统消息");
		ImageButton leftBtn = (ImageButton)findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);
		mCustomEmptyView = (CustomEmptyView)findViewById(R.id.emptyLayout);
		
		mSysAdapter = new PlatSystemMessageAdapter(this, mMessages);
		mListview = (ListView)findViewById(R.id.listview);
		mListview.setAdapter(mSysAdapter);
		new LoadTask().execute();
	}
	
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Bundle bundle) {
		if (bundle != null) {
			String operate = bundle.getString("operate");
			bundle.getString("table");
			// The read-time bundle this activity posts itself has operate "update", so it does not
			// trigger another load here.
			if (!TextUtils.isEmpty(operate) && operate.equals("update_plat_system_list")) {
				new LoadTask().execute();
			}
		}
	}
	
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(String msg) {
		if ("zhxy_msg_end".equals(msg)) {
			new LoadTask().execute();
		}
	}

	private class LoadTask extends AsyncTask<Integer, Integer, List<Message>> {
		@Override
		protected void onPreExecute() {
			// The dialog opened here is closed at the start of onPostExecute.
			showDialog();
		}

		@Override
		protected List<Message> doInBackground(Integer... params) {
			DaoSession daoSession = ((EyuApplication) EyuApplication.I)
					.getDaoSession();
			MessageDao dao = daoSession.getMessageDao();
			QueryBuilder<Message> mQb = dao.queryBuilder();
			// type 86: platform system messages
			mQb.where(MessageDao.Properties.Type.eq(86));
			// Ascending creation time puts the newest message last, which is why the list then
			// scrolls to the final row.
			mQb.orderAsc(MessageDao.Properties.CreateTime);
			return mQb.list();
		}

		@Override
		protected void onPostExecute(List<Message> result) {
			dismissdialog();
			// On a null or empty result the old contents of mMessages stay in place, but the list
			// is hidden behind the empty view.
			if (result != null && result.size() != 0) {
				mCustomEmptyView.setVisibility(View.GONE);
				mListview.setVisibility(View.VISIBLE);
				mMessages.clear();
				
				mMessages.addAll(result);
				if (mSysAdapter != null) {
					mSysAdapter.notifyDataSetChanged();
				}
				if (mListview != null) {
					// With 5 rows this selects index 4, the newest message.
					mListview.setSelection(mListview.getAdapter().getCount()-1);
				}
				updateMsgReadTime();
			} else {
				mListview.setVisibility(View.GONE);
				mCustomEmptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Runs on the main thread from onPostExecute. A read time of 0 marks a message as unread; each
	 * such message is stamped with the current time and saved one by one.
	 */
	private void updateMsgReadTime(){
		if (mMessages != null && mMessages.size() > 0) {
			int size = mMessages.size();
			for (int i = 0; i < size; i++) {
				Message message = mMessages.get(i);
				if (message.getReadTime() == 0) {
					message.setReadTime(System.currentTimeMillis());
					DaoSession daoSession = ((EyuApplication) EyuApplication.I)
							.getDaoSession();
					MessageDao messageDao = daoSession.getMessageDao();
					messageDao.updateInTx(message);
				}
			}
			// Tells other subscribers that the history table changed so they can refresh.
			Bundle bundle = new Bundle();
			bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.MsgPush");
			bundle.putString("operate", "update");
			bundle.putString("table", "history");
			EventBus.getDefault().post(bundle);
		}
	}
	
	
	
}
