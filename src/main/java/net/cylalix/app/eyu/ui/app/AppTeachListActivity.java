/*
 * Builds a title, a hidden comment-count view and a list in code, then posts one request for the
 * first page of 20 articles of the kind. Each title goes to the adapter, and the matching
 * AppTeachPush goes into articles at the same index, so a tap at position n opens articles[n].
 * comment_count is static; AppTeachCommentsActivity checks it for null before calling
 * AppTeachDetailActivity.setview.
 */
package net.cylalix.app.eyu.ui.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.AppTeachPush;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.manager.AppTeachPushManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.HttpActions;

/**
 * 教学资讯列表: the articles of one subscribed kind ("kindId", titled "title_name"); a tap opens the
 * article. {@link #comment_count} shows the comment count of the article last opened.
 */
public class AppTeachListActivity extends BaseActivity {
	/**
	 * Set in every onCreate, so it holds the view of the list screen created last; this class
	 * never makes it visible.
	 */
	public static TextView comment_count;
	/**
	 * Kept in step with the adapter rows: both are cleared and filled together, so their positions
	 * match.
	 */
	private final List<AppTeachPush> articles = new ArrayList<AppTeachPush>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(getIntent().getStringExtra("title_name"));
		comment_count = new TextView(this);
		comment_count.setVisibility(View.GONE);
		ListView listView = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AppTeachListActivity.this, AppTeachDetailActivity.class);
				intent.putExtra("id", articles.get(position).getId());
				// The kind id is passed on as the article's "type".
				intent.putExtra("type", getIntent().getStringExtra("kindId"));
				startActivity(intent);
			}
		});
		root.addView(title);
		root.addView(comment_count);
		root.addView(listView);
		setContentView(root);
		loadArticles();
	}

	private void loadArticles() {
		JyUser user = EyuApplication.I.getJyUser();
		AjaxParams params = new AjaxParams();
		params.put("articleTypeId", getIntent().getStringExtra("kindId"));
		params.put("personId", user == null ? "" : user.getPersonid());
		// Fixed to the first page of 20; no further pages are loaded.
		params.put("page", "1");
		params.put("pageSize", "20");
		new FinalHttp().post(HttpActions.TEACH_LIST_T_NEW, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				// When the parser returns null, the screen is cleared and shows nothing, with no
				// message.
				List<AppTeachPush> list = AppTeachPushManager.paserAppTeachPushs(result);
				articles.clear();
				adapter.clear();
				if (list != null) {
					for (AppTeachPush push : list) {
						articles.add(push);
						adapter.add(push.getTitle());
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(getBaseContext(), "加载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
