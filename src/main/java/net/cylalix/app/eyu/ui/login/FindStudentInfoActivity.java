/*
 * Shows the students that match a name from the previous screen, and lets the parent bind to one
 * of them or say none of them is their child. When more than one student matches, a list and a
 * "都不是" button are shown. Otherwise the confirm/cancel pair is shown. A bind goes through
 * QueryPhoneMessageCodeManager. On a "000000" result a dialog appears, and tapping its OK button
 * parses the same response as a JyUser, stores endpoints and account data, works out the user
 * type, starts the inbox fetch and opens MainActivity. Inbox entries become announcement Message
 * rows, which a background thread inserts unless a row with the same notice id already exists; it
 * then posts an EventBus bundle saying the history table changed.
 */
package net.cylalix.app.eyu.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.app.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.entity.CommonVo;
import net.cylalix.app.eyu.entity.Gateway;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.MessageBoxManager;
import net.cylalix.app.eyu.manager.QueryPhoneMessageCodeManager;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.tim.common.Constant;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindStudentInfoActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mGoBack;
	private RelativeLayout mInputLayout, mListLayout;
	private EditText mPhoneEdit;
	private TextView mDes, mDes2;
	private Button mNextBtn, mOkBtn, mMoreOkBtn, mMoreCancelBtn;
	/**
	 * Replaced in onCreate by the "resultList" extra. The adapter, the confirm button and mCount
	 * all read this list.
	 */
	private ArrayList<CommonVo> mStudentResultList = new ArrayList<CommonVo>();
	private TextView mClickHere;
	/**
	 * Size of the result list. It picks the button layout and the description text.
	 */
	private int mCount;
	private String mFindName;
	private int mType;

	private String mResult;
	private StudentDataAdapter mStudentAdapter;
	private ListView mListView;
	private LinearLayout mMoreDataLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_student_info_activity);

		// The caller must supply "resultList". mCount must be set before initView, because
		// buildDes and the button visibility read it.
		if (getIntent() != null) {
			mFindName = getIntent().getStringExtra("name");
			mStudentResultList = (ArrayList<CommonVo>) getIntent().getSerializableExtra("resultList");
			mCount = mStudentResultList.size();
		}
		initView();
	}

	private void initView() {
		mClickHere = (TextView) findViewById(R.id.tip2);
		mDes = (TextView) findViewById(R.id.title);
		mDes2 = (TextView) findViewById(R.id.title2);
		// Runs only after mDes and mDes2 are found, since it writes into both.
		buildDes();
		mGoBack = (ImageView) findViewById(R.id.leftBtn);

		mNextBtn = (Button) findViewById(R.id.next);
		mNextBtn.setText("确定");
		mOkBtn = (Button) findViewById(R.id.ok);
		mMoreDataLayout = (LinearLayout) findViewById(R.id.more_data);
		mMoreOkBtn = (Button) findViewById(R.id.ok1);
		mMoreCancelBtn = (Button) findViewById(R.id.cancel);
		// For example, 3 matches show only the "都不是" button under the list. With 0 or 1 match the
		// confirm/cancel layout is shown instead.
		if (mCount > 1) {
			mOkBtn.setVisibility(View.VISIBLE);
			mMoreDataLayout.setVisibility(View.GONE);
			mOkBtn.setText("都不是");
		} else {
			mOkBtn.setVisibility(View.GONE);
			mMoreDataLayout.setVisibility(View.VISIBLE);
		}
		mInputLayout = (RelativeLayout) findViewById(R.id.input_layout);
		mListLayout = (RelativeLayout) findViewById(R.id.list_layout);
		mListView = (ListView) findViewById(R.id.listview);
		mGoBack.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		mClickHere.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);
		mMoreOkBtn.setOnClickListener(this);
		mMoreCancelBtn.setOnClickListener(this);
		// Whatever the count, the list layout is shown and the input layout stays hidden.
		mInputLayout.setVisibility(View.GONE);
		mListLayout.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.VISIBLE);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a row binds right away with that student, with no confirm step.
				CommonVo commonVo = (CommonVo) mStudentAdapter.getItem(position);
				getMessageCode(commonVo);
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}

		});

		// The item listener reads mStudentAdapter only when a row is clicked, so creating the
		// adapter after setting the listener works.
		mStudentAdapter = new StudentDataAdapter();
		mListView.setAdapter(mStudentAdapter);
	}

	/**
	 * The login is held back until the user taps OK. The dialog is dismissed first, then the bind
	 * response is used as the login payload.
	 */
	private void showBindSuccessDialog(String name, final String result) {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
		View view = LayoutInflater.from(this).inflate(R.layout.find_teacher_number_dialog_view, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText("恭喜您,与您的孩子" + name + "绑定成功!");
		TextView ok = (TextView) view.findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				dialogBuilder.dismiss();
				loginApp(result);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}

		});
		dialogBuilder.setCustomView(view);
		dialogBuilder.withTitle(null).withMessage(null).withDividerColor(null).show();
	}

	/**
	 * Each endpoint override is applied only when its URL is non-empty. SPATIAL and the icon
	 * interface change only together with the gateway URL. Any exception here, from parsing or
	 * from saving, is dropped, and the activity stays open.
	 */
	private void loginApp(String result) {
		try {
			JyUser user = JyUser.parseJSON(result);
			if (user.getCmsFtUrl() != null && !user.getCmsFtUrl().equals("")) {
				HttpActions.NETDISK_CMS_FT = user.getCmsFtUrl();
				HttpActions.init_NETDISK_CMS_FT();
			}
			if (user.getCmsGatewayUrl() != null && !user.getCmsGatewayUrl().equals("")) {
				HttpActions.NETDISK_CMS_GATEWAY = user.getCmsGatewayUrl();
				HttpActions.SPATIAL = user.getSpaceUrl();
				HttpActions.init_ICON_INTERFACE(user.getPlatformCode(), user.getLoginPlatformCode());
				HttpActions.init_NETDISK_CMS_GATEWAY();
			}
			// Passing false means the stored login platform code comes from the user's own
			// loginPlatformCode.
			saveUserInfo(user, false);
			toMain();
		} catch (Exception e) {
		}
	}

	/**
	 * 保存用户帐号
	 */
	private void saveUserInfo(JyUser user, boolean isSpecialOrg) {
		EyuPreference.I().setAccount(user.getAccount());
		// Keys are prefixed with the account, so for account "abc" the key is "abc_platformCode".
		// This keeps values for different accounts apart.
		EyuPreference.I().putString(user.getAccount() + "_platformCode", user.getPlatformCode());
		if (isSpecialOrg) {
			EyuPreference.I().putString(user.getAccount() + "_loginPlatformCode", user.getPlatformCode());
		} else {
			EyuPreference.I().putString(user.getAccount() + "_loginPlatformCode", user.getLoginPlatformCode());
		}
		EyuPreference.I().putString(user.getAccount() + "_spaceUrl", user.getSpaceUrl());
		HttpActions.resetPortalUrl();

		EyuPreference.I().setPersonId(user.getPersonid());
		EyuPreference.I().putString("usessionid", user.getUsessionid());

		String userType = user.getUsertype();
		String classid = user.getClassid();
		String orgid = user.getOrgid();
		// An empty type becomes VISITOR. PARENT or STUDENT with no classid becomes PVISITOR. Any
		// other value starts as TEACHER, then becomes VISITOR with no orgid, or EDUCATOR with an
		// orgid but no classid. For example, type "X", orgid "5" and classid "" give EDUCATOR.
		if (TextUtils.isEmpty(userType)) {
			userType = UserType.VISITOR.toString();
		} else {
			if (userType.equals(UserType.PARENT.toString())) {
				if (TextUtils.isEmpty(classid)) {
					userType = UserType.PVISITOR.toString();
				}
			} else if (userType.equals(UserType.STUDENT.toString())) {
				if (TextUtils.isEmpty(classid)) {
					userType = UserType.PVISITOR.toString();
				}
			} else {
				userType = UserType.TEACHER.toString();
				if (TextUtils.isEmpty(orgid)) {
					userType = UserType.VISITOR.toString();
				} else {
					if (TextUtils.isEmpty(classid)) {
						userType = UserType.EDUCATOR.toString();
					}
				}
			}
		}
		Log.d("userType:::::::" + userType);
		EyuPreference.I().setUserType(userType);
		// initGatewayData and getInboxList read the user back under this key, so it must be saved
		// before toMain runs.
		EyuApplication.I.saveObject(user, "eyu.user");
		android.util.Log.i("peng", "user = " + user);
		HashMap<String, String> map = new HashMap<String, String>();
		// Reads back the derived type that was just stored, not the raw server type.
		map.put("usertype", EyuPreference.I().getUserType());
		map.put("areaCode", user.getAreaCode());
		map.put("areaName", user.getAreaName());
		map.put("orgaName", user.getOrganame());
		UmengEvent.addEvent(this, "action_ range", map);
	}

	/**
	 * Builds the gateway login query from the stored user, sending an empty orgaid when orgid is
	 * empty. With no stored user it goes straight to the main screen.
	 */
	private void initGatewayData() {
		JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
		if (user == null) {
			dismissdialog();
			toMain();
			return;
		}
		// Cleared before the gateway request.
		EyuApplication.collectFidList.clear();

		String url = "";
		FinalHttp fh = new FinalHttp();
		String orgid = "";
		if (TextUtils.isEmpty(user.getOrgid())) {
			orgid = "";
		} else {
			orgid = user.getOrgid();
		}
		url = HttpActions.GATEWAY_LOGIN + "orgaid=" + orgid + "&usertype=" + user.getSusertype() + "&organame="
				+ user.getOrganame() + "&personid=" + user.getPersonid() + "&platformCode=" + user.getPlatformCode()
				+ "&loginPlatformCode=" + user.getLoginPlatformCode();
		android.util.Log.i("peng", "initGateway, url = " + url);
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dismissdialog();
				toMain();
			}

			@Override
			public void onSuccess(String t) {
				dismissdialog();
				// For a non-empty body, toMain runs even when parsing failed. An empty body
				// dismisses the dialog and goes on to neither step.
				if (!TextUtils.isEmpty(t)) {
					try {
						JSONObject object = new JSONObject(t);
						String data = object.toString();
						Gateway g = new Gson().fromJson(data, Gateway.class);
						if (g != null) {
							// Caches the gateway under "eyu.gateway" and warms the image cache
							// with the main-screen picture.
							EyuApplication.I.saveObject(g, "eyu.gateway");
							ImageLoader.getInstance().loadImage(g.getMainscreen(), EyuApplication.defaultOptions(), null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					toMain();
				}
			}
		});
	}

	/**
	 * The inbox request starts before this activity finishes, and its callback uses no views from
	 * it.
	 */
	private void toMain() {

		// 获取消息箱列表
		getInboxList();

		// Setting the has-login flag and passing needLogin=false both happen before MainActivity
		// starts.
		EyuPreference.I().setIfHasLogin(true);

		Intent mIntent = new Intent(this, MainActivity.class);
		mIntent.putExtra("needLogin", false);
		startActivity(mIntent);

		finish();
	}

	/**
	 * 从网络获取初始化消息箱列表
	 */
	private void getInboxList() {
		final JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
		// Nothing is fetched unless a user is stored and it has a message-center URL.
		if (user != null) {
			if (!TextUtils.isEmpty(user.getMsgcenterUrl())) {
				MessageBoxManager manager = new MessageBoxManager();
				manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

					@Override
					public void OnStart() {

					}

					@Override
					public void OnError(String result) {

					}

					@Override
					public void OnEnd(String result) {
						try {
							if (!TextUtils.isEmpty(result)) {
								JSONObject object = new JSONObject(result);
								String code = object.getString("code");
								// Only the "000000" code stores the "data" array. Other codes, a
								// blank result and JSON errors are all ignored.
								if ("000000".equals(code)) {
									addMessagesToDB(object.getJSONArray("data"));
								}
							}
						} catch (Exception e) {

						}
					}
				});
				manager.getInBoxData(1, 50);
			}
		}
	}

	/**
	 * The database work runs on a new thread rather than the caller's thread.
	 */
	private void addMessagesToDB(final JSONArray dataArray) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (dataArray != null && dataArray.length() > 0) {
					for (int index = 0; index < dataArray.length(); index++) {
						Message message = parseMessage(dataArray.optJSONObject(index));
						if (message != null) {
							DaoSession daoSession = EyuApplication.I.getDaoSession();
							MessageDao messageDao = daoSession.getMessageDao();
							QueryBuilder<Message> message_qb = messageDao.queryBuilder();
							// Removes duplicates by matching the notice id inside the stored
							// content JSON. For msgId "m1", the pattern is %"noticeMsgId":"m1"%,
							// which is what parseMessage's JSONObject.toString produces.
							message_qb.where(MessageDao.Properties.Type.eq(message.getType()),
									MessageDao.Properties.Content.like("%\"noticeMsgId\":\"" + message.getMsgId() + "\"%"));
							// Entries that fail to parse, or that already have a matching row, are
							// skipped. The rest are inserted one at a time.
							long count = message_qb.buildCount().count();
							if (count == 0) {
								messageDao.insertOrReplaceInTx(message);
							}
						}
					}
					// Posted once after the whole loop, and only when the array was non-empty.
					Bundle bl = new Bundle();
					bl.putString("operate", "update");
					bl.putString("table", "history");
					EventBus.getDefault().post(bl);
				}
			}
		}).start();
	}

	/**
	 * msgId, addTime and orgId are required. If any is missing it throws, the entry is logged, and
	 * null is returned. The other fields fall back to empty strings or 0.
	 */
	private Message parseMessage(JSONObject jsonObject) {
		Message message = null;
		try {
			String msgId = jsonObject.getString("msgId");
			String title = "";
			String desc = "";
			String senderid = "";
			String sendername = "";
			String pic = "";
			int isRead = 0;
			// "title" wins over "searchTitle" when both are present.
			if (jsonObject.has("title")) {
				title = jsonObject.getString("title");
			} else if (jsonObject.has("searchTitle")) {
				title = jsonObject.getString("searchTitle");
			}
			if (jsonObject.has("desc")) {
				desc = jsonObject.getString("desc");
			}
			// "content" is itself a JSON string. Its "text" replaces desc, and its "pic" gives the
			// picture URL. Malformed content is logged and the rest of the parse carries on.
			if (jsonObject.has("content")) {
				try {
					JSONObject sub = new JSONObject(jsonObject.getString("content"));
					if (sub != null) {
						if (sub.has("text")) {
							desc = sub.getString("text");
						}
						if (sub.has("pic")) {
							pic = sub.getString("pic");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (jsonObject.has("publisherId")) {
				senderid = jsonObject.getString("publisherId");
			}
			if (jsonObject.has("publisherName")) {
				sendername = jsonObject.getString("publisherName");
			}
			if (jsonObject.has("isRead")) {
				isRead = jsonObject.getInt("isRead");
			}
			// Seconds become milliseconds, so 1700000000 becomes 1700000000000.
			long addtime = jsonObject.getLong("addTime") * 1000;
			String orgid = jsonObject.getString("orgId");
			String orgname = "";
			if (jsonObject.has("orgInfo")) {
				JSONArray array;
				try {
					// "orgInfo" is a JSON array string, and only the first element's "name" is
					// used.
					array = new JSONArray(jsonObject.getString("orgInfo"));
					if (array != null && array.length() > 0) {
						orgname = array.getJSONObject(0).getString("name");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			message = new Message();
			message.setMsgId(msgId);
			// Temporary value. The subType is later replaced by the orgId, or by "default" when it
			// is empty.
			message.setSubType("84");
			message.setType(Constant.MsgType.ANNOUNCEMENT);
			message.setFromOrTo(Constant.MsgWay.RECEIVE);
			message.setFromId(senderid);
			message.setFromName(sendername);

			JSONObject content = new JSONObject();
			content.put("msgid", msgId);
			content.put("createtime", addtime);
			content.put("sender", sendername);
			content.put("category", 84);
			content.put("msgtype", "notice");
			content.put("senderorgaid", orgid);
			content.put("senderorganame", orgname);
			content.put("deadline", 0);
			JSONObject notice = new JSONObject();
			notice.put("content", desc);
			notice.put("title", title);
			notice.put("noticeMsgId", msgId);
			notice.put("publisher", sendername);
			notice.put("noticeType", 0);
			notice.put("picUrl", pic);
			notice.put("appMessageUrl", "");
			content.put("notice", notice);
			message.setContent(content.toString());
			// For example, orgId "" gives subType "default", and "12" gives "12".
			if (TextUtils.isEmpty(orgid)) {
				message.setSubType("default");
			} else {
				message.setSubType(orgid);
			}
			message.setSubTypeName(orgname);
			message.setCreateTime(addtime);
			message.setTopTime(addtime);
			message.setState(1);
			// A value of 1 stamps the current time as the read time. Any other value leaves the
			// message unread, with time 0.
			if (isRead == 1) {
				message.setReadTime(System.currentTimeMillis());
			} else {
				message.setReadTime(0L);
			}
		} catch (Exception e) {
			e.printStackTrace();
			android.util.Log.e("parseMessage", "jsonObject:" + jsonObject.toString());
			return null;
		}

		return message;
	}

	/**
	 * The color span covers only the name. For mCount 2 and name "AB", the prefix "当前班级有2名叫" has 8
	 * characters, so the span covers positions 8 to 10.
	 */
	private void buildDes() {
		String name = "当前班级有" + mCount + "名叫";
		String name1 = mFindName;
		String name2 = "的学生";
		SpannableStringBuilder style = new SpannableStringBuilder(name + name1 + name2);
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#4991E1")), name.length(),
				(name + name1).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		mDes.setText(style);
		mDes2.setVisibility(View.VISIBLE);
		// The second line asks the user to pick from the list when there are several matches, and
		// to confirm when there is one.
		if (mCount > 1) {
			mDes2.setText("请点击选择哪一位是您的孩子");
		} else {
			mDes2.setText("请确认是否是您的孩子");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// The "都不是" and cancel buttons both open FindNoStudentInfoActivity with the searched name,
		// and leave this screen on the back stack.
		if (v.getId() == R.id.leftBtn) { // 返回
			finish();
		} else if (v.getId() == R.id.ok || v.getId() == R.id.cancel) {
			// 都不是
			Intent intent = new Intent(this, FindNoStudentInfoActivity.class);
			intent.putExtra("name", mFindName);
			startActivity(intent);
		} else if (v.getId() == R.id.ok1) {
			// 确定
			CommonVo vo = mStudentResultList.get(0);
			// Confirm binds the first result. In the single-match layout, that is the only student
			// shown.
			getMessageCode(vo);
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Binds the parent through bindParent, using the student's classname and accountName. OnStart
	 * shows the progress dialog, and both the error and end callbacks dismiss it.
	 */
	private void getMessageCode(final CommonVo vo) {
		QueryPhoneMessageCodeManager manager = new QueryPhoneMessageCodeManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {
				showDialog();
			}

			@Override
			public void OnError(String result) {
				dismissdialog();
				if (!TextUtils.isEmpty(result)) {
					Toast.makeText(getBaseContext(), result, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void OnEnd(String result) {
				dismissdialog();
				android.util.Log.d("T12", " bind result = " + result);
				if (TextUtils.isEmpty(result)) {
					Toast.makeText(FindStudentInfoActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// Success depends on the "result" field being "000000". Any other value
						// shows the server's "desc" as a toast. Parse errors are dropped without a
						// message.
						if ("000000".equals(jsonObject.getString("result"))) {
							// The classname is the name shown for the child, just as the list rows
							// display it.
							showBindSuccessDialog(vo.getClassname(), result);
						} else {
							Toast.makeText(FindStudentInfoActivity.this, jsonObject.getString("desc"), Toast.LENGTH_SHORT)
									.show();
						}
					} catch (Exception e) {
					}
				}
			}

		});
		manager.bindParent(vo.getClassname(), vo.getAccountName(), "", "0");
	}

	/**
	 * Reads the activity's result list directly, and uses the position as the item id.
	 */
	public class StudentDataAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mStudentResultList.size();
		}

		@Override
		public Object getItem(int position) {
			return mStudentResultList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// New rows are inflated once and their views cached in a ViewHolder tag. Recycled rows
			// reuse that holder.
			if (null == convertView) {
				convertView = LayoutInflater.from(FindStudentInfoActivity.this)
						.inflate(R.layout.current_student_item, null);
				viewHolder = new ViewHolder();
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
				viewHolder.name = (TextView) convertView.findViewById(R.id.student_name);
				viewHolder.account = (TextView) convertView.findViewById(R.id.student_account);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			CommonVo vo = mStudentResultList.get(position);
			viewHolder.name.setText(vo.getClassname());
			viewHolder.account.setText("账号 : " + vo.getAccountName());
			String personid = vo.getPersonid();
			// The avatar is requested by personid from QUERYHEADBYID only when a personid is
			// present.
			if (!TextUtils.isEmpty(personid)) {
				ImageLoader.getInstance().displayImage(HttpActions.QUERYHEADBYID + personid, viewHolder.icon,
						EyuApplication.defaultOptions());
			}
			return convertView;
		}
	}

	/**
	 * Holds one row's icon, name and account views so getView can skip findViewById on reuse.
	 */
	private static class ViewHolder {
		public ImageView icon;
		public TextView name;
		public TextView account;
	}
}
