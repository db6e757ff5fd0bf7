/*
 * Shows friend requests handed in through the "msg_list" intent extra as a list, and lets the user
 * accept each one. Each row reads its name, organization, text and person id out of the message's
 * JSON content. Pressing a row's add button calls AddressBookManager.applyForFriend with a remark
 * built from the current user's name and with platform codes from preferences. On result "000000"
 * the matching stored message is marked accepted, the row is refreshed, and a local outgoing tip
 * message is inserted. Then an EventBus bundle asks the history table to update. mUser is set in
 * initView and is read by every accept click.
 */
package net.cylalix.app.eyu.ui.addressbook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.AddressBookManager;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.tim.common.Constant;
import net.cylalix.app.eyu.tim.common.MessageIdHelper;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.RoundedImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendNotifyActivity extends BaseActivity {
	private ListView mListview;
	private JyUser mUser;
	private LayoutInflater mInflater;
	private ImageButton mLeftBtn;
	private TextView mTitle;
	/**
	 * Replaced in onCreate by the intent extra, so it is null when that extra is absent; the
	 * adapter is only installed when the list is non-null and non-empty, so its methods never see
	 * null.
	 */
	private ArrayList<Message> mFriendNotifyList = new ArrayList<Message>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_friend_notify_view);
		if (getIntent() != null) {
			// Unchecked cast: the sender must put an ArrayList of Message under "msg_list", or
			// this throws ClassCastException.
			mFriendNotifyList = (ArrayList<Message>) getIntent()
					.getSerializableExtra("msg_list");
		}
		initView();
	}

	private void initView() {
		// Loaded from application storage under "eyu.user"; sendAgreeMsg reads its name, account
		// and platform codes without a null check.
		mUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		mInflater = LayoutInflater.from(this);
		mListview = (ListView) findViewById(R.id.listview);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("好友通知");
		mLeftBtn = (ImageButton) findViewById(R.id.leftBtn);
		mLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// With a missing or empty list no adapter is set and the list shows nothing, so no add
		// button can be pressed; this also means the adapter cast in sendAgreeMsg's callback only
		// runs once an adapter exists.
		if (mFriendNotifyList != null && mFriendNotifyList.size() > 0) {
			ContactDataAdapter adapter = new ContactDataAdapter();
			mListview.setAdapter(adapter);
		}
	}

	public class ContactDataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mFriendNotifyList.size();
		}

		@Override
		public Object getItem(int position) {
			return mFriendNotifyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			// Recycled rows reuse the ViewHolder stored in the tag, so the findViewById lookups
			// run once per inflated view.
			if (convertView == null) {
				convertView = LayoutInflater.from(FriendNotifyActivity.this).inflate(
						R.layout.add_new_friend_item, null);
				viewHolder = new ViewHolder();
				viewHolder.icon = (RoundedImageView) convertView.findViewById(R.id.icon);
				viewHolder.icon2 = (RoundedImageView) convertView.findViewById(R.id.icon2);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.iconName = (TextView) convertView.findViewById(R.id.icon_name);
				viewHolder.des = (TextView) convertView.findViewById(R.id.des);
				viewHolder.school = (TextView) convertView.findViewById(R.id.school);
				viewHolder.add = (Button) convertView.findViewById(R.id.add);
				viewHolder.attention = (TextView) convertView.findViewById(R.id.attention);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// State 1 marks a request already accepted, which shows the "accepted" label in place
			// of the add button. updateMsgStatus writes that value to the database, and the
			// in-memory item is set too and the list refreshed, so the row switches at once.
			final Message msg = (Message) mFriendNotifyList.get(position);
			if (msg.getState() == 1) {
				viewHolder.add.setVisibility(View.GONE);
				viewHolder.attention.setVisibility(View.VISIBLE);
				viewHolder.attention.setText("已接受");
			} else {
				viewHolder.add.setVisibility(View.VISIBLE);
				viewHolder.add.setText("添加");
				viewHolder.attention.setVisibility(View.GONE);
			}

			// getKeyValue falls back to the whole content string when it is not valid JSON, so
			// name, school, des and personid would all show that raw text; a missing key gives "".
			String content = msg.getContent();
			final String name = getKeyValue(content, "name");
			viewHolder.name.setText(name);
			viewHolder.school.setText(getKeyValue(content, "organame"));
			viewHolder.des.setText(getKeyValue(content, "content"));
			final String personid = getKeyValue(content, "personid");
			// Without a person id the avatar views are left as bound before; otherwise icon takes
			// a colour chosen from the name, iconName takes text derived from the name, and icon2
			// loads the head image from QUERYHEADBYID plus the id.
			if (!TextUtils.isEmpty(personid)) {
				viewHolder.iconName.setText(AddressBookUtil.getName(name));
				viewHolder.icon.setImageResource(AddressBookUtil.getColorByName(name));
				ImageLoader.getInstance().displayImage(
						HttpActions.QUERYHEADBYID + personid, viewHolder.icon2,
						EyuApplication.defaultOptions(), new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String s, View view) {
							}

							@Override
							public void onLoadingFailed(String s, View view, FailReason
									failReason) {
							}

							@Override
							public void onLoadingComplete(String s, View view, Bitmap
									bitmap) {
							}

							@Override
							public void onLoadingCancelled(String s, View view) {
							}
						});
			}

			// The listener is set again on every bind so that a recycled button captures this
			// row's name, personid and msg rather than an earlier row's.
			viewHolder.add.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					sendAgreeMsg(name, personid, msg);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			return convertView;
		}
	}

	/**
	 * Static holder for one row's child views, kept in the row's tag.
	 */
	private static class ViewHolder {
		public RoundedImageView icon;
		public RoundedImageView icon2;
		public TextView name;
		public TextView iconName;
		public TextView des;
		public TextView school;
		public Button add;
		public TextView attention;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 返回操作处理
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void sendAgreeMsg(String name, String pid, final Message item) {
		// The platform codes come from preferences keyed by account plus suffix, falling back to
		// the user object's own values when no preference is stored.
		String remark = mUser.getName() + "同意添加你为好友";
		String loginPlatformCode = EyuPreference.I().getString(
				mUser.getAccount() + "_loginPlatformCode",
				mUser.getLoginPlatformCode());
		String platformCode = EyuPreference.I().getString(
				mUser.getAccount() + "_platformCode", mUser.getPlatformCode());

		AddressBookManager addressBookManager = new AddressBookManager();
		addressBookManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {
			}

			@Override
			public void OnError(String error) {
				// Network errors only show the error text; the row keeps its add button so the
				// user can retry.
				Toast.makeText(FriendNotifyActivity.this, error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void OnEnd(String result) {
				try {
					// Only "000000" changes anything; "301113" shows the server's desc, other
					// codes are ignored, and any parse exception is swallowed with no message.
					if (!TextUtils.isEmpty(result)) {
						JSONObject jsonObject = new JSONObject(result);
						String resultCode = jsonObject.optString("result");
						if (resultCode != null && resultCode.equals("000000")) {
							// Database first, then the in-memory item, then notifyDataSetChanged,
							// so the redraw already sees state 1; updateMsgStatus swallows its own
							// failures, so the row still switches even if the stored copy was not
							// found.
							updateMsgStatus(item);
							item.setState(1);
							((BaseAdapter) mListview.getAdapter()).notifyDataSetChanged();
							String tip = "你已经添加了" + name + ",现在可以开始聊天了";
							// Sends type 0, non-group, not open, zero coordinates and metadata,
							// with isInsertMessage true so the tip is stored locally.
							sendMessage(pid, name, 0, tip, 0, false, 0.0, 0.0, 0, true, true);
						}else if(resultCode != null && resultCode.equals("301113")){
							Toast.makeText(FriendNotifyActivity.this, jsonObject.getString("desc"), Toast.LENGTH_SHORT).show();
						}
					}

				} catch (Exception e) {
				}
			}
		});
		addressBookManager.applyForFriend(remark, pid, loginPlatformCode, platformCode);
	}

	/**
	 * Finds the stored message by type and msgId together; unique() returns null when nothing
	 * matches, leaving the stored copy alone, and throws when several match, which is logged and
	 * dropped.
	 */
	private void updateMsgStatus(Message item) {

		// 查到对应的消息则标记为已接受
		DaoSession daoSession = EyuApplication.I.getDaoSession();
		MessageDao messageDao = daoSession.getMessageDao();
		QueryBuilder<Message> queryBuilder = messageDao.queryBuilder();
		int type = item.getType();
		queryBuilder.where(MessageDao.Properties.Type.eq(type),
				MessageDao.Properties.MsgId.eq(item.getMsgId()));
		try {
			Message unique = queryBuilder.unique();
			if (unique != null) {
				unique.setState(1);
				messageDao.updateInTx(unique);
			}

		} catch (Exception e) {
			Log.d("T9", "  e  = " + e.getMessage());
		}
	}

	/**
	 * Builds an outgoing message already marked state 1 and read. The create, top and read times
	 * are the current time minus the "Relative_time" preference, default 0; e.g. now 1,000,000
	 * with offset 5,000 gives 995,000. The message is returned at once, before the background
	 * insert finishes.
	 */
	private Message sendMessage(final String chatId, final String toName, final int
			type, String content, final int isGroup, final boolean isOpen, double
			latitude, double longitude,
			long metaData, final boolean isSend, final boolean isInsertMessage) {

		Message message_send = new Message();
		// The message id is a long from MessageIdHelper stored as a decimal string, matching how
		// updateMsgStatus matches on msgId.
		long cmsgId = MessageIdHelper.getMe().getLongId();
		message_send.setMsgId(String.valueOf(cmsgId));
		message_send.setType(type);
		message_send.setToId(chatId);
		message_send.setToName(toName);
		message_send.setFromId(EyuPreference.I().getPersonId());
		message_send.setFromName(EyuPreference.I().getRealName());
		message_send.setUserType(EyuPreference.I().getUserType());
		message_send.setIsGroup(isGroup);
		message_send.setIsOpen(isOpen);
		message_send.setContent(content);
		message_send.setFromOrTo(Constant.MsgWay.SEND);
		long relative_time = EyuPreference.I().getLong("Relative_time", 0);
		message_send.setCreateTime(System.currentTimeMillis() - relative_time);
		message_send.setTopTime(System.currentTimeMillis() - relative_time);
		message_send.setState(1);
		message_send.setReadTime(System.currentTimeMillis() - relative_time);
		message_send.setLatitude(latitude);
		message_send.setLongitude(longitude);
		message_send.setMetaData(metaData);
		new AsyncTask<Message, Integer, Boolean>() {

			@Override
			protected Boolean doInBackground(Message... params) {
				if (params == null || params.length == 0)
					return false;

				// A clone is inserted so the insert works on its own copy rather than the instance
				// this method returns to its caller.
				Message message = params[0].clone();
				DaoSession daoSession = EyuApplication.I.getDaoSession();
				MessageDao chatDao = daoSession.getMessageDao();
				if (isInsertMessage) {
					chatDao.insertInTx(message);
				}
				// The history-update bundle is posted whether or not a row was inserted.
				Bundle hisBundle = new Bundle();
				hisBundle.putString("operate", "update");
				hisBundle.putString("table", "history");
				EventBus.getDefault().post(hisBundle);

				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
			}
		}.execute(message_send);


		return message_send;
	}

	/**
	 * Avatar image options: cached in memory and on disk, EXIF orientation applied, the view reset
	 * before each load, one default drawable for loading, empty URI and failure, and RGB_565 at
	 * two bytes per pixel instead of four.
	 */
	public static DisplayImageOptions displayOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);
		builder.resetViewBeforeLoading(true);
		builder.showImageOnLoading(R.drawable.ico_user_default_small);
		builder.showImageForEmptyUri(R.drawable.ico_user_default_small);
		builder.showImageOnFail(R.drawable.ico_user_default_small);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		return builder.build();
	}

	/**
	 * Traced cases: null or "" comes back unchanged; {"name":"Li"} with key "name" gives "Li";
	 * with key "personid" gives ""; text that is not JSON is logged and returned whole.
	 */
	private String getKeyValue(String params, String key) {
		if (!TextUtils.isEmpty(params)) {
			try {
				JSONObject jsonObject = new JSONObject(params);
				if (jsonObject != null) {
					String result = jsonObject.optString(key);
					if (TextUtils.isEmpty(result)) {
						params = "";
					} else {
						params = result;
					}
				}
			} catch (JSONException e) {
				net.cylalix.app.eyu.log.Log.d("消息json异常");
			}
		}

		return params;
	}

}
