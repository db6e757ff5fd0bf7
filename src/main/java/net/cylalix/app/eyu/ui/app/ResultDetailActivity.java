/*
 * Loads the sheet by its scoreviewid and the person id. It posts to the teacher action or to the
 * parent/student action, chosen by comparing the user's usertype with UserType.TEACHER. Each item
 * of result.lists becomes one row. NoticeResultActivity opens this screen through launchSelf and
 * reads sheet titles through field.
 */
package net.cylalix.app.eyu.ui.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.AppResultScore;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.utils.HttpActions;

/**
 * 成绩详情: the scores of one published score sheet (extra "appResultScore"), one line per subject.
 * Teachers get the class's results, students and parents the child's.
 */
public class ResultDetailActivity extends BaseActivity {
	private ArrayAdapter<String> adapter;

	public static void launchSelf(Context context, AppResultScore item) {
		Intent intent = new Intent(context, ResultDetailActivity.class);
		intent.putExtra("appResultScore", item);
		context.startActivity(intent);
	}

	/** A field of an entity that is only filled by setters (AppResultScore), read through its JSON form. */
	static String field(Object bean, String name) {
		// Gson writes the bean's fields under their Java names, so name must match a field;
		// getAsString also turns a number into text, e.g. 90 gives "90".
		JsonElement e = new Gson().toJsonTree(bean).getAsJsonObject().get(name);
		// An absent field or a JSON null comes back as empty text.
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppResultScore score = (AppResultScore) getIntent().getSerializableExtra("appResultScore");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(field(score, "title"));
		ListView listView = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		root.addView(title);
		root.addView(listView);
		setContentView(root);
		JyUser user = EyuApplication.I.getJyUser();
		// Any usertype other than "1", or no user at all, takes the parent/student action.
		boolean teacher = user != null && UserType.TEACHER.toString().equals(user.getUsertype());
		AjaxParams params = new AjaxParams();
		// Empty text when the sheet carries no scoreviewid.
		params.put("scoreviewid", field(score, "scoreviewid"));
		params.put("personId", user == null ? "" : user.getPersonid());
		new FinalHttp().post(teacher ? HttpActions.SCORE_DETAIL_T : HttpActions.SCORE_DETAIL_P, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject r = new JSONObject(result).optJSONObject("result");
					// A reply without a result object or its lists array adds no rows.
					JSONArray lists = r == null ? null : r.optJSONArray("lists");
					for (int i = 0; lists != null && i < lists.length(); i++) {
						JSONObject s = lists.getJSONObject(i);
						// An item with "name" starts its row with it, e.g. name A, subject Math
						// and score 90 give "A Math: 90"; without a name the row is "Math: 90".
						adapter.add((s.has("name") ? s.optString("name") + " " : "") + s.optString("subject") + ": " + s.optString("score"));
					}
				} catch (Exception e) {
					Toast.makeText(getBaseContext(), "加载失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(getBaseContext(), "加载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
