/*
 * Collects the phone number to bind and checks it on the device. It then runs a pre-check request,
 * requests a verification code, and opens BindStep2Activity with the resulting PhoneActCode.
 * Control goes from onClick to CheckPhoneActCodeManager, then to getCode and
 * QueryPhoneActCodeManager, and finally to step 2, at which point this screen finishes. Codes are
 * cached in the static phoneActHistoryMap for 90 seconds, so a repeat request for the same number
 * reuses the stored code instead of calling the network. BindStep2Activity reads, refreshes and
 * removes entries in that same map.
 */
package net.cylalix.app.eyu.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.PhoneActCode;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.CheckPhoneActCodeManager;
import net.cylalix.app.eyu.manager.QueryPhoneActCodeManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.EduTools;
import net.cylalix.app.eyu.utils.StringFunction;
import net.cylalix.app.eyu.utils.ToastUtil;

public class BindStep1Activity extends BaseActivity implements View.OnClickListener {
	private TextView title;
	private Button leftBtn;
	private EditText et_phone;

	/**
	 * Currently bound number, passed by the caller in the "phone" extra. It may be null or empty,
	 * and then the same-number check below is skipped.
	 */
	private String orgPhone;

	/**
	 * Static cache shared by both bind steps and keyed by phone number. Each value's getValid()
	 * holds the absolute time in milliseconds until which its code is treated as fresh.
	 */
	public static HashMap<String, PhoneActCode> phoneActHistoryMap = new HashMap<String, PhoneActCode>();

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Registers this screen so that the back button of any bind step can finish the whole
		// flow.
		EduTools.bindActivitys.add(this);
		orgPhone = getIntent().getStringExtra("phone");
		setContentView(R.layout.settings_bind_phone_step1);
		initTitle();
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_phone.requestFocus();

	}

	private void initTitle() {
		title = (TextView) findViewById(R.id.title);
		title.setText("绑定手机号");
		leftBtn = (Button) findViewById(R.id.leftBtn2);
		leftBtn.setText("返回");
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Finishes every registered bind screen, not just this one, so leaving from any
				// step closes the whole flow.
				if (EduTools.bindActivitys != null) {
					for (int i = 0; i < EduTools.bindActivitys.size(); i++) {
						Activity act = EduTools.bindActivitys.get(i);
						if (act != null) {
							act.finish();

						}
					}

				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		final String phone = et_phone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(getBaseContext(), R.string.setting_phone_empty,
					Toast.LENGTH_SHORT).show();
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			return;
		} else if (!StringFunction.isPhoneValid(phone)) {
			Toast.makeText(getBaseContext(), R.string.setting_phone_validate,
					Toast.LENGTH_SHORT).show();
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			return;
		}
		// Checks run in this order: empty, then format, then same as the current number. Each
		// failure shows a toast and returns before any request is made.
		if (!TextUtils.isEmpty(orgPhone) && orgPhone.equals(phone)) {
			Toast.makeText(getBaseContext(), "你输入的号码已经绑定了，无需重新绑定，请输入你要绑定的新号码！",
					Toast.LENGTH_SHORT).show();
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			return;
		}
		// 前置验证
		CheckPhoneActCodeManager checkManager = new CheckPhoneActCodeManager();
		checkManager
				.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<PhoneActCode>() {

					@Override
					public void OnStart() {
						showDialog();
					}

					@Override
					public void OnError(String error) {
						dismissdialog();
						Toast.makeText(getBaseContext(), error,
								Toast.LENGTH_SHORT).show();

					}

					@Override
					public void OnEnd(PhoneActCode t) {
						dismissdialog();
						// A null or empty result ends here with only the dialog dismissed. Result
						// 301002 shows a network toast, and any other non-empty result goes on to
						// request the code.
						if (t == null || TextUtils.isEmpty(t.getResult())) {
							return;
						}
						if ("301002".equals(t.getResult())) {
							ToastUtil.showToast("当前网络异常，请稍后再试");
						} else {
							getCode(phone);
						}
					}

				});
		checkManager.getPhoneActCode(phone);
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	void getCode(final String phone) {

		PhoneActCode actCode = phoneActHistoryMap.get(phone);
		// If a cached code for this number is still fresh, step 2 opens with it and no new code is
		// requested. For example, a code fetched at 1,000,000 ms is valid until 1,090,000 ms, so a
		// retry at 1,050,000 ms reuses it and step 2 counts down the remaining 40 s.
		if (actCode != null) {
			long valid = actCode.getUserPhoneInfo().getValid();
			if (System.currentTimeMillis() < valid) {
				Toast.makeText(getBaseContext(), R.string.setting_bind_phone_too_often,
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(BindStep1Activity.this,
						BindStep2Activity.class);
				intent.putExtra(PhoneActCode.class.getSimpleName(), actCode);
				startActivity(intent);
				finish();

				return;
			}
		}

		// Drops the expired entry, so the map afterwards holds only the result of the request
		// below.
		phoneActHistoryMap.remove(phone);
		QueryPhoneActCodeManager manager = new QueryPhoneActCodeManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<PhoneActCode>() {

			@Override
			public void OnStart() {
				showDialog();
			}

			@Override
			public void OnError(String error) {
				dismissdialog();
				if (!TextUtils.isEmpty(error))
					Toast.makeText(getBaseContext(), error, Toast.LENGTH_SHORT)
							.show();
			}

			@Override
			public void OnEnd(PhoneActCode t) {
				dismissdialog();
				if (t != null) {
					// Only result 000000 is cached and advances to step 2. getResult() is
					// dereferenced directly, so a non-null t must carry a non-null result here.
					if (t.getResult().equals("000000")) {
						// Stamps the 90-second freshness window that is read by the cache check
						// above and by BindStep2Activity's countdown.
						t.getUserPhoneInfo().setValid(
								System.currentTimeMillis() + 1000 * 90);
						phoneActHistoryMap.put(phone, t);
						Intent intent = new Intent(BindStep1Activity.this,
								BindStep2Activity.class);
						intent.putExtra(PhoneActCode.class.getSimpleName(), t);
						startActivity(intent);
						finish();
					} else {
						ToastUtil.showToast("当前网络异常，请稍后再试");
					}
				} else {
					ToastUtil.showToast(getApplication().getResources()
							.getString(R.string.setting_get_phone_code_fail));
				}
			}

		});
		manager.getPhoneActCode(phone);
	}

}
