/*
 * The launch overloads put person id, user type, name and child id into extras. onCreate titles
 * the screen with the name and binds the list to ArchivesNewAdapter in "grid" mode. load then asks
 * ARCHIVES_GROUPUPSHOW for one page of posts, sending the viewer's own id along. GroupUpManager
 * turns the reply into posts, the list is replaced as a whole, and the empty label shows whenever
 * no posts remain.
 */
package net.cylalix.app.eyu.ui.archives;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.ArchivesShow;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.ArchivesPaserManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.archives.adapter.ArchivesNewAdapter;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One person's growth records: the posts they (or, for a parent, their child) published. */
public class ArchivesGroupUpActivity extends BaseActivity {
	private final List<ArchivesShow> shows = new ArrayList<ArchivesShow>();
	private ArchivesNewAdapter adapter;
	private TextView emptyView;

	public static void launch(Context context, ArchivesShow show) {
		// Takes the identity from the post's publisher, including the child id when a parent
		// published for a child.
		launch(context, show.getPublisherId(), show.getUserType(), show.getPublisherName(), show.getPublisherChildId());
	}

	public static void launch(Context context, String personId, String userType, String name) {
		// Without a child, an empty string is passed, so the request always carries a "childId"
		// key.
		launch(context, personId, userType, name, "");
	}

	public static void launch(Context context, String personId, String userType, String name, String childId) {
		Intent intent = new Intent(context, ArchivesGroupUpActivity.class);
		intent.putExtra("personId", personId);
		intent.putExtra("userType", userType);
		intent.putExtra("name", name);
		intent.putExtra("childId", childId);
		// Android refuses to start an activity from a non-Activity context unless
		// FLAG_ACTIVITY_NEW_TASK is set.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.archives_groupup_activity);
		String name = getIntent().getStringExtra("name");
		((TextView) findViewById(R.id.title)).setText((TextUtils.isEmpty(name) ? "" : name) + "的成长记录");
		findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		emptyView = (TextView) findViewById(R.id.tv_empty);
		ListView listView = (ListView) findViewById(R.id.listView);
		adapter = new ArchivesNewAdapter(this, shows, "grid");
		listView.setAdapter(adapter);
		load();
	}

	private void load() {
		JyUser jyUser = EyuApplication.I.getJyUser();
		Map<String, String> map = new HashMap<String, String>();
		map.put("personId", getIntent().getStringExtra("personId"));
		map.put("childId", getIntent().getStringExtra("childId"));
		map.put("userType", getIntent().getStringExtra("userType"));
		// With no logged-in user the viewer id is sent empty instead of throwing.
		map.put("viewerId", jyUser == null ? "" : jyUser.getPersonid());
		// Only page 1 of 50 posts is ever requested, so a person with more than 50 posts shows
		// just the first 50 the server returns.
		map.put("page", "1");
		map.put("pageSize", "50");
		GroupUpManager manager = new GroupUpManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<List<ArchivesShow>>() {
			@Override
			public void OnStart() {
			}

			@Override
			public void OnError(String error) {
				ToastUtil.showToast(ArchivesGroupUpActivity.this, "加载失败");
				// A failed load keeps whatever was shown before; the empty label appears only if
				// nothing is listed.
				emptyView.setVisibility(shows.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void OnEnd(List<ArchivesShow> result) {
				// Clearing first makes the reply replace the list; a null result leaves it empty
				// and shows the empty label.
				shows.clear();
				if (result != null) {
					shows.addAll(result);
				}
				adapter.notifyDataSetChanged();
				emptyView.setVisibility(shows.isEmpty() ? View.VISIBLE : View.GONE);
			}
		});
		manager.startLoad(HttpActions.ARCHIVES_GROUPUPSHOW, map);
	}

	/** The posts of ARCHIVES_GROUPUPSHOW ("datas", directly or under "showMap"). */
	static class GroupUpManager extends AbstractWebLoadManager<List<ArchivesShow>> {
		@Override
		protected List<ArchivesShow> paserJSON(String string) {
			try {
				JSONObject json = new JSONObject(string);
				// The posts may come nested under "showMap"; without it the top-level object is
				// parsed.
				JSONObject map = json.optJSONObject("showMap");
				return ArchivesPaserManager.paserDataList(map != null ? map : json);
			} catch (Exception e) {
				// Unparsable JSON gives null, which OnEnd treats as no posts.
				return null;
			}
		}
	}
}
