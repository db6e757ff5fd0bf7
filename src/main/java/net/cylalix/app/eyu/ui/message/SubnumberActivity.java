/*
 * Lists subscription-account messages (types 24 and 25) from the local MessageDao, newest first,
 * through SystemNotifyAdapter. Tapping a row marks it read once and opens SystemNofityActivity
 * with that message in the message extra.
 */
package net.cylalix.app.eyu.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.ui.message.adapter.SystemNotifyAdapter;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

/**
 * 订阅号消息（type 24、25），最新的在前；点开看详情并标为已读。
 */
public class SubnumberActivity extends SwipeBackActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_nofity_list_view);
		((TextView) findViewById(R.id.title)).setText("订阅号");
		View leftBtn = findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(v -> finish());
		final MessageDao dao = EyuApplication.I.getDaoSession().getMessageDao();
		List<Message> messages = dao.queryBuilder().where(MessageDao.Properties.Type.in(24, 25))
				.orderDesc(MessageDao.Properties.CreateTime).list();
		final SystemNotifyAdapter adapter = new SystemNotifyAdapter(this, messages);
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener((parent, view, position, id) -> {
			// The cast relies on SystemNotifyAdapter's getItem returning the row's Message.
			Message message = (Message) adapter.getItem(position);
			// readTime 0 means unread, and already-read messages skip the write and the refresh.
			// The stamp goes into the object the adapter returned, so notifyDataSetChanged redraws
			// that row as read.
			if (message.getReadTime() == 0) {
				message.setReadTime(System.currentTimeMillis());
				dao.update(message);
				adapter.notifyDataSetChanged();
			}
			Intent intent = new Intent(this, SystemNofityActivity.class);
			// Passing the Message itself as an extra requires it to be Serializable or Parcelable.
			intent.putExtra("message", message);
			startActivity(intent);
		});
	}
}
