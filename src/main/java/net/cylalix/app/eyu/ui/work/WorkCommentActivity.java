/*
 * Shows a comment text passed in the "Content" intent extra and closes when the root view is
 * tapped.
 */
package net.cylalix.app.eyu.ui.work;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

public class WorkCommentActivity extends BaseActivity implements OnClickListener {
	private String mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_comment_activity);
		// initData runs first so mContent is filled before initView reads it.
		initData();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initData(){
		Intent intent = getIntent();
		if (intent != null){
			mContent = intent.getStringExtra("Content");
		}
	}
	private void initView(){
		findViewById(R.id.work_comment_relavite).setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.tv_content);
		// With a null or empty extra the TextView keeps its layout text.
		if (!TextUtils.isEmpty(mContent)){
			tv.setText(mContent);
		}
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		// Any registered click, here only the root view, closes the screen.
		this.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
