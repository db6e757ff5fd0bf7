/*
 * Second step of phone verification: takes the number passed in the "phone" extra, requests a code
 * for it at once, then submits the code the user types. A successful send starts a 90-second
 * countdown that keeps the resend link (tip2) disabled. A successful check opens
 * VerifyTeacherPhoneActivity. Both server calls go through a fresh QueryPhoneMessageCodeManager,
 * whose listener shows a dialog on start and dismisses it on error or end. A shared Handler
 * scrolls the form to the bottom and focuses the code field.
 */
package net.cylalix.app.eyu.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.app.ui.BaseActivity;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.QueryPhoneMessageCodeManager;

import org.json.JSONObject;

public class VerifyMessageCodeActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mGoBack;
	private TextView mDes;
	private TextView mPhoneNum;
	private Button mNextBtn;
	private TextView mTip1;
	private TextView mSendAgain;
	private String mPhone;
	private EditText mPhoneEdit;
	private ScrollView mScrollView;
	/**
	 * Stays null until the first successful send. cancelCountDownTimer sets it back to null.
	 */
	private MyCountDownTimer mCountDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify_message_code_activity);
		initParams();
		initView();
		// A code request goes out every time the activity is created, before the user does
		// anything.
		getVerifyCode();
	}

	private void initParams() {
		mPhone = getIntent().getStringExtra("phone");
	}

	private void initView() {
		mGoBack = (ImageView) findViewById(R.id.leftBtn);
		mDes = (TextView) findViewById(R.id.title);
		mPhoneNum = (TextView) findViewById(R.id.phone);
		mPhoneNum.setText(mPhone);
		mTip1 = (TextView) findViewById(R.id.tip1);
		mSendAgain = (TextView) findViewById(R.id.tip2);
		mNextBtn = (Button) findViewById(R.id.next);
		mPhoneEdit = (EditText) findViewById(R.id.et_phone);
		mPhoneEdit.addTextChangedListener(textChangeListener);
		mScrollView = (ScrollView) findViewById(R.id.layout_root);

		mPhoneEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Posts message 0 to handler, which scrolls down and focuses the field after 400
				// ms. Returning false leaves the touch unconsumed, so the EditText still handles
				// it normally.
				handler.sendEmptyMessageDelayed(0, 400);
				return false;
			}
		});

		mGoBack.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		mSendAgain.setOnClickListener(this);
	}

	private void getVerifyCode() {
		QueryPhoneMessageCodeManager manager = new QueryPhoneMessageCodeManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {
				showDialog();
			}

			@Override
			public void OnError(String e) {
				dismissdialog();
				// An empty error string gives no toast, though the dialog is still dismissed.
				if (!TextUtils.isEmpty(e)) {
					Toast.makeText(getBaseContext(), e, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void OnEnd(String t) {
				dismissdialog();
				Log.d("T12", " verify parent result = " + t);
				// A parse failure or a missing "result" or "desc" key is caught by the empty catch
				// below, so the user sees nothing after the dialog closes.
				try {
					JSONObject object = new JSONObject(t);
					if (t != null) {
						// Only "000000" starts the countdown; any other result shows the server's
						// "desc" text.
						if (object.getString("result").equals("000000")) {
							// 90 * 1000 = 90000 ms, ticking every second, so the resend link
							// counts down from about 90 to 0.
							startCountDownTimer(90 * 1000);
						} else {
							Toast.makeText(getBaseContext(), object.getString("desc"), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {

				}
			}
		});
		manager.getPhoneActCode_account(mPhone);
	}

	private void startCountDownTimer(long time) {
		// A 1000 ms interval makes onTick fire roughly once per second.
		mCountDownTimer = new MyCountDownTimer(time, 1000);
		mCountDownTimer.start();
	}

	private TextWatcher textChangeListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Fires whenever an edit leaves exactly 6 characters, so typing the sixth digit
			// submits at once. Deleting a seventh character back to six also submits again.
			if (s.length() > 0 && s.length() == 6) {
				getMessageCode();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * handleMessage ignores msg.what, so every posted message does the same scroll and focus.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Guards against a message arriving before initView has assigned the views.
			if (mScrollView != null) {
				mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
				mPhoneEdit.requestFocus();
			}
		};
	};

	/**
	 * Inner, non-static class, so its callbacks can update this activity's views directly.
	 */
	class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Re-enables the resend link and restores its green colour once time runs out.
			mTip1.setVisibility(View.VISIBLE);
			mSendAgain.setText("重新发送");
			mSendAgain.setEnabled(true);
			mSendAgain.setTextColor(0xff81be6b);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mTip1.setVisibility(View.GONE);
			// Integer division: 45500 ms left shows as "重新发送(45)".
			mSendAgain.setText("重新发送" + "(" + millisUntilFinished / 1000 + ")");
			mSendAgain.setEnabled(false);
			mSendAgain.setTextColor(0xffa1a1a1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only on first start, so coming back to the screen scrolls and
		// focuses again.
		handler.sendEmptyMessageDelayed(0, 400);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// trackViewOnClick below runs after every branch, including after finish() for the back
		// button.
		if (v.getId() == R.id.leftBtn) {
			finish();
		} else if (v.getId() == R.id.next) {
			getMessageCode();
		} else if (v.getId() == R.id.tip2) {
			// Resending only works once onFinish has re-enabled tip2, since onTick keeps it
			// disabled.
			getVerifyCode();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void getMessageCode() {
		// If either the phone or the typed code is empty, nothing is sent and no message is shown.
		if (!TextUtils.isEmpty(mPhone) && !TextUtils.isEmpty(mPhoneEdit.getText().toString())) {
			QueryPhoneMessageCodeManager manager = new QueryPhoneMessageCodeManager();
			manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

				@Override
				public void OnStart() {
					showDialog();
				}

				@Override
				public void OnError(String e) {
					dismissdialog();
					// A failed verification request also stops the resend countdown and nulls it,
					// and re-enables the resend link.
					if (mCountDownTimer != null) {
						mCountDownTimer.onFinish();
					}
					cancelCountDownTimer();
					if (!TextUtils.isEmpty(e)) {
						Toast.makeText(getBaseContext(), e, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void OnEnd(String t) {
					dismissdialog();
					Log.d("T9", " verify message code result = " + t);
					try {
						JSONObject object = new JSONObject(t);
						if (t != null) {
							if (object.getString("result").equals("000000")) {
								// This activity is not finished, so pressing back on the next page
								// returns here.
								startVerfyTecherPage();
							} else {
								Toast.makeText(getBaseContext(), object.getString("desc"), Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {

					}
				}
			});
			// Sends the phone number together with the code text as it stands at this moment.
			manager.getPhoneActCode_message(mPhone, mPhoneEdit.getText().toString());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Calling this again once the field is null does nothing.
	 */
	private void cancelCountDownTimer() {
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
	}

	private void startVerfyTecherPage() {
		Intent i = new Intent(this, VerifyTeacherPhoneActivity.class);
		startActivity(i);
	}
}
