/*
 * Lets the user pick a chapter from a tree of chapter nodes and moves the resources passed in the
 * launching intent into it. onCreate reads the node list and resource list from the intent extras.
 * It finishes at once if the node list is absent, and otherwise builds the tree adapter. Tapping
 * the move button reads the selected chapter id from the adapter and sends one JSON request
 * listing every resource's courseId. On the "000000" result it posts a refresh Bundle on the
 * EventBus and closes the screen.
 */
package net.cylalix.app.eyu.ui.resources;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.ResInfo;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.resources.adapter.ResourcesChooseCourseAdapter;
import net.cylalix.app.eyu.ui.work.bean.WorkChapterNode;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.tree.Node;
import net.cylalix.app.eyu.widget.tree.TreeListViewAdapter;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourcesChooseCourseActivity extends BaseActivity implements View.OnClickListener {

    private ListView mListView;
    /**
     * Chapter tree nodes from the "BookNodeList" extra, which feed the tree adapter.
     */
    public List<WorkChapterNode> mNodeList;
    private ResourcesChooseCourseAdapter mAdapter;
    private JyUser jyUser;
    /**
     * Resources to move, from the "ResList" extra. Both the button label and the request body read
     * this list.
     */
    private ArrayList<ResInfo> mResList;
    private String chapterId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resources_choose_course_activity);
        // The user is read from the object stored under "eyu.user". Its session, id and platform
        // codes go into the move request.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mNodeList = (ArrayList<WorkChapterNode>) this.getIntent().getSerializableExtra("BookNodeList");
        // Without chapters there is nothing to choose, so the screen closes before any view is
        // wired.
        if (mNodeList == null) {
            ToastUtil.showLongToast(this, "章节获取失败");
            finish();
        } else {
            // ResList is used without a null check in initView and moveResource, so callers must
            // supply it whenever BookNodeList is present.
            mResList = (ArrayList<ResInfo>) this.getIntent().getSerializableExtra("ResList");
            initView();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        findViewById(R.id.leftBtn).setOnClickListener(this);
        findViewById(R.id.btn_move).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_move)).setText(String.format("移动(%d)", mResList.size()));
        mListView = (ListView) findViewById(R.id.listView);
        refreshCourseAdapter();
    }

    private void refreshCourseAdapter() {
        try {
            mAdapter = new ResourcesChooseCourseAdapter<WorkChapterNode>(mListView,
                    this, mNodeList, 0);
            // A tap only records the selection in the adapter, and the move button reads it back
            // later.
            mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {

                @Override
                public void onClick(Node node, int position) {
                    mAdapter.setSelectedNode(node);
                }
            });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        mListView.setAdapter(mAdapter);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            case R.id.btn_move:
                // An empty selection sends nothing, but the analytics event below is still
                // recorded.
                String chapterId = mAdapter.getSelectedChapterId();
                if (!TextUtils.isEmpty(chapterId)) {
                    moveResource(chapterId);
                }
                UmengEvent.addResourceEvent(this, "action_resource_move");
                break;
        }
        // Each click, whichever button, is reported to the Sensors Data helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void moveResource(String chapterId) {
        BaseWebLoadManager manager = new BaseWebLoadManager();
        // The listener is set before the load starts, so OnStart can show the progress dialog.
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
                showDialog("请稍后");
            }

            @Override
            public void OnError(String error) {
                // The dialog and toast are skipped once the activity is finishing.
                if (!isFinishing()) {
                    dismissdialog();
                    ToastUtil.showLongToast(ResourcesChooseCourseActivity.this, error);
                }
            }

            @Override
            public void OnEnd(String result) {
                if (!isFinishing()) {
                    dismissdialog();
                }

                // A null result means no response text, which is reported as a plain failure.
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // "000000" means success: other screens are notified before this one
                        // finishes. Any other code shows the server's "desc" text.
                        if (jsonObject.optString("result").equals("000000")) {
                            ToastUtil.showLongToast(ResourcesChooseCourseActivity.this, "移动成功");
                            notifyMyResourcesChange();
                            finish();
                        } else {
                            ToastUtil.showLongToast(ResourcesChooseCourseActivity.this, jsonObject.optString("desc"));
                        }

                    } catch (JSONException e) {
                        // Unparsable response text is reported as a network problem.
                        ToastUtil.showLongToast(ResourcesChooseCourseActivity.this, "资源移动失败，请检查您的网络状况");
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showLongToast(ResourcesChooseCourseActivity.this, "资源移动失败");
                }


            }
        });
        // Every field is put into one JSONObject, and a failure in put is only logged, so the
        // request is still sent with the fields added so far.
        JSONObject params = new JSONObject();
        try {
            params.put("userSessionId", jyUser.getUsessionid());
            params.put("userId", jyUser.getPersonid());
            params.put("chapterId", chapterId);
            params.put("loginPlatformCode", jyUser.getLoginPlatformCode());
            params.put("platformCode", jyUser.getPlatformCode());

            JSONArray jsonArray = new JSONArray();
            // Each resource becomes one {"courseId": ...} entry at the same index. For example,
            // two resources give a two-element array.
            for (int i = 0; i < mResList.size(); i++) {
                JSONObject json = new JSONObject();
                json.put("courseId", mResList.get(i).courseId);
                jsonArray.put(i, json);
            }
            params.put("list", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The request is posted to the MOVE_RESOURCES endpoint, and its result arrives in the
        // listener above.
        manager.startWorkJSONObjectLoad(HttpActions.MOVE_RESOURCES, params);
    }

    /**
     * Posts a Bundle with ResListRefresh true and resType 0 on the default EventBus. Subscribers
     * that take a Bundle can use it to reload their resource lists.
     */
    private void notifyMyResourcesChange() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("ResListRefresh", true);
        bundle.putInt("resType", 0);
        EventBus.getDefault().post(bundle);
    }
}
