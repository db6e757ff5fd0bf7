/*
 * Lists the files shared in one group chat. It queries local type-82 messages addressed to the
 * chatId extra, newest first, turns each JSON content into a ResourcesBean, and shows the titles
 * in a simple list. files and names are filled in the same loop, so a row position indexes both,
 * and a tap opens ResourcesDetailDefaultActivity with the matching bean.
 */
package net.cylalix.app.eyu.ui.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

import org.json.JSONObject;

/**
 * 群文件：本群聊天里发过的文件（type 82 消息），最新的在前；点开看资源详情。
 */
public class GroupFileActivity extends SwipeBackActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_nofity_list_view);
		((TextView) findViewById(R.id.title)).setText("群文件");
		View leftBtn = findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(v -> finish());

		// ToId equal to the chat id selects messages sent into this group, and type 82 narrows
		// them to file messages.
		List<Message> messages = EyuApplication.I.getDaoSession().getMessageDao().queryBuilder()
				.where(MessageDao.Properties.ToId.eq(getIntent().getStringExtra("chatId")),
						MessageDao.Properties.Type.eq(82))
				.orderDesc(MessageDao.Properties.CreateTime).list();
		final List<ResourcesBean> files = new ArrayList<>();
		List<String> names = new ArrayList<>();
		for (Message message : messages) {
			JSONObject json;
			try {
				json = new JSONObject(message.getContent());
			} catch (Exception e) {
				// Content that is not valid JSON is skipped before either list is touched, so
				// files and names stay the same length.
				continue;
			}
			ResourcesBean rb = new ResourcesBean();
			// optString and optLong never throw on a missing key. An absent field becomes an empty
			// string or 0, so a partial file record still gets a row.
			rb.setTitle(json.optString("fileName"));
			rb.setFileExt(json.optString("fileType"));
			rb.setResId(json.optString("reSourceId"));
			rb.setFid(json.optString("fileFid"));
			rb.setFileLength(json.optLong("fileSize"));
			rb.setDownUrl(json.optString("fileDownUrl"));
			files.add(rb);
			names.add(rb.getTitle());
		}
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener((parent, view, position, id) ->
				ResourcesDetailDefaultActivity.launchActivity(this, files.get(position)));
	}
}
