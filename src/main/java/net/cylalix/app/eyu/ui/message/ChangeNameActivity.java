/*
 * Edits a group's display name. onCreate prefills the field from the chatName extra and wires the
 * clear, back and save buttons. save writes the trimmed name to the local GroupDao row for chatId,
 * then posts a Bundle on the default EventBus carrying broadcast, action 4, groupId and groupName,
 * and finishes.
 */
package net.cylalix.app.eyu.ui.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import org.greenrobot.eventbus.EventBus;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Group;
import net.cylalix.app.eyu.recast.db.greendao.GroupDao;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

/**
 * 修改常用群名称：存入本地群表，并以 Group 广播（action 4）通知群详情和会话列表。
 */
public class ChangeNameActivity extends SwipeBackActivity {
	private String chatId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_management_modify_name_activity);
		chatId = getIntent().getStringExtra("chatId");
		final EditText name = (EditText) findViewById(R.id.et_name);
		name.setText(getIntent().getStringExtra("chatName"));
		findViewById(R.id.clear).setOnClickListener(v -> name.setText(""));
		findViewById(R.id.leftBtn).setOnClickListener(v -> finish());
		findViewById(R.id.save).setOnClickListener(v -> save(name.getText().toString().trim()));
	}

	private void save(String groupName) {
		// The caller trims before calling, so whitespace-only input is rejected here too, and
		// nothing is saved or posted.
		if (TextUtils.isEmpty(groupName)) {
			ToastUtil.showToast(this, "群名称不能为空");
			return;
		}
		GroupDao dao = EyuApplication.I.getDaoSession().getGroupDao();
		// unique() yields at most one row. When no local row has this GroupId the update is
		// skipped, but the broadcast below is still posted, so listeners still get the new name.
		Group group = dao.queryBuilder().where(GroupDao.Properties.GroupId.eq(chatId)).unique();
		if (group != null) {
			group.setGroupName(groupName);
			dao.update(group);
		}
		Bundle bundle = new Bundle();
		bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.Group");
		bundle.putInt("action", 4);
		bundle.putString("groupId", chatId);
		bundle.putString("groupName", groupName);
		EventBus.getDefault().post(bundle);
		finish();
	}
}
