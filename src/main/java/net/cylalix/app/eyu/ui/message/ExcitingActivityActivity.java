/*
 * Builds the activity feed from locally stored messages of types 26 and 27, newest first. Gson
 * parses each message's content into an ExcitingActivity, which takes the message's createTime.
 * Every message walked over is stamped read, whether or not it parsed.
 */
package net.cylalix.app.eyu.ui.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.entity.ExcitingActivity;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.ui.message.adapter.ExcitingActivityAdapter;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

/**
 * 精彩活动：推送来的活动消息（type 26、27），最新的在前，打开即标为已读。
 */
public class ExcitingActivityActivity extends SwipeBackActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_nofity_list_view);
		((TextView) findViewById(R.id.title)).setText("精彩活动");
		View leftBtn = findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(v -> finish());
		MessageDao dao = EyuApplication.I.getDaoSession().getMessageDao();
		// in(26, 27) fetches both activity types in one query, and orderDesc on CreateTime puts
		// the newest at the top.
		List<Message> messages = dao.queryBuilder().where(MessageDao.Properties.Type.in(26, 27))
				.orderDesc(MessageDao.Properties.CreateTime).list();
		List<ExcitingActivity> activities = new ArrayList<>();
		Gson gson = new Gson();
		for (Message message : messages) {
			try {
				ExcitingActivity ea = gson.fromJson(message.getContent(), ExcitingActivity.class);
				// Gson yields null for empty content, so such messages are left out instead of
				// showing as blank rows.
				if (ea != null) {
					ea.setCreateTime(message.getCreateTime());
					activities.add(ea);
				}
			} catch (RuntimeException ignored) {
				// not an activity message: left out
			}
			// A readTime of 0 means unread. The stamp sits outside the try, so even messages that
			// fail to parse stop counting as unread once this screen opens.
			if (message.getReadTime() == 0) {
				message.setReadTime(System.currentTimeMillis());
				dao.update(message);
			}
		}
		((ListView) findViewById(R.id.listview)).setAdapter(new ExcitingActivityAdapter(this, activities));
	}
}
