/*
 * Second bind step: shows the target number, runs a resend countdown, lets the user request a new
 * code, and submits the entered code to bind the phone. The PhoneActCode arrives as a serializable
 * extra from BindStep1Activity and must be present, because onCreate dereferences it immediately.
 * Its getValid() time drives the countdown, and a resend replaces both the field and the entry in
 * BindStep1Activity.phoneActHistoryMap. On a successful bind, the stored user's mobile number is
 * updated, BindedPhoneActivity opens with the number, and the cache entry is removed.
 */
package net.cylalix.app.eyu.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.PhoneActCode;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BindManager;
import net.cylalix.app.eyu.manager.QueryPhoneActCodeManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.EduTools;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONObject;

public class BindStep2Activity extends BaseActivity  implements View.OnClickListener{
	private TextView title;
	private Button leftBtn;
	private TextView tv_tips;
	private TextView tv_phone;
	private EditText et_code;
	private Button btn_code;
	
	/**
	 * Current code record for this number. It is replaced on every successful resend, so bindPhone
	 * always compares against the newest code.
	 */
	private PhoneActCode phoneActCode;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		EduTools.bindActivitys.add(this);
		setContentView(R.layout.settings_bind_phone_step2);
		phoneActCode = (PhoneActCode) getIntent().getSerializableExtra(PhoneActCode.class.getSimpleName());
		initTitle();
		initUI();
		setUI();
		
		// Remaining milliseconds of the freshness window. For a code fetched 30 s before this
		// screen opens, this is 60,000, so the button counts down from 60s and is disabled until
		// the timer finishes.
		long valid = phoneActCode.getUserPhoneInfo().getValid() - System.currentTimeMillis();
		if(valid>0){
			new CountDownTimer(valid, 1000) {

		        public void onTick(long millisUntilFinished) {
		        	btn_code.setText(millisUntilFinished/1000+"s再获取");
		        	btn_code.setClickable(false);
		        }

		        public void onFinish() {
		        	btn_code.setClickable(true);
		        	btn_code.setText("重新获取");
		        }
		     }.start();
		}else{
			// The window has already passed, for example when an old record is passed in, so
			// resend is enabled at once.
			btn_code.setClickable(true);
        	btn_code.setText("获取验证码");
		}
	}
	
	private void initTitle() {
		title = (TextView) findViewById(R.id.title);
		title.setText("获取验证码");
		leftBtn = (Button) findViewById(R.id.leftBtn2);
		leftBtn.setText("取消");
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Same back behaviour as step 1: it finishes every registered bind screen.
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
	
	private void initUI(){
		tv_tips = (TextView) findViewById(R.id.tv_code_tips);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		btn_code = (Button)findViewById(R.id.btn_code);
	}
	
	private void setUI(){
		// Inserts the coloured code label into the tips resource as HTML, so that resource must
		// contain a format placeholder.
		tv_tips.setText(Html.fromHtml(getString(R.string.settings_phone_tips,"<font color='#4cb147'>"+getString(R.string.settings_phone_code)+"</font>")));
		// Shows the number with a fixed +86 prefix.
		tv_phone.setText("+86"+phoneActCode.getUserPhoneInfo().getPhone());
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Dispatches by view id; any other id is only tracked and does nothing else.
		switch (v.getId()) {
		case R.id.btn_code:
			getCode();
			break;
		case R.id.btn_validate:
			bindPhone();
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	private void bindPhone(){
		
		final String code = et_code.getText().toString();
		if(TextUtils.isEmpty(code)){
			Toast.makeText(getBaseContext(), R.string.setting_bind_phone_inputcode_please,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The entered code is compared with the code held in phoneActCode before any request is
		// sent. A mismatch stops here with a toast.
		if(!code.equals(phoneActCode.getUserPhoneInfo().getActCode())){
			Toast.makeText(getBaseContext(), R.string.setting_bind_phone_code_error,
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The server bind call receives the number, the entered code and the fixed third argument
		// "0".
		BindManager manager = new BindManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {
				showDialog();
			}

			@Override
			public void OnError(String error) {
				if (!TextUtils.isEmpty(error)) {
					dismissdialog();
					Toast.makeText(getBaseContext(), error, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void OnEnd(String json) {
				dismissdialog();
				try {
					if (!TextUtil.isEmpty(json)) {
						JSONObject jsonObject = new JSONObject(json);
						String result = jsonObject.optString("result");
						// On result 000000, the stored user is rewritten with the new number
						// before the next screen opens, so later reads of "eyu.user" see the
						// binding.
						if ("000000".equals(result)) {
							
							JyUser user = (JyUser) EyuApplication.I
									.readObject("eyu.user");
							user.setMobnum(phoneActCode.getUserPhoneInfo().getPhone());
							EyuApplication.I.saveObject(user, "eyu.user");
							
							Intent mIntent = new Intent(BindStep2Activity.this, BindedPhoneActivity.class);
							mIntent.putExtra("phone",phoneActCode.getUserPhoneInfo().getPhone());
							startActivity(mIntent);
							finish();
							// Removes the cache entry, so that entering this number again in step
							// 1 triggers a fresh request instead of reuse.
							BindStep1Activity.phoneActHistoryMap.remove(phoneActCode.getUserPhoneInfo().getPhone());
							
						} else {
							// Other results show the server's desc text. An empty response shows
							// the generic failure string instead.
							String desc = jsonObject.optString("desc");
							Toast.makeText(getBaseContext(), desc,
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getBaseContext(),
								R.string.setting_bind_phone_fail,
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
				}
			}
		});
		manager.bind(phoneActCode.getUserPhoneInfo().getPhone(), code, "0");
	}
	
	private void getCode() {
		
		QueryPhoneActCodeManager manager = new QueryPhoneActCodeManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<PhoneActCode>() {

			@Override
			public void OnStart() {
				showDialog();
			}

			@Override
			public void OnError(String error) {
				if (!TextUtils.isEmpty(error)) {
					dismissdialog();
					Toast.makeText(getBaseContext(), error, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void OnEnd(PhoneActCode t) {
				dismissdialog();
				if (t != null) {
					if (t.getResult().equals("000000")) {
						// Reads the phone from the old record before replacing it, so the cache
						// key stays the number being bound.
						String phone = phoneActCode.getUserPhoneInfo().getPhone();
						phoneActCode = t;
						t.getUserPhoneInfo().setValid(
								System.currentTimeMillis() + 1000 * 90);
						// Refreshes the shared cache, so a return to step 1 within 90 s reuses
						// this new code.
						BindStep1Activity.phoneActHistoryMap.put(phone,
								t);
						// Restarts the full 90-second countdown to match the valid time that was
						// just set.
						new CountDownTimer(1000*90, 1000) {
							
							@Override
							public void onTick(long millisUntilFinished) {
								btn_code.setText(millisUntilFinished/1000+"s再获取");
					        	btn_code.setClickable(false);
								
							}
							
							@Override
							public void onFinish() {
								btn_code.setClickable(true);
					        	btn_code.setText("重新获取");
								
							}
						}.start();
					} else {
						ToastUtil.showToast("当前网络异常，请稍后再试");
					}

				} else {
					ToastUtil.showToast(getApplication()
							.getResources()
							.getString(R.string.setting_get_phone_code_fail));
				}
			}
		});
		// Requests a new code for the number held by the current record.
		manager.getPhoneActCode(phoneActCode.getUserPhoneInfo().getPhone());
	}
	

	
}
