/*
 * Turns the HomeWorkMsg extra into a Gson tree and reads its fields by name, so it needs no
 * getters; the lines are joined into one scrolling text view.
 */
package net.cylalix.app.eyu.ui.app;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.cylalix.app.eyu.entity.HomeWorkMsg;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 预览作业: shows the homework being written (extra "homeWorkMsg") as the receivers will see it:
 * subject, content, deadline, time needed and the number of attachments.
 */
public class CheckHomeWorkActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HomeWorkMsg msg = (HomeWorkMsg) getIntent().getSerializableExtra("homeWorkMsg");
		// Names must match the entity's Java field names as Gson writes them; a missing field
		// prints as empty text.
		JsonObject o = new Gson().toJsonTree(msg).getAsJsonObject();
		StringBuilder sb = new StringBuilder();
		sb.append("科目：").append(text(o, "course")).append('\n');
		sb.append(text(o, "messageContent")).append('\n');
		sb.append("完成时间：").append(text(o, "endDate")).append('\n');
		sb.append("用时：").append(text(o, "timeLength")).append('\n');
		// Gson leaves out null fields by default, so a null attachment list shows 0.
		sb.append("附件：").append(o.has("workMessageItems") ? o.getAsJsonArray("workMessageItems").size() : 0);
		TextView tv = new TextView(this);
		tv.setText(sb);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(tv);
		setContentView(scroll);
	}

	/**
	 * Returns empty text for an absent field or a JSON null.
	 */
	private static String text(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}
}
