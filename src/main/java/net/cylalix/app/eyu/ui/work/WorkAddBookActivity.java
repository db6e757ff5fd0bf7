/*
 * Walks the teacher through five server lookups, each list built from the earlier choices, and
 * saves the final textbook with all the chosen ids and names. The id and name chosen at each step
 * are stored at that step's index in mIds and mNames. A tap records them and loads the next step,
 * or saves on the last step. Back returns to the previous list until the first step, where it
 * leaves the screen.
 */
package net.cylalix.app.eyu.ui.work;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.work.bean.WorkBookBean;
import net.cylalix.app.eyu.ui.work.manager.WorkBookManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a textbook to the teacher's shelf: period, subject, edition, volume, then the textbook; the
 * saved book is posted ("WorkAddBookSuccess", "WorkBookBean") to the screens that list books.
 */
public class WorkAddBookActivity extends BaseActivity {
    private static final String[] STEPS = {"选择学段", "选择学科", "选择版本", "选择册别", "选择教材"};
    /**
     * Indexed by step: 0 is period, 1 subject, 2 edition, 3 volume and 4 textbook, matching STEPS
     * and the query order in load.
     */
    private final String[] mIds = new String[5];
    private final String[] mNames = new String[5];
    /**
     * Set only when a step's list arrives, so taps and back presses act on the list currently
     * shown.
     */
    private int mStep;
    private JSONArray mItems;
    private TextView mTitleTv;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleTv = new TextView(this);
        mListView = new ListView(this);
        root.addView(mTitleTv);
        root.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            JSONObject item = mItems.optJSONObject(position);
            mIds[mStep] = item.optString("id");
            mNames[mStep] = item.optString("name");
            // On step 4 the tap picks the textbook itself and triggers the save; on earlier steps
            // it loads the next list.
            if (mStep == STEPS.length - 1) {
                save();
            } else {
                load(mStep + 1);
            }
        });
        load(0);
    }

    @Override
    public void onBackPressed() {
        // Going back reloads the previous list from the server; the ids chosen earlier stay in
        // place until the next tap overwrites them.
        if (mStep > 0) {
            load(mStep - 1);
        } else {
            super.onBackPressed();
        }
    }

    private void load(final int step) {
        WorkBookManager manager = new WorkBookManager();
        manager.setOnWebLoadListener(new Listener() {
            @Override
            void onData(JSONObject result) {
                mStep = step;
                mItems = result.optJSONArray("data");
                List<String> names = new ArrayList<String>();
                // A reply without "data" gives no rows, and mItems is then set to an empty array
                // so that taps and length checks never meet null.
                for (int i = 0; mItems != null && i < mItems.length(); i++) {
                    names.add(mItems.optJSONObject(i).optString("name"));
                }
                if (mItems == null) {
                    mItems = new JSONArray();
                }
                mTitleTv.setText(STEPS[step]);
                mListView.setAdapter(new ArrayAdapter<String>(WorkAddBookActivity.this, android.R.layout.simple_list_item_1, names));
            }
        });
        // Each step queries with the ids of all earlier steps; for example, volumes are queried
        // with the period, subject and edition ids.
        if (step == 0) {
            manager.queryPeriosd();
        } else if (step == 1) {
            manager.querySubject(mIds[0]);
        } else if (step == 2) {
            manager.queryEditions(mIds[0], mIds[1]);
        } else if (step == 3) {
            manager.queryVolumes(mIds[0], mIds[1], mIds[2]);
        } else {
            manager.queryBookById(mIds[0], mIds[1], mIds[2], mIds[3]);
        }
    }

    private void save() {
        final JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        WorkBookManager manager = new WorkBookManager();
        manager.setOnWebLoadListener(new Listener() {
            @Override
            void onData(JSONObject result) {
                // The saved book in "data" is wrapped in a one-element array so
                // WorkBookBean.paserList can parse it, and the first bean it returns is posted.
                JSONArray saved = new JSONArray().put(result.optJSONObject("data"));
                Bundle bundle = new Bundle();
                bundle.putBoolean("WorkAddBookSuccess", true);
                bundle.putSerializable("WorkBookBean", WorkBookBean.paserList(saved).get(0));
                EventBus.getDefault().post(bundle);
                Toast.makeText(WorkAddBookActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        // The user comes from the object stored under "eyu.user". The textbook's id and name go
        // first, followed by the pairs for period, subject, edition and volume.
        manager.saveBook(user.getPersonid(), user.getName(), mIds[4], mNames[4], mIds[0], mNames[0], mIds[1], mNames[1],
                mIds[2], mNames[2], mIds[3], mNames[3]);
    }

    /** Hands a successful reply ("result" 000000) on; shows the failure otherwise. */
    private abstract class Listener implements AbstractWebLoadManager.OnWebLoadListener<String> {
        abstract void onData(JSONObject result);

        @Override
        public void OnStart() {
            showDialog("请稍候");
        }

        @Override
        public void OnError(String error) {
            dismissdialog();
            Toast.makeText(WorkAddBookActivity.this, error, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void OnEnd(String result) {
            dismissdialog();
            try {
                JSONObject json = new JSONObject(result);
                // Only "000000" under "result" reaches onData. Other codes show the reply's
                // "desc", or a fixed fallback message when it is absent, and a reply that is not
                // JSON shows the fallback.
                if ("000000".equals(json.optString("result"))) {
                    onData(json);
                    return;
                }
                Toast.makeText(WorkAddBookActivity.this, json.optString("desc", "加载失败"), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(WorkAddBookActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
