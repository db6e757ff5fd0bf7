/*
 * Shows the students of one class in a ListView and keeps that list current. launch packs the
 * class id, name and code into the Intent. onCreate reads them back, wires the back and add
 * buttons and the row taps, then calls loadMembers. loadMembers asks ClassManagementManager for
 * the members and refills mMemberList in place when the reply's result is "000000". The activity
 * registers on the default EventBus in onCreate and unregisters in onDestroy, reloading whenever
 * an add, delete or rename event arrives.
 */
package net.cylalix.app.eyu.ui.classmanagement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classmanagement.adapter.ClassManagementAddMemberByStudentAdapter;
import net.cylalix.app.eyu.ui.classmanagement.bean.ClassmanagementMemberBean;
import net.cylalix.app.eyu.ui.classmanagement.manager.ClassManagementManager;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The students of one class (class management from "Me"): tap one for its details (rename, reset
 * password, remove), or add a student. The list reloads when a student is added, removed or renamed.
 */
public class ClassManagementMemberActivity extends BaseActivity {
    private String mClassId;
    private String mClassCode;
    /**
     * The adapter holds this same list, so it is cleared and refilled, never replaced.
     */
    private final List<ClassmanagementMemberBean> mMemberList = new ArrayList<>();
    private ClassManagementAddMemberByStudentAdapter mAdapter;
    private TextView mEmptyTv;

    public static void launch(Context context, String classId, String className, String classCode) {
        Intent intent = new Intent(context, ClassManagementMemberActivity.class);
        intent.putExtra("ClassId", classId);
        intent.putExtra("ClassName", className);
        intent.putExtra("ClassCode", classCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_management_member_activity);
        // The registration must be paired with the unregister in onDestroy, or the bus keeps
        // delivering to, and holding, a finished activity.
        EventBus.getDefault().register(this);
        mClassId = getIntent().getStringExtra("ClassId");
        mClassCode = getIntent().getStringExtra("ClassCode");
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("ClassName"));
        findViewById(R.id.leftBtn).setOnClickListener(v -> finish());
        // Adding a member goes by the class code, while the details screen goes by the class id.
        findViewById(R.id.tv_add_member).setOnClickListener(v -> ClassManagementAddMemberByTeacherActivity.launch(this, mClassCode));
        mEmptyTv = findViewById(R.id.tv_empty);
        ListView listView = findViewById(R.id.lv_member);
        mAdapter = new ClassManagementAddMemberByStudentAdapter(this, mMemberList);
        listView.setAdapter(mAdapter);
        // The row position indexes mMemberList directly, which matches the adapter because the
        // list has no header views.
        listView.setOnItemClickListener((parent, view, position, id) ->
                ClassManagementMemberInfoActivity.launch(this, mMemberList.get(position), mClassId));
        loadMembers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadMembers() {
        // A new manager and listener are made on every load, whether from onCreate or from an
        // event.
        ClassManagementManager manager = new ClassManagementManager();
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
                    // Only "000000" counts as success; any other code shows the reply's desc and
                    // keeps the old list on screen.
                    if ("000000".equals(json.optString("result"))) {
                        mMemberList.clear();
                        mMemberList.addAll(ClassmanagementMemberBean.paserList(json.optJSONArray("list")));
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(json.optString("desc"));
                    }
                } catch (Exception e) {
                    // A reply that can't be parsed shows the generic network message and also
                    // keeps the old list.
                    ToastUtil.showToast(getString(R.string.network_nogood));
                }
                // Runs after a success, a failure code or a parse error alike, so the empty hint
                // always matches the list; OnError skips it.
                mEmptyTv.setVisibility(mMemberList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void OnError(String error) {
                dismissdialog();
                ToastUtil.showToast(TextUtils.isEmpty(error) ? getString(R.string.network_nogood) : error);
            }
        });
        manager.getClassMembers(mClassId);
    }

    /** A student added, removed or renamed on the screens opened from here. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        // Events of other types on the same Bundle channel are ignored.
        String type = bundle.getString("ACTION_EVENTBUS_TYPE");
        if ("ACTION_ADD_STUDENT_SUCCESS".equals(type) || "ACTION_DELETE_STUDENT_SUCCESS".equals(type)
                || "ACTION_MODIFY_NAME_SUCCESS".equals(type)) {
            loadMembers();
        }
    }
}
