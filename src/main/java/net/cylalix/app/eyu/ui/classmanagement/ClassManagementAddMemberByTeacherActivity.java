/*
 * Lets a teacher add a student to a class by entering a name and phone number, or by picking the
 * number from the phone's contacts. Tapping the invitation button first validates the input, then
 * checks the number with CheckPhoneActCodeManager, and only then asks ClassManagementManager to
 * create the student. On success, a dialog shows the generated credentials with SMS, QQ and WeChat
 * share options. Listeners are notified over EventBus, a Contact is written to the local greenDAO
 * store, and a server cache clear is fired. The isRequesting flag and the classEntity extra shape
 * which of these steps run.
 */
package net.cylalix.app.eyu.ui.classmanagement;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.wechat.friends.Wechat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.cylalix.analytics.AnalyticsInfo;
import com.cylalix.analytics.AnalyticsManager;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Locale;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.PhoneActCode;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.CheckPhoneActCodeManager;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ContactDao;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classinfo.bean.EventMsg;
import net.cylalix.app.eyu.ui.classmanagement.manager.ClassManagementManager;
import net.cylalix.app.eyu.ui.contact.share.ShareBean;
import net.cylalix.app.eyu.ui.contact.share.ShareUtils;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.StringFunction;
import net.cylalix.app.eyu.utils.StringUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for both the back button and the invitation button, and
 * dispatches on view id in onClick.
 */
public class ClassManagementAddMemberByTeacherActivity extends BaseActivity implements OnClickListener {


	/**
	 * Request code matched in the BaseActivity permission callbacks; a grant for this code opens
	 * the contact picker.
	 */
	public static final int PERMISSION_START =150;
	private JyUser mJyUser;

	private String mClassCode;
	private EditText mNameEdit;
	private EditText mPhoneNumEdit;
	private Button mInvitationBtn;

	/**
	 * Set before the add-student request and cleared in both OnError and OnEnd, so a second tap
	 * while a request is in flight returns early from addStudent(String, String).
	 */
	private boolean isRequesting = false;
	ClassEntity classEntity;

	private IWXAPI mWxApi;

	/**
	 * Launches without a ClassEntity, so classEntity stays null and the local contact insert,
	 * EventMsg post and cache clear in addStudent(Contact) are all skipped.
	 */
	public static void launch(Context context, String ClassCode) {
		Intent i = new Intent(context, ClassManagementAddMemberByTeacherActivity.class);
		i.putExtra("ClassCode", ClassCode);
		context.startActivity(i);
	}

	/**
	 * Passes the ClassEntity as a Serializable extra; it is needed for addStudent(Contact) to
	 * record the new student locally.
	 */
	public static void launch(Context context, String ClassCode,ClassEntity classEntity) {
		Intent i = new Intent(context, ClassManagementAddMemberByTeacherActivity.class);
		i.putExtra("ClassCode", ClassCode);
		i.putExtra("classEntity",classEntity);
		context.startActivity(i);
	}

	@Override
	protected void onRequestPermissionsSuccess(boolean isPermissionsEnough, int requestCode) {
		if (requestCode == PERMISSION_START) {
			startContact();
		}
	}

	/**
	 * Warns only while the activity is not finishing, because a toast during teardown is
	 * pointless.
	 */
	@Override
	protected void onRequestPermissionsFailed(int requestCode, int[] grantResults) {
		if (requestCode == PERMISSION_START) {
			if (!isFinishing()) {
				ToastUtil.showLongToast(this, "无法打开,请查看是否打开读取联系人权限");
			}
		}
	}

	private static final int REQUEST_CONTACT = 1001;

