/*
 * Drives the account-security screen: it shows the masked phone and ID-card numbers and the
 * QQ/WeChat binding state, and it starts the flows for changing the password, binding a phone or
 * ID, binding or unbinding a third-party account, and cancelling the account. onCreate fetches the
 * binding state once. onResume re-reads the cached user, so masked values refresh when child
 * screens return. Each server call goes through a manager object whose OnWebLoadListener callbacks
 * update the shared fields and views. The password path runs getUserInfoFrom, then
 * checkPasswordIsDefault, then changePassword, then verifyPassword, then ChangePasswordActivity.
 * The binding path runs from a QQ listener, a ShareSDK callback or an EventBus bundle into
 * bindThirdAcc, then checkLogoExist, then the avatar upload.
 */
package net.cylalix.app.eyu.ui.settings;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.blankj.utilcode.util.KeyboardUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.LoginThirdAccBindBean;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager.OnWebLoadListener;
import net.cylalix.app.eyu.manager.LoginThirdBindManager;
import net.cylalix.app.eyu.manager.LoginThirdQueryManager;
import net.cylalix.app.eyu.manager.LogoManager;
import net.cylalix.app.eyu.manager.MessageBoxManager;
import net.cylalix.app.eyu.manager.UpLoadManager;
import net.cylalix.app.eyu.manager.VerifyPasswordManager;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.login.QQBaseUIListener;
import net.cylalix.app.eyu.utils.AppUtil;
import net.cylalix.app.eyu.utils.InputMethodUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的账户的安全设置
 */
