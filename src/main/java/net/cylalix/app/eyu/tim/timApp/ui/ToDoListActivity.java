/*
 * Lists to-do items fetched from the TIM service. onCreate builds a title bar, an empty-state text
 * and a ListView backed by the titles list, then calls load(). load asks for status 0 with the
 * arguments 1 and 50 and refills titles and urls side by side, so the same index in both lists is
 * the same item. A tap opens the item's url in the in-app browser when it has one. Network and
 * parse failures both end in a toast.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import okhttp3.ResponseBody;

/**
 * The user's to-do items (messages still being processed), newest first; an item with a link
 * opens it. currentTime is the message list's clock, shown as the "as of" time.
 */
public class ToDoListActivity extends BaseActivity {

    /**
     * This is the status sent to the server to ask for items still being processed.
     */
    private static final int STATUS_PROCESSING = 0;
    /**
     * titles and urls stay index-aligned: load clears and appends them together, and the click
     * handler reads both by list position.
     */
    private final List<String> titles = new ArrayList<>();
    private final List<String> urls = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    public static void launchSelf(Context context, long currentTime) {
        Intent intent = new Intent(context, ToDoListActivity.class);
        intent.putExtra("currentTime", currentTime);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        net.cylalix.app.eyu.widget.TitleActionBar titleBar = new net.cylalix.app.eyu.widget.TitleActionBar(this);
        titleBar.setTitle("待办事项");
        // When the extra is missing, the value is 0 and no subtitle is shown.
        long time = getIntent().getLongExtra("currentTime", 0);
        if (time > 0) {
            // The time is formatted with the pattern MM-dd HH:mm and a Chinese locale.
            titleBar.setSubTitle("截至 " + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time)));
        }
        titleBar.onBackBtnClick(v -> finish());
        root.addView(titleBar);
        emptyView = new TextView(this);
        emptyView.setText("暂无待办事项");
        root.addView(emptyView);
        ListView listView = new ListView(this);
        // The adapter wraps the titles list itself, so changes to that list appear once
        // notifyDataSetChanged is called.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles);
        listView.setAdapter(adapter);
        // The ListView shows this TextView only while the adapter has no items.
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // optString gives an empty string for a missing "url", so items without a link do
            // nothing on tap.
            if (!TextUtils.isEmpty(urls.get(position))) {
                X5BrowserActivity.launchSelf(this, urls.get(position), titles.get(position), true, false, true);
            }
        });
        // A height of 0 with weight 1 lets the list fill the space left below the title bar.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        load();
    }

    private void load() {
        JyUser user = getJyUser();
        // The request runs on the io scheduler and the response is handled on the main thread,
        // where the lists and adapter may be changed.
        HttpApi.Instanse().getTimService(HttpActions.EDUOPEN)
                .getMsgProcessingList(user.getPersonid(), user.getLoginPlatformCode(), STATUS_PROCESSING, 1, 50)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            JSONObject js = new JSONObject(result.string());
                            // A missing "data" object or "list" array leaves list null. The loop
                            // then adds nothing, the lists end empty and the empty text shows.
                            JSONArray list = js.optJSONObject("data") == null ? null : js.optJSONObject("data").optJSONArray("list");
                            titles.clear();
                            urls.clear();
                            for (int i = 0; list != null && i < list.length(); i++) {
                                JSONObject item = list.getJSONObject(i);
                                titles.add(item.optString("title"));
                                urls.add(item.optString("url"));
                            }
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            // Parse errors, such as bad JSON or a non-object item, take the same
                            // path as network errors, so the user sees the same failure toast.
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The base subscriber's handling runs first, then the toast is shown.
                        super.onError(t);
                        ToastUtil.showToast(ToDoListActivity.this, "获取待办事项失败");
                    }
                });
    }
}
