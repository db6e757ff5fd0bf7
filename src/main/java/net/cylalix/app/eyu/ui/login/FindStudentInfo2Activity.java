/*
 * Lets a parent pick, from the students that match an entered name, the one who is their child,
 * bind to that student, and then log in. The match list, its count and the searched name come in
 * the launching Intent and are fixed from then on. With more than one match the list is the main
 * choice; with one match a confirm/cancel pair is shown. A row tap or the confirm button calls
 * bindParent. A success response opens a dialog whose OK runs loginApp on the same response text.
 * loginApp stores the user, fetches gateway settings, caches inbox messages on a worker thread and
 * opens MainActivity.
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

/**
 * One click handler serves the back arrow, the "none of these" button, the confirm/cancel pair and
 * the link text, switching on view id.
 */
public class FindStudentInfo2Activity extends BaseActivity implements View.OnClickListener{
    
	private TextView mClickHere;
	private ImageView mGoBack;
	private Button mNextBtn;
	private Button mOkBtn;
	private Button mMoreOkBtn;
	private Button mMoreCancelBtn;
	private LinearLayout mMoreDataLayout;
	private RelativeLayout mInputLayout;
	private EditText mPhoneEdit;
	private RelativeLayout mListLayout;
	private ListView mListView;
	private StudentDataAdapter mStudentAdapter;
	private String mFindName;
	private String mResult;
	private TextView mDes;
	private TextView mDes2;
	
	/**
	 * Replaced in onCreate by the Intent's "resultList" extra; the adapter, buildDes and the
	 * confirm button all read this same list.
	 */
	private ArrayList<CommonVo> mStudentResultList = new ArrayList<CommonVo>();
	
