/*
 * Edits one app group of the user's current top organization. onCreate reads the group id and name
 * from the Intent, fetches the group's apps into a draggable list, and lets the user rename the
 * group, remove apps, reorder them by dragging, or append apps that AddAppActivity sends back as a
 * "select_app_list" EventBus message. Confirm sends the name, role, client "2" and the adapter's
 * current app order to editGroup. The delete row asks for confirmation and then calls deleteGroup.
 * Both requests, on code "000000", post "refresh_group_list" and close the screen.
 */
package net.cylalix.app.eyu.ui.tabspec.appManage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUserInfo;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.UserTopOrgBean;
import net.cylalix.app.eyu.ui.tabspec.appManage.adapter.GroupAppListAdapter;
import net.cylalix.app.eyu.ui.tabspec.appManage.bean.GroupAppListInfo;
import net.cylalix.app.eyu.ui.tabspec.appManage.bean.SelectAppListInfo;
import net.cylalix.app.eyu.ui.tabspec.appManage.dialog.DeleteGroupPromptDialogFragment;
import net.cylalix.app.eyu.ui.tabspec.appManage.dialog.EditGroupPromptDialogFragment;
import net.cylalix.app.eyu.utils.SoftKeyBoardListener;
import net.cylalix.app.eyu.utils.ToastUtil;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑分组
 */
