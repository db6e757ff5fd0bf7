/*
 * Reuses SchoolNofityActivity's detail screen unchanged and only replaces the page title after the
 * parent's onCreate has set the layout.
 */
package net.cylalix.app.eyu.ui.message;

import android.os.Bundle;
import android.widget.TextView;

import net.cylalix.app.eyu.R;

/**
 * 系统通知详情：标题、发送人和正文，与学校通知详情相同，只是页面标题不同。
 */
public class SystemNofityActivity extends SchoolNofityActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.title)).setText("系统通知");
	}
}