	/**
	 * Match count, set once in onCreate; above 1 selects list mode, otherwise (including 0) the
	 * single-confirm layout.
	 */
	private int mCount;
	private int mType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.find_student_info_activity);
		
		// Reads the name and list before initView, because buildDes and the button setup depend on
		// mFindName and mCount.
		if(getIntent() != null){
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
		
		// Must run after mDes and mDes2 are found, since it writes straight into both views.
		buildDes();
		
		mGoBack = (ImageView) findViewById(R.id.leftBtn);
		mNextBtn = (Button) findViewById(R.id.next);
		mNextBtn.setText("确定");
		mOkBtn = (Button) findViewById(R.id.ok);
		
		mMoreDataLayout = (LinearLayout) findViewById(R.id.more_data);
		mMoreOkBtn = (Button) findViewById(R.id.ok1);
		mMoreCancelBtn = (Button) findViewById(R.id.cancel);
		// Example: three matches show the "都不是" button and hide the confirm/cancel pair; one match
		// shows the pair and hides that button.
		if(mCount>1){
		    //超过一个学生有更多数据要显示
		    mOkBtn.setVisibility(View.VISIBLE);
		    mMoreDataLayout.setVisibility(View.GONE);
		    mOkBtn.setText("都不是");
		}
		else{
		    //只有一个学生的数据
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
		
		// The name input area stays hidden, and the list is shown in both modes, so a single match
		// also appears as one tappable row.
		mInputLayout.setVisibility(View.GONE);
		mListLayout.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.VISIBLE);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a row binds that student right away, with no confirm step.
				CommonVo v = (CommonVo) mStudentAdapter.getItem(position);
				
				getMessageCode(v);
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
			
		});
		
		mStudentAdapter = new StudentDataAdapter();
		mListView.setAdapter(mStudentAdapter);
	}
	
	
	/**
	 * Login does not start on bind success alone; it waits for OK in this dialog, which is
	 * dismissed first and then passes the unchanged bind response to loginApp.
	 */
	private void showBindSuccessDialog(String name, final String result){
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		View dialog = inflater.inflate(R.layout.find_teacher_number_dialog_view, null);
		TextView title = (TextView) dialog.findViewById(R.id.title);
		title.setText("恭喜您,与您的孩子" + name + "绑定成功!");
		TextView  ok = (TextView) dialog.findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				dialogBuilder.dismiss();
				
				loginApp(result);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		dialogBuilder.setCustomView(dialog);
		dialogBuilder.withTitle(null).withMessage(null)
				.withDividerColor(null).show();
	}
	
	/**
	 * Treats the bind response itself as the user record. A CMS URL in the static HttpActions
	 * fields changes only when the response holds a non-empty value, and each field is set before
	 * its init method. saveUserInfo must come before initGatewayData, which reads the user back
	 * from storage.
	 */
	private void loginApp(String result){
		try{
			// 表示当前是通过第三方平台登录
			EyuPreference.I().putBoolean("third_login_flag", true);
			JyUser user = JyUser.parseJSON(result);

			if (user.getCmsFtUrl() != null
					&& !user.getCmsFtUrl().equals("")) {
				HttpActions.NETDISK_CMS_FT = user.getCmsFtUrl();
				HttpActions.init_NETDISK_CMS_FT();
			}

			if (user.getCmsGatewayUrl() != null
					&& !user.getCmsGatewayUrl().equals("")) {
				HttpActions.NETDISK_CMS_GATEWAY = user
						.getCmsGatewayUrl();
				HttpActions.SPATIAL = user.getSpaceUrl();
				HttpActions.init_ICON_INTERFACE(
						user.getPlatformCode(), user.getLoginPlatformCode());
				HttpActions.init_NETDISK_CMS_GATEWAY();
			}
			saveUserInfo(user, false);

			initGatewayData();
		}
		catch(Exception e){
			
		}
	}
	
	/**
	 * 保存登录用户相关信息
	 * 
	 * @param user
	 * @param moreDevice
	 */
	private void saveUserInfo(JyUser user, boolean moreDevice) {

		// Per-account keys are the account plus a suffix; for account "abc" the key is
		// "abc_platformCode". loginApp passes moreDevice false, so the login platform code, not
		// the platform code, is stored.
		EyuPreference.I().setAccount(user.getAccount());
		EyuPreference.I().putString(
				user.getAccount() + "_platformCode", user.getPlatformCode());
		if (moreDevice) {
			EyuPreference.I().putString(
					user.getAccount() + "_loginPlatformCode",
					user.getPlatformCode());
		} else {
			EyuPreference.I().putString(
					user.getAccount() + "_loginPlatformCode",
					user.getLoginPlatformCode());
		}

		EyuPreference.I().putString(
				user.getAccount() + "_spaceUrl", user.getSpaceUrl());

		HttpActions.resetPortalUrl();

		EyuPreference.I().setPersonId(user.getPersonid());
		EyuPreference.I().putString("usessionid", user.getUsessionid());

		String userType = user.getUsertype();
		String classId = user.getClassid();
		String orgaid = user.getOrgid();
		// userType为空表示游客身份
		if (TextUtils.isEmpty(userType)) {
			userType = UserType.VISITOR.toString();
		} else if (userType.equals(UserType.PARENT.toString())) {
			if (TextUtils.isEmpty(classId)) {
				userType = UserType.PVISITOR.toString();
			}
		} else if (userType.equals(UserType.STUDENT.toString())) {
			if (TextUtils.isEmpty(classId)) {
				userType = UserType.PVISITOR.toString();
			}
		} else {
			userType = UserType.TEACHER.toString();
			if (TextUtils.isEmpty(orgaid)) {
				userType = UserType.VISITOR.toString();
			} else if (TextUtils.isEmpty(classId)) {
				userType = UserType.EDUCATOR.toString();
			}
		}

		Log.d("userType:::::::" + userType);
		EyuPreference.I().setUserType(userType);
		// Saved under "eyu.user"; initGatewayData and getInboxList both read the user back from
		// this key.
		EyuApplication.I.saveObject(user, "eyu.user");

		android.util.Log.i("peng", "user = " + user);

		// The analytics map uses the mapped type read back from preferences, not the raw type from
		// the response.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("usertype", EyuPreference.I().getUserType());
		map.put("areaCode", user.getAreaCode());
		map.put("areaName", user.getAreaName());
		map.put("orgaName", user.getOrganame());
		UmengEvent.addEvent(this, "action_ range", map);
	}
	
	/**
	 * With no stored user it goes straight to the main screen. Otherwise it builds the gateway
	 * login query from the stored user, with an empty org id standing in for a missing one.
	 */
	private void initGatewayData() {
		JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");

		if (jyUser == null) {
			dismissdialog();
			toMain();
		} else {
			EyuApplication.collectFidList.clear();// 清空网盘收藏缓存
			FinalHttp fh = new FinalHttp();
			String orgaid = TextUtils.isEmpty(jyUser.getOrgid()) ? "" : jyUser.getOrgid();
			String url = HttpActions.GATEWAY_LOGIN + "orgaid=" + orgaid
					+ "&usertype=" + jyUser.getSusertype() + "&organame="
					+ jyUser.getOrganame() + "&personid=" + jyUser.getPersonid()
					+ "&platformCode=" + jyUser.getPlatformCode()
					+ "&loginPlatformCode=" + jyUser.getLoginPlatformCode();
			android.util.Log.i("peng", "initGateway, url = " + url);

			// Both callbacks dismiss the loading dialog. On success, toMain runs only when the
			// body is non-empty, and it runs even if parsing fails, because the catch falls
			// through to it.
			fh.get(url, new AjaxCallBack<String>() {

				// 连接失败
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					dismissdialog();
					toMain();
				}

				// 登陆成功返回数据
				@Override
				public void onSuccess(String t) {
					dismissdialog();
					if (!TextUtils.isEmpty(t)) {
						try {
							// The body is parsed with JSONObject, turned back into text and mapped
							// by Gson. A non-null Gateway is stored as "eyu.gateway", and its
							// main-screen image is loaded ahead into the image cache.
							JSONObject object = new JSONObject(t);
							String gaData = object.toString();
							Gson g = new Gson();
							Gateway gateway = g.fromJson(gaData, Gateway.class);
							if (gateway != null) {
								// 写入本地
								EyuApplication.I.saveObject(gateway, "eyu.gateway");
								// 预读图片
								ImageLoader.getInstance().loadImage(
										gateway.getMainscreen(),
										EyuApplication.defaultOptions(), null);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						toMain();
					}
				}
			});
		}
	}
	
	/**
	 * Starts the asynchronous inbox fetch before leaving, marks the user as logged in and opens
	 * MainActivity with needLogin false. finish() takes this screen off the back stack.
	 */
	private void toMain() {
				
		getInboxList();
		EyuPreference.I().setIfHasLogin(true);

		Intent intent = new Intent(FindStudentInfo2Activity.this, MainActivity.class);
		intent.putExtra("needLogin", false);
		startActivity(intent);
		finish();
	}
	
	/*
	 * 获取收件箱的最新消息
	 */
	private void getInboxList() {
		// Returns with nothing fetched when there is no stored user or it has no message-center
		// URL.
		final JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		if (jyUser == null || TextUtils.isEmpty(jyUser.getMsgcenterUrl())) {
			return;
		}
		MessageBoxManager messageBoxManager = new MessageBoxManager();
		
		messageBoxManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {
			}

			@Override
			public void OnError(String error) {

			}

			@Override
			public void OnEnd(String result) {
				try {
					if (!TextUtils.isEmpty(result)) {

						JSONObject jsonObject = new JSONObject(result);
						// Only a "code" of "000000" counts as success; its "data" array goes to
						// the database writer, and any parse error is dropped.
						if ("000000".equals(jsonObject.getString("code"))) {
							// 解析并缓存
							JSONArray dataArray = jsonObject.getJSONArray("data");
							addMessagesToDB(dataArray);

						}
					}
					
				} catch (Exception e) {

				}
			}
		});
		
		messageBoxManager.getInBoxData(1, 50);
	}
	
	/**
	 * Does database work on a new thread, away from the UI thread. A message is inserted only if
	 * no row of the same type already has content containing "noticeMsgId":"<id>", the text that
	 * parseMessage writes. For msgId 42 the LIKE pattern is %"noticeMsgId":"42"%.
	 */
	private void addMessagesToDB(final JSONArray dataArray) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// 缓存系统消息到数据库
				if (dataArray != null && dataArray.length() > 0) {

					for (int i = 0; i < dataArray.length(); i++) {
						Message message = parseMessage(dataArray
								.optJSONObject(i));
						if (message != null) {

							// 插入数据库
							DaoSession daoSession = EyuApplication.I
									.getDaoSession();
							MessageDao messageDao = daoSession.getMessageDao();
							QueryBuilder<Message> message_qb = messageDao
									.queryBuilder();
							message_qb
									.where(MessageDao.Properties.Type
											.eq(message.getType()),
											MessageDao.Properties.Content
													.like("%\"noticeMsgId\":\""
															+ message.getMsgId()
															+ "\"%"));
							// A count of zero means no duplicate was found, so repeated fetches do
							// not add the same notice twice.
							if (message_qb.buildCount().count() == 0) {
								// 如果没有找到有重复的消息，就插入数据库
								messageDao
										.insertOrReplaceInTx(new Message[] { message });
							}
						}
					}

					// Posted once after the loop whenever the array was non-empty, even if every
					// message was a duplicate or failed to parse.
					Bundle bundle = new Bundle();
					bundle.putString("operate", "update");
					bundle.putString("table", "history");
					EventBus.getDefault().post(bundle);
				}
			}
		});
		thread.start();
	}
	
	/**
	 * Turns one inbox JSON item into a Message. msgId, addTime and orgId are required: if any is
	 * missing, a JSONException is caught and null is returned, so the writer skips that item. The
	 * other fields fall back to empty strings or 0.
	 */
	private Message parseMessage(JSONObject msgJsonObject) {

		try {
			String msgId = msgJsonObject.getString("msgId");
			String title = "";
			String content = "";
			String publisherId = "";
			String publisherName = "";
			String picUrl = "";
			int isRead = 0;
			// Uses "title" if present, otherwise "searchTitle", otherwise an empty string.
			if (msgJsonObject.has("title")) {
				title = msgJsonObject.getString("title");
			} else if (msgJsonObject.has("searchTitle")) {
				title = msgJsonObject.getString("searchTitle");
			}

			if (msgJsonObject.has("desc")) {
				content = msgJsonObject.getString("desc");
			}

			// "content" holds JSON as a string, parsed separately. Its "text", if present,
			// overrides the "desc" already stored in content, and a malformed string leaves
			// content and picUrl as they were.
			if (msgJsonObject.has("content")) {
				try {
					JSONObject contentObj = new JSONObject(
							msgJsonObject.getString("content"));
					if (contentObj != null) {
						if (contentObj.has("text")) {
							content = contentObj.getString("text");
						}
						if (contentObj.has("pic")) {
							picUrl = contentObj.getString("pic");
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (msgJsonObject.has("publisherId")) {
				publisherId = msgJsonObject.getString("publisherId");
			}
			if (msgJsonObject.has("publisherName")) {
				publisherName = msgJsonObject.getString("publisherName");
			}

			if (msgJsonObject.has("isRead")) {
				isRead = msgJsonObject.getInt("isRead");
			}

			// Scaled by 1000 before use as create, top and JSON times; an addTime of 1700 gives
			// 1700000.
			long time = msgJsonObject.getLong("addTime") * 1000;

			String orgid = msgJsonObject.getString("orgId");

			String orgname = "";
			// "orgInfo" is also JSON text; only the first element's "name" is used, and an empty
			// or malformed array leaves orgname empty.
			if (msgJsonObject.has("orgInfo")) {
				try {
					JSONArray orgInfoArray = new JSONArray(
							msgJsonObject.getString("orgInfo"));
					if (orgInfoArray != null && orgInfoArray.length() > 0) {
						orgname = orgInfoArray.getJSONObject(0).getString(
								"name");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			Message msg = new Message();
			msg.setMsgId(msgId);
			msg.setSubType("84");
			msg.setType(Constant.MsgType.ANNOUNCEMENT);

			msg.setFromOrTo(Constant.MsgWay.RECEIVE);
			msg.setFromId(publisherId);
			msg.setFromName(publisherName);

			// The nested "notice" object carries "noticeMsgId", which addMessagesToDB matches
			// against to detect duplicates, so its key and format must stay in step with that
			// query.
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("msgid", msgId);
			jsonObject.put("createtime", time);
			jsonObject.put("sender", publisherName);
			jsonObject.put("category", 84);
			jsonObject.put("msgtype", "notice");
			jsonObject.put("senderorgaid", orgid);
			jsonObject.put("senderorganame", orgname);
			jsonObject.put("deadline", 0);
			JSONObject noticeJson = new JSONObject();
			noticeJson.put("content", content);
			noticeJson.put("title", title);
			noticeJson.put("noticeMsgId", msgId);
			noticeJson.put("publisher", publisherName);
			noticeJson.put("noticeType", 0);
			noticeJson.put("picUrl", picUrl);
			noticeJson.put("appMessageUrl", "");
			jsonObject.put("notice", noticeJson);

			msg.setContent(jsonObject.toString());
			// Overwrites the earlier subType with the org id, or "default" when the org id is
			// empty.
			if (TextUtils.isEmpty(orgid)) {
				msg.setSubType("default");
			} else {
				msg.setSubType(orgid);
			}
			msg.setSubTypeName(orgname);
			msg.setCreateTime(time);
			msg.setTopTime(time);
			msg.setState(1);

			// An isRead of 1 stamps the current time as the read time; any other value stores 0.
			if (isRead == 1) {
				msg.setReadTime(System.currentTimeMillis());
			} else {
				msg.setReadTime(0L);
			}
			return msg;

		} catch (Exception e) {
			e.printStackTrace();
			android.util.Log.e("parseMessage", "jsonObject:" + msgJsonObject.toString());
		}
		return null;
	}
	
	
	/**
	 * Colors only the name. Example: mCount 2 and name "张三" give a first part of 8 characters, so
	 * the span covers characters 8 to 10.
	 */
	private void buildDes(){
		String first = "当前班级有" + mCount + "名叫";
		String second = mFindName;
		String third = "的学生";
		SpannableStringBuilder style = new SpannableStringBuilder(first + second + third);  
		ForegroundColorSpan b2 = new ForegroundColorSpan(Color.parseColor("#4991E1"));
		style.setSpan(b2, first.length(), (first + second).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		mDes.setText(style);
		mDes2.setVisibility(View.VISIBLE);
		// The hint line matches the layout chosen in initView: choose a row for several matches,
		// confirm for one or none.
		if(mCount>1){
		    mDes2.setText("请点击选择哪一位是您的孩子");
		}
		else{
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
		if(v.getId() == R.id.leftBtn){
			finish();
		}
		else if(v.getId() == R.id.ok || v.getId() == R.id.cancel){
			Intent i = new Intent(FindStudentInfo2Activity.this,
					FindNoStudentInfoActivity.class);
			i.putExtra("name", mFindName);
			startActivity(i);
		}
		else if(v.getId() == R.id.ok1){
		    // The confirm button exists only in single-match mode, so it binds the first list
		    // entry.
		    CommonVo v2 = mStudentResultList.get(0);
		    getMessageCode(v2);
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Reads mStudentResultList directly, so rows always reflect that list. Each row shows the
	 * entry's classname and account name.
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

			ViewHolder holder;
			// A new row is inflated only when no recycled view is passed in; the holder keeps the
			// child lookups on the view's tag so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(FindStudentInfo2Activity.this).inflate(
						R.layout.current_student_item, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.name = (TextView) convertView.findViewById(R.id.student_name);
				holder.account = (TextView) convertView.findViewById(R.id.student_account);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			CommonVo student = mStudentResultList.get(position);

			holder.name.setText(student.getClassname());
			holder.account.setText("账号 : " + student.getAccountName());
			//使用ImageLoader加载网络图片  
            
            String url = "";  
            String personid = student.getPersonid();  
            // The avatar URL is the query base plus personid, and it is requested only when
            // personid is non-empty.
            if (!TextUtils.isEmpty(personid)) {  
                
                url = HttpActions.QUERYHEADBYID + personid;  
                
                ImageLoader.getInstance().displayImage(url, holder.icon, EyuApplication.defaultOptions());  
            }
					
			return convertView;
		}

	}
	
	private static class ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView account;
    }
	
	/**
	 * Binds the parent to the chosen entry by passing its classname and account name to
	 * bindParent, with "" and "0" as the last two arguments. Shows a loading dialog on start and
	 * dismisses it on error or end. A "result" of "000000" opens the success dialog with the raw
	 * response. Any other value toasts "desc", and an empty response toasts a bind failure.
	 */
	private void getMessageCode(final CommonVo cv) {
		QueryPhoneMessageCodeManager messageCodeManager = new QueryPhoneMessageCodeManager();
		messageCodeManager
				.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

					@Override
					public void OnStart() {
						
						showDialog();
						
					}

					@Override
					public void OnError(String error) {
						
						dismissdialog();
						if(!TextUtils.isEmpty(error)){
							Toast.makeText(getBaseContext(), error, Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void OnEnd(String result) {
						
						dismissdialog();
						android.util.Log.d("T12", " bind result = " + result);
						if (!TextUtils.isEmpty(result)) {
							
							try {
								JSONObject jsonObject = new JSONObject(result);
								// The same full response text later goes to JyUser.parseJSON in
								// loginApp, so a success response must also carry the user fields.
								if ("000000".equals(jsonObject.getString("result"))) {
									showBindSuccessDialog(cv.getClassname(), result);
									
								} else {
									Toast.makeText(FindStudentInfo2Activity.this,
											jsonObject.getString("desc"), Toast.LENGTH_SHORT)
											.show();
								}
							} catch (Exception e) {
								
							}
							
						} else {
							Toast.makeText(FindStudentInfo2Activity.this, "绑定失败",
									Toast.LENGTH_SHORT).show();
						}

					}
				});
		messageCodeManager.bindParent(cv.getClassname(), cv.getAccountName(), "", "0");
	}
}
