/*
 * Shows the bound ID card number in masked form and, after a confirmation dialog, sends an unbind
 * request built from the stored user and saved credentials. On success it clears the card from the
 * stored user and blanks the preference keyed by the card number. If the server returns an account
 * name, it also updates the account and its platform-code preferences. The screen is then replaced
 * with BindIdActivity. The card number arrives in the "cert" extra, and without it the screen
 * closes immediately.
 */
package net.cylalix.app.eyu.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

import org.json.JSONObject;

/**
 * 管理身份证信息
 */
public class BindedIdActivity extends SwipeBackActivity implements
		View.OnClickListener {
	private TextView tv_cert;
	/**
	 * Full card number from the intent. It is used for the masked display, as the idcard
	 * parameter, and as the preference-key prefix on unbind.
	 */
	String certId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binded_id);

		certId = getIntent().getStringExtra("cert");
		if (certId == null) {
			this.finish();
			return;
		}

		// Keeps the first 3 characters and everything from index 15 on, with 12 stars between
		// them. An 18-character number therefore shows its first 3 characters, 12 stars, then its
		// last 3. The string must have at least 15 characters.
		String t_certId = certId.substring(0, 3)
				+ "************"
				+ certId.substring(15,certId.length());

		tv_cert = (TextView) findViewById(R.id.tv_cert);
		tv_cert.setText("您的身份证号码：" + t_certId);

		findViewById(R.id.unbind).setOnClickListener(this);
		findViewById(R.id.leftBtn).setOnClickListener(this);

	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			this.finish();
			break;
		case R.id.unbind:
			showUnBindIdCardDialog();

			break;

		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void showUnBindIdCardDialog() {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(this);
		// The left button confirms and the right one cancels. Both dismiss the dialog, but only
		// the left one starts the unbind request.
		dialogBuilder.withTitle("确定解除身份证号的绑定？").withMessage(null)
				.withDividerColor(null).withButtonLeftText("确定")
				.withButtonRightText("取消")
				.setButtonLeftClick(new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						dialogBuilder.dismiss();
						unBindIdCard();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				}).setButtonRightClick(new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						dialogBuilder.dismiss();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				}).show();

	}

	private void unBindIdCard() {
		// Reads the persisted user for the session and identity parameters. bindtype is sent as
		// the fixed value 2 together with the card number.
		JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("usessionid", user.getUsessionid());
		mapParams.put("bindtype", "2");
		mapParams.put("idcard", certId);
		mapParams.put("username", EyuPreference.I().getAccount());
		mapParams.put("password", EyuPreference.I().getPwd());
		mapParams.put("personid", user.getPersonid());
		mapParams.put("loginPlatformCode", user.getLoginPlatformCode());
		BaseWebLoadManager webLoadManager = new BaseWebLoadManager();
		webLoadManager
				.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

					@Override
					public void OnStart() {
						showDialog();
					}

					@Override
					public void OnError(String error) {
						dismissdialog();
						ToastUtil.showToast(BindedIdActivity.this, error);
					}

					@Override
					public void OnEnd(String json) {
						dismissdialog();
						try {
							Log.d("bindIdCard OnEnd:" + json);
							JSONObject jObject = new JSONObject(json);
							// getString throws if result or desc is missing. That case lands in
							// the catch, which only prints the stack trace and leaves the screen
							// as it is.
							if ("000000".equals(jObject.getString("result"))) {
								String userName = jObject
										.optString("account");
								JyUser user = (JyUser) EyuApplication.I
										.readObject("eyu.user");
								user.setIdcardno(null);
								// When the server returns an account name, it becomes the stored
								// account, and the user's platform codes are copied under keys
								// prefixed with that name.
								if (!TextUtils.isEmpty(userName)) {
									user.setAccount(userName);
									EyuPreference.I().setAccount(userName);
									EyuPreference.I().putString(
											userName + "_platformCode",
											user.getPlatformCode());
									EyuPreference
											.I()
											.putString(
													userName
															+ "_loginPlatformCode",
													user.getLoginPlatformCode());
								}

								// Saved after all edits, so the cleared card and any new account
								// persist together.
								EyuApplication.I.saveObject(user,
										"eyu.user");

								// 清除身份证对应的登录平台代码
								EyuPreference.I().putString(
										certId + "_loginPlatformCode", "");

								ToastUtil.showToast(
										BindedIdActivity.this, "解除绑定成功");
								// Opens the bind screen and finishes this one, so back does not
								// return to the now outdated bound view.
								startActivity(new Intent(
										BindedIdActivity.this,
										BindIdActivity.class));

								BindedIdActivity.this.finish();
							} else {
								ToastUtil.showToast(BindedIdActivity.this,
										jObject.getString("desc"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		webLoadManager.startJsonLoad(HttpActions.ID_CARD_UNBIND, mapParams);
	}
}
