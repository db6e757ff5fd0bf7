/*
 * Loads one recorded lesson's detail and shows its board, answer and writing resources, one list
 * at a time, in a single ListView. onCreate builds one adapter per list, wires the three tab views
 * to showTab, shows the first tab and starts loadDetail. loadDetail sends the user's session and
 * ids together with the lesson id from the Intent. On a "000000" reply, fill replaces each backing
 * list from its array in data, and showTab(mTab) re-shows the current tab so its rows and empty
 * hint update.
 */
package net.cylalix.app.eyu.ui.classrecords;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassRecDetailInfo.DataBean.ResListBean;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classrecords.adapter.ClassAnswerAdapter;
import net.cylalix.app.eyu.ui.classrecords.adapter.ClassBoardAdapter;
import net.cylalix.app.eyu.ui.classrecords.adapter.ClassWrittingAdapter;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONObject;

/**
 * One recorded lesson ("resInfoid", "title"): its boards, the class's answers and the students'
 * writing, one list at a time.
 */
public class ClassDetailActivity extends BaseActivity {
    private final List<ResListBean> mBoards = new ArrayList<>();
    private final List<ResListBean> mAnswers = new ArrayList<>();
    private final List<ResListBean> mWritings = new ArrayList<>();
    private ListView mListView;
    private TextView mEmptyTv;
    /**
     * Indexed by tab number: 0 holds boards, 1 answers and 2 writings, in the same order as the
     * tab views in onCreate.
     */
    private BaseAdapter[] mAdapters;
    /**
     * Index of the shown tab, kept so that a reply arriving after a tab switch refreshes the tab
     * the user is on.
     */
    private int mTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_record_detail_activity);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.leftBtn).setOnClickListener(v -> finish());
        mListView = findViewById(R.id.lv_record_res);
        mEmptyTv = findViewById(R.id.tv_empty);
        mAdapters = new BaseAdapter[]{new ClassBoardAdapter(this, mBoards), new ClassAnswerAdapter(this, mAnswers),
                new ClassWrittingAdapter(this, mWritings)};
        int[] tabs = {R.id.tv_tab_board, R.id.tv_tab_answer, R.id.tv_tab_writing};
        for (int i = 0; i < tabs.length; i++) {
            // Copied to a final local because the lambda can't capture the changing loop variable.
            final int tab = i;
            findViewById(tabs[i]).setOnClickListener(v -> showTab(tab));
        }
        // Shown before loading, so the ListView has an adapter and the empty hint appears until
        // data arrives.
        showTab(0);
        loadDetail();
    }

    private void showTab(int tab) {
        mTab = tab;
        // Setting the adapter again makes the ListView redraw from whatever the backing list now
        // holds; this is how the reply's data reaches the screen.
        mListView.setAdapter(mAdapters[tab]);
        mEmptyTv.setVisibility(mAdapters[tab].getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void loadDetail() {
        JyUser user = EyuApplication.I.getJyUser();
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                showDialog();
            }

            @Override
            public void OnEnd(String result) {
                dismissdialog();
                try {
                    JSONObject json = new JSONObject(result);
                    // Any other result shows desc and leaves all three lists as they were.
                    if (!"000000".equals(json.optString("result"))) {
                        ToastUtil.showToast(json.optString("desc"));
                        return;
                    }
                    JSONObject data = json.optJSONObject("data");
                    // All three lists are cleared and refilled together; a missing data object or
                    // array leaves that list empty.
                    fill(mBoards, data, "boardList");
                    fill(mAnswers, data, "answerList");
                    fill(mWritings, data, "writingList");
                    showTab(mTab);
                } catch (Exception e) {
                    // A JSON or Gson error shows the generic network message and skips showTab, so
                    // the screen is not refreshed.
                    ToastUtil.showToast(getString(R.string.network_nogood));
                }
            }

            @Override
            public void OnError(String error) {
                dismissdialog();
                ToastUtil.showToast(TextUtils.isEmpty(error) ? getString(R.string.network_nogood) : error);
            }
        });
        // put can throw JSONException, and the session reads throw if the user is null; either way
        // the error is only printed and no request is sent.
        try {
            JSONObject params = new JSONObject();
            params.put("userSessionId", user.getUsessionid());
            params.put("userId", user.getPersonid());
            params.put("id", getIntent().getStringExtra("resInfoid"));
            params.put("platformCode", user.getPlatformCode());
            params.put("loginPlatformCode", user.getLoginPlatformCode());
            manager.startClassJSONObjectLoad(HttpActions.GET_NEW_CLASSROOM_DETAIL, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void fill(List<ResListBean> into, JSONObject data, String key) {
        into.clear();
        // A missing key, a non-array value or a null data object all leave the list empty after
        // the clear.
        if (data != null && data.optJSONArray(key) != null) {
            // The array is turned back into text so that Gson can parse it with the generic list
            // type built by TypeToken.
            into.addAll(new Gson().<List<ResListBean>>fromJson(data.optJSONArray(key).toString(),
                    new TypeToken<List<ResListBean>>() {
                    }.getType()));
        }
    }
}
