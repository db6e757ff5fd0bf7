/*
 * Hosts MeFragment as a whole screen inside a FrameLayout built in code.
 */
package net.cylalix.app.eyu.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 我: the "me" page (profile, settings, my pages) as a screen of its own.
 */
public class MeActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		// The container comes from no layout, so it gets a generated id to give the fragment
		// transaction a target.
		container.setId(View.generateViewId());
		setContentView(container);
		// Only on a fresh start, so a recreated activity does not add a second fragment.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(container.getId(), new MeFragment()).commit();
		}
	}
}
