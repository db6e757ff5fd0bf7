/*
 * Lets the user reorder the groups of their current top organization and save the new order.
 * onCreate dims the confirm button, requests the group list and builds a drag-enabled list, and
 * the request's result is pushed into the adapter on the main thread. Starting any drag marks the
 * screen as edited, enables confirm and vibrates briefly. Confirm sends the adapter's current
 * order as a comma-joined id string; on success it posts a refresh event and closes. Cancel asks
 * for confirmation only after a drag has started.
 */
package net.cylalix.app.eyu.ui.tabspec.appManage;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import net.cylalix.app.eyu.ui.tabspec.appManage.adapter.GroupSortListAdapter;
import net.cylalix.app.eyu.ui.tabspec.appManage.bean.GroupListInfo;
import net.cylalix.app.eyu.ui.tabspec.appManage.dialog.EditGroupPromptDialogFragment;
import net.cylalix.app.eyu.utils.ToastUtil;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupSortActivity extends AppCompatActivity {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    /**
     * Role of the user in the current top organization, sent as roleId. It stays null when no
     * entry in the user's top organization list matches.
     */
    private String user_type;
    private GroupSortListAdapter groupSortListAdapter;
    /**
     * Group list from the last successful load. It is also handed to the adapter constructor while
     * still null, before the request answers.
     */
    private List<GroupListInfo.DataBean> data;
    /**
     * Set on the first drag start and never cleared. It decides whether cancelling needs
     * confirmation, even if the dragged item lands back where it began.
     */
    private boolean isEdit=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_sort);
        ButterKnife.bind(this);
        // loadData runs before initRecyclerView creates the adapter. This works because the result
        // is delivered by posting to the main thread, so doOnNext cannot run until onCreate has
        // returned.
        initUI();
        loadData();
        initRecyclerView();
    }

    private void initUI() {
        // Confirm stays disabled and drawn in a mostly transparent white until a drag begins.
        tvConfirm.setEnabled(false);
        tvConfirm.setTextColor(Color.parseColor("#30ffffff"));
    }

    private void loadData() {
        HashMap<String, Object> hashMap = new HashMap<>();
        JyUserInfo loginInfo = EyuApplication.I.getJyUser().getUserInfo();
        hashMap.put("orgId", loginInfo.getLast_top_org_id());
        // Scans every top organization of the user without stopping at a match, so with duplicate
        // ids the last match sets user_type. With no match, user_type keeps its previous value,
        // which is null on the first load.
        List<UserTopOrgBean> userTopOrgBeanList = loginInfo.getUser_top_org();
        for (int i = 0; i < userTopOrgBeanList.size(); i++) {
            if (userTopOrgBeanList.get(i).getTop_org_id().equals(loginInfo.getLast_top_org_id())) {
                user_type = userTopOrgBeanList.get(i).getUser_type();
            }
        }
        hashMap.put("roleId", user_type);
        hashMap.put("client", "2");

        HttpApi.Instanse()
                .getDeskService()
                .getGroupList(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GroupListInfo>(this, true) {
                    @Override
                    public void doOnNext(GroupListInfo result) {
                        // Only the success code replaces the list. Any other code leaves the
                        // adapter as it was and shows no message to the user.
                        if (result.getCode().equals("000000")) {
                            data = result.getData();
                            // setNewData swaps in the loaded list, which drags then reorder and
                            // confirm later reads.
                            groupSortListAdapter.setNewData(data);
                        }
                    }
                });
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        groupSortListAdapter = new GroupSortListAdapter(R.layout.item_group_sort_list, data);
        recyclerView.setAdapter(groupSortListAdapter);

        // The callback turns touch drags into moves in the adapter's list. enableDragItem ties
        // dragging to each row's item_layout view and routes drag events to onItemDragListener.
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(groupSortListAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        groupSortListAdapter.enableDragItem(itemTouchHelper, R.id.item_layout, true);
        groupSortListAdapter.setOnItemDragListener(onItemDragListener);
    }

    /**
     * Only the drag start needs handling. Moving and ending do nothing here because confirm reads
     * the reordered list from the adapter.
     */
    OnItemDragListener onItemDragListener = new OnItemDragListener() {
        @Override
        public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            isEdit=true;
            tvConfirm.setEnabled(true);
            tvConfirm.setTextColor(Color.parseColor("#ffffff"));
            //添加震动效果
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrates for 70 milliseconds, and is skipped when the device returns no vibrator
            // service.
            if (vibrator != null) vibrator.vibrate(70);
        }

        @Override
        public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

        }

        @Override
        public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {

        }
    };

    @OnClick({R.id.tv_cancel, R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                // After a drag, leaving asks first through the prompt dialog, whose click finishes
                // the activity. Without a drag the screen closes at once.
                if (isEdit) {
                    EditGroupPromptDialogFragment.showDialog(getSupportFragmentManager(), null, new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            finish();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }else {
                    finish();
                }
                break;
            case R.id.tv_confirm:
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("orgId", EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());
                //遍历拖动结束后的列表数据
                List<GroupListInfo.DataBean> data = groupSortListAdapter.getData();
                StringBuilder stringBuilder = new StringBuilder();
                if (data.size()>0) {
                    for (int i = 0; i < data.size(); i++) {
                        stringBuilder.append(data.get(i).getGroupId()).append(",");
                    }
                }
                // Drops the trailing comma: ids 5, 9 and 2 build "5,9,2," and become "5,9,2". An
                // empty list sends an empty string.
                hashMap.put("groupIds",TextUtils.isEmpty(stringBuilder) ? "" :stringBuilder.substring(0,stringBuilder.length()-1));

                HttpApi.Instanse()
                        .getDeskService()
                        .groupSort(hashMap)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<ResponseBody>(this, true) {
                            @Override
                            public void doOnNext(ResponseBody result) {
                                try {
                                    JSONObject mObject = new JSONObject(result.string());
                                    String code = mObject.getString("code");
                                    String message = mObject.getString("message");
                                    // On success it posts refresh_group_list on the default
                                    // EventBus before closing. Otherwise the server's message is
                                    // shown and the screen stays open.
                                    if ("000000".equals(code)) {
                                        EventBus.getDefault().post(new EventMessage("refresh_group_list"));
                                        finish();
                                    } else {
                                        ToastUtil.showToast(message);
                                    }
                                } catch (JSONException e) {
                                    // A body that is not JSON, or lacks code or message, only
                                    // prints the trace. The screen stays open and shows no
                                    // message.
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            @Override
                            public void onError(Throwable t){
                                // Network failures show a generic toast after the base
                                // subscriber's own handling.
                                super.onError(t);
                                ToastUtil.showToast("当前网络异常，请稍后再试");
                            }
                        });
                break;
            default:
                break;
        }
    }
}
