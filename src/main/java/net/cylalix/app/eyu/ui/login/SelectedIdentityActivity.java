/*
 * Lets a user who arrived through a third-party login choose an identity. The parent entry opens
 * BindIdentityActivity. The teacher and student entries both open BindAccountActivity with the
 * login type, third-party uid and WeChat token taken from this screen's own intent. On creation
 * the uid and login type are also written to preferences. Leaving by the back arrow or the system
 * back key ends any valid QQ session before finishing.
 */
package net.cylalix.app.eyu.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.app.ui.BaseActivity;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;

public class SelectedIdentityActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView mGoBack;
	private RelativeLayout mBindParent;
	private RelativeLayout mBindTeacher;
	private RelativeLayout mBindStudent;
	
	/**
	 * Copied from the incoming intent in initParams and forwarded unchanged by bindAcountPage; an
	 * extra that is missing stays null.
	 */
	private String mLoginType;
	private String mThirdUid;
	private String mWXToken;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selected_ident_activity);
		initParams();
		initView();
	}
	
	private void initParams() {
		Intent intent = getIntent();
		mLoginType = intent.getStringExtra("LoginType");
		mThirdUid = intent.getStringExtra("ThirdUid");
		mWXToken = intent.getStringExtra("WXToken");
		// Saved before the views are built, so the uid and type are stored in preferences even on
		// the parent path, which passes no extras.
		EyuPreference.I().putString("bind_third_login_uid", mThirdUid);
		EyuPreference.I().putString("login_type", mLoginType);
	}

	private void initView() {
		mGoBack = (ImageView) findViewById(R.id.leftBtn);
		mBindParent = (RelativeLayout)findViewById(R.id.parent_layout);
		mBindTeacher = (RelativeLayout)findViewById(R.id.teacher_layout);
		mBindStudent = (RelativeLayout)findViewById(R.id.student_layout);
		mGoBack.setOnClickListener(this);
		mBindParent.setOnClickListener(this);
		mBindTeacher.setOnClickListener(this);
		mBindStudent.setOnClickListener(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		if (v.getId() == R.id.leftBtn) {
			doBack();
		} else if (v.getId() == R.id.parent_layout) {
			Intent i = new Intent(SelectedIdentityActivity.this,
					BindIdentityActivity.class);
			startActivity(i);
		} else if (v.getId() == R.id.teacher_layout) {
			bindAcountPage();
		} else if (v.getId() == R.id.student_layout) {
			bindAcountPage();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Sends the system back key through doBack, so it ends the QQ session the same way the back
	 * arrow does.
	 */
	@Override
	public void onBackPressed() {
		doBack();
	}

	private void doBack() {
		checkThirdLoginOut();
		finish();
	}

	/**
	 * Logs out only when the shared Tencent instance reports a valid session; otherwise nothing
	 * happens before finish.
	 */
	private void checkThirdLoginOut() {
		if (EyuApplication.I.getTencent().isSessionValid()) {
			EyuApplication.I.getTencent().logout(this);
		}
	}
	
	private void bindAcountPage() {
		Intent i = new Intent(SelectedIdentityActivity.this,
				BindAccountActivity.class);
		i.putExtra("LoginType", mLoginType);
		i.putExtra("ThirdUid", mThirdUid);
		i.putExtra("WXToken", mWXToken);
		startActivity(i);
	}
}
