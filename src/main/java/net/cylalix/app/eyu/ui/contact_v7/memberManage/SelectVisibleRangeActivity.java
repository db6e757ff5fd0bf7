/*
 * Lets the user pick people and departments from a drill-down address book and saves the picks as
 * a group chat's visible range. Each opened level has its own address-book fragment in
 * fragmentList, matched by index to a breadcrumb position. switchFragment shows the chosen level
 * and hides the others. Fragments report checks and unchecks through EventBus events, and the
 * activity applies them to the horizontal strip of picked items and to totalCount, which the
 * confirm button shows. Confirming posts the picked list to the server and, on a success code,
 * broadcasts it and closes.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.adapter.SelectCheckVisibleRangeListAdapter;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.GroupChatInfo;
import net.cylalix.app.eyu.ui.tabspec.appManage.dialog.SetVisibleRangePromptDialogFragment;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.views.breadcrumbsView.BreadcrumbsView;
import net.cylalix.app.eyu.views.breadcrumbsView.DefaultBreadcrumbsCallback;
import net.cylalix.app.eyu.views.breadcrumbsView.model.BreadcrumbItem;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 选择可见范围
 */
public class SelectVisibleRangeActivity extends BaseActivity {

    @BindView(R.id.breadcrumbs_view)
    BreadcrumbsView breadcrumbsView;
    @BindView(R.id.layout_select_list)
    RelativeLayout layoutSelectList;
    @BindView(R.id.tv_config)
    TextView tvConfig;
    @BindView(R.id.select_recycler_view)
    RecyclerView selectRecyclerView;
    @BindView(R.id.layout_container)
    LinearLayout layoutContainer;
    /**
     * Its data list is what gets submitted and what the strip shows, so every add or remove below
     * goes through it.
     */
    private SelectCheckVisibleRangeListAdapter selectCheckVisibleRangeListAdapter;
    /**
     * Index 0 is the root address book, and index i is the level for breadcrumb position i.
     */
    private List<SelectVisibleRangeAddressBookFragment> fragmentList = new ArrayList<>();
    /**
     * Pre-picked entries from the launching intent. Stays null when there is no intent, and is
     * handed to every fragment as it is created.
     */
    private ArrayList<GroupChatInfo.DataBean.MemberListBean> selectCheckListInfoList;
    /**
     * A type "1" entry adds its getCount() and any other type adds one. For example, a department
     * with count 12 plus two single people gives 14.
     */
    private int totalCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_visible_range);
        Intent intent = getIntent();
        if (intent != null) {
            // Unchecked cast: the extra must be an ArrayList of MemberListBean.
            selectCheckListInfoList = (ArrayList<GroupChatInfo.DataBean.MemberListBean>) intent.getSerializableExtra("selectCheckList");
        }
        // Views must be bound before initUI and initRecyclerView touch them.
        ButterKnife.bind(this);
        // Registered before any fragment exists, so events from the first fragment are not missed.
        // The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        initUI();
        initRecyclerView();
    }

    private void initUI() {
        breadcrumbsView.addItem(BreadcrumbItem.createSimpleItem("通讯录"));
        // The root level passes the user's top organisation id as both the top and the current id.
        SelectVisibleRangeAddressBookFragment fragment = SelectVisibleRangeAddressBookFragment.newInstance(
                EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id(),
                EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id(),
                selectCheckListInfoList);
        fragmentList.add(fragment);
        // The list holds only the root here, so this adds it to layout_container.
        switchFragment(0);

        breadcrumbsView.setCallback(new DefaultBreadcrumbsCallback<BreadcrumbItem>() {
            @Override
            public void onNavigateBack(BreadcrumbItem item, int position) {
                // The breadcrumb position is used directly as a fragmentList index. Fragments past
                // it stay in the list, hidden, until the next department entry trims them.
                switchFragment(position);
            }

            @Override
            public void onNavigateNewLocation(BreadcrumbItem newItem, int changedPosition) {
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void initRecyclerView() {
        selectRecyclerView.setHasFixedSize(true);
        selectRecyclerView.setNestedScrollingEnabled(true);
        // A horizontal, non-reversed strip, so the newest pick is at the right end.
        selectRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        selectCheckVisibleRangeListAdapter = new SelectCheckVisibleRangeListAdapter(this, R.layout.item_select_check_visible_range_list, selectCheckListInfoList);
        selectRecyclerView.setAdapter(selectCheckVisibleRangeListAdapter);

        // With no pre-picked entries, the strip keeps its layout default and the button text is
        // left as it is.
        if (selectCheckListInfoList != null && selectCheckListInfoList.size() > 0) {
            layoutSelectList.setVisibility(View.VISIBLE);
            // Scrolls to the last chip so the most recent pick is in view.
            selectRecyclerView.smoothScrollToPosition(selectCheckVisibleRangeListAdapter.getItemCount() - 1);
            // Recomputed from scratch using the same type "1" rule as the event handlers.
            totalCount = 0;
            for (GroupChatInfo.DataBean.MemberListBean infoBean : selectCheckListInfoList) {
                if ("1".equals(infoBean.getType())) {
                    totalCount += infoBean.getCount();
                } else {
                    totalCount++;
                }
            }
            tvConfig.setText("确定(" + totalCount + ")");
        }

        // Tapping a chip unpicks it here and tells every level to clear its check, including
        // hidden ones.
        selectCheckVisibleRangeListAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Read before remove(position), because afterwards that position holds a different
            // item.
            GroupChatInfo.DataBean.MemberListBean removeBean = selectCheckVisibleRangeListAdapter.getItem(position);
            selectCheckVisibleRangeListAdapter.remove(position);
            if ("1".equals(removeBean.getType())) {
                totalCount -= removeBean.getCount();
            } else {
                totalCount--;
            }
            tvConfig.setText("确定(" + totalCount + ")");
            // The strip is hidden once the last chip is gone.
            layoutSelectList.setVisibility(selectCheckVisibleRangeListAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
            for (SelectVisibleRangeAddressBookFragment fragment : fragmentList) {
                fragment.removeItem(removeBean);
            }
        });
    }


    /**
     * Hides every added fragment except the target, then shows it or adds it on first use, all in
     * one transaction. targetIndex must be a valid index into fragmentList, and an empty list does
     * nothing.
     */
    public void switchFragment(int targetIndex) {
        if (fragmentList == null || fragmentList.size() <= 0) return;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment targetFragment = fragmentList.get(targetIndex);
        for (int i = 0; i < fragmentList.size(); i++) {
            if (i != targetIndex) {
                Fragment fragment = fragmentList.get(i);
                if (fragment.isAdded()) {
                    fragmentTransaction.hide(fragment);
                }
            }
        }
        if (targetFragment.isAdded()) {
            fragmentTransaction.show(targetFragment);
        } else {
            fragmentTransaction.add(R.id.layout_container, targetFragment);
        }
        // commit() only schedules the transaction, so the fragment switch happens after this
        // method returns.
        fragmentTransaction.commit();
    }

    @OnClick({R.id.iv_back, R.id.tv_config})
    public void onViewClicked(View view) {
        // Leaving with picks asks first: the cancel callback discards them and finishes, and the
        // confirm callback submits them.
        if (view.getId() == R.id.iv_back) {
            if (selectCheckVisibleRangeListAdapter.getData().size() > 0) {
                SetVisibleRangePromptDialogFragment.showDialog(
                        getSupportFragmentManager(),
                        cancelTextView -> finish(),
                        confirmTextView -> setVisibleRange()
                );
            } else {
                finish();
            }
        } else if (view.getId() == R.id.tv_config) {
            setVisibleRange();
        }
    }

    /**
     * 设置可见范围
     */
    private void setVisibleRange() {
        // The request body holds schoolId, the login and platform codes, and memberList with
        // personId, name and type for each picked item. The count is not sent, and an empty
        // selection sends an empty array.
        JsonObject mJsonObject;
        HashMap<String, Object> mHashMap = new HashMap<>();
        mHashMap.put("schoolId", EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());
        // The platform codes come from the stored user object under "eyu.user", not from the
        // in-memory user used for schoolId.
        JyUser mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mHashMap.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
        mHashMap.put("platformCode", mJyUser.getPlatformCode());
        JsonArray mJsonArray = new JsonArray();
        for (GroupChatInfo.DataBean.MemberListBean infoBean : selectCheckVisibleRangeListAdapter.getData()) {
            mJsonObject = new JsonObject();
            mJsonObject.addProperty("personId", infoBean.getPersonId());
            mJsonObject.addProperty("name", infoBean.getName());
            mJsonObject.addProperty("type", infoBean.getType());
            mJsonArray.add(mJsonObject);
        }
        mHashMap.put("memberList", mJsonArray);

        // The call runs on an io thread, the result is handled on the main thread, and the
        // subscription is dropped at DESTROY so a late reply cannot touch a finished activity.
        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION)
                .setGroupChatWhiteList(mHashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>(this) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            // string() reads the whole response body, which can be consumed only
                            // once.
                            JSONObject mObject = new JSONObject(result.string());
                            String code = mObject.getString("code");
                            // Success means the code equals the response_ok string resource; any
                            // other code leaves the screen open.
                            if (EyuApplication.I.getString(R.string.response_ok).equals(code)) {
                                // 更新选中列表
                                EventMessage eventMessage = new EventMessage();
                                eventMessage.setEventType("select_visible_range_list");
                                // The adapter's own data list is sent to subscribers, not a copy.
                                eventMessage.setSelectMemberList(selectCheckVisibleRangeListAdapter.getData());
                                EventBus.getDefault().post(eventMessage);
                                finish();
                            } else {
                                // optString returns an empty string when "desc" is absent, so the
                                // toast still shows.
                                ToastUtil.showToast(mObject.optString("desc"));
                            }
                        } catch (JSONException | IOException e) {
                            // Parse or read errors are only logged; the activity stays open with
                            // its picks.
                            e.printStackTrace();
                        }
                    }
                });
    }

    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage) {
        // Event types not listed here are ignored.
        switch (eventMessage.getEventType()) {
            // Opening a department pushes a breadcrumb and a fragment together, after dropping the
            // levels left past the breadcrumb by going back, so breadcrumb position i and
            // fragmentList index i point to the same level.
            case "enter_department_address_book":
                breadcrumbsView.addItem(BreadcrumbItem.createSimpleItem(eventMessage.getDepartmentName()));
                // Example: the crumbs are root, A, B and the list has three fragments. Back press
                // drops B's crumb, leaving two crumbs and three fragments. Opening C makes three
                // crumbs, subList(2, 3) clears B, and C is appended at index 2.
                fragmentList.subList(breadcrumbsView.getItems().size() - 1, fragmentList.size()).clear();
                // Each new level also gets the intent's pre-picked list, not the adapter's current
                // data.
                SelectVisibleRangeAddressBookFragment fragment = SelectVisibleRangeAddressBookFragment.newInstance(
                        eventMessage.getTopMechanismId(),
                        eventMessage.getDepartmentId(),
                        selectCheckListInfoList);
                fragmentList.add(fragment);
                switchFragment(fragmentList.size() - 1);
                break;
            // A single add does not check for duplicates; the fragment sends it only for a new
            // check.
            case "add_select_check":
                layoutSelectList.setVisibility(View.VISIBLE);
                GroupChatInfo.DataBean.MemberListBean addBean = eventMessage.getSelectMember();
                if ("1".equals(addBean.getType())) {
                    totalCount += addBean.getCount();
                } else {
                    totalCount++;
                }
                selectCheckVisibleRangeListAdapter.addData(addBean);
                selectRecyclerView.smoothScrollToPosition(selectCheckVisibleRangeListAdapter.getItemCount() - 1);
                tvConfig.setText("确定(" + totalCount + ")");
                break;
            // Removed by equals() from the backing list, then the whole strip is redrawn.
            case "remove_select_check":
                GroupChatInfo.DataBean.MemberListBean removeBean = eventMessage.getSelectMember();
                if ("1".equals(removeBean.getType())) {
                    totalCount -= removeBean.getCount();
                } else {
                    totalCount--;
                }
                selectCheckVisibleRangeListAdapter.getData().remove(removeBean);
                selectCheckVisibleRangeListAdapter.notifyDataSetChanged();
                tvConfig.setText("确定(" + totalCount + ")");
                layoutSelectList.setVisibility(selectCheckVisibleRangeListAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                break;
            // Only entries not already in the strip are counted and added, so a repeated
            // select-all adds nothing. For example, selecting a level of 3 people when 1 is
            // already picked raises the count by 2.
            case "all_select_check":
                layoutSelectList.setVisibility(View.VISIBLE);
                List<GroupChatInfo.DataBean.MemberListBean> selectList = eventMessage.getSelectMemberList();
                for (GroupChatInfo.DataBean.MemberListBean infoBean : selectList) {
                    if (!selectCheckVisibleRangeListAdapter.getData().contains(infoBean)) {
                        if ("1".equals(infoBean.getType())) {
                            totalCount += infoBean.getCount();
                        } else {
                            totalCount++;
                        }
                        selectCheckVisibleRangeListAdapter.addData(infoBean);
                    }
                }
                selectRecyclerView.smoothScrollToPosition(selectCheckVisibleRangeListAdapter.getItemCount() - 1);
                tvConfig.setText("确定(" + totalCount + ")");
                break;
            // Only entries actually in the strip are uncounted and removed, and one refresh
            // follows the loop.
            case "all_select_uncheck":
                List<GroupChatInfo.DataBean.MemberListBean> selectUnCheckList = eventMessage.getSelectMemberList();
                for (GroupChatInfo.DataBean.MemberListBean infoBean : selectUnCheckList) {
                    if (selectCheckVisibleRangeListAdapter.getData().contains(infoBean)) {
                        if ("1".equals(infoBean.getType())) {
                            totalCount -= infoBean.getCount();
                        } else {
                            totalCount--;
                        }
                        selectCheckVisibleRangeListAdapter.getData().remove(infoBean);
                    }
                }
                selectCheckVisibleRangeListAdapter.notifyDataSetChanged();
                // Skips the scroll when the strip is empty, which would otherwise target position
                // -1.
                if (selectCheckVisibleRangeListAdapter.getItemCount() > 0) {
                    selectRecyclerView.smoothScrollToPosition(selectCheckVisibleRangeListAdapter.getItemCount() - 1);
                }
                tvConfig.setText("确定(" + totalCount + ")");
                layoutSelectList.setVisibility(selectCheckVisibleRangeListAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Above the root, a back press drops the last crumb and shows the level before it. The
        // dropped fragment stays hidden in fragmentList.
        if (breadcrumbsView.getItems().size() > 1) {
            breadcrumbsView.removeLastItem();
            switchFragment(breadcrumbsView.getItems().size() - 1);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so that no events reach this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
