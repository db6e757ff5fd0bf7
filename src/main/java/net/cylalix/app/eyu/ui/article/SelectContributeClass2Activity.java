/*
 * Shows the user's classes as a checklist and returns the checked ones to the caller.
 * launchForResult passes the earlier selection as a JSON array string in "classInfo".
 * initClassColumn parses the cached user's class JSON, marks a class as checked when its classId
 * appears in that selection, and loads the rows into the adapter. Each row tap toggles that row
 * and rebuilds classInfo from all checked rows. Done returns classInfo with RESULT_OK, and cancel
 * finishes without setting a result.
 */
package net.cylalix.app.eyu.ui.article;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.edu.common.util.EmptyUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectContributeClass2Activity extends BaseActivity{

    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.done)
    TextView done;
    @BindView(R.id.classList)
    RecyclerView classList;
    private JyUser jyUser;
    ColumnSelectAdapter adapter;

    /**
     * The request code that the caller matches in onActivityResult.
     */
    public static final int REQUEST_SELECT_COLUMN_CODE = 1008;
    /**
     * JSON array string of the selected class objects; it holds the input selection and is
     * rewritten on each row tap.
     */
    String classInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contribute_class);
        ButterKnife.bind(this);
        classInfo = getIntent().getStringExtra("classInfo");
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        pageTitle.setText("选择投稿班级");
        // Created before initClassColumn runs, so the adapter null check there passes and the rows
        // get loaded.
        adapter = new ColumnSelectAdapter(R.layout.adapter_select_contribute_class_item);
        classList.setLayoutManager(new LinearLayoutManager(this));
        adapter.bindToRecyclerView(classList);
        adapter.setEmptyView(EmptyViewUtil.createListEmptyView(this,
                "暂无可投稿班级"));
        initClassColumn();
    }

    public static void launchForResult(Activity activity, String classInfo) {
        Intent intent = new Intent(activity, SelectContributeClass2Activity.class);
        intent.putExtra("classInfo", classInfo);
        activity.startActivityForResult(intent, REQUEST_SELECT_COLUMN_CODE);
    }

    private void initClassColumn() {
        List<Map<String,String>> list = new ArrayList<>();
        // The user object holds its classes as a JSON array string of objects with classId and
        // className.
        String classArr = jyUser.getClassEntitys();
        if (!EmptyUtils.isEmpty(classArr)) {
            try {
                JSONArray classes = new JSONArray(classArr);
                if (classes != null) {
                    for (int i = 0 ; i <classes.length(); i++) {
                        JSONObject classObj = classes.getJSONObject(i);
                        Map<String,String> map = new HashMap<>();
                        map.put("classId",classObj.optString("classId"));
                        map.put("className",classObj.optString("className"));
                        map.put("check",classObj.optString("0"));
                        // Only when a previous selection exists is check set to "1" or "0" by
                        // matching classId. For example, with classes a and b and a classInfo of
                        // [{classId:"b"}], a gets "0" and b gets "1". The selection string is
                        // parsed again for each class.
                        if (!EmptyUtils.isEmpty(classInfo)) {
                            JSONArray array = new JSONArray(classInfo);
                            boolean isChecked = false;
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject classObje = array.getJSONObject(j);
                                if (classObj.optString("classId").equals(classObje.optString("classId"))) {
                                    isChecked = true;
                                }
                            }
                            map.put("check",isChecked?"1":"0");
                        }
                        list.add(map);
                    }
                    if (adapter != null) {
                        // setNewData runs only after the whole loop, so a JSONException on any
                        // element leaves the list empty; the catch ignores the error.
                        adapter.setNewData(list);
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    @OnClick({R.id.cancel,R.id.done})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.done:
                Intent returnIntent = new Intent();
                // Returns classInfo as the row taps left it, or the original value if no row was
                // tapped; it may be null.
                returnIntent.putExtra("classInfo", classInfo);
                setResult(RESULT_OK, returnIntent);
                finish();
                break;
        }
    }

    class ColumnSelectAdapter extends BaseQuickAdapter<Map<String,String>, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener{
        public ColumnSelectAdapter(int layoutResId) {
            super(layoutResId);
            setOnItemClickListener(this);
        }

        @Override
        protected void convert(BaseViewHolder helper, Map<String,String> item) {
            // setGone shows the view when its flag is true, so the divider line appears on every
            // row except the first.
            helper.setGone(R.id.line,helper.getAdapterPosition()!=0);
            helper.setText(R.id.class_name,item.get("className"));
            // image2 is always hidden, and the check image shows only when the row's check value
            // is "1".
            helper.setGone(R.id.image2,false)
                    .setGone(R.id.image,"1".equals(item.get("check")));

        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Toggling one row does not clear the others, so several rows can be checked.
            // classInfo holds every checked row.
            Map<String,String> item = mData.get(position);
            String check = item.get("check");
            item.put("check","1".equals(check)?"0":"1");
            // Redraws only the toggled row; the other rows' data is unchanged.
            notifyItemChanged(position);
            try {
                // The result is an array copied from the checked rows' maps, including their
                // "check" value; with no row checked it is null, as when nothing was chosen.
                JSONArray returnArray= new JSONArray();
                // For example, with b already checked, tapping a checks both, and classInfo
                // becomes an array of two objects, each with classId, className and check "1".
                for (Map<String,String> row : mData) {
                    if (!"1".equals(row.get("check"))) {
                        continue;
                    }
                    JSONObject object = new JSONObject();
                    for (Map.Entry<String,String> entry:row.entrySet()) {
                        object.put(entry.getKey(),entry.getValue());
                    }
                    returnArray.put(object);
                }
                classInfo = returnArray.length() > 0 ? returnArray.toString() : null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
