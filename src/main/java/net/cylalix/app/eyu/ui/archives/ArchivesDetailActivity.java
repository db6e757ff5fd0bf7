/*
 * Reads the ArchivesShow passed under its simple class name, fills the header views, lets
 * showPictures add the picture block, and loads the comments. The comments go into a list shared
 * with ArchivesCommentAdapter. A new comment is posted and then the whole list is fetched again
 * rather than inserted locally, while a deletion is applied locally by id. Both requests parse
 * their replies with CommentsManager. When OnEnd receives null, the list ends up empty.
 */
package net.cylalix.app.eyu.ui.archives;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.ArchivesComment;
import net.cylalix.app.eyu.db.ArchivesShow;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.archives.adapter.ArchivesCommentAdapter;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A class circle post ("ArchivesShow" extra): publisher, text, pictures and its comments; a comment
 * can be written (not empty) and one's own removed (ArchivesCommentAdapter calls deleteCommentSucuss).
 */
public class ArchivesDetailActivity extends BaseActivity {
	/**
	 * Protected so subclasses such as the log detail screen and the showPictures override can read
	 * the post.
	 */
	protected ArchivesShow archivesShow;
	/**
	 * The one list handed to the adapter; it is cleared and refilled in place so the adapter keeps
	 * seeing the same object.
	 */
	private final List<ArchivesComment> comments = new ArrayList<ArchivesComment>();
	private ArchivesCommentAdapter adapter;
	private EditText etComment;
	private JyUser jyUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.archives_detail_activity);
		// Taken once at creation; sendComment reads the commenter's id, name and type from it.
		jyUser = EyuApplication.I.getJyUser();
		archivesShow = (ArchivesShow) getIntent().getSerializableExtra(ArchivesShow.class.getSimpleName());
		// Every later step reads archivesShow, so a missing extra closes the screen before any
		// view is wired.
		if (archivesShow == null) {
			finish();
			return;
		}
		findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_name)).setText(archivesShow.getPublisherName());
		((TextView) findViewById(R.id.tv_content)).setText(archivesShow.getPublishContent());
		((TextView) findViewById(R.id.tv_time)).setText(archivesShow.getPublishDate());
		// An overridable hook; ArchivesLogDetailActivity replaces it with an empty body.
		showPictures((LinearLayout) findViewById(R.id.layout_pictures));
		ListView listView = (ListView) findViewById(R.id.lv_comment);
		adapter = new ArchivesCommentAdapter(this, comments, false);
		listView.setAdapter(adapter);
		etComment = (EditText) findViewById(R.id.et_comment);
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendComment();
			}
		});
		loadComments();
	}

	/** The post's pictures as the feed shows them; a log post has none. */
	protected void showPictures(LinearLayout container) {
		// An empty picUrl means the post has no pictures, whatever smallPicUrl holds.
		if (TextUtils.isEmpty(archivesShow.getPicUrl())) {
			return;
		}
		try {
			// Both fields hold JSON arrays of URL strings. Gson returns null for an empty or null
			// string, so thumbnails fall back to the big list when smallPicUrl is blank.
			List<String> small = new Gson().fromJson(archivesShow.getSmallPicUrl(), new TypeToken<List<String>>() {
			}.getType());
			List<String> big = new Gson().fromJson(archivesShow.getPicUrl(), new TypeToken<List<String>>() {
			}.getType());
			View v = ImgView.backview(this, small != null ? small : big, big, big, archivesShow);
			if (v != null) {
				container.addView(v);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadComments() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("groupUpShowId", archivesShow.getId());
		CommentsManager m = new CommentsManager();
		m.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<List<ArchivesComment>>() {
			@Override
			public void OnStart() {
			}

			@Override
			public void OnEnd(List<ArchivesComment> result) {
				// Clearing before addAll makes a reload replace the list rather than append to it.
				comments.clear();
				if (result != null) {
					comments.addAll(result);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void OnError(String error) {
				ToastUtil.showToast(ArchivesDetailActivity.this, "评论加载失败");
			}
		});
		m.startLoad(HttpActions.ARCHIVES_COMMENTS, map);
	}

	private void sendComment() {
		// Trimmed first, so a comment of only spaces counts as empty and is not sent.
		final String content = etComment.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtil.showToast(this, "请输入评论内容");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("groupUpShowId", archivesShow.getId());
		map.put("content", content);
		// Needs a logged-in user: jyUser is read here without a null check.
		map.put("personId", jyUser.getPersonid());
		map.put("realName", jyUser.getName());
		map.put("userType", jyUser.getUsertype());
		CommentsManager m = new CommentsManager();
		m.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<List<ArchivesComment>>() {
			@Override
			public void OnStart() {
			}

			@Override
			public void OnEnd(List<ArchivesComment> result) {
				// On success the input is cleared and all comments are fetched again, so the new
				// one appears as the server now lists it.
				etComment.setText("");
				loadComments();
			}

			@Override
			public void OnError(String error) {
				ToastUtil.showToast(ArchivesDetailActivity.this, "评论失败");
			}
		});
		m.startLoad(HttpActions.ARCHIVES_ADDNEWCOMMENTS, map);
	}

	/** Called by the comment list once the server removed the comment. */
	public void deleteCommentSucuss(String id) {
		// Walks backwards so removing an element does not shift the ones still to visit. Every
		// comment with that id is removed, duplicates included.
		for (int i = comments.size() - 1; i >= 0; i--) {
			// String.valueOf lets any type of comment id be compared with the string id; a null id
			// becomes "null".
			if (String.valueOf(comments.get(i).getId()).equals(id)) {
				comments.remove(i);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/** The "datas" comments of a reply; null when the result is not "000000". */
	static class CommentsManager extends AbstractWebLoadManager<List<ArchivesComment>> {
		@Override
		protected List<ArchivesComment> paserJSON(String string) {
			try {
				JSONObject json = new JSONObject(string);
				// Any result other than "000000" yields null.
				if (!"000000".equals(json.optString("result"))) {
					return null;
				}
				// A missing "datas" array becomes the text "null", which Gson parses to null; that
				// null is then replaced by an empty list.
				List<ArchivesComment> list = new Gson().fromJson(String.valueOf(json.optJSONArray("datas")),
						new TypeToken<List<ArchivesComment>>() {
						}.getType());
				return list == null ? new ArrayList<ArchivesComment>() : list;
			} catch (Exception e) {
				// Unparsable JSON also yields null, the same as a failed result.
				return null;
			}
		}
	}
}