public class AccountSafetyActivity extends SwipeBackActivity implements
		OnClickListener {

	/**
	 * Labels filled by initData (phone, ID) and refreshThirdBindUI (QQ, WeChat); they must be
	 * found in initView before either runs.
	 */
	private TextView tv_phone;
	private TextView tv_qq;
	private TextView tv_wx;
	private TextView tv_sfz;

	/**
	 * Raw phone number from the cached user, refreshed in every onResume; onClick uses it to
	 * choose between the bind and the already-bound phone screens.
	 */
	private String mobnum;
	private JyUser jyUser;
	/**
	 * Raw ID-card number, refreshed like mobnum and used the same way to choose the ID screen.
	 */
	private String certId;
	/**
	 * Read per account from preferences under the key account + "_loginPlatformCode", defaulting
	 * to empty; it is sent with password checks, bind/unbind and avatar uploads. It is set only in
	 * initData, so it is empty until the first onResume.
	 */
	private String mLoginPlatformCode;
	/**
	 * Person id from preferences, set in initData; unbind, the avatar check and the avatar upload
	 * use it.
	 */
	private String mPersonId;
	
	/**
	 * Null until getThirdBindInfo's OnEnd stores the server result; while null, QQ/WeChat clicks
	 * do nothing and refreshThirdBindUI reports no binding. Bind and unbind callbacks edit it in
	 * place so the labels change without another query.
	 */
	private LoginThirdAccBindBean mLoginThirdAccBindBean;

	private static int TYPE_VERIFY_UNBIND = 2;//验证是为了解绑
	
	/**
	 * Set from the server's userFrom field in getUserInfoFrom; the value 1 blocks the password
	 * change.
	 */
	private int mUserInfoFrom = 0;//1：师训
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set and the views bound before getThirdBindInfo, because its callback
		// writes to tv_qq and tv_wx.
		setContentView(R.layout.activity_account_safety);
		initView();

		// 获取第三方登陆绑定信息
		getThirdBindInfo();
		// Gets the application ready for the WeChat authorization that may deliver a bundle to
		// onEventMainThread.
		EyuApplication.I.initWXApi();
		// Registers for Bundle events, paired with the unregister in onDestroy; without it, WeChat
		// authorization results posted on the bus are never handled here.
		EventBus.getDefault().register(this);
	}

	private void initView() {
		tv_phone = (TextView) findViewById(R.id.phone);
		tv_qq = (TextView) findViewById(R.id.qq);
		tv_wx = (TextView) findViewById(R.id.wx);
		tv_sfz = (TextView) findViewById(R.id.sfz);
		findViewById(R.id.settings_password).setOnClickListener(this);
		findViewById(R.id.settings_phone).setOnClickListener(this);
		findViewById(R.id.settings_wx).setOnClickListener(this);
		findViewById(R.id.settings_qq).setOnClickListener(this);
		findViewById(R.id.settings_sfz).setOnClickListener(this);
		findViewById(R.id.leftBtn).setOnClickListener(this);
		findViewById(R.id.settings_unregister).setOnClickListener(this);

		// Both rows are hidden here even though their listeners are still attached, so the
		// QQ/WeChat bind and unbind flows are reachable only while these rows are made visible.
		findViewById(R.id.settings_wx).setVisibility(View.GONE);
		findViewById(R.id.settings_qq).setVisibility(View.GONE);
		// The password row is hidden entirely when AppUtil.isShanghai() returns true.
		if (AppUtil.isShanghai()) {
			findViewById(R.id.settings_password).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}
	
	@Override
	protected void onDestroy() {
	    // Unregisters before super so no bus event reaches an activity that is being destroyed.
	    EventBus.getDefault().unregister(this);
	    super.onDestroy();
	}

	private void initData() {
		mPersonId = EyuPreference.I().getPersonId();
		mLoginPlatformCode = EyuPreference.I().getString(EyuPreference.I().getAccount()+"_loginPlatformCode", "");
		// The cached "eyu.user" object is used without a null check; everything below relies on
		// it.
		jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");

		mobnum = jyUser.getMobnum();
		if (TextUtils.isEmpty(mobnum)) {
			tv_phone.setText(R.string.settings_not_bind_str);
		} else {
			// Example: an 11-character number keeps characters 0–2, adds five asterisks, then
			// keeps characters 8–10, so 3 + 5 + 3 characters are shown. A 6-character number falls
			// to the next branch and shows 3 characters plus eight asterisks.
			if (mobnum.length() > 8) {
				tv_phone.setText(mobnum.substring(0, 3) + "*****"
						+ mobnum.substring(8, mobnum.length()));
			} else if (mobnum.length() > 3){
				tv_phone.setText(mobnum.substring(0, 3) + "********");
			}else{
				// Three characters or fewer are shown unmasked.
				tv_phone.setText(mobnum);
			}
		}

		certId = jyUser.getIdcardno();
		if (TextUtils.isEmpty(certId)) {
			tv_sfz.setText(R.string.settings_not_bind_str);
		} else {
			// Example: an 18-character ID keeps the first 3 and the last 3 characters with 12
			// asterisks between; a 10-character ID shows 3 characters plus 15 asterisks.
			if (certId.length() > 15) {
				tv_sfz.setText(certId.substring(0, 3)
						+ "************"
						+ certId.substring(15,
								certId.length()));
			} else if (certId.length() > 3){
				tv_sfz.setText(certId.substring(0, 3)
						+ "***************");
			}else{
				tv_sfz.setText(certId);
			}
		}

	}

	/**
	 * Used when the local shixun account type is unknown (-1): it asks the server where the user
	 * comes from. A success result with userFrom 1 only shows a toast. Any other success value, a
	 * non-success result or a network error continues to checkPasswordIsDefault. An empty result
	 * or a parse failure does nothing.
	 */
	private void getUserInfoFrom() {
		MessageBoxManager boxManager = new MessageBoxManager();
		boxManager
				.setOnWebLoadListener(new OnWebLoadListener<String>() {

					@Override
					public void OnStart() {

					}

					@Override
					public void OnError(String erro) {
						Log.d("T9"," error = " + erro);
						checkPasswordIsDefault();
					}

					@Override
					public void OnEnd(String result) {
						try {
							// An empty response leaves the flow stopped, with no dialog and no
							// message.
							if (!TextUtils.isEmpty(result)) {
								JSONObject jsonObject = new JSONObject(result);
								String resultStr = jsonObject.optString("result");
								if (resultStr.equals("000000")) {
									mUserInfoFrom = jsonObject.optInt("userFrom");
									if (mUserInfoFrom == 1) {
										//师训用户，禁止修改密码
										Toast.makeText(AccountSafetyActivity.this,"此用户为师训平台用户，暂不提供修改密码操作，若要修改密码，请通过师训平台进行",Toast.LENGTH_SHORT).show();
									}else{//其他用户，走原流程
										checkPasswordIsDefault();
									}
								}else{
									checkPasswordIsDefault();
								}
							}
						} catch (Exception e) {
						}
					}
				});
		boxManager.getUserInfoFrom(jyUser.getPersonid());
	}
	
	/**
	 * Sets each label from whether the bean's QQ/WeChat value is non-empty. It always posts a
	 * Bundle telling listeners whether any third-party account is bound, and when the bean is null
	 * that flag is false.
	 */
	private void refreshThirdBindUI() {
		boolean hasThirdBind = false ;
		if (mLoginThirdAccBindBean != null) {
			String qq = mLoginThirdAccBindBean.getQq();
			String wx = mLoginThirdAccBindBean.getWechat();
			if (!TextUtils.isEmpty(qq)) {
				tv_qq.setText(R.string.settings_binded_str);
				hasThirdBind = true ;
			} else {
				tv_qq.setText(R.string.settings_not_bind_str);
			}
			if (!TextUtils.isEmpty(wx)) {
				tv_wx.setText(R.string.settings_binded_str);
				hasThirdBind = true ;
			} else {
				tv_wx.setText(R.string.settings_not_bind_str);
			}
		}
		// This activity's own subscriber also receives this Bundle, but it ignores it because the
		// bundle has no isWXAuth key.
		Bundle bundle = new Bundle();
        bundle.putString("FromActivity", "AccountSafetyActivity");
        bundle.putBoolean("AccountSafetyHasThirdBind", hasThirdBind);
        EventBus.getDefault().post(bundle);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.settings_password:
			// 修改密码
			if(jyUser.getShixunAccountType() == -1){
				getUserInfoFrom();
				break;
			} else if(jyUser.getShixunAccountType() == 1){
				//师训用户，禁止修改密码
				Toast.makeText(AccountSafetyActivity.this,"此用户为师训平台用户，暂不提供修改密码操作，若要修改密码，请通过师训平台进行",Toast.LENGTH_SHORT).show();
				break;
			}else{//其他用户
				checkPasswordIsDefault();
			}
			break;
		case R.id.settings_phone:
			// 手机认证信息
			Intent it1 = null;
			// The choice rests on mobnum from the last initData, so a phone bound elsewhere shows
			// up only after onResume.
			if (TextUtils.isEmpty(mobnum)) {
				it1 = new Intent(AccountSafetyActivity.this,
						BindPhoneActivity.class);
			} else {
				it1 = new Intent(AccountSafetyActivity.this,
						BindedPhoneActivity.class);
				it1.putExtra("phone", mobnum);
			}
			startActivity(it1);
			break;
		case R.id.settings_wx:
			// 解除微信号绑定
			if(mLoginThirdAccBindBean != null){
				final String wx = mLoginThirdAccBindBean.getWechat();
				if (!TextUtils.isEmpty(wx)) {
					//微信已绑定，弹框提示解除绑定
					final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
					dialogBuilder.withTitle("您确定要解除微信账号的绑定吗？")
				    .withMessage(null)
				    .withDividerColor(null)
				    .withButtonLeftText("取消")
				    .withButtonRightText("确定")
				    .setButtonLeftClick(new OnClickListener() {
				    	@Override
				    	@SensorsDataInstrumented
				    	public void onClick(View v) {
				    		dialogBuilder.dismiss();
				    		SensorsDataAutoTrackHelper.trackViewOnClick(v);
				    	}
			    	})
				    .setButtonRightClick(new OnClickListener() {
				    	@Override
				    	@SensorsDataInstrumented
				    	public void onClick(View v) {
				    		dialogBuilder.dismiss();
				    		// "4" is the WeChat login type here and in bindThirdAcc; "3" is QQ.
				    		unBindThirdAcc("4",wx);
				    		SensorsDataAutoTrackHelper.trackViewOnClick(v);
				    	}
			    	})
				    .show();
				}else{
					//微信没有绑定，前往绑定
					loginWX();
				}
			}
			break;
		case R.id.settings_qq:
			// 解除qq绑定
			if(mLoginThirdAccBindBean != null){
				final String qq = mLoginThirdAccBindBean.getQq();
				if (!TextUtils.isEmpty(qq)) {
					//qq已绑定，弹框提示解除绑定
					final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
					dialogBuilder.withTitle("您确定要解除QQ账号的绑定吗？")
				    .withMessage(null)
				    .withDividerColor(null)
				    .withButtonLeftText("取消")
				    .withButtonRightText("确定")
				    .setButtonLeftClick(new OnClickListener() {
				    	@Override
				    	@SensorsDataInstrumented
				    	public void onClick(View v) {
				    		dialogBuilder.dismiss();
				    		SensorsDataAutoTrackHelper.trackViewOnClick(v);
				    	}
			    	})
				    .setButtonRightClick(new OnClickListener() {
				    	@Override
				    	@SensorsDataInstrumented
				    	public void onClick(View v) {
				    		dialogBuilder.dismiss();
				    		unBindThirdAcc("3",qq);
				    		SensorsDataAutoTrackHelper.trackViewOnClick(v);
				    	}
			    	})
				    .show();
				}else{
					//qq没有绑定，前往绑定
					loginQQ();
				}
			}
			break;
		case R.id.settings_unregister:
			// Builds the cancellation page URL from the user's H5 base URL plus the platform code,
			// head code, version code and person id, then opens it in the in-app browser titled
			// "注销账号".
			StringBuilder combineUrl = new StringBuilder(getJyUser().getH5AppUrl() +"/ty-common-spa/index.html#/index?routerType=accountLogout&loginPlatformCode=");
		    combineUrl.append(getJyUser().getLoginPlatformCode()).
		            append("&headCode=").append("shanghai").
		            append("&versionCode=").append(661).
		            append("&personId=").append(getJyUser().getPersonid());
			X5BrowserActivity.launchSelf(this,combineUrl.toString(),"注销账号",true,false);
			break;
		case R.id.settings_sfz:
			// 修改身份证号
			Intent it4 = null;
			if (TextUtils.isEmpty(certId)) {
				it4 = new Intent(AccountSafetyActivity.this,
						BindIdActivity.class);
			} else {
				it4 = new Intent(AccountSafetyActivity.this,
						BindedIdActivity.class);
				it4.putExtra("cert", certId);
			}
			startActivity(it4);
			break;
		case R.id.leftBtn:
			finish();
			break;

		default:
			break;
		}
		// Runs once for every case, including the branches that break early.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	// 检测用户之前是否设置过密码
	private void checkPasswordIsDefault() {
		// With no locally saved password, the server is asked whether the account still uses the
		// default password. On success it goes straight to ChangePasswordActivity with a fixed
		// default value. On a non-success result or a JSON error it opens the old-password dialog.
		// A network error only hides the progress dialog.
		String oldPwd = EyuPreference.I().getPwd();
		// 用户之前未设置过密码
		if (TextUtils.isEmpty(oldPwd)) {

			VerifyPasswordManager verifyPasswordManager = new VerifyPasswordManager();
			verifyPasswordManager
					.setOnWebLoadListener(new OnWebLoadListener<String>() {

						@Override
						public void OnStart() {
							showDialog();
						}

						@Override
						public void OnError(String erro) {
							dismissdialog();
						}

						@Override
						public void OnEnd(String result) {
							dismissdialog();
							try {
								JSONObject jsonResult = new JSONObject(result);
								String resultStr = jsonResult
										.optString("result");
								if (!TextUtils.isEmpty(resultStr)
										&& resultStr.equals("000000")) {
									String defaultPW = "12345678";
									toChangePwdActivity(defaultPW);
                                    return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							changePassword();
						}
					});
			verifyPasswordManager.checkDefaultPassword(EyuPreference.I()
					.getAccount(), mLoginPlatformCode);
		} else {
			changePassword();
		}
	}

	// 初始化修改密码对话框
	private void changePassword() {
		// The dialog is shown first, and only then is its window content replaced by the custom
		// layout, so the view lookups below go through window.findViewById.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		final Window window = dialog.getWindow();

		// Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText inside an AlertDialog receive focus and
		// raise the soft keyboard.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setContentView(R.layout.dialog_change_pwd);
		final EditText et_pwd = (EditText) window.findViewById(R.id.et_pwd);

		window.findViewById(R.id.btn_cancel).setOnClickListener(
				new OnClickListener() {

					@Override
					@SensorsDataInstrumented
					public void onClick(View view) {
						dialog.dismiss();
						SensorsDataAutoTrackHelper.trackViewOnClick(view);
					}
				});
		final Button okBtn = (Button) window.findViewById(R.id.btn_ok);
		// The field starts empty, so OK starts disabled; the watcher below enables it only while
		// the text is non-empty.
		if(et_pwd.getText().toString().isEmpty()){
			okBtn.setEnabled(false);
		}else{
			okBtn.setEnabled(true);
		}
		et_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if(s!=null && s.length()>0){
					okBtn.setEnabled(true);
				}else{
					okBtn.setEnabled(false);
				}
			}
		});
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				KeyboardUtils.hideSoftInput(view);
				// The dialog stays open here; verifyPassword dismisses it only once the password
				// is accepted, so the user can retry.
				verifyPassword(dialog, et_pwd.getText().toString());
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		// Example: a 1080-pixel-wide display gives a dialog 972 pixels wide.
		p.width = (int) (display.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		dialog.getWindow().setAttributes(p);

		InputMethodUtil.showInputMethod(AccountSafetyActivity.this, et_pwd, 200);
	}

	/**
	 * Passed to verifyPasswordFromNet; only this type continues to ChangePasswordActivity after a
	 * successful check.
	 */
	private static int TYPE_VERIFY_CHANGE_PWD = 1; // 验证目的为更改密码

	// 验证旧密码是否有效
	private void verifyPassword(AlertDialog dialog, String pwd) {
		if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(getBaseContext(), R.string.settings_pwd_not_empty,
					0).show();
		} else {
			// When a password is saved locally, the check is an exact string comparison with no
			// network call; otherwise the server decides.
			String oldPwd = EyuPreference.I().getPwd();

			if (TextUtils.isEmpty(oldPwd)) {
				verifyPasswordFromNet(TYPE_VERIFY_CHANGE_PWD, pwd, null, null,
						dialog);
			} else {
				if (oldPwd.equals(pwd)) { // 验证密码有效
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					toChangePwdActivity(pwd);
				} else {
					Toast.makeText(getBaseContext(),
							R.string.settings_old_pwd_not_validate, 0).show();
				}
			}
		}
	}

	// 进入设置密码页面
	private void toChangePwdActivity(String pwd) {
		// Hands the verified old password to the next screen as the "pwd" extra.
		Intent it = new Intent(AccountSafetyActivity.this,
				ChangePasswordActivity.class);
		it.putExtra("pwd", pwd);
		startActivity(it);
	}

	/**
	 * Sends the account, password and platform code for verification. On the success code it
	 * closes the dialog, saves the password so later checks are local, and for
	 * TYPE_VERIFY_CHANGE_PWD opens the change screen. Any other result shows an invalid-password
	 * toast and keeps the dialog open.
	 */
	private void verifyPasswordFromNet(final int type, final String password,
			final String openid, final String token,
			final AlertDialog dialog) {
		VerifyPasswordManager verifyPasswordManager = new VerifyPasswordManager();
		verifyPasswordManager
				.setOnWebLoadListener(new OnWebLoadListener<String>() {

					@Override
					public void OnStart() {
						showDialog("请稍候");
					}

					@Override
					public void OnError(String erro) {
						if (!isFinishing()) {
							dismissdialog();
							Toast.makeText(AccountSafetyActivity.this,
									"网络繁忙，请稍后再试", Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void OnEnd(String result) {
						if (!isFinishing()) {
							dismissdialog();
						}

						JSONObject json;
						if (result != null) {
							try {
								json = new JSONObject(result);
								if (json.optString("result").equals("000000")) {

									if (dialog != null && dialog.isShowing())
										dialog.dismiss();
									// Saving the password here means that next time verifyPassword
									// compares locally and checkPasswordIsDefault skips the
									// default-password query.
									EyuPreference.I().setPwd(password);
									
									if (type == TYPE_VERIFY_CHANGE_PWD) {
										toChangePwdActivity(password);
									}

								} else {
									if (!isFinishing()) {
										Toast.makeText(
												AccountSafetyActivity.this,
												R.string.settings_old_pwd_not_validate,
												0).show();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		verifyPasswordManager.send(EyuPreference.I().getAccount(), password,
				mLoginPlatformCode);
	}
	
	/** 获取第三方账号绑定情况 **/
	private void getThirdBindInfo() {
		// Reads the platform code and person id directly instead of from the fields, because it
		// runs in onCreate, before onResume's initData has filled mLoginPlatformCode and
		// mPersonId.
		LoginThirdQueryManager loginThirdQueryManager = new LoginThirdQueryManager();
		loginThirdQueryManager.setOnWebLoadListener(new OnWebLoadListener<LoginThirdAccBindBean>() {
			@Override
			public void OnStart() {
				showDialog("请稍候");
			}
			
			@Override
			public void OnError(String erro) {
				if (!isFinishing()) {
					dismissdialog();
					Toast.makeText(AccountSafetyActivity.this,
							"网络繁忙，请稍后再试", Toast.LENGTH_SHORT)
							.show();
				}
			}
			
			@Override
			public void OnEnd(LoginThirdAccBindBean result) {
				if (!isFinishing()) {
					dismissdialog();
				}
				// Whatever the manager returns is stored, including null, and the labels and bus
				// event are refreshed from it.
				mLoginThirdAccBindBean = result;
				refreshThirdBindUI();
			}
		});
		String acc = EyuPreference.I().getAccount();
		String loginPlatformCode = EyuPreference.I().getString(acc+"_loginPlatformCode",
				"");
		JyUser jyUser = (JyUser) EyuApplication.I
				.readObject("eyu.user");
		String personid = jyUser.getPersonid();
		loginThirdQueryManager.sendQuery(loginPlatformCode,personid);
	}
	
	/** 解除第三方账号绑定 **/
	private void unBindThirdAcc(final String loginType, final String thirdUid) {
		// Asks the server to unbind the given type and uid. On success it clears that entry in the
		// bean and refreshes the labels. If the current session was opened through the same
		// third-party type, the user is sent back to login; otherwise only a confirmation toast is
		// shown. On failure the server's desc is shown when present.
		LoginThirdBindManager loginThirdBindManager = new LoginThirdBindManager();
		loginThirdBindManager.setOnWebLoadListener(new OnWebLoadListener<String>() {
			@Override
			public void OnStart() {
				showDialog("请稍候");
			}
			
			@Override
			public void OnError(String erro) {
				if (!isFinishing()) {
					dismissdialog();
					Toast.makeText(AccountSafetyActivity.this,
							"网络繁忙，请稍后再试", Toast.LENGTH_SHORT)
							.show();
				}
			}
			
			@Override
			public void OnEnd(String result) {
				if (!isFinishing()) {
					dismissdialog();
				}
				JSONObject json;
				try {
					if (result != null) {
						json = new JSONObject(result);
						if (json.optString("result").equals("000000")) {
							// The saved flag and type tell whether the current session was opened
							// by a third-party login and by which type.
							boolean thirdLoginFlag = EyuPreference.I().getBoolean("third_login_flag", false);
							String saveloginType = EyuPreference.I().getString("third_login_type", "");
							if(loginType.equals("3")){
								if (mLoginThirdAccBindBean != null) {
									mLoginThirdAccBindBean.setQq("");	
								}
								// Logging out of the Tencent session matters because loginQQ
								// starts a login only when no session is valid, so a later rebind
								// would otherwise do nothing.
								EyuApplication.I.getTencent().logout(getApplicationContext());
							}else if(loginType.equals("4")){
								if (mLoginThirdAccBindBean != null) {
									mLoginThirdAccBindBean.setWechat("");	
								}
							}
							refreshThirdBindUI();
							if (thirdLoginFlag) {
								// Example: the session was started with WeChat (saved type "4")
								// and the user unbinds "4"; this screen finishes and
								// LoginNewActivity opens.
								if (loginType.equals(saveloginType)) {
									//立即跳转到登陆
									nextPage(LoginNewActivity.class, true);
									if (!isFinishing()) {
										//第三方登陆的情况下
										Toast.makeText(AccountSafetyActivity.this, "已取消绑定,请重新登录", Toast.LENGTH_SHORT).show();
									}
								} else {
									if (!isFinishing()) {
										Toast.makeText(AccountSafetyActivity.this, "已取消绑定", Toast.LENGTH_SHORT).show();
									}
								}
							}else{
								if (!isFinishing()) {
									Toast.makeText(AccountSafetyActivity.this, "已取消绑定", Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							String tip = json.optString("desc");
							if (!TextUtils.isEmpty(tip)) {
								Toast.makeText(AccountSafetyActivity.this, tip, Toast.LENGTH_SHORT).show();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		loginThirdBindManager.sendUnBind(mLoginPlatformCode,EyuPreference.I().getAccount(),mPersonId,loginType,thirdUid);
	}
	
	/** 绑定第三方账号 **/
	private void bindThirdAcc(final String password, final String loginType, final String thirdUid,
			final String wxUid, final String curLoginType, final String curLoginThirdUid, final String wxToken) {
		// Wrapped in runOnUiThread because it is reached from QQ, ShareSDK and EventBus callbacks,
		// and the listener touches dialogs, toasts and labels.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// When a password is known, curLoginType and curLoginThirdUid are null. Otherwise
				// the caller passes the stored third-party login type and uid so the server can
				// tie the new account to the current session.
				LoginThirdBindManager loginThirdBindManager = new LoginThirdBindManager();
				loginThirdBindManager.setOnWebLoadListener(new OnWebLoadListener<String>() {
					@Override
					public void OnStart() {
						showDialog("请稍候");
					}
					
					@Override
					public void OnError(String erro) {
						if (!isFinishing()) {
							dismissdialog();
							Toast.makeText(AccountSafetyActivity.this,
									"网络繁忙，请稍后再试", Toast.LENGTH_SHORT)
									.show();
						}
					}
					
					@Override
					public void OnEnd(String result) {
						if (!isFinishing()) {
							dismissdialog();
						}
						JSONObject json;
						try {
							if (result != null) {
								json = new JSONObject(result);
								if (json.optString("result").equals("000000")) {
									// The bean and labels are updated only while the activity is
									// still alive; a success that arrives during finishing changes
									// nothing here.
									if (!isFinishing()) {
										if (loginType.equals("3")) {
											if (mLoginThirdAccBindBean != null) {
												mLoginThirdAccBindBean.setQq(thirdUid);
											}
											Toast.makeText(AccountSafetyActivity.this,
													"已成功绑定QQ号，以后可以直接用QQ号登录哦", Toast.LENGTH_SHORT).show();
										} else if(loginType.equals("4")) {
											if (mLoginThirdAccBindBean != null) {
												mLoginThirdAccBindBean.setWechat(thirdUid);
											}
											Toast.makeText(AccountSafetyActivity.this,
													"已成功绑定微信号，以后可以直接用微信号登录哦", Toast.LENGTH_SHORT).show();
										}
										// After a successful bind, the avatar may be copied from
										// the newly bound account.
										refreshThirdBindUI();
										// 判断用户是否设置了头像
										checkLogoExist(loginType, thirdUid, wxToken);
									}
								} else {
									String tip = json.optString("desc");
									if (!TextUtils.isEmpty(tip)) {
										Toast.makeText(AccountSafetyActivity.this, tip, Toast.LENGTH_SHORT).show();
									}
									// A failed QQ bind also ends the Tencent session, so the next
									// tap on the QQ row can start a fresh login.
									if (loginType.equals("3")) {
										EyuApplication.I.getTencent().logout(getApplicationContext());
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				loginThirdBindManager.sendBind(loginType, thirdUid, wxUid,mLoginPlatformCode,
						EyuPreference.I().getAccount(),password,curLoginType,curLoginThirdUid);
			}
		});
	}
	
	/**
	 * Asks the server about the person's avatar. Only a response of exactly "0" fetches the QQ or
	 * WeChat avatar; errors and any other result do nothing.
	 */
	private void checkLogoExist(final String loginType, final String thirdUid,
			final String wxToken) {
		LogoManager logoManager = new LogoManager();
		logoManager.setOnWebLoadListener(new OnWebLoadListener<String>() {

			@Override
			public void OnStart() {

			}

			@Override
			public void OnError(String erro) {

			}

			@Override
			public void OnEnd(String result) {
				if (result != null && result.equals("0")) {
					// 只处理QQ头像和微信头像
					if (loginType.equals("3")) {
						updateQQInfo();
					} else if(loginType.equals("4")) {
						updateWXInfo(thirdUid, wxToken);
					}

				}
			}
		});
		logoManager.send(mPersonId);
	}
	
	/**************** 第三方登陆 *****************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every activity result to the Tencent SDK so the QQ login page's result reaches
		// mQQLoginListener.
		Tencent.onActivityResultData(requestCode, resultCode, data, mQQLoginListener);
	}

	//QQ登陆
	private void loginQQ() {
		// Does nothing while a Tencent session is still valid, which is why unbind and a failed
		// bind log out first.
		if (!EyuApplication.I.getTencent().isSessionValid()) {
			EyuApplication.I.getTencent().login(this, "all", mQQLoginListener);
		}
	}

	// 设置Token，Openid
	private void initOpenidAndToken(JSONObject jsonObject) {
		// Copies the token, expiry and openid onto the shared Tencent instance so updateQQInfo's
		// UserInfo request is authorized; a missing key throws and is ignored.
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
				EyuApplication.I.getTencent().setAccessToken(token, expires);
				EyuApplication.I.getTencent().setOpenId(openId);
			}
		} catch (Exception e) {
		}
	}
	
	//QQ登陆回调
	IUiListener mQQLoginListener = new QQBaseUIListener() {
		@Override
		protected void doComplete(JSONObject values) {
			// 设置Token，Openid
			initOpenidAndToken(values);
			if (values != null) {
				String uid = values.optString("openid");
				String password = EyuPreference.I().getPwd();
				if (TextUtils.isEmpty(password)) {
					boolean thirdLoginFlag = EyuPreference.I().getBoolean("third_login_flag", false);
					String loginType = EyuPreference.I().getString("third_login_type", "");
					String thirdUid = EyuPreference.I().getString("third_login_uid", "");
					if (thirdLoginFlag) {
						bindThirdAcc(password, "3",uid,"",loginType,thirdUid,null);
					}
				} else {
					bindThirdAcc(password,"3",uid,"",null,null,null);
				}
			}
		};
	};
	
	//QQ头像
	IUiListener mQQUserInfoListener = new QQBaseUIListener() {
		@Override
		protected void doComplete(JSONObject values) {
			if (values.has("figureurl_qq_2")) {
				String smallLogoUrl = values.optString("figureurl_qq_1");
				String largeLogoUrl = values.optString("figureurl_qq_2");
				upLoadHead(largeLogoUrl, smallLogoUrl);
			}
		}
	};
	
	//更新QQ头像
	private void updateQQInfo() {
	    // Needs a valid Tencent session, which mQQLoginListener set up through initOpenidAndToken.
	    if (EyuApplication.I.getTencent() != null && EyuApplication.I.getTencent().isSessionValid()) {
	        UserInfo mInfo = new UserInfo(this, EyuApplication.I.getTencent().getQQToken());
	        mInfo.getUserInfo(mQQUserInfoListener);
	    }
	}
	
	//微信登陆
	private void loginWX() {
		// Requires the WeChat client to be installed. Any existing authorization is removed first
		// so that showUser always authorizes again, and the callback then only reacts to the
		// user-info action.
		Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
		if(!weixin.isClientValid()){
			Toast.makeText(this, "请先安装微信客户端", Toast.LENGTH_LONG).show();
		}else{
			// 注销掉
			if (weixin.isAuthValid()) {// 判断授权状态
				weixin.removeAccount(true);
			}
			// 设置微信回调接口
			weixin.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int i, Throwable throwable) {
					throwable.printStackTrace();
					ToastUtil.showToast(throwable.getMessage());
				}
				
				@Override
				public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
					if (i == Platform.ACTION_USER_INFOR) {
						PlatformDb platDB = platform.getDb();
						String accessToken = platDB.getToken();
						String wxOpenId = platDB.getUserId();
						// The openid and wxUid both come from getUserId, so on this path they are
						// the same value.
						String wxUid = platDB.getUserId();
						String password = EyuPreference.I().getPwd();
						if(TextUtils.isEmpty(password)){
							boolean thirdLoginFlag = EyuPreference.I().getBoolean("third_login_flag", false);
							String loginType = EyuPreference.I().getString("third_login_type", "");
							String thirdUid = EyuPreference.I().getString("third_login_uid", "");
							String thirdwxUid = EyuPreference.I().getString("third_login_wx_uid", "");
							if(thirdLoginFlag){
								bindThirdAcc(password,"4",wxOpenId,thirdwxUid,loginType,thirdUid,accessToken);
							}
						}else{
							bindThirdAcc(password,"4",wxOpenId,wxUid,null,null,accessToken);
						}
					}
				}
				
				@Override
				public void onCancel(Platform platform, int i) {
				}
			});
			weixin.showUser(null);// 该方法会自动判断授权然后再拉起微信客户端获取用户资料回调
		}
	}
	
	/* 微信更新头像 */
	private void updateWXInfo(String openid, String wxToken) {
		// Requests the WeChat profile with the bind token and openid, using a 30-second timeout.
		// headimgurl is uploaded as the large avatar with no small one; a missing key is logged
		// and skipped.
		String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + wxToken
				+ "&openid=" + openid;
		Log.i("AccountSafety", "---------> getUserMsg, openid = " + openid);
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(30 * 1000);
		finalHttp.get(url, new AjaxCallBack<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long count, long current) {
			}

			@Override
			public void onSuccess(String t) {
				Log.i("AccountSafety", "getUserMsg----> t = " + t);
				if (t != null) {
					try {
						JSONObject jsonObject = new JSONObject(t);
						String headLogoUrl;
						headLogoUrl = jsonObject.getString("headimgurl");
						// 加载Logo
						upLoadHead(headLogoUrl, null);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
			}
		});
	}
	
	/** 上传QQ、微信头像 **/
	private void upLoadHead(final String largeLogoUrl, final String smallLogoUrl) {
		// Saves the avatar URLs under mPersonId and the platform code; the outcome is only logged,
		// never shown.
		UpLoadManager upLoadManager = new UpLoadManager();
		upLoadManager.setOnWebLoadListener(new OnWebLoadListener<String>() {
			
			@Override
			public void OnStart() {
				
			}
			
			@Override
			public void OnError(String erro) {
				
			}
			
			@Override
			public void OnEnd(String result) {
				if (result != null) {
					Log.i("AccountSafety", "upLoadHead---> result = " + result);
				}
				
			}
		});
		upLoadManager.saveHeadLogo(mPersonId, mLoginPlatformCode , largeLogoUrl, smallLogoUrl);
	}
	
	/**
	 * Handles WeChat authorization results posted on the bus, on the main thread, with the same
	 * binding rule as loginWX: with no saved password, binding happens only during a third-party
	 * login session. Bundles without isWXAuth, such as those from refreshThirdBindUI, are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle event) {
        if (event == null) {
            return;
        }
        boolean isWXAuth = event.getBoolean("isWXAuth", false);
        if (isWXAuth) {
            String wxOpenId = event.getString("OpenId");
            String accessToken = event.getString("AccessToken");
            String wxUid = event.getString("wxUid");
            String password = EyuPreference.I().getPwd();
            if(TextUtils.isEmpty(password)){
    			boolean thirdLoginFlag = EyuPreference.I().getBoolean("third_login_flag", false);
    			String loginType = EyuPreference.I().getString("third_login_type", "");
    			String thirdUid = EyuPreference.I().getString("third_login_uid", "");
    			String thirdwxUid = EyuPreference.I().getString("third_login_uid", "");
    			if(thirdLoginFlag){
    				bindThirdAcc(password,"4",wxOpenId,thirdwxUid,loginType,thirdUid,accessToken);
    			}
    		}else{
    			bindThirdAcc(password,"4",wxOpenId,wxUid,null,null,accessToken);
    		}

        }
    }
	
	/**
	 * Opens the given activity and, when isFinish is true, closes this screen so the back button
	 * cannot return to it.
	 */
	private void nextPage(Class<?> clazz, boolean isFinish) {
		Intent intent = new Intent(this, clazz);
		startActivity(intent);
		if (isFinish) {
			finish();
		}
	}
}
