/*
 * First step of parent verification: asks for a phone number, with a title built from the
 * "name_index" extra. The field is prefilled from the "bind_parent_num" preference, and the next
 * button's clickability and background follow whether the field has text. On next the text is
 * saved back to that preference and checked with AddressBookUtil.isMobileNum. A valid number opens
 * VerifyMessageCodeActivity with it in the "phone" extra; an invalid one shows a toast. A Handler
 * scrolls the form down and focuses the field 400 ms after resume or touch.
 */
package net.cylalix.app.eyu.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;

public class VerifyParentPhoneActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mGoBack;
	private TextView mDes;
	private Button mNextBtn;
	private EditText mPhoneEdit;
	private int mNameIndex;
	private ScrollView mScrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify_parent_phone_activity);
		initParams();
		initView();
	}

	private void initParams() {
		// Defaults to 7 when the extra is absent, which buildTitle maps to "小姨".
		mNameIndex = getIntent().getIntExtra("name_index", 7);
	}

	private void initView() {
		mGoBack = (ImageView) findViewById(R.id.leftBtn);
		mDes = (TextView) findViewById(R.id.title);
		mDes.setText(buildTitle());
		mNextBtn = (Button) findViewById(R.id.next);
		// The button starts with the work_send_enable background before any text is entered.
		mNextBtn.setBackgroundResource(R.drawable.work_send_enable);
		mPhoneEdit = (EditText) findViewById(R.id.et_phone);
		mPhoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		mPhoneEdit.addTextChangedListener(textChangeListener);
		mPhoneEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				handler.sendEmptyMessageDelayed(0, 400);
				return false;
			}
		});
		mScrollView = (ScrollView) findViewById(R.id.layout_root);
		// The TextWatcher is attached before this setText, so a saved non-empty number also
		// switches the button to its active look.
		String phone = EyuPreference.I().getString("bind_parent_num", "");
		if(!TextUtils.isEmpty(phone)){
			mPhoneEdit.setText(phone);
		}
		mGoBack.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
	}

	private TextWatcher textChangeListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Any non-empty text makes the button focusable, clickable and gives it the selector
			// background. Clearing the field reverses all three.
			if (s.length() > 0) {
				mNextBtn.setFocusable(true);
				mNextBtn.setClickable(true);
				mNextBtn.setBackgroundResource(R.drawable.btn_work_notify_detail_bottom_selector);
			} else {
				mNextBtn.setFocusable(false);
				mNextBtn.setClickable(false);
				mNextBtn.setBackgroundResource(R.drawable.work_send_enable);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (mScrollView != null) {
				mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
				mPhoneEdit.requestFocus();
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		handler.sendEmptyMessageDelayed(0, 400);
	}

	/**
	 * Values 1 to 12 pick a relation word, and any other value keeps "家长". For example, 3 gives
	 * "孩子奶奶,请输入您的手机号码以验证真实身份".
	 */
	private String buildTitle() {
		String title = "家长";
		switch (mNameIndex) {
		case 1:
			title = "妈妈";
			break;
		case 2:
			title = "爸爸";
			break;
		case 3:
			title = "奶奶";
			break;
		case 4:
			title = "爷爷";
			break;
		case 5:
			title = "外婆";
			break;
		case 6:
			title = "外公";
			break;
		case 7:
			title = "小姨";
			break;
		case 8:
			title = "舅舅";
			break;
		case 9:
			title = "叔叔";
			break;
		case 10:
			title = "伯伯";
			break;
		case 11:
			title = "姑姑";
			break;
		case 12:
			title = "姑父";
			break;
		}
		return "孩子" + title + ",请输入您的手机号码以验证真实身份";
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		if (v.getId() == R.id.leftBtn) {
			finish();
		} else if (v.getId() == R.id.next) {
			String phone = mPhoneEdit.getText().toString();
			// The number is saved before validation, so even invalid input is stored and prefilled
			// next time.
			EyuPreference.I().putString("bind_parent_num", phone);
			if (AddressBookUtil.isMobileNum(phone)) {
				startInputVerfyMessagePage();
			} else {
				Toast.makeText(getBaseContext(), "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
			}
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void startInputVerfyMessagePage() {
		Intent i = new Intent(this, VerifyMessageCodeActivity.class);
		i.putExtra("phone", mPhoneEdit.getText().toString());
		// This activity is not finished, so pressing back on the code page returns here with the
		// number still filled in.
		startActivity(i);
	}
}
