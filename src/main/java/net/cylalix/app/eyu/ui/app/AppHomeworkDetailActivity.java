/*
 * Forwards at once: it passes the "id" extra to WorkDetailActivity.launchFromMessage and finishes,
 * so it never shows a layout of its own.
 */
package net.cylalix.app.eyu.ui.app;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.work.WorkDetailActivity;

/**
 * Homework notification of the older message centre (extra "id", the work message id): opens the
 * homework in the work detail screen.
 */
public class AppHomeworkDetailActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WorkDetailActivity.launchFromMessage(this, getIntent().getStringExtra("id"), null);
		finish();
	}
}
