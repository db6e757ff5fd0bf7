/*
 * Collects a phone number, a Chinese real name, a password, an SMS verification code and a teacher
 * or parent role, checks them locally and posts them to the registration endpoint. The code button
 * posts the phone number for a code and runs a 90-second countdown that locks the button. A failed
 * code request or any change under the SMS inbox content URI cancels the countdown early and
 * re-enables the button. The inbox observer posts to mHandler, so onDestroy must unregister it and
 * clear the handler's queue. Text watchers toggle the clear and show-password controls, and a
 * successful registration finishes the activity.
 */
package net.cylalix.app.eyu.ui;

import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.apigateway.security.login.MD5Util;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.utils.EncryptUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{


	private TextView title;
	private ImageButton leftBtn;
	private EditText account,realName;
	private EditText password;
	private EditText secuCodeEt;
	private Button codeBtn;
	private Button regBtn;
	
	//输入密码是否隐藏
	private CheckBox hideBox;
	
	//清空输入框内容
	private ImageButton clear , clearName;
	
	/**
	 * Built once in initUI and reused: getSecurityCode starts it, while a failed code request and
	 * the SMS handler cancel it.
	 */
	private CountDownTimer countDownTimer = null;
	
	private RadioGroup radioGroup;
	
	//角色
	private RadioButton teacherRbtn , parentRbtn;
	
	//协议
	private TextView protocalTv;
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.register_view);
		
		// initUI must run before the observer is registered, because an inbox change reaches
		// mHandler, whose handler touches codeBtn and countDownTimer.
		initUI();
		
		//注册短信变化监听
		smsContentObserver = new SmsContentObserver(mHandler);
		//注册内容观察者
		getContentResolver().registerContentObserver(
				Uri.parse(SMS_URI), true,
				smsContentObserver);
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering and dropping queued messages keeps an inbox change that arrives after
		// destruction from reaching the timer and button of a finished screen.
		getContentResolver().unregisterContentObserver(smsContentObserver);
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	

	private void initUI(){
		
		

		title = (TextView) findViewById(R.id.title);
		title.setText("注册");
		leftBtn=(ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);
		
		
		
		protocalTv = (TextView) findViewById(R.id.protocalTv);
		// LinkMovementMethod is what lets the ClickableSpan below receive taps; without it the
		// span is only drawn.
		protocalTv.setMovementMethod(LinkMovementMethod.getInstance());
		SpannableString spanString = new SpannableString("点击上面的注册按钮，即表示你同意《武汉教育资源公共服务平台服务条款》");
		ClickableSpan span = new ClickableSpan() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View widget) {
				Intent intent  = new Intent(RegisterActivity.this, X5BrowserActivity.class);
				intent.putExtra("url", "file:///android_asset/copyright.html");
				intent.putExtra("title", "服务条款");
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(widget);
			}
			
			// Replaces the default link look with no background highlight and no underline; the
			// colour comes from the ForegroundColorSpan applied over the same range.
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.bgColor = 0;
				ds.setUnderlineText(false);  //去下划线
			}
		};
		// Index 16 is the 《 after the sixteen characters 点击上面的注册按钮，即表示你同意, so both the clickable
		// span and the blue colour cover the bracketed terms title through to the end of the
		// string.
		spanString.setSpan(span, 16, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#3097de")), 16, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		protocalTv.setText(spanString);
		
		
		account=(EditText) findViewById(R.id.account);
		realName=(EditText) findViewById(R.id.name);
		password=(EditText) findViewById(R.id.password);
		
		secuCodeEt=(EditText) findViewById(R.id.secuCodeEt);
		
		clear = (ImageButton) findViewById(R.id.clear);
		clearName = (ImageButton) findViewById(R.id.clearName);
		
		clear.setOnClickListener(this);
		clearName.setOnClickListener(this);
		
		
		hideBox = (CheckBox) findViewById(R.id.hideBox);
		hideBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
				// Checked shows the password as plain text; unchecked restores masked text input.
				// Changing the input type can move the caret, so the selection is put back at the
				// end of the current text.
				if(isChecked){
					password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}else{
					password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				
				password.setSelection(password.getText().length());
				SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
			}
		});
		
        
        // Each watcher shows its companion control only while its field holds text; the watcher
        // fields are defined at the end of the class.
        account.addTextChangedListener(accWatcher);
        realName.addTextChangedListener(nameWatcher);
        password.addTextChangedListener(pwdWatcher);
		
		
		codeBtn=(Button) findViewById(R.id.codeBtn);
		codeBtn.setText("获取验证码");
		codeBtn.setOnClickListener(this);
		
		// 90 000 ms in total with 1 000 ms ticks. The label shows whole seconds left, so 45 300 ms
		// remaining displays as 45. onFinish restores the button once the full 90 seconds have
		// run.
		countDownTimer = new CountDownTimer(90 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				codeBtn.setText(millisUntilFinished / 1000 + "秒再获取");
				codeBtn.setEnabled(false);
			}

			@Override
			public void onFinish() {
				codeBtn.setText("重新获取");
				codeBtn.setEnabled(true);
				codeBtn.setBackgroundResource(R.drawable.blue_btn);
			}

		};
		regBtn=(Button) findViewById(R.id.regBtn);
		regBtn.setOnClickListener(this);
		
		
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		teacherRbtn = (RadioButton) findViewById(R.id.teacher);
		parentRbtn = (RadioButton) findViewById(R.id.parent);
	}
	
	
	/**
	 * 获取验证码
	 * @param phone
	 */
	private void getSecurityCode(final String phone){
		// Posts only the phone number. The countdown starts in onStart, before any reply, so the
		// button stays locked for the whole wait. A successful reply is logged and parsed but
		// leaves the countdown running; only onFailure or an SMS change ends it early.
		FinalHttp http = new FinalHttp();
		AjaxParams params = new AjaxParams();
		
		params.put("phone", phone);
		
		http.post(HttpActions.QUERYPHONEACTCODE, params,new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				codeBtn.setEnabled(false);
				countDownTimer.start();
				codeBtn.setBackgroundResource(R.drawable.register_btn);
			}

			@Override
			public void onSuccess(String t) {
				Log.d(t);
				try {
					JSONObject jsonObject = new JSONObject(t);
					String result = jsonObject.optString("result");
					
					if(!TextUtils.isEmpty(result) && result.equals("000000")){
						jsonObject.optJSONObject("userPhoneInfo");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Restores the same button state onFinish would, ahead of time, so the user can
				// retry at once.
				Toast.makeText(RegisterActivity.this, "获取验证码失败，请重新获取", Toast.LENGTH_SHORT).show();
				countDownTimer.cancel();
				codeBtn.setText("重新获取");
				codeBtn.setEnabled(true);
				codeBtn.setBackgroundResource(R.drawable.blue_btn);
				
			}
		});
		
		
		
	}
	
	
	/**
	 * 注册
	 * @param phone
	 * @param name
	 * @param pwd
	 * @param userType
	 * @param code
	 */
	private void register(String phone , String name , String pwd , String userType , String code){
		// registertype is fixed at "1", and the phone number fills both account and mobile. The
		// password goes out exactly as trimmed in onClick.
		FinalHttp http = new FinalHttp();
		AjaxParams params = new AjaxParams();
		
		params.put("registertype", "1");
		params.put("usertype", userType);
		params.put("account", phone);
		params.put("mobile", phone);
		params.put("name", name); 
		params.put("password", pwd);
		params.put("validnum", code);
		
		http.post(HttpActions.REGISTER, params,new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				// The button stays unclickable until a callback runs, which keeps a second tap
				// from sending a duplicate registration while the dialog is shown.
				regBtn.setClickable(false);
				showDialog();
			}

			@Override
			public void onSuccess(String t) {
				regBtn.setClickable(true);
				dismissdialog();
				// An empty body shows a generic failure. For a parsed body, result "000000" toasts
				// success and finishes the activity. Any other non-empty result shows the server's
				// desc, or a default message when desc is empty, and an empty result shows
				// nothing.
				if(!TextUtils.isEmpty(t)){
					try {
						JSONObject jsonObject = new JSONObject(t);
						if(null != jsonObject){
							String result = jsonObject.optString("result");
							if(TextUtils.isEmpty(result)){
								result = "";
							}
							
							String desc = jsonObject.optString("desc");
							
							if(TextUtils.isEmpty(desc)){
								desc = "注册失败";
							}
							
							if(!TextUtils.isEmpty(result)){
								if(result.equals("000000")){
									Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
									finish();
								}else{
									Toast.makeText(RegisterActivity.this, desc, Toast.LENGTH_SHORT).show();
								}
								
							}
						}
					} catch (JSONException e) {
						// A body that is not JSON is only printed; no toast appears, and the
						// button is already clickable again.
						e.printStackTrace();
					}
				}else{
					Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				regBtn.setClickable(true);
				dismissdialog();
				Toast.makeText(RegisterActivity.this, "注册失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	
	  private String encode(String text) {
			String md5 = MD5Util.toMD5(text);
		return EncryptUtils.getInstance().encode(md5, "user_sercretkey");
    }
	
	


	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Every early return in the two validation branches records the click itself, because
		// returning skips the tracking call after the switch.
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		case R.id.clear:
			account.setText("");
			break;
		case R.id.clearName:
			realName.setText("");
			break;
			
		case R.id.codeBtn:
		{
			//获取验证码
			String phone = account.getText().toString();
			// Unlike name and password, the phone number is not trimmed, so spaces count toward
			// the 11-character check. The code request repeats the name and password checks, so a
			// code is only requested once the whole form except the code and role is valid.
			String name = realName.getText().toString().trim();
			String pwd = password.getText().toString().trim();
			
			
			
			if(TextUtils.isEmpty(phone)){
				Toast.makeText(RegisterActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			
			if(phone.length() != 11){
				Toast.makeText(RegisterActivity.this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			
			
			if(TextUtils.isEmpty(name)){
				Toast.makeText(RegisterActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			
			// Length is tested first and short-circuits, so a 1- or 11-character name is rejected
			// before StringUtil.isAllChinese is consulted.
			if(name.length() < 2 || name.length() > 10 || !StringUtil.isAllChinese(name)){
				Toast.makeText(RegisterActivity.this, "请输入2~10位中文姓名", Toast.LENGTH_SHORT).show();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			
			if(TextUtils.isEmpty(pwd)){
				Toast.makeText(RegisterActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			
			// Length is measured after trimming, so "  abcde " counts as 5 characters and is
			// rejected.
			if(pwd.length() < 6 || pwd.length() > 20){
				Toast.makeText(RegisterActivity.this, "密码长度为6~20个字符", Toast.LENGTH_SHORT).show();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			
			getSecurityCode(phone);
		}
			break;
		case R.id.regBtn:
		{
			//注册
			String phone = account.getText().toString();
			String name = realName.getText().toString().trim();
			String pwd = password.getText().toString().trim();
			
			String code = secuCodeEt.getText().toString().trim();
			
			// The role is read from the two radio buttons' checked state rather than from
			// radioGroup; with neither checked, submission is blocked below.
			boolean tc = teacherRbtn.isChecked();
			boolean pc = parentRbtn.isChecked();
			if(TextUtils.isEmpty(phone)){
				Toast.makeText(RegisterActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			
			if(phone.length() != 11){
				Toast.makeText(RegisterActivity.this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			
			
			if(TextUtils.isEmpty(name)){
				Toast.makeText(RegisterActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			
			if(name.length() < 2 || name.length() > 10 || !StringUtil.isAllChinese(name)){
				Toast.makeText(RegisterActivity.this, "请输入2~10位中文姓名", Toast.LENGTH_SHORT).show();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			
			if(TextUtils.isEmpty(pwd)){
				Toast.makeText(RegisterActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			
			if(pwd.length() < 6 || pwd.length() > 20){
				Toast.makeText(RegisterActivity.this, "密码长度为6~20个字符", Toast.LENGTH_SHORT).show();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			
			if(TextUtils.isEmpty(code)){
				Toast.makeText(RegisterActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			
			if(!tc && !pc){
				Toast.makeText(RegisterActivity.this, "请选择身份", Toast.LENGTH_SHORT).show();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			
			
			// A teacher selection sends usertype "1". Otherwise the earlier check guarantees the
			// parent button is checked, and "2" is sent.
			register(phone, name, pwd, tc ? "1": "2", code);
		}
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	
	/**
	 * Registered in onCreate with notifyForDescendants true, so changes to individual message URIs
	 * below the inbox also notify.
	 */
	final String SMS_URI = "content://sms/inbox";
	//短信注册
	private SmsContentObserver smsContentObserver;
	/**
	 * 短信内容观察者实体
	 */
	private class SmsContentObserver extends ContentObserver {
		/**
		 * Message code shared with mHandler; the observer's only job is to turn any inbox change
		 * into this message.
		 */
		public static final int SMS_CHANGE = 1;

		private Handler handler;

		public SmsContentObserver(Handler handler) {
			// Passing the handler to super makes onChange run on that handler's thread, the main
			// thread for mHandler.
			super(handler);
			this.handler = handler;
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Fires for any change under the inbox URI, not only for a new message.
			Message msg = handler.obtainMessage();
			msg.what = SMS_CHANGE;
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}

	}

	
	/**
	 * Created as a field initializer, so it already exists when onCreate hands it to the observer.
	 * The no-argument constructor binds it to the looper of the thread creating the activity. On
	 * SMS_CHANGE it cancels the countdown and re-enables the code button so that a new code can be
	 * requested.
	 */
	private Handler mHandler = new Handler(){
    	public void handleMessage(Message msg) {
    		if(msg.what==SmsContentObserver.SMS_CHANGE){
    			countDownTimer.cancel();
    			codeBtn.setText("重新获取");
    			codeBtn.setEnabled(true);
    			codeBtn.setBackgroundResource(R.drawable.login_btn);
    		}
    	};
    };
    
    /**
     * Only onTextChanged acts: the clear button is visible exactly when the account field is
     * non-empty.
     */
    private TextWatcher accWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(s.length() > 0){
				clear.setVisibility(View.VISIBLE);
			}else{
				clear.setVisibility(View.GONE);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	/**
	 * Same rule as accWatcher, applied to the name field and its clear button.
	 */
	private TextWatcher nameWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(s.length() > 0){
				clearName.setVisibility(View.VISIBLE);
			}else{
				clearName.setVisibility(View.GONE);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	
    /**
     * Hides the show-password checkbox while the password field is empty. Its checked state and
     * the input type it set stay as they were.
     */
    private TextWatcher pwdWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(s.length() > 0){
				hideBox.setVisibility(View.VISIBLE);
			}else{
				hideBox.setVisibility(View.GONE);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
