/*
 * Shows a list of locally stored messages whose type is 91, parsing each row's JSON content into a
 * HomeworkMsgItem. InitTask loads the list when the screen opens, and again whenever an EventBus
 * Bundle names the "homework" table or a deletion succeeds. After showing the list, it stamps a
 * read time on unread rows. The items list and the adapter's row list are filled together by
 * InitTask. Tapping an exam checks with the server whether it was already submitted and opens
 * either the analysis screen or the answering screen, while isRequesting blocks a second check
 * until the first one ends.
 */
package net.cylalix.app.eyu.ui.work;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.entity.HomeworkMsgItem;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.HomeWorkFilePathManager;
import net.cylalix.app.eyu.manager.JyUserPaserManager;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.work.adapter.MessageListAdapter;
import net.cylalix.app.eyu.ui.work.manager.ExamHasSubmitManager;
import net.cylalix.app.eyu.widget.CustomEmptyView;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

public class MessageListActivity extends SwipeBackActivity implements View.OnClickListener{
	private MessageListAdapter adapter;
	private ListView listview;
	/**
	 * Cleared at the start of every InitTask run, so it holds only the rows from the latest load.
	 */
	private List<HomeworkMsgItem> items = new ArrayList<HomeworkMsgItem>();
	/**
	 * Comes from the launching intent. When it equals "MainActivity", onBack starts MainActivity
	 * before finishing.
	 */
	private String nextActivity;
	private JyUser mJyUser;
	private TextView mClassRecord, mErrorNote;
	private CustomEmptyView mEmptyView;
	private Button rightBtn;
	/**
	 * True while an exam submission check is in flight. Both OnError and OnEnd reset it, so a
	 * later tap can start a new check.
	 */
	private boolean isRequesting = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagelist);
		// The stored user is dereferenced just below for the unread key and later in onBack for
		// its user type.
		mJyUser = (JyUser) EyuApplication.I.readObject(
				"eyu.user");
		Intent intent = this.getIntent();
		if (intent != null) {
			nextActivity = intent.getStringExtra("nextActivity");
		}
		initUI();
		/**
		 * 进入此页时清空未读数
		 */
		EyuPreference.I().putInt("net.cylalix.app.eyu.broadcast.WORKother" + mJyUser.getPersonid(), 0);
		
		// Registration lets onEventMainThread receive Bundles. It is paired with the unregister in
		// onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onResume() {
		NotificationManager mNotification = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	    // 移除
		mNotification.cancel(541324225);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Bundle bundle) {
		if (bundle != null) {
			String operate = bundle.getString("operate");
			String table = bundle.getString("table");
			if (!TextUtils.isEmpty(operate) && !TextUtils.isEmpty(table)) {
				if (table.equals("homework")) {
					new InitTask().execute();
				}
			}
		}
	}
	
	private void initUI() {
		((TextView) findViewById(R.id.title)).setText("练习消息");
		ImageButton leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);
		rightBtn = (Button) findViewById(R.id.rightBtn3);
		rightBtn.setVisibility(View.GONE);
		mClassRecord = (TextView) findViewById(R.id.work_record);
		mErrorNote = (TextView) findViewById(R.id.error_note);
		mClassRecord.setOnClickListener(this);
		mErrorNote.setOnClickListener(this);
		adapter = new MessageListAdapter(this, new MyMessageListener());
		listview = (ListView) findViewById(R.id.listview);
		mEmptyView = (CustomEmptyView) this.findViewById(R.id.emptyLayout);
		listview.setAdapter(adapter);
		// The first load starts only after the adapter is attached, so onPostExecute has an
		// adapter to fill.
		new InitTask().execute();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBack();
			break;
		case R.id.work_record: // 作业记录
			Intent i_work_record = new Intent(MessageListActivity.this, WorkListStudentActivity.class);
			startActivity(i_work_record);
			break;
		case R.id.error_note: // 错题笔记
			Intent i_error_note = new Intent(MessageListActivity.this, ErrorNoteActivity.class);
			startActivity(i_error_note);
			break;
		}
		// Runs for every click, including ids that match no case.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onBackPressed() {
		onBack();
	}
	
	void onBack() {
		// The tab depends on the user type: a student gets tab 0 and every other type gets tab 1.
		// The activity finishes whether or not MainActivity was started.
		if (!TextUtils.isEmpty(nextActivity) && nextActivity.equals("MainActivity")) {
			Intent intent = new Intent(MessageListActivity.this, MainActivity.class); 
			if(mJyUser.getUsertype().equals(UserType.STUDENT.toString())){
				intent.putExtra("tabIndex", 0);
			}else {
				intent.putExtra("tabIndex", 1);
			}
			startActivity(intent);
		}
		finish();
	}
	
	/**
	 * A null or empty id means "clear the list": the confirm button then runs DeleteTask with no
	 * argument, which removes every type-91 row. Otherwise only that message id is deleted.
	 */
	private void delDialog(final String id) {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(MessageListActivity.this);
		if (TextUtils.isEmpty(id)) {
			dialogBuilder.withMessage("您确定要清空列表吗？");
		} else {
			dialogBuilder.withMessage("您确定要删除吗？");
		}
		
		dialogBuilder.withTitle("提示").withDividerColor(null)
				.withButtonLeftText("取消").withButtonRightText("删除")
				.setButtonLeftClick(new View.OnClickListener() {

					@Override
					@SensorsDataInstrumented
					public void onClick(View paramView) {
						dialogBuilder.dismiss();
						SensorsDataAutoTrackHelper.trackViewOnClick(paramView);
					}
				}).setButtonRightClick(new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View paramView) {
						dialogBuilder.dismiss();
						if (TextUtils.isEmpty(id)) {
							new DeleteTask()
							.execute();
						} else {
							new DeleteTask()
							.execute(id);
						}
						SensorsDataAutoTrackHelper.trackViewOnClick(paramView);
					}
				}).show();
	}

	
	class MyMessageListener implements MessageListAdapter.MessageClickListener {

		@Override
		public void onExamClicked(final String hwId) {
			if (!isRequesting) {
				isRequesting = true;
				final JyUser mJyUser = (JyUser) EyuApplication.I.readObject(
						"eyu.user");
				String mUserId = mJyUser.getPersonid();
				String mUserType = mJyUser.getUsertype();
				// For a parent, the exam is checked for a child. The first child is the default,
				// and each child flagged as selected replaces it, so the last selected one wins.
				// For example, with A, B(selected), C(selected), C is used. With no children, the
				// parent's own id stays.
				if (mUserType.equals(UserType.PARENT.toString())) {
					List<JyUser> jyUsers = JyUserPaserManager.parser(mJyUser.getChilds());
					if (jyUsers != null && jyUsers.size() != 0) {
						int cnt = jyUsers.size();
						JyUser childJyUser = jyUsers.get(0);
						mUserId = childJyUser.getPersonid();
						for (int i = 0; i < cnt; i++) {
							if(jyUsers.get(i).isChildIsSelect()) {
								mUserId = jyUsers.get(i).getPersonid();
							}
						}
					}
				}
				final String studentId = mUserId;
				
				ExamHasSubmitManager manager = new ExamHasSubmitManager();
				// OnEnd with true opens the analysis screen with the student and paper ids. With
				// false, it opens the answering screen with only the paper id.
				manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<Boolean>() {
					@Override
					public void OnStart() {
						showDialog("请稍候");
					}

					@Override
					public void OnError(String error) {
						isRequesting = false;
						// The dialog is dismissed only while the activity is still alive.
						if (!isFinishing()) {
							dismissdialog();
						}
					}

					@Override
					public void OnEnd(Boolean result) {
						isRequesting = false;
						if (!isFinishing()) {
							dismissdialog();
						}
						if (result) {
							Intent intent = new Intent(MessageListActivity.this, ExamAnalyzeDetailStudentActivity.class);
							intent.putExtra("StudentId", studentId);
							intent.putExtra("PaperId", hwId);
							startActivity(intent);
						} else {
							Intent intent = new Intent(MessageListActivity.this, ExamAnswerQuestionActivity.class);
							intent.putExtra("PaperId", hwId);
							startActivity(intent);
						}
					}
				});
				manager.request(mUserId, hwId);
			}
		}

	}
	
	private class ReadTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			DaoSession daoSession = EyuApplication.I
					.getDaoSession();
			MessageDao messageDao = daoSession.getMessageDao();
			QueryBuilder<Message> qb = messageDao.queryBuilder();
			qb.where(MessageDao.Properties.Type.eq(91));
			qb.where(qb.or(MessageDao.Properties.ReadTime.eq(0L),
					MessageDao.Properties.ReadTime.isNull()));
			List<Message> messages = qb.list();
			if (messages != null && messages.size() > 0) {
				for (Message msg : messages) {
					msg.setReadTime(System.currentTimeMillis());
				}
				messageDao.updateInTx(messages);
			}
			return null;
		}
	}
	
	private class DeleteTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... msgIds) {
			Boolean isSuccess = false;
			DaoSession daoSession = EyuApplication.I
					.getDaoSession();
			MessageDao messageDao = daoSession.getMessageDao();
			QueryBuilder<Message> qb = messageDao.queryBuilder();
			qb.where(MessageDao.Properties.Type.eq(91));
			if (msgIds != null && msgIds.length > 0) {
				qb.where(MessageDao.Properties.MsgId.eq(msgIds[0]));
			}
			List<Message> messages = qb.list();
			if (messages != null && messages.size() > 0) {
				messageDao.deleteInTx(messages);
				isSuccess = true;
			}
			return isSuccess;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Reloads only after a real deletion, so a delete that matched nothing leaves the list
			// untouched.
			if (result) {
				new InitTask().execute();
			}
		}
	}
	
	
	private class InitTask extends AsyncTask<Void, Void, List<HomeworkMsgItem>> {
		@Override
		protected List<HomeworkMsgItem> doInBackground(Void... params) {
			// Clearing here means each reload rebuilds the list from the database instead of
			// appending duplicates.
			items.clear();
			DaoSession daoSession = EyuApplication.I
					.getDaoSession();
			MessageDao messageDao = daoSession.getMessageDao();
			QueryBuilder<Message> qb = messageDao.queryBuilder();
			qb.where(MessageDao.Properties.Type.eq(91));
			// Ascending creation time puts the newest message last, which is where onPostExecute
			// scrolls.
			qb.orderAsc(MessageDao.Properties.CreateTime);
			List<Message> messages = qb.list();
			if (messages != null && messages.size() > 0) {
				// Holds only the rows that parsed. It therefore lines up index-for-index with
				// items, which lets the adapter map a shown item back to its database row for
				// deletion.
				List<Message> keptMessages = new ArrayList<Message>();
				Type type = new TypeToken<HomeworkMsgItem>() {
				}.getType();
				HomeworkMsgItem item;
				for (Message msg : messages) {
					// A row whose content is not valid JSON for HomeworkMsgItem throws here, and
					// an empty content string yields null, so that row is skipped.
					item = (new Gson()).fromJson(msg.getContent(), type);
					if (item == null) {
						continue;
					}
					// These values come from the database row and overwrite any same-named values
					// parsed from the JSON content.
					item.setSendtime(msg.getCreateTime());
					item.setRealname(msg.getFromName());
					item.setMsgid(msg.getMsgId());
					item.setReadTime(msg.getReadTime());
					item.setPersionId(msg.getFromId());
					item.setUserType(msg.getUserType());
					items.add(item);
					keptMessages.add(msg);
				}
				adapter.setMessageList(keptMessages);// 数据库数据, 需保留, 用于删除
			}
			return items;
		}

		@Override
		protected void onPostExecute(List<HomeworkMsgItem> result) {
			super.onPostExecute(result);
			// A null or empty result shows the empty view instead of the list.
			if (result == null || result.size() <= 0) {
				mEmptyView.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
			} else {
				mEmptyView.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
				adapter.setList(result);
				if (listview != null) {
					// Selects the last position, which is the newest message given the ascending
					// order.
					listview.setSelection(listview.getAdapter().getCount() - 1);
				}
				// Runs only after the list is shown, so items in this load still carry the read
				// times they had before this stamp.
				updateMsgReadTime();
			}
			
		}
		
		/**
		 * Uses the same query as ReadTask: rows count as unread when ReadTime is 0 or null. Each
		 * row gets the current time when it is reached.
		 */
		private void updateMsgReadTime() {
			DaoSession daoSession = EyuApplication.I
					.getDaoSession();
			MessageDao messageDao = daoSession.getMessageDao();
			QueryBuilder<Message> qb = messageDao.queryBuilder();
			qb.where(MessageDao.Properties.Type.eq(91));
			qb.where(qb.or(MessageDao.Properties.ReadTime.eq(0L),
					MessageDao.Properties.ReadTime.isNull()));
			List<Message> messages = qb.list();
			if (messages != null && messages.size() > 0) {
				for (Message msg : messages) {
					msg.setReadTime(System.currentTimeMillis());
				}
				messageDao.updateInTx(messages);
			}
			
			
		}
	}
	
	/**
	 * Shows a progress dialog and asks HomeWorkFilePathManager for the resource path. The dialog
	 * is dismissed in both OnError and OnEnd, and OnEnd opens the video with the returned path.
	 */
	private String getVideoUrl(String resID) {
		this.showDialog("正在获取资源");
		String resUrl = null;
		HomeWorkFilePathManager manager = new HomeWorkFilePathManager();		
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>(){

			@Override
			public void OnStart() {
				
			}

			@Override
			public void OnError(String error) {
				MessageListActivity.this.dismissdialog();
			}

			@Override
			public void OnEnd(String result) {
				MessageListActivity.this.dismissdialog();
				WorkExtraUtil.openVideo(MessageListActivity.this, result);
			}
			
		});
		manager.getFilePath(resID);
		return resUrl;
	}
	
}