	/**
	 * Handles the phone-picker result from startContact. Only the first row of the returned cursor
	 * is read, and only its number fills the phone field; the display name is logged but not
	 * copied into the name field.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CONTACT && resultCode == Activity.RESULT_OK && data != null) {
			ContentResolver reContentResolverol = getContentResolver();
			Uri contactData = data.getData();
			Cursor cursor = reContentResolverol.query(contactData, new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
			// The unconditional break makes this loop body run at most once. If moveToFirst is
			// false, nothing is read.
			while (cursor.moveToFirst()) {
				String username = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
				String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				Log.i("peng", "onActivityResult---> username = " + username + ", phoneNumber = " + phoneNumber);
				if (mPhoneNumEdit != null && !TextUtils.isEmpty(phoneNumber)) {
					mPhoneNumEdit.setText(phoneNumber);
				}
				break;
			}
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_management_add_member_by_teacher_activity);


		// Order matters here: initData must set mClassCode and classEntity before any request uses
		// them, and initViews must run after setContentView because it looks up views.
		initParams();
		initData();
		initTitleView();
		initViews();
	}
	
	private void initParams(){
		mJyUser = EyuApplication.I.getJyUser();
		// Registers the WeChat API with the app id from resources once per activity creation.
		mWxApi = WXAPIFactory.createWXAPI(this, getString(R.string.weixin_appId), true);
		mWxApi.registerApp(getString(R.string.weixin_appId));
	}
	
	private void initData(){
		Intent intent = getIntent();
		if(intent != null){
			mClassCode = intent.getStringExtra("ClassCode");
			// Null when the activity was started through the single-argument launch overload.
			classEntity = (ClassEntity) getIntent().getSerializableExtra("classEntity");
		}
	}
	
	private void initTitleView(){
		TextView mTitleTV = (TextView) findViewById(R.id.title);
		mTitleTV.setText("添加学生");
		
		ImageButton mLeftBtn = (ImageButton) findViewById(R.id.leftBtn);
		mLeftBtn.setVisibility(View.VISIBLE);
		mLeftBtn.setOnClickListener(this);
	}
	
	/**
	 * Both text watchers re-evaluate the button on every edit. The final call sets the starting
	 * state, which is disabled while either field is empty.
	 */
	private void initViews(){
		mNameEdit = (EditText) findViewById(R.id.edit_name);
		mPhoneNumEdit = (EditText) findViewById(R.id.edit_phone_num);
		mInvitationBtn = (Button) findViewById(R.id.btn_invitation);
		
		mInvitationBtn.setOnClickListener(this);

		mNameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				setInvitationEnable();
			}
		});
		
		mPhoneNumEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				setInvitationEnable();
			}
		});

		setInvitationEnable();
	}
	
	/**
	 * Enables the invitation button only when both fields hold at least one character. Whitespace
	 * counts, so deeper checks are left to checkAccountExits.
	 */
	private void setInvitationEnable() {
		if (null != mNameEdit && null != mPhoneNumEdit
				&& mNameEdit.getText().toString().length() > 0 && mPhoneNumEdit.getText().toString().length() > 0) {
			mInvitationBtn.setEnabled(true);
		} else {
			mInvitationBtn.setEnabled(false);
		}
	}
	
	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		case R.id.btn_invitation: {
			// Starts the asynchronous validation chain. The Umeng and analytics events below are
			// recorded on every tap, whether or not validation then passes.
			checkAccountExits();
			HashMap<String, String> map = new HashMap<>();
			map.put("type", "action_myclass_detail_add_student_confirm");
			UmengEvent.addEvent(this, "action_my_class", map);


//邀请学生加入班级
			AnalyticsInfo info = new AnalyticsInfo();
			String phoneNum = mPhoneNumEdit.getText().toString();//	被邀请人的电话
			// JSONObject.quote escapes the number and wraps it in quotes. For input 138 the
			// payload is {"phone":"138"}.
			info.putObject("person","{ \"phone\":"+JSONObject.quote(phoneNum)+"}");
			AnalyticsManager.track("InviteJoinClass",info);
		}
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void startContact() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		// Picks from phone data rows rather than contacts, so the returned Uri can be queried for
		// NUMBER in onActivityResult.
		intent.setType("vnd.android.cursor.dir/phone_v2");
		startActivityForResult(intent, REQUEST_CONTACT);
	}

	/**
	 * Builds and shows the credentials dialog after a successful add. The account row and every
	 * share channel use phoneNum as the student's account; the account argument itself is not
	 * used.
	 */
	private void shareStudentInfo(String studentName, String account, String passWord, String phoneNum) {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
		View bottomView = LayoutInflater.from(this).inflate(R.layout.class_management_share_info_dialog, null);
		final TextView nameTv = (TextView) bottomView.findViewById(R.id.tv_name);
		TextView accountTv = (TextView) bottomView.findViewById(R.id.tv_account);
		TextView passwordTv = (TextView) bottomView.findViewById(R.id.tv_password);
		LinearLayout smsLayout = (LinearLayout) bottomView.findViewById(R.id.layout_sms);
		LinearLayout qqLayout = (LinearLayout) bottomView.findViewById(R.id.layout_qq);
		LinearLayout wxLayout = (LinearLayout) bottomView.findViewById(R.id.layout_wx);
		ImageView cancelIv = (ImageView) bottomView.findViewById(R.id.iv_cancel);

		nameTv.setText(studentName);
		accountTv.setText(phoneNum);
		passwordTv.setText(passWord);
		smsLayout.setOnClickListener(new OnClickListener() {

			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				sendSmsWithBody(phoneNum, studentName, passWord);
				HashMap<String, String> map = new HashMap<>();
				map.put("type", "action_myclass_detail_add_student_success_share_sms");
				UmengEvent.addEvent(ClassManagementAddMemberByTeacherActivity.this, "action_my_class", map);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		qqLayout.setOnClickListener(new OnClickListener() {

			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				sendQQ(mJyUser.getName(), studentName, phoneNum, passWord);
				HashMap<String, String> map = new HashMap<>();
				map.put("type", "action_myclass_detail_add_student_success_share_qq");
				UmengEvent.addEvent(ClassManagementAddMemberByTeacherActivity.this, "action_my_class", map);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		wxLayout.setOnClickListener(new OnClickListener() {

			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				// SHARE_TEXT takes five values in order: student name, teacher name, app name,
				// account and password.
				String shareText = String.format(SHARE_TEXT, studentName, mJyUser.getName(), getString(R.string.app_name), phoneNum, passWord);
                ShareUtils shareUtils = new ShareUtils(getActivity());
				shareUtils.shareThirdAppInner(getActivity(), new ShareBean(0, "班级邀请通知", shareText, "","")
						, Wechat.NAME, 1);
				HashMap<String, String> map = new HashMap<>();
				map.put("type", "action_myclass_detail_add_student_success_share_wx");
				UmengEvent.addEvent(ClassManagementAddMemberByTeacherActivity.this, "action_my_class", map);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		// Closing the dialog also finishes the activity, so after a successful add the screen
		// exits when the dialog is dismissed this way.
		cancelIv.setOnClickListener(new OnClickListener() {

			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		dialogBuilder.setCustomView(bottomView);
		// Back can dismiss the dialog, but outside touches cannot. Dismissing with back leaves the
		// activity open.
		dialogBuilder.isCancelable(true).isCancelableOnTouchOutside(false);
		dialogBuilder.withTitle(null).withMessage(null).withDividerColor(null).show();
	}

	/**
	 * StringFunction.isAccountValid is applied to the phone number entered; if it rejects the
	 * number, a format toast is shown and no request is sent.
	 */
	private void addStudent(final String studentName, final String phoneNum) {
		if (!StringFunction.isAccountValid(phoneNum)) {
			Toast.makeText(this, "请输入正确的账号格式(长度6-20位，字母、数字、下划线)", Toast.LENGTH_SHORT).show();
		} else {
			if (isRequesting) {
				return;
			}
			isRequesting = true;
			ClassManagementManager manager = new ClassManagementManager();
			manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

				@Override
				public void OnStart() {
					showDialog();
				}

				@Override
				public void OnError(String e) {
					isRequesting = false;
					dismissdialog();
					addStudentFailed(e);
				}

				// Any non-success path ends in a toast through addStudentFailed. A JSON error,
				// including a missing name field since getString throws, is only printed and shows
				// no toast.
				@Override
				public void OnEnd(String result) {
					isRequesting = false;
					dismissdialog();
					if (!TextUtils.isEmpty(result)) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String resultCode = jsonObject.optString("result");
							if (resultCode != null) {
								// Success order: show the credentials dialog, notify EventBus
								// listeners, then build the local Contact. The Contact takes
								// account, name and personid from the response and user type 0.
								if (resultCode.equals("000000")) {
									String account = jsonObject.optString("account");
									String password = jsonObject.optString("password");
									String personid = jsonObject.optString("personid");
									String name = jsonObject.getString("name");
									shareStudentInfo(name, account, password, phoneNum);
									sendAddStudentSuccessMsg();
									Contact mcontact = new Contact();
									mcontact.setAccount(account);
									mcontact.setName(name);
									mcontact.setPersonId(personid);
									mcontact.setUserType("0");
									ClassManagementAddMemberByTeacherActivity.this.addStudent(mcontact);
								}else if (resultCode.equals("301002")){
									String desc = jsonObject.optString("desc");
									addStudentFailed(desc);
								} else {
									addStudentFailed("邀请失败");
								}
							} else {
								addStudentFailed("邀请失败");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						addStudentFailed("邀请失败");
					}
				}
			});
			manager.addStudent(studentName, phoneNum, mClassCode);
		}
	}

	/**
	 * Posts a plain Bundle tagged with ACTION_EVENTBUS_TYPE, so only subscribers that accept
	 * Bundle and check this key react.
	 */
	private void sendAddStudentSuccessMsg() {
		Bundle bundle = new Bundle();
		bundle.putString("ACTION_EVENTBUS_TYPE", "ACTION_ADD_STUDENT_SUCCESS");
		EventBus.getDefault().post(bundle);
	}

	/**
	 * Checks run in order and stop at the first failure: empty name, a name rejected by
	 * StringUtil.isChineseByREG, then empty phone. Only when all pass does the server lookup
	 * start.
	 */
	private void checkAccountExits() {
		final String name = mNameEdit.getText().toString();
		final String mPhoneNum = mPhoneNumEdit.getText().toString();
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, "名字不能为空", Toast.LENGTH_SHORT).show();
			return;
		} else if (!StringUtil.isChineseByREG(name)) {
			Toast.makeText(this, "名字只能输入中文字符", Toast.LENGTH_SHORT).show();
			return;
		} else if (TextUtils.isEmpty(mPhoneNum)) {
			Toast.makeText(this, "账号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		CheckPhoneActCodeManager checkPhoneActCodeManager = new CheckPhoneActCodeManager();
		checkPhoneActCodeManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<PhoneActCode>() {

			@Override
			public void OnStart() {
				ClassManagementAddMemberByTeacherActivity.this.showDialog();
			}

			@Override
			public void OnError(String e) {

				ClassManagementAddMemberByTeacherActivity.this.dismissdialog();
				Toast.makeText(getBaseContext(), e, Toast.LENGTH_SHORT).show();
			}

			// A null result or an empty result code ends silently after the progress dialog
			// closes. Code 301002 shows a network toast, and any other code moves on to
			// addStudent.
			@Override
			public void OnEnd(PhoneActCode result) {
				ClassManagementAddMemberByTeacherActivity.this.dismissdialog();
				if (result != null && !TextUtils.isEmpty(result.getResult())) {
					if ("301002".equals(result.getResult())){
						ToastUtil.showToast("当前网络异常，请稍后再试");
					}else {
						ClassManagementAddMemberByTeacherActivity.this.addStudent(name, mPhoneNum);
					}
				}
			}
		});

		checkPhoneActCodeManager.getPhoneActCode(mPhoneNum);
	}

	/**
	 * An empty or null message falls back to the generic invitation-failed text.
	 */
	private void addStudentFailed(String msg) {

		Toast.makeText(this, TextUtils.isEmpty(msg) ? "邀请失败" : msg, Toast.LENGTH_SHORT).show();
	}

	private static int MSG_CODE = 0x110;
	/**
	 * Shared by the WeChat share and sendQQ; the SMS text is built separately in sendSmsWithBody.
	 */
	private static String SHARE_TEXT = "%s，您好：\n"
			+ "    %s邀请您使用%s，" + "并为您生成了账号（%s）和密码（%s），登录后可以看到老师布置的练习。";
	private Handler mMsgHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (MSG_CODE == msg.what) {
				String mes = (String) msg.obj;
			}
		};
	};

	/**
	 * Targets the QQ package and its JumpActivity explicitly, wrapped in a chooser. If starting
	 * the chooser throws, the same intent is started directly, which can throw again if QQ is
	 * absent.
	 */
	private void sendQQ(String userName, String memberName, String memberAccount,
			String memberPassword) {
		String shareText = String.format(SHARE_TEXT, memberName, userName,
				getString(R.string.app_name), memberAccount, memberPassword);
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
		sendIntent.setType("text/plain");
		sendIntent.setPackage("com.tencent.mobileqq");
		try {
			sendIntent.setClassName("com.tencent.mobileqq",
					"com.tencent.mobileqq.activity.JumpActivity");
			Intent intents = Intent.createChooser(sendIntent, "选择分享途径");
			if (intents != null) {
				startActivity(intents);
			}
		} catch (Exception e) {
			startActivity(sendIntent);
		}
	}

	/**
	 * 发送邀请短信
	 * 
	 * @param studentAccount
	 *            学生账号
	 * @param studentName
	 *            学生名字
	 */
	public void sendSmsWithBody(String studentAccount, String studentName, String passWord) {
		// Callers pass the phone number as studentAccount. The smsto: Uri has no recipient, so the
		// user picks one in the SMS app.
		String sms_body = studentName + ",您好:" + mJyUser.getName() + "邀请您使用"
				+ getString(R.string.app_name) + ",并为您生成了账号(" + studentAccount
				+ ")和密码(" + passWord + "),登录后可以看到老师布置的练习。[教育云平台]";
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		sendIntent.setData(Uri.parse("smsto:"));
		sendIntent.putExtra("sms_body", sms_body);
		startActivity(sendIntent);
	}

	/**
	 * Runs only when a ClassEntity was supplied at launch. It fills in sort fields and a derived
	 * id, then notifies EventBus subscribers, requests a server cache clear and stores the row.
	 */
	public void addStudent(Contact mContact) {

		if (classEntity != null) {
			HanziConver inst = HanziConver.getInst(EyuApplication.I);
			if (TextUtils.isEmpty(mContact.getName())) {
				mContact.setName("");
			}
			// Element 0 of the returned array is upper-cased. If it were zhang, pinyin becomes
			// ZHANG and the initial stored by setZimu is Z; an empty result gives an empty
			// initial.
			String pinyin = inst.getPinYinFromFile(mContact.getName())[0].toUpperCase(Locale.getDefault());
			mContact.setZimu(pinyin.length()>0?pinyin.substring(0, 1):pinyin);
			mContact.setClassid(classEntity.getClassId());
			mContact.setPinYin(pinyin);
			// The id is the String hash of personId concatenated with classId, widened to long, so
			// it can be negative. For personId a and classId b, the hash of ab is 97*31+98 = 3105.
			// The same student in the same class always maps to the same id, so insertOrReplace
			// overwrites rather than duplicates.
			long hashCode = (mContact.getPersonId() + mContact.getClassid()).hashCode()+0L;
			mContact.setId(hashCode);
			EventMsg eventMsg = new EventMsg(mContact, 2);
			EventBus.getDefault().post(eventMsg);
			clearServiceCache(mContact);
			ContactDao contactDao = DbManager.getOrgDaoSession().getContactDao();
			contactDao.insertOrReplace(mContact);
		}

	}

	/**
	 * Sends the session fields with the student's person id, user type and class id. The call is
	 * subscribed on the io scheduler with no callbacks, so its result and errors are not observed.
	 * It relies on classEntity being non-null, which holds for its only shown caller.
	 */
	public void clearServiceCache(Contact mContact) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
		map.put("platformCode", mJyUser.getPlatformCode());
		map.put("usessionid", mJyUser.getUsessionid());
		map.put("personid", mContact.getPersonId());
		map.put("userType", mContact.getUserType());
		map.put("classid", classEntity.getClassId());
		HttpApi.Instanse().getDeptApi().cacheClearGet(map)
				.subscribeOn(Schedulers.io())
				.subscribe();
	}
}