public class EditGroupActivity extends AppCompatActivity {
    @BindView(R.id.edit_group_name)
    EditText editGroupName;
    @BindView(R.id.iv_delete_text)
    ImageView ivDeleteText;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Group id from the "id" extra; it is the groupId of the load, edit and delete requests alike.
     */
    private String id;
    private String name;
    private GroupAppListAdapter groupAppListAdapter;
    /**
     * Filled only by loadData's success callback, which hands the same list to the adapter; the
     * confirm branch reads the adapter's own list instead.
     */
    private List<GroupAppListInfo.DataBean> data;
    /**
     * Role of the user in the current top organization, looked up on each confirm; it keeps its
     * earlier value when no organization entry matches.
     */
    private String user_type;
    /**
     * Decides whether cancel must ask before leaving. A name change, a removal or a drag start
     * sets it; emptying the name clears it.
     */
    private boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group);
        Intent intent = getIntent();
        if (intent != null) {
            id = intent.getStringExtra("id");
            name = intent.getStringExtra("name");
        }
        // Must follow setContentView, since the bound views live in that layout, and must precede
        // initUI, which uses them.
        ButterKnife.bind(this);
        // Registered so onEventMainThread can receive apps chosen in AddAppActivity; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        initUI();
        // The adapter is only created by initRecyclerView, but loadData's result comes back
        // asynchronously on the main thread through observeOn, so it runs after onCreate has
        // finished and the adapter exists.
        loadData();
        initRecyclerView();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        // Confirm starts disabled. Only a text change, a drag start, a removal or apps added through
        // the event bus enable it, so an untouched screen cannot submit.
        tvConfirm.setEnabled(false);
        // The name is filled in before the watcher is attached, so the initial text does not mark
        // the screen as edited or enable confirm.
        editGroupName.setText(name);
        editGroupName.setCursorVisible(false);
        editGroupName.setSelection(editGroupName.getText().length());
        // Watches only whether the name is empty. Any non-empty text enables confirm in white and
        // shows the clear icon; empty text disables confirm in faded white and resets isEdit, even
        // after list changes.
        editGroupName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    isEdit = true;
                    tvConfirm.setTextColor(Color.parseColor("#ffffff"));
                    ivDeleteText.setVisibility(View.VISIBLE);
                    tvConfirm.setEnabled(true);
                } else {
                    isEdit = false;
                    tvConfirm.setTextColor(Color.parseColor("#30ffffff"));
                    ivDeleteText.setVisibility(View.GONE);
                    tvConfirm.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The cursor is shown only while the soft keyboard is up. The clear icon appears with the
        // keyboard when there is text and always hides with it.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                editGroupName.setCursorVisible(true);
                if (editGroupName.getText().length() > 0) {
                    ivDeleteText.setVisibility(View.VISIBLE);
                } else {
                    ivDeleteText.setVisibility(View.GONE);
                }
            }

            @Override
            public void keyBoardHide(int height) {
                editGroupName.setCursorVisible(false);
                ivDeleteText.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        // The group is looked up inside the organization the user last worked in.
        hashMap.put("orgId", EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());
        hashMap.put("groupId", id);
        HttpApi.Instanse().getDeskService().getGroupAppList(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GroupAppListInfo>(EditGroupActivity.this, true) {

                    @Override
                    public void doOnNext(GroupAppListInfo result) {
                        // Any other code leaves the list as it was, with no message.
                        if (result.getCode().equals("000000")) {
                            data = result.getData();
                            // Replaces the adapter's contents with the server list, whose order is
                            // the order shown and later saved.
                            groupAppListAdapter.setNewData(data);
                        }
                    }
                });
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // data is still unset at this point; the list is filled later by setNewData.
        groupAppListAdapter = new GroupAppListAdapter(R.layout.item_group_app_list, data, this);
        View footerView = LayoutInflater.from(this).inflate(R.layout.layout_add_more_app, null);
        // Footer below the list opens AddAppActivity. Its picks return through the
        // "select_app_list" event rather than an activity result.
        footerView.findViewById(R.id.layout_add_more).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                startActivity(new Intent(EditGroupActivity.this, AddAppActivity.class));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        groupAppListAdapter.addFooterView(footerView);
        recyclerView.setAdapter(groupAppListAdapter);
        groupAppListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.item_delete_app:
                        // Removes the app only from the local list. The server learns of it only
                        // when confirm sends the remaining ids.
                        groupAppListAdapter.remove(position);
                        isEdit = true;
                        tvConfirm.setEnabled(true);
                        tvConfirm.setTextColor(Color.parseColor("#ffffff"));
                        break;
                }
            }
        });
        // Dragging items reorders the adapter's list in place, and confirm reads that order.
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(groupAppListAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // 开启拖动
        groupAppListAdapter.enableDragItem(itemTouchHelper, R.id.item_layout, true);
        groupAppListAdapter.setOnItemDragListener(onItemDragListener);
    }

    /**
     * Only drag start matters. It counts as an edit even when the item is dropped back where it
     * was, and it gives a 70 ms vibration as feedback.
     */
    OnItemDragListener onItemDragListener = new OnItemDragListener() {
        @Override
        public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            isEdit = true;
            tvConfirm.setEnabled(true);
            tvConfirm.setTextColor(Color.parseColor("#ffffff"));
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {//震动70毫秒
                vibrator.vibrate(70);
            }
        }

        @Override
        public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

        }

        @Override
        public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {

        }
    };

    @OnClick({R.id.tv_cancel, R.id.iv_delete_text, R.id.tv_confirm, R.id.layout_delete_app_group})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                // With unsaved changes a prompt dialog is shown, and only its confirm button
                // closes the screen. Otherwise the screen closes at once.
                if (isEdit) {
                    EditGroupPromptDialogFragment.showDialog(getSupportFragmentManager(),
                            null, new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View view) {
                                    finish();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                }
                            });
                } else {
                    finish();
                }
                break;
            case R.id.iv_delete_text:
                // Goes through the text watcher, so it also disables confirm and resets isEdit.
                editGroupName.setText("");
                break;
            case R.id.tv_confirm:
                // An empty name is refused with a toast before any request is built.
                if (TextUtils.isEmpty(editGroupName.getText().toString())) {
                    ToastUtil.showToast("请输入分组名称");
                    return;
                }
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("groupId", id);
                hashMap.put("groupName", editGroupName.getText().toString());
                JyUserInfo loginInfo = EyuApplication.I.getJyUser().getUserInfo();
                hashMap.put("orgId", loginInfo.getLast_top_org_id());
                List<UserTopOrgBean> userTopOrgBeanList = loginInfo.getUser_top_org();
                // Scans every organization the user belongs to. When several match the current
                // one, the last match sets user_type.
                for (int i = 0; i < userTopOrgBeanList.size(); i++) {
                    if (userTopOrgBeanList.get(i).getTop_org_id().equals(loginInfo.getLast_top_org_id())) {
                        user_type = userTopOrgBeanList.get(i).getUser_type();
                    }
                }
                hashMap.put("roleId", user_type);
                hashMap.put("client", "2");
                // App ids are joined in list order with commas. For ids 12, 7 and 30 the builder
                // holds "12,7,30," and the trailing comma is cut to give "12,7,30". An empty list
                // sends "".
                StringBuilder region_id = new StringBuilder();
                List<GroupAppListInfo.DataBean> data = groupAppListAdapter.getData();
                if (data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        region_id.append(data.get(i).getAppId()).append(",");
                    }
                }
                // 分组权限id数据（每个id用，分隔）
                hashMap.put("apps",
                        TextUtils.isEmpty(region_id) ? "" : region_id.substring(0, region_id.length() - 1));
                // Success shows a toast, tells the group list to refresh, and closes. A failure
                // code shows the server's message and keeps the screen open.
                HttpApi.Instanse().getDeskService().editGroup(hashMap)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<ResponseBody>(EditGroupActivity.this, true) {
                            @Override
                            public void doOnNext(ResponseBody result) {
                                JSONObject mObject = null;
                                try {
                                    mObject = new JSONObject(result.string());
                                    String code = mObject.getString("code");
                                    String message = mObject.getString("message");
                                    if ("000000".equals(code)) {
                                        ToastUtil.showToast("编辑成功");
                                        EventBus.getDefault().post(new EventMessage("refresh_group_list"));
                                        finish();
                                    } else {
                                        ToastUtil.showToast(message);
                                    }
                                } catch (JSONException e) {
                                    // A body that cannot be read or parsed is only logged; no
                                    // toast appears and the screen stays open.
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                ToastUtil.showToast("当前网络异常，请稍后再试");
                            }
                        });
                break;
            case R.id.layout_delete_app_group:// 删除分组
                // The deletion request is sent only from the dialog's confirm listener. It is
                // passed as the first listener; the second is null.
                DeleteGroupPromptDialogFragment.showDialog(getSupportFragmentManager(),
                        new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View view) {
                                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                                hashMap.put("orgId", EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());
                                hashMap.put("groupId", id);
                                HttpApi.Instanse().getDeskService().deleteGroup(hashMap)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new BaseSubscriber<ResponseBody>(EditGroupActivity.this, true) {
                                            @Override
                                            public void doOnNext(ResponseBody result) {
                                                JSONObject mObject = null;
                                                try {
                                                    mObject = new JSONObject(result.string());
                                                    String code = mObject.getString("code");
                                                    String message = mObject.getString("message");
                                                    if ("000000".equals(code)) {
                                                        ToastUtil.showToast("删除成功");
                                                        EventBus.getDefault().post(new EventMessage("refresh_group_list"));
                                                        finish();
                                                    } else {
                                                        ToastUtil.showToast(message);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable t) {
                                                super.onError(t);
                                                ToastUtil.showToast("当前网络异常，请稍后再试");
                                            }
                                        });
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        }, null);
                break;
            default:
                break;
        }
    }

    /**
     * Handles only "select_app_list" and ignores other event types. MAIN delivery keeps adapter
     * changes on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage) {
        if (eventMessage.getEventType().equals("select_app_list")) {
            List<SelectAppListInfo> selectAppListInfoList = eventMessage.getSelectAppListInfoList();
            // A null or empty selection changes nothing and leaves confirm as it was.
            if (selectAppListInfoList != null && selectAppListInfoList.size() > 0) {
                for (int i = 0; i < selectAppListInfoList.size(); i++) {
                    // Each selected app is appended after the existing ones as a new entry holding
                    // its id, name and logo, with no check for duplicates.
                    groupAppListAdapter.addData(new GroupAppListInfo.DataBean(selectAppListInfoList.get(i).getId(),
                            selectAppListInfoList.get(i).getName(), selectAppListInfoList.get(i).getLogo()));
                }
                tvConfirm.setTextColor(Color.parseColor("#ffffff"));
                tvConfirm.setEnabled(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the finished screen no longer gets events.
        EventBus.getDefault().unregister(this);
    }
}
