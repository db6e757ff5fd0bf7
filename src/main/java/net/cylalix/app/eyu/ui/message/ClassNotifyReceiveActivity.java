/*
 * Shows a notice's recipients on two swipeable tabs, a MessageReadFragment and a
 * MessageUnReadFragment. Both get the notice id and the needConfirm value from the intent, and
 * their counts come from the Read and unRead extras. A FragmentPagerAdapter over a fixed array
 * feeds the ViewPager, and the tab strip takes each tab's label from the fragment's title
 * argument.
 */
package net.cylalix.app.eyu.ui.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.PagerSlidingTabStrip;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

/**
 * 发件人查看通知的接收情况：已读（需确认时为已确认）和未读（未确认）两页名单。
 */
public class ClassNotifyReceiveActivity extends SwipeBackActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interactive_detail_class);
		// Missing extras default to 0, for id, needConfirm and both counts alike.
		int id = getIntent().getIntExtra("id", 0);
		int confirmType = getIntent().getIntExtra("needConfirm", 0);
		((TextView) findViewById(R.id.title)).setText("接收情况");
		View leftBtn = findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(v -> finish());

		MessageReadFragment read = MessageReadFragment.getInstance(getIntent().getIntExtra("Read", 0), confirmType);
		read.setId(id);
		read.setConfirmType(confirmType);
		MessageUnReadFragment unRead = MessageUnReadFragment.getInstance(getIntent().getIntExtra("unRead", 0), confirmType);
		unRead.setId(id);
		unRead.setConfirmType(confirmType);
		// The array order fixes the tabs: position 0 is the read list and 1 is the unread list.
		final Fragment[] pages = {read, unRead};

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages[position];
			}

			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				// Relies on each fragment carrying arguments with a title string; the tab label is
				// read from there, not from the adapter.
				return pages[position].getArguments().getString("title");
			}
		});
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		// setShouldExpand stretches the two tabs so they share the strip's full width.
		tabs.setShouldExpand(true);
		tabs.setViewPager(pager);
	}
}
