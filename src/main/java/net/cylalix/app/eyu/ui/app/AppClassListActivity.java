/*
 * Hosts InboxFragment in a container built in code, which is the screen's only view.
 */
package net.cylalix.app.eyu.ui.app;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.message.InboxFragment;

/**
 * 班级通知 for parents and students: the class notices they received.
 */
public class AppClassListActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(View.generateViewId());
		setContentView(container);
		// Added only on first creation, because the fragment manager restores it after recreation.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(container.getId(), InboxFragment.getInstance()).commit();
		}
	}
}
