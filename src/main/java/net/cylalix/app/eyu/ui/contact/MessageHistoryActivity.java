/*
 * Shows the chat messages that matched a search term, both passed in through the launching Intent,
 * under a header that states how many matched. onCreate must run initData before initUI, because
 * initUI reads the title, key and list that initData fills. Tapping a message opens ChatActivity
 * for that message's peer or group.
 */
package net.cylalix.app.eyu.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.contact.adapter.MessageHisAdapter;
import net.cylalix.app.eyu.ui.message.ChatActivity;

public class MessageHistoryActivity extends BaseActivity {

	private ListView mListView;

	// 头部View
	private View headerView;

	// 头部View里的textView，显示结果条数
	private TextView message_tv_count;

	/**
	 * Shown as the screen title and also handed to MessageHisAdapter.
	 */
	private String title;

	/**
	 * Search term, quoted in the header count and handed to the adapter.
	 */
	private String key;

	/**
	 * Read from the Intent's "list" extra; initUI calls size() on it, so the launcher must always
	 * supply it.
	 */
	private List<Message> mList;

	private TextView mTextView;

	private ImageButton leftBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_history_activity);
		initData();
		initUI();
	}

	private void initData() {
		title = getIntent().getStringExtra("title");
		key = getIntent().getStringExtra("key");
		mList = (List<Message>) getIntent().getSerializableExtra("list");
	}

	private void initUI() {
		mTextView = (TextView) findViewById(R.id.title);
		mTextView.setText(title);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		leftBtn.setVisibility(View.VISIBLE);
		mListView = (ListView) findViewById(R.id.message_his_listview);
		headerView = LayoutInflater.from(this).inflate(
				R.layout.message_history_header, null);
		message_tv_count = (TextView) headerView
				.findViewById(R.id.message_tv_count);
		// With 3 messages and key "abc" this reads 共3条与  "abc" 相关的聊天记录.
		message_tv_count.setText("共" + mList.size() + "条与  \"" + key + "\" 相关的聊天记录");
		// The header is added before setAdapter because older platform versions throw if a header
		// is added after an adapter is set.
		mListView.addHeaderView(headerView);
		mListView.setAdapter(new MessageHisAdapter(
				MessageHistoryActivity.this, title, mList, key));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the header view occupies position 0 and has no message
				if (position < 1) {
					return;
				}
				// The header shifts rows by one: list position 3 is mList index 2.
				Message message = mList.get(position - 1);
				String toId = message.getToId();
				String toName = message.getToName();
				int isGroup = message.getIsGroup();
				String userType = message.getUserType();

				Intent i = new Intent(MessageHistoryActivity.this,
						ChatActivity.class);
				i.putExtra("chatId", toId);
				i.putExtra("chatName", toName);
				i.putExtra("isGroup", isGroup);

				// isGroup 1 adds the group's open flag and 0 adds the peer's user type; any other
				// value adds neither extra.
				if (isGroup == 1) {
					boolean isOpen = message.getIsOpen();
					i.putExtra("isOpen", isOpen);
				} else if (isGroup == 0) {
					i.putExtra("chatUserType", userType);
				}

				// The whole Message is also passed, so ChatActivity gets fields beyond the ones
				// put above.
				i.putExtra("message", message);
				startActivity(i);
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	}

}
