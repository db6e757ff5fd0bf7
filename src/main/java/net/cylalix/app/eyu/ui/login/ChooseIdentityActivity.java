/*
 * Identity-choice screen with a back button and two buttons. Both the parent and the teacher
 * button open BindAccountActivity in the same way, with no extra saying which one was pressed.
 * Back finishes the screen.
 */
package net.cylalix.app.eyu.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 老师和家长登录时选择身份界面
 * 
 */

public class ChooseIdentityActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_choose_identity_activity);
		// Both init methods call findViewById, so they must run after setContentView.
		initTitleViews();
		initViews();
	}

	/**
	 * 初始化顶部标题栏，包括左边按钮和标题文字
	 */
	private void initTitleViews() {
		ImageButton leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		leftBtn.setVisibility(View.VISIBLE);
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText("选择身份");
	}

	private void initViews() {
		Button btn_parent = (Button)findViewById(R.id.btn_parent);
		Button btn_teacher = (Button)findViewById(R.id.btn_teacher);
		
		btn_parent.setOnClickListener(this);
		btn_teacher.setOnClickListener(this);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// btn_parent and btn_teacher take identical paths; tracking runs after every click.
		switch (v.getId()) {
			case R.id.leftBtn:
				ChooseIdentityActivity.this.finish();
				break;
				
			case R.id.btn_parent:
				gotoBindAccount();
				break;
				
			case R.id.btn_teacher:
				gotoBindAccount();
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * 跳到绑定页面
	 */
	private void gotoBindAccount() {
		// No extras are added, and this screen stays on the back stack beneath the binding page.
		Intent intent = new Intent(this,BindAccountActivity.class);
		startActivity(intent);
		
	}

}
