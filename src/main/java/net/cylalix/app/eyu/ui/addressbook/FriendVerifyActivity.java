/*
 * Sends a friend request to the Contact passed in the "friend" extra, with the message prefilled
 * as "我是" plus the current user's name. enterIn is the entry point that packs the contact and the
 * entry type. The send text checks that the message is not empty and picks the platform codes. It
 * then calls AddressBookManager.applyForFriend, showing a progress dialog from start until the
 * call ends or fails. On result "000000" it posts an EventBus bundle carrying the person id and
 * closes; any other code shows the server's desc.
 */
package net.cylalix.app.eyu.ui.addressbook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.AddressBookManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.RoundedImageView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 新朋友验证类（主要用于添加好友时的验证）
 */
public class FriendVerifyActivity extends BaseActivity implements View.OnClickListener {
	private EditText mInputEdt;
	private JyUser mUser;
	private Contact mFriend;
	private RoundedImageView mPhotoImg;
	private TextView mIconName;
	private TextView mName;
	private TextView mSchoolName;
	private TextView mSendTv;
	private TextView mTitle;
	private TextView mLeftText;
	private TextView mCancelText;
	private ImageButton mLeftBtn;
	/**
	 * Either DEF_INTO or QR_INTO; with QR_INTO the request uses the friend's platform codes
	 * instead of the current user's.
	 */
	private int mEnterType = 0;
	public static final int DEF_INTO = 0;
	public static final int QR_INTO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_friend_verify_view);
		if (getIntent() != null) {
			// The extra may be absent, leaving mFriend null; initView then leaves the header and
			// message empty.
			mFriend = (Contact) getIntent().getSerializableExtra("friend");
			mEnterType = getIntent().getIntExtra("enter_type", DEF_INTO);
		}
		initView();
	}

	/**
	 * Starts this screen with the contact and an entry type, normally DEF_INTO or QR_INTO.
	 */
	public static final void enterIn(Context context, Contact mContact, int enterType) {
		Intent intent = new Intent(context, FriendVerifyActivity.class);
		intent.putExtra("friend", mContact);
		intent.putExtra("enter_type", enterType);
		context.startActivity(intent);
	}

	private void initView() {
		mUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		// The title bar shows a send text on the right and a cancel text in place of the back
		// button and left text; both clicks go to onClick.
		mSendTv = (TextView) findViewById(R.id.rightBtn4);
		mSendTv.setOnClickListener(this);
		mSendTv.setVisibility(View.VISIBLE);
		mSendTv.setText("发送");
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("添加好友");
		mLeftText = (TextView) findViewById(R.id.leftText);
		mLeftText.setVisibility(View.GONE);
		mCancelText = (TextView) findViewById(R.id.canclText);
		mCancelText.setVisibility(View.VISIBLE);
		mCancelText.setOnClickListener(this);
		mLeftBtn = (ImageButton) findViewById(R.id.leftBtn);
		mLeftBtn.setVisibility(View.GONE);
		mName = (TextView) findViewById(R.id.name);
		mIconName = (TextView) findViewById(R.id.icon_name);
		mSchoolName = (TextView) findViewById(R.id.school);
		mPhotoImg = (RoundedImageView) findViewById(R.id.icon);
		mInputEdt = (EditText) findViewById(R.id.input_edt);
		if (mFriend != null) {
			String name = mFriend.getName();
			mName.setText(name);
			mSchoolName.setText(mFriend.getOrgname());
			String tip = "我是" + mUser.getName();
			mInputEdt.setText(tip);
			// Places the cursor after the prefilled text so the user can append to it.
			mInputEdt.setSelection(tip.length());
			ImageLoader.getInstance().displayImage(
					HttpActions.QUERYHEADBYID + mFriend.getPersonId(),
					mPhotoImg, EyuApplication.defaultOptions());

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 返回操作处理
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Clicks are told apart by view id: the send text starts the request and the cancel text
		// closes the screen.
		if (v.getId() == R.id.rightBtn4) {
			sendVerifyMessage();
		} else if (v.getId() == R.id.canclText) {
			finish();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void sendVerifyMessage() {
		String remark = mInputEdt.getText().toString();
		String loginPlatformCode = EyuPreference.I().getString(
				mUser.getAccount() + "_loginPlatformCode",
				mUser.getLoginPlatformCode());
		String platformCode = EyuPreference.I().getString(
				mUser.getAccount() + "_platformCode", mUser.getPlatformCode());
		// For QR_INTO the codes read from preferences are overwritten with the friend's own codes.
		if (mEnterType == QR_INTO) {
			loginPlatformCode = mFriend.getLoginPlatformCode();
			platformCode = mFriend.getPlatformCode();
		}
		// The prefilled text makes this pass unless the user clears the field.
		if (TextUtils.isEmpty(remark)) {
			Toast.makeText(this, "请填写验证信息", Toast.LENGTH_SHORT).show();
			return;
		} else {
			AddressBookManager addressBookManager = new AddressBookManager();
			addressBookManager
					.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

						@Override
						public void OnStart() {
							showDialog();
						}

						@Override
						public void OnError(String error) {
							dismissdialog();
							Toast.makeText(FriendVerifyActivity.this, "发送失败",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void OnEnd(String result) {
							try {
								dismissdialog();
								if (!TextUtils.isEmpty(result)) {
									JSONObject jsonObject = new JSONObject(
											result);
									String resultCode = jsonObject
											.optString("result");
									if (resultCode != null
											&& resultCode.equals("000000")) {
										sendSuccessMsg();
										Toast.makeText(
												FriendVerifyActivity.this,
												"发送成功", Toast.LENGTH_SHORT)
												.show();
										FriendVerifyActivity.this.finish();
									}else{
										// getString throws when desc is missing; the catch below
										// swallows it, so no toast appears in that case.
										Toast.makeText(FriendVerifyActivity.this, jsonObject.getString("desc"), Toast.LENGTH_SHORT).show();
									}
								}

							} catch (Exception e) {
							}
						}
					});
			addressBookManager.applyForFriend(remark, mFriend.getPersonId(),
					loginPlatformCode, platformCode);
		}

	}

	/**
	 * Posts a bundle with operate "send_apply_friend_success" and the friend's person id for
	 * EventBus subscribers.
	 */
	private void sendSuccessMsg() {
		Bundle msgBundle = new Bundle();
		msgBundle.putString("operate", "send_apply_friend_success");
		msgBundle.putString("pid", mFriend.getPersonId());
		EventBus.getDefault().post(msgBundle);
	}
}
