/*
 * Reads the article from the intent, lays out a list, an input box and a send button in code, then
 * loads the comments. Both requests share the form built by params(). A successful add reloads the
 * whole list instead of appending locally. It also calls AppTeachDetailActivity.setview with the
 * server's commentSum, but only when AppTeachListActivity has already created its static
 * comment_count view.
 */
package net.cylalix.app.eyu.ui.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.AppTeachDetail;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.HttpActions;

/**
 * 评论: the comments of a teaching article (the AppTeachDetail extra) and a box to add one; after
 * adding, the article screen's comment count is refreshed.
 */
public class AppTeachCommentsActivity extends BaseActivity {
	/**
	 * Taken from the extra keyed by the class's simple name; when it is null, params() sends an
	 * empty article id.
	 */
	private AppTeachDetail detail;
	private ArrayAdapter<String> adapter;
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detail = (AppTeachDetail) getIntent().getSerializableExtra(AppTeachDetail.class.getSimpleName());
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		ListView listView = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		input = new EditText(this);
		input.setHint("写评论");
		Button send = new Button(this);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addComment();
			}
		});
		// Height 0 with weight 1 lets the list take all the space the input box and button leave.
		root.addView(listView, new LinearLayout.LayoutParams(-1, 0, 1));
		root.addView(input);
		root.addView(send);
		setContentView(root);
		loadComments();
	}

	/**
	 * The shared form of both requests: the article id, the signed-in person's id (empty when
	 * there is no user) and the "type" extra.
	 */
	private AjaxParams params() {
		JyUser user = EyuApplication.I.getJyUser();
		AjaxParams params = new AjaxParams();
		params.put("articleId", detail == null ? "" : detail.getId());
		params.put("personId", user == null ? "" : user.getPersonid());
		params.put("type", String.valueOf(getIntent().getStringExtra("type")));
		return params;
	}

	private void loadComments() {
		new FinalHttp().post(HttpActions.TEACH_COMMENTS_LIST_T_NEW, params(), new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					// A reply without a "list" array leaves the list empty; each row reads
					// "personName: content".
					JSONArray list = new JSONObject(result).optJSONArray("list");
					// Cleared first because every load, including the one after an add, replaces
					// the whole list.
					adapter.clear();
					for (int i = 0; list != null && i < list.length(); i++) {
						JSONObject c = list.getJSONObject(i);
						adapter.add(c.optString("personName") + ": " + c.optString("content"));
					}
				} catch (Exception e) {
					Toast.makeText(getBaseContext(), "加载失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void addComment() {
		String text = input.getText().toString().trim();
		// The text is trimmed first, so input of only spaces is refused too.
		if (TextUtils.isEmpty(text)) {
			Toast.makeText(getBaseContext(), "请输入评论内容", Toast.LENGTH_SHORT).show();
			return;
		}
		AjaxParams params = params();
		params.put("content", text);
		new FinalHttp().post(HttpActions.TEACH_ADD_COMMENTS_T_NEW, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject o = new JSONObject(result);
					// Only code "000000" means success; any other code shows the server's message
					// and keeps the typed text.
					if (!"000000".equals(o.optString("code"))) {
						Toast.makeText(getBaseContext(), o.optString("message"), Toast.LENGTH_SHORT).show();
						return;
					}
					// Cleared only after success, so a failed send keeps the text for another try.
					input.setText("");
					if (AppTeachListActivity.comment_count != null) {
						AppTeachDetailActivity.setview(o.optString("commentSum"));
					}
					loadComments();
				} catch (Exception e) {
					Toast.makeText(getBaseContext(), "评论失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(getBaseContext(), "评论失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
