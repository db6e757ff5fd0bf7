/*
 * Shows one department of an organisation for management: its child departments first, then its
 * members, with an alphabet index bar and sticky section headers. Loading is a chain that runs
 * under one progress dialog: the manager ids are fetched, then the child departments, then the
 * member pages one after another. When the last member page arrives, the dialog closes, admin rows
 * are marked and the index bar and header decoration are rebuilt. EventBus messages from other
 * screens trigger a full reload, an admin refresh or a title change. When no parent id was passed,
 * the page is treated as top level and also loads the organisation's display configuration.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUserInfo;
import net.cylalix.app.eyu.recast.base.BaseAppCompatActivity;
import net.cylalix.app.eyu.recast.base.StartIntent;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.adapter.ContactListAdapter;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.AllDepartmentListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactBaseBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.DepartmentBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.DepartmentManagerListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.OrgInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.dialog.AddDepartmentDialog;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.dialog.MoreManageDialog;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.views.TitleBar;
import net.cylalix.app.eyu.views.indexBar.IndexBar;
import net.cylalix.app.eyu.views.indexBar.suspension.SuspensionDecoration;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberDepartManageActivity extends BaseAppCompatActivity {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.index_bar)
    IndexBar mIndexBar;
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_side_bar_hint)
    TextView mTvSideBarHint;
    private ContactListAdapter mAdapter;
    /**
     * Id of the department that opened this one; empty or null marks the top level. It is handed
     * to both dialogs and is the org id posted when this page closes itself after a "more" action.
     */
    private String parentId;
    private String orgId;
    private String orgName;

    /**
     * One-based index of the member page to request next; it is reset to 1 by refreshData and
     * incremented while the server reports more pages.
     */
    private int page = 1;
    private SuspensionDecoration mDecoration;
    /**
     * Stays null until the manager request succeeds, and is replaced wholesale by later results or
     * events. It is passed to MoreManageDialog as it stands, even if still null.
     */
    private List<String> managerIds;
    /**
     * Becomes true only when the first member page is non-empty; it decides whether
     * MoreManageDialog gets a true first argument.
     */
    private boolean hasMember = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy, so onEventMainThread only
        // receives messages while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_member_department_manage;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // orgId is the department shown; orgName is its title; parentId is empty for the top
        // level.
        orgId = getIntent().getStringExtra("orgId");
        orgName = getIntent().getStringExtra("orgName");
        parentId = getIntent().getStringExtra("parentId");
        initRecyclerView();

        // The dialog opened here is closed only by an error or a failure code in the chain, or by
        // the last member page in loadData.
        showDialog();
        getManagerInfo();

        // A top-level page fetches the organisation config and keeps the title from the layout; a
        // nested page uses the department name passed in.
        if (TextUtils.isEmpty(parentId)) {
            getOrgInfo();
        } else {
            mTitleBar.setTitle(orgName);
        }
    }

    //获取该单位的配置信息
    private void getOrgInfo() {
        // Stores the default member display field on the application object for other screens to
        // read. This request has no lifecycle binding and no onError override, so network errors
        // are left to BaseSubscriber.
        HttpApi.Instanse().getContactService()
                .getOrgInfo(orgId, "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<OrgInfo>() {
                    @Override
                    public void doOnNext(OrgInfo result) {
                        // "000000" is the success code checked by every request in this class; any
                        // other code shows the server message.
                        if ("000000".equals(result.getCode())) {
                            EyuApplication.I.setMemberShowFiled(result.getResult().getMember_show_filed().getDefaultX());
                        } else {
                            ToastUtil.showToast(result.getMessage());
                        }
                    }
                });
    }

    /**
     * 获取当前部门的管理员，成功后再加载子部门和成员
     */
    private void getManagerInfo() {
        // The top organisation id comes from the logged-in user and scopes the manager lookup to
        // that organisation.
        JyUserInfo loginInfo = EyuApplication.I.getJyUser().getUserInfo();
        String lastTopOrgId = loginInfo.getLast_top_org_id();
        HashMap<String, Object> map = new HashMap<>();
        map.put("top_org_id", lastTopOrgId);
        map.put("org_id", orgId);
        HttpApi.Instanse().getContactService()
                .getDepartmentManager(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<DepartmentManagerListInfo>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<DepartmentManagerListInfo>() {
                    @Override
                    public void doOnNext(DepartmentManagerListInfo result) {
                        if ("000000".equals(result.getCode())) {
                            // A fresh list replaces any earlier ids, so managers removed on the
                            // server disappear after a reload.
                            managerIds = new ArrayList<>();
                            for (DepartmentManagerListInfo.ResultBean.MemberListBean bean : result.getResult().getMember_list()) {
                                managerIds.add(bean.getUser_id());
                            }
                            // Departments and members load only after the ids are known, so the
                            // admin marking at the end of loadData has ids to compare against.
                            loadDepartmentData();
                        } else {
                            dismissdialog();
                            ToastUtil.showToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        dismissdialog();
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }

    /**
     * Fetches the direct child departments of orgId with the flag "0", then hands off to loadData
     * while the dialog stays open.
     */
    private void loadDepartmentData() {
        HttpApi.Instanse().getContactService()
                .getOrgChildList(EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id(), orgId, "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<AllDepartmentListInfo>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<AllDepartmentListInfo>() {
                    @Override
                    public void doOnNext(AllDepartmentListInfo result) {
                        if ("000000".equals(result.getCode())) {
                            // Department rows are added before any member rows, so they always sit
                            // at the top of the list.
                            mAdapter.addData(result.getResult().getList());
                            loadData();

                            // The null and size checks keep the delayed refresh from running for a
                            // department with no children.
                            if (result.getResult().getList() != null && result.getResult().getList().size() > 0) {
                                // Rebinds only the department rows, which occupy positions 0 to
                                // size-1, two seconds after they were added.
                                mTitleBar.postDelayed(() -> mAdapter.notifyItemRangeChanged(0, result.getResult().getList().size()), 2000);
                            }
                        } else {
                            dismissdialog();
                            ToastUtil.showToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        dismissdialog();
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }

    /**
     * Requests one page of 50 members with the type filter "1,3,4,5" and calls itself for each
     * further page, appending each page to the adapter.
     */
    private void loadData() {
        HttpApi.Instanse().getContactService()
                .getOrgMemberList(null, orgId, "1,3,4,5", page, 50).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ContactListInfo>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ContactListInfo>() {
                    @Override
                    public void doOnNext(ContactListInfo result) {
                        if ("000000".equals(result.getCode())) {
                            // insertOrReplace keeps one local row per member, so reloading the
                            // same department overwrites entries instead of adding copies.
                            DbManager.getOrgDaoSession().getContactBeanDao().insertOrReplaceInTx(result.getResult().getMember_list());
                            if (page == 1 && result.getResult().getMember_list().size() > 0) {
                                hasMember = true;
                            }
                            mAdapter.addData(result.getResult().getMember_list());
                            // Continues while page times page_size is below count. For example,
                            // with 50 per page and a count of 120: 50 < 120 loads page 2, 100 <
                            // 120 loads page 3, and 150 ≥ 120 stops after three requests.
                            if (result.getResult().getPage() * result.getResult().getPage_size() < result.getResult().getCount()) {
                                page++;
                                loadData();
                            } else {
                                dismissdialog();
                                // Passes false, so only rows newly marked as admin are notified
                                // one by one; the full notify below then redraws everything
                                // anyway.
                                resfreshManagerState(false);
                                mIndexBar.setSourceDatas(mAdapter.getData()).invalidate();
                                // The index bar is shown only when the list holds more than 10
                                // rows, with department rows counted too.
                                mIndexBar.setVisibility(mAdapter.getData().size() > 10 ? View.VISIBLE : View.GONE);
                                // The old decoration is removed first, so a reload leaves exactly
                                // one SuspensionDecoration built over the current data.
                                if (mRecyclerView.getItemDecorationCount() > 0) {
                                    mRecyclerView.removeItemDecorationAt(0);
                                }
                                mAdapter.notifyDataSetChanged();
                                mDecoration = new SuspensionDecoration(that, mAdapter.getData());
                                mRecyclerView.addItemDecoration(mDecoration);
                            }
                        } else {
                            dismissdialog();
                            ToastUtil.showToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        dismissdialog();
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }

    /**
     * Reads the department's total head count from raw JSON and shows it as "共N人" in the adapter
     * footer.
     */
    private void refreshFooterView() {
        HttpApi.Instanse().getContactService().getOrgUserTotal(orgId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            JSONObject mObject = new JSONObject(result.string());
                            String code = mObject.getString("code");
                            if ("000000".equals(code)) {
                                int count = mObject.getJSONObject("result").getInt("total");
                                int footerCount = mAdapter.getFooterLayoutCount();
                                // If a footer already exists, its text is updated in place, so
                                // repeated calls never stack several footers.
                                if (footerCount > 0) {
                                    ((TextView) mAdapter.getFooterLayout().findViewById(R.id.item_count)).setText("共" + count + "人");
                                } else {
                                    View footerView = View.inflate(getActivity(), R.layout.item_contact_count, null);
                                    ((TextView) footerView.findViewById(R.id.item_count)).setText("共" + count + "人");
                                    mAdapter.addFooterView(footerView);
                                }
                            }
                        } catch (JSONException | IOException e) {
                            // Read or parse failures are only printed, and the footer keeps its
                            // previous text.
                            e.printStackTrace();
                        }
                    }
                });
    }

    @SuppressLint("SetTextI18n")
    private void initRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(true);
        // The index bar below uses this same layout manager to scroll the list to a tapped letter.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(that, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new ContactListAdapter(this, true, null);
        mRecyclerView.setAdapter(mAdapter);
        // The empty view appears whenever the adapter has no rows, including the moment after
        // refreshData clears it.
        mAdapter.setEmptyView(R.layout.rc_resource_empty_view, mRecyclerView);
        //初始化索引条
        mIndexBar.setPressedShowTextView(mTvSideBarHint)//设置HintTextView
                .setNeedRealIndex(true)//设置需要真实的索引
                .setLayoutManager(linearLayoutManager);//设置RecyclerView的LayoutManager
        //item点击事件
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Item type 1 is a department row: it opens this same screen for the child, with the
            // current orgId as its parent. Any other type is cast to ContactBean and opens member
            // editing.
            ContactBaseBean bean = mAdapter.getItem(position);
            if (bean != null) {
                if (bean.getItemType() == 1) {
                    StartIntent.startMemberDepartManageActivity(that, ((DepartmentBean) bean).getOrg_id(), ((DepartmentBean) bean).getOrg_name(), orgId);
                } else {
                    StartIntent.startEditMemberActivity(that, ((ContactBean) bean).getUser_id(), orgId);
                }
            }
        });
    }

    @OnClick({R.id.add_member, R.id.add_department, R.id.more_operation})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add_member:
                StartIntent.startAddMemberActivity(that, orgId, orgName);
                break;
            case R.id.add_department:
                // Adding a department reloads this list through the dialog's callback.
                AddDepartmentDialog.showDialog(getSupportFragmentManager(), "", orgId, parentId, v -> refreshData());
                break;
            case R.id.more_operation:
                // The first argument is true only for a nested department whose first member page
                // was empty. After the dialog's action, this page finishes and posts
                // refresh_department_manage with parentId, so the parent page reloads.
                MoreManageDialog.showDialog(getSupportFragmentManager(), parentId != null && !hasMember, orgName, orgId, parentId, managerIds, v -> {
                    finish();
                    EventMessage eventMessage = new EventMessage();
                    eventMessage.setEventType("refresh_department_manage");
                    eventMessage.setOrgId(parentId);
                    EventBus.getDefault().post(eventMessage);
                });
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage) {
        // The comma-separated id string replaces managerIds; for example "7,12" becomes
        // ["7","12"], then the rows are remarked with a single full notify.
        if ("refresh_member_superior".equals(eventMessage.getEventType())) {
            String ids = eventMessage.getManagerIds();
            managerIds = new ArrayList<>(Arrays.asList(ids.split(",")));
            resfreshManagerState(true);
        } else if ("refresh_department_manage".equals(eventMessage.getEventType())) {
            // Only the page whose orgId matches the event reacts, so other open department pages
            // keep their lists.
            if (eventMessage.getOrgId().equals(orgId)) {
                refreshData();
            }
        } else if ("refresh_move_member".equals(eventMessage.getEventType())) {
            // A member move reloads every open department page, whatever its org.
            refreshData();
        } else if ("refresh_department_name".equals(eventMessage.getEventType())) {
            if (eventMessage.getOrgId().equals(orgId)) {
                mTitleBar.setTitle(eventMessage.getOrgName());
            }
        }
    }

    /**
     * Clears the list and decoration, resets paging and restarts the chain at departments. Manager
     * ids are not fetched again; the current managerIds are reused when the last page arrives.
     */
    private void refreshData() {
        if (mRecyclerView.getItemDecorationCount() > 0) {
            mRecyclerView.removeItemDecorationAt(0);
        }
        mAdapter.setNewData(null);
        page = 1;
        showDialog();
        loadDepartmentData();

        // The top-level page also tells the first-level contact list to refresh.
        if (TextUtils.isEmpty(parentId)) {
            EventMessage eventMessage = new EventMessage();
            eventMessage.setEventType("refresh_contact_1_level");
            EventBus.getDefault().post(eventMessage);
        }
        // Drops the cached department and member responses stored under this orgId, so other
        // screens refetch.
        EyuApplication.I.delCache(orgId + "deptResp");
        EyuApplication.I.delCache(orgId + "memberResp");
    }

    /**
     * For each member row (type 2), clears the admin flag, then sets it when the user id matches
     * any entry in managerIds. With true, the whole list is redrawn once at the end; with false,
     * each newly marked row is notified on its own. When managerIds is null or empty, nothing is
     * changed.
     */
    private void resfreshManagerState(boolean allRefresh) {
        if (managerIds != null && !managerIds.isEmpty()) {
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                ContactBaseBean bean = mAdapter.getItem(i);
                if (bean != null && 2 == bean.getItemType()) {
                    ContactBean contactBean = (ContactBean) bean;
                    contactBean.setAdmin(false);
                    for (String id : managerIds) {
                        if (id.equals(contactBean.getUser_id())) {
                            contactBean.setAdmin(true);
                            if (!allRefresh) {
                                mAdapter.notifyItemChanged(i);
                            }
                            // One match is enough, so the remaining ids are skipped for this row.
                            break;
                        }
                    }
                }
            }
            if (allRefresh) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
