/*
 * Builds its layout in code: a send-notice button that opens ClassNotifyCreateActivity, placed
 * above a container that holds OutboxFragment's sent notices.
 */
package net.cylalix.app.eyu.ui.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.message.OutboxFragment;

/**
 * 班级通知 for teachers: a button to write a new notice above the notices already sent.
 */
public class AppClassCreateActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		Button create = new Button(this);
		create.setText("发通知");
		create.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AppClassCreateActivity.this, ClassNotifyCreateActivity.class));
			}
		});
		FrameLayout container = new FrameLayout(this);
		// The fragment transaction needs a container id, and generateViewId gives one that does
		// not clash with ids from resources.
		container.setId(View.generateViewId());
		root.addView(create);
		root.addView(container, new LinearLayout.LayoutParams(-1, -1));
		setContentView(root);
		// Only on first creation, because the fragment manager restores its fragments after
		// recreation.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(container.getId(), OutboxFragment.getInstance()).commit();
		}
	}
}
