/*
 * Shows the members in a visible range, lets the user remove them one at a time through a server
 * call, and hands the current list back to whoever opened the screen. The list arrives as the
 * "members" extra and is sorted in the same way both on entry and whenever a
 * "select_visible_range_list" event replaces it. New members are chosen in
 * SelectVisibleRangeActivity, and that choice comes back through EventBus, not through an activity
 * result. Leaving through back or the back icon returns members as the "list" result.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.adapter.SetVisibleRangeListAdapter;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.GroupChatInfo;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SetVisibleRangeActivity extends BaseActivity {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.tv_edit)
    TextView tvEdit;

    private SetVisibleRangeListAdapter setVisibleRangeListAdapter;
    /**
     * The list that is returned to the caller. It comes from the intent extra and is swapped for
     * the event's list when a new selection arrives.
     */
    private ArrayList<GroupChatInfo.DataBean.MemberListBean> members;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_visible_range);
        Intent intent = getIntent();
        if (intent != null) {
            members = (ArrayList<GroupChatInfo.DataBean.MemberListBean>) intent.getSerializableExtra("members");
            if (EmptyUtils.isNotEmpty(members)) {
                // Members are sorted by their own natural ordering. Those whose type is "1" get
                // their count set to -1.
                Collections.sort(members);
                for (GroupChatInfo.DataBean.MemberListBean memberListBean : members) {
                    if ("1".equals(memberListBean.getType())) {
                        memberListBean.setCount(-1);
                    }
                }
            }
        }
        // The views must be bound after setContentView and before initRecyclerView, which uses
        // recyclerView and tvEdit.
        ButterKnife.bind(this);
        // The screen is registered here and unregistered in onDestroy, so selection events are
        // received only while the activity exists.
        EventBus.getDefault().register(this);
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        setVisibleRangeListAdapter = new SetVisibleRangeListAdapter(this, R.layout.item_set_visible_range_list, members);
        recyclerView.setAdapter(setVisibleRangeListAdapter);
        setVisibleRangeListAdapter.setEmptyView(R.layout.rc_resource_empty_view, recyclerView);
        setVisibleRangeListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            int id = view.getId();
            // Of the child views in a row, only the delete button reacts; it removes the member at
            // that row's position.
            if (id == R.id.item_delete) {
                delWhiteList(position);
            }
        });
        // Edit mode makes sense only when there is something to delete, so the edit button is
        // enabled and shown in white only for a non-empty list. An empty list disables it and
        // shows it in translucent white.
        if (setVisibleRangeListAdapter.getData().size() > 0) {
            tvEdit.setEnabled(true);
            tvEdit.setTextColor(Color.parseColor("#ffffff"));
        } else {
            tvEdit.setEnabled(false);
            tvEdit.setTextColor(Color.parseColor("#30ffffff"));
        }
    }

    @Override
    public void onBackPressed() {
        // The current members go back to the caller as "list" with RESULT_OK, the same as the back
        // icon.
        setResult(RESULT_OK, new Intent().putExtra("list", members));
        super.onBackPressed();
    }

    @OnClick({R.id.iv_back, R.id.tv_edit, R.id.tv_confirm, R.id.layout_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                setResult(RESULT_OK, new Intent().putExtra("list", members));
                finish();
                break;
            case R.id.tv_edit:
                tvEdit.setVisibility(View.GONE);
                tvConfirm.setVisibility(View.VISIBLE);
                // Edit and confirm swap visibility with each other and switch the adapter's delete
                // mode on and off.
                setVisibleRangeListAdapter.setDelete(true);
                break;
            case R.id.tv_confirm:
                tvEdit.setVisibility(View.VISIBLE);
                tvConfirm.setVisibility(View.GONE);
                setVisibleRangeListAdapter.setDelete(false);
                break;
            case R.id.layout_add:
                // The current members are passed so the selection screen can show them as already
                // picked. Its answer arrives through onEventMainThread.
                Intent intent = new Intent(this, SelectVisibleRangeActivity.class);
                intent.putExtra("selectCheckList", members);
                startActivity(intent);
                break;
        }
    }

    /**
     * Sends a request to remove one member from the white list. The school id comes from the
     * user's last top org, and the platform codes come from the user object stored under
     * "eyu.user".
     */
    private void delWhiteList(int position) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("schoolId", EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        map.put("loginPlatformCode", user.getLoginPlatformCode());
        map.put("platformCode", user.getPlatformCode());
        JsonArray jsonArray = new JsonArray();
        // The member is read when the request is built. The removal looks that member up again
        // when the reply comes back.
        final GroupChatInfo.DataBean.MemberListBean member = setVisibleRangeListAdapter.getItem(position);
        // The member list holds only this one member's personId.
        jsonArray.add(member.getPersonId());
        map.put("memberList", jsonArray);
        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).delWhiteList(
                map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>(this) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            JSONObject mObject = new JSONObject(result.string());
                            String code = mObject.getString("code");
                            if (EyuApplication.I.getString(R.string.response_ok).equals(code)) {
                                int index = setVisibleRangeListAdapter.getData().indexOf(member);
                                // When the member is no longer in the adapter, for example because
                                // a selection event replaced the list while the request was
                                // running, nothing is removed.
                                if (index >= 0) {
                                    setVisibleRangeListAdapter.remove(index);
                                }
                            } else {
                                // On a different code the row stays and the server's desc text is
                                // shown.
                                ToastUtil.showToast(mObject.optString("desc"));
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final EventMessage eventMessage) {
        // Only selection events are handled. The new list is sorted like the initial one, becomes
        // members for the result, and replaces the adapter's data. The edit button's state is then
        // recomputed the same way as on entry.
        if (eventMessage.getEventType().equals("select_visible_range_list")) {
            List<GroupChatInfo.DataBean.MemberListBean> selectMemberList = eventMessage.getSelectMemberList();
            Collections.sort(selectMemberList);
            this.members = (ArrayList<GroupChatInfo.DataBean.MemberListBean>) selectMemberList;
            setVisibleRangeListAdapter.setNewData(selectMemberList);
            if (setVisibleRangeListAdapter.getData().size() > 0) {
                tvEdit.setEnabled(true);
                tvEdit.setTextColor(Color.parseColor("#ffffff"));
            } else {
                tvEdit.setEnabled(false);
                tvEdit.setTextColor(Color.parseColor("#30ffffff"));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the register call in onCreate, so no event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
