/*
 * Lists score sheets through AppResultManager. onCreate sets up the list and a load listener, then
 * asks for page 1 of 20. The result arrives in OnEnd, which reads the sheets from the
 * appResultScores field of the result's JSON tree. Each sheet goes into scores and, by its title,
 * into the adapter at the same index, which the tap handler uses.
 */
package net.cylalix.app.eyu.ui.app;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.entity.AppResultScore;
import net.cylalix.app.eyu.entity.AppResultScoreList;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.AppResultManager;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 成绩通知: the published score sheets of the student (or the parent's selected child); a tap
 * opens the sheet's scores.
 */
public class NoticeResultActivity extends BaseActivity {
	/**
	 * Kept in the same order as the adapter rows.
	 */
	private final List<AppResultScore> scores = new ArrayList<AppResultScore>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ResultDetailActivity.launchSelf(NoticeResultActivity.this, scores.get(position));
			}
		});
		setContentView(listView);
		AppResultManager manager = new AppResultManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<AppResultScoreList>() {
			@Override
			public void OnStart() {
			}

			@Override
			public void OnError(String error) {
				Toast.makeText(getBaseContext(), error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void OnEnd(AppResultScoreList result) {
				// Read through Gson instead of getters; a null result, or a field that is missing
				// or not an array, shows nothing.
				JsonElement list = result == null ? null : new Gson().toJsonTree(result).getAsJsonObject().get("appResultScores");
				if (list == null || !list.isJsonArray()) {
					return;
				}
				// Gson rebuilds AppResultScore objects from the tree.
				for (AppResultScore score : new Gson().fromJson(list, AppResultScore[].class)) {
					scores.add(score);
					adapter.add(ResultDetailActivity.field(score, "title"));
				}
			}
		});
		// Only this first page of 20 is loaded.
		manager.loadResult("1", "20");
	}
}
