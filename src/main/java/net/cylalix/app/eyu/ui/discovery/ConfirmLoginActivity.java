/*
 * Handles the confirm step after a scanned QR code asks to log in elsewhere. The "flag" extra
 * picks one of two flows. The platform flow sends GET requests built from baseUrl and picToken, or
 * uses the confirm_url and cancel_url extras instead. The education-assistant flow sends stored
 * credentials with picToken as loginFlag. onCreate must fill these fields and the cached user
 * before any click, and replies come back through ConfirmLoginManager listeners, which close the
 * progress dialog and then finish or show a toast.
 */
package net.cylalix.app.eyu.ui.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tallalix.zbar.scanqr.CaptureZbarActivity;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.commonapi.CommonApi;
import net.cylalix.app.eyu.entity.ConfirmLoginBean;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.ConfirmLoginManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.MD5;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

import org.json.JSONObject;

public class ConfirmLoginActivity extends BaseActivity implements View.OnClickListener {
	
	public static final int FLAG_PLATFORM = 0;
	public static final int FLAG_EDUCATION_ASSISTANT = 1;
	/**
	 * If the extra is missing, the platform flow is used; any value other than 0 takes the
	 * education-assistant path.
	 */
	private int flagPlatform; // 0-平台 1-教育助手
	/**
	 * When non-empty, confirm_url and cancel_url replace the URLs built from baseUrl; they are
	 * read only in the platform flow.
	 */
	private String confirm_url;
	private String cancel_url;
	private String baseUrl;
	private String picToken;
	private JyUser jyUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_login);

		flagPlatform = getIntent().getIntExtra("flag", FLAG_PLATFORM);
		if (flagPlatform == FLAG_PLATFORM) {
			baseUrl = getIntent().getStringExtra("baseUrl");
			picToken = getIntent().getStringExtra("picToken");
			confirm_url = getIntent().getStringExtra("confirm_url");
			cancel_url = getIntent().getStringExtra("cancel_url");
		} else {
			// Only picToken is read here; baseUrl and the override URLs stay null because only the
			// platform flow uses them.
			picToken = getIntent().getStringExtra("picToken");
		}
		// confirmLoginEduAssistant reads the platform codes it sends from this stored user.
		jyUser = (JyUser)EyuApplication.I.readObject("eyu.user");

		// 确认登录
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		// 取消登录
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		// 取消登录
		findViewById(R.id.leftBtn).setOnClickListener(this);

	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.leftBtn:
			case R.id.btn_cancel:// 返回
				// The back button and the cancel button share this branch. The platform flow tells
				// the server before closing, while the assistant flow just closes.
				if (flagPlatform == FLAG_PLATFORM) {
					cancelLogin();
				} else {
					finish();
				}
				break;
			case R.id.btn_confirm:// 确认登录
				Log.d("--------------flagPlatform:" + flagPlatform);
				if (flagPlatform == FLAG_PLATFORM) {
					confirmLogin();
				} else {
					confirmLoginEduAssistant();
				}
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	/** 确认登录（平台） */
	private void confirmLogin() {
		showDialog("正在登录");
		// A ticket is fetched first and the confirm request starts only inside onSuccess, because
		// the URL needs the ticket. On failure the progress dialog is closed and the error is
		// shown as a toast.
		CommonApi.getInstance().getTicket(this, new CommonApi.CallBack<String>() {
			@Override
			public void onSuccess(String ticket) {
				ConfirmLoginManager manager = new ConfirmLoginManager();
				manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
					@Override
					public void OnStart() {

					}
					@Override
					public void OnError(String error) {
						dismissdialog();
						ToastUtil.showToast(ConfirmLoginActivity.this, error);
					}
					@Override
					public void OnEnd(String result) {
						dismissdialog();
						try {
							Gson mg = new Gson();
							ConfirmLoginBean info = mg.fromJson(result
									, ConfirmLoginBean.class);
							// Code 1 means the login was confirmed and the screen closes. Any
							// other code shows the server message and reopens the scanner so the
							// user can scan again. A parse failure is only printed, and the
							// activity stays open.
							if (info.getCode() == 1) {
								finish();
							} else {
								ToastUtil.showToast(ConfirmLoginActivity.this,info.getMsg());
								Intent intent = new Intent(ConfirmLoginActivity.this,CaptureZbarActivity.class);
								startActivity(intent);
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				// With baseUrl B, ticket T and token P this gives B +
				// "/index.php?r=api/QRcode/sure&ticket=T&token=P". An override confirm_url must
				// already hold a query string, since the ticket is appended with "&", and picToken
				// is not added to it.
				String confirmUrl = baseUrl + "/index.php?r=api/QRcode/sure&ticket=" + ticket + "&token=" + picToken;
				if (!EmptyUtils.isEmpty(confirm_url)) {
					confirmUrl = confirm_url +  "&ticket=" + ticket;
				}
				manager.startFormLoadGet(confirmUrl, null);
			}

			@Override
			public void onFail(String error) {
				//获取ticket失败
				ToastUtil.showToast(error);
				dismissdialog();
			}
		});
	}

	/** 取消登录（平台） */
	private void cancelLogin() {
		// The request is fire-and-forget: the reply is parsed but its code is never acted on, and
		// errors are ignored.
		ConfirmLoginManager manager = new ConfirmLoginManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
			@Override
			public void OnStart() {

			}

			@Override
			public void OnError(String error) {

			}

			@Override
			public void OnEnd(String result) {
				try {
					Gson mg = new Gson();
					ConfirmLoginBean info = mg.fromJson(result, ConfirmLoginBean.class);
					info.getCode();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		String cancelUrl = baseUrl + "/index.php?r=api/QRcode/cancel&token=" + picToken;
		if (!EmptyUtils.isEmpty(cancel_url)) {
			// The override URL is used as it is, with no ticket or token appended.
			cancelUrl = cancel_url;
		}
		manager.startFormLoadGet(cancelUrl, null);
		// The activity finishes right after the request starts, without waiting for the reply.
		this.finish();
	}
	
	/** 确认登录（教育助手） */
	private void confirmLoginEduAssistant() {
		showDialog("正在登录");
		Map<String, String> mapParams = new HashMap<String, String>();
		String pwd = EyuPreference.I().getPwd();
		// A saved password means account login, sent as the uppercase MD5 hex of the password.
		// Otherwise the stored third-party login type and uid are sent, or empty strings if none
		// are stored.
		if (!TextUtils.isEmpty(pwd)) {
			mapParams.put("account", EyuPreference.I().getAccount());
			mapParams.put("password", MD5.getMD5String(pwd).toUpperCase());
		} else {
			String opertype = EyuPreference.I().getString("third_login_type","");
			String thirdaccount = EyuPreference.I().getString("third_login_uid","");
			mapParams.put("operType", opertype);
			mapParams.put("thirdAccount", thirdaccount);
		}
		mapParams.put("userPlatformCode", jyUser.getPlatformCode());
		mapParams.put("loginPlatformCode", jyUser.getLoginPlatformCode());
		mapParams.put("loginFlag", picToken);

		ConfirmLoginManager manager = new ConfirmLoginManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
			@Override
			public void OnStart() {
			}
			@Override
			public void OnError(String error) {
				dismissdialog();
				ToastUtil.showToast(ConfirmLoginActivity.this, error);
			}
			@Override
			public void OnEnd(String result) {
				dismissdialog();
				try {
					JSONObject jObject = new JSONObject(result);
					// In this flow result 0 means success, unlike the platform flow where code 1
					// does. A non-zero result shows resultDesc and keeps the screen open.
					if (jObject.getInt("result") == 0) {
						finish();
					} else {
						ToastUtil.showToast(ConfirmLoginActivity.this,
								jObject.getString("resultDesc"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Unlike the platform flow's startFormLoadGet, this flow passes the parameter map through
		// startJsonLoad to a fixed endpoint.
		manager.startJsonLoad(HttpActions.EDU_ASSINTANT_SCAN_LOGIN, mapParams);
	}
}
