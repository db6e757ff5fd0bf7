/*
 * Builds the contacts screen as one list: three fixed rows (search, friends, group), then the
 * top-level child organizations, then the current organization's departments, then all of its
 * members. The organization rows appear only when the current top organization has org_type "1".
 * initData fetches the organization tree and departments off the main thread through
 * FlowableCreator. Its deliver step replaces the adapter data and starts loadData, which appends
 * members one page of 50 at a time until the server count is reached, then builds the index bar
 * and sticky headers. EventBus messages rebuild or reload the list, and every path shares orgId,
 * page and subOrgList.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.SPUtils;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.JyUserInfo;
import net.cylalix.app.eyu.recast.base.BaseLazyFragment;
import net.cylalix.app.eyu.recast.base.StartIntent;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.http2.ApiRequest;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.api.OkhttpRequest;
import net.cylalix.app.eyu.tim.timApp.ui.SearchHistoryRecordActivity;
import net.cylalix.app.eyu.ui.addressbook.FriendListActivity;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.ui.classinfo.ClassUserInfoActivity;
import net.cylalix.app.eyu.ui.contact.GroupActivity;
import net.cylalix.app.eyu.ui.contact_v6.organize.V6OrganizeActivity;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.MemberJoinSchoolApplyActivity;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.adapter.ContactListAdapter;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.AllDepartmentListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ChildMenuTree;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactBaseBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.DepartmentBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.UserTopOrgBean;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.ui.tabspec.AddPopWindowUtils;
import net.cylalix.app.eyu.util.ContactUtils;
import net.cylalix.app.eyu.utils.AppUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.app.eyu.views.indexBar.IndexBar;
import net.cylalix.app.eyu.views.indexBar.suspension.SuspensionDecoration;
import net.cylalix.app.eyu.widget.TitleActionBar;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 通讯录
 */
public class ContactFragment extends BaseLazyFragment {

    @BindView(R.id.title_bar)
    TitleActionBar mTitleBar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_side_bar_hint)
    TextView mTvSideBarHint;
    @BindView(R.id.index_bar)
    IndexBar mIndexBar;
    @BindView(R.id.new_join_school)
    RelativeLayout newJoinSchool;
    @BindView(R.id.new_msg_tip)
    TextView newMsgTip;

    /**
     * Set only by initTopOrg from last_top_org_id; if that is empty it keeps its previous value,
     * which is null before the first set. Every request and the department-manage button use it.
     */
    private String orgId;
    /**
     * One-based page for loadData; it goes up by one per fetched page and must be reset to 1
     * before any full reload.
     */
    private int page = 1;
    private ContactListAdapter mAdapter;
    private SuspensionDecoration mDecoration;
    /**
     * Holds the member-paging subscriptions so an organization switch can stop a paging chain
     * still running for the old organization.
     */
    private CompositeDisposable composite = new CompositeDisposable();

    /**
     * Only the first initData passes the activity to FlowableCreator; every later reload passes
     * null.
     */
    private boolean firstLoad = true;
    /**
     * The whole flat node tree from the last successful tree request; it is handed to the detail
     * screen when an organization row is tapped and stays null until the org_type "1" branch
     * succeeds.
     */
    private List<ChildMenuTree.ResultBean> subOrgList;

    public ContactFragment() {
    }

    public static ContactFragment newInstance() {

        ContactFragment fragment = new ContactFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events reach the fragment for its
        // whole lifetime, even while its view is rebuilt.
        EventBus.getDefault().register(this);
    }

    @Override public void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        if (composite != null)
        {
            composite.clear();
            // After this point composite is null, and loadData and the event handler dereference
            // it, so neither may run once the fragment is destroyed.
            composite = null;
        }
        super.onDestroy();
    }


    @Override
    public int getLayoutRes() {
        return R.layout.fragment_contact;
    }

    @Override
    public void finishCreateView(Bundle state) {
        // The adapter and index bar must exist before initData, because its deliver step writes
        // into mAdapter and mIndexBar.
        initRecyclerView();
        initData();
        // Button 2 starts hidden; getUserPower shows it only for managers.
        mTitleBar.setRightBtn2Visible(View.GONE);
        getUserPower();
        mTitleBar.onRight1BtnClick(view -> AddPopWindowUtils.getInstance(getActivity(), EyuApplication.I.getJyUser())
                .showMainPopupWindow(mTitleBar));
        mTitleBar.onRight2BtnClick(view -> StartIntent.startMemberDepartManageActivity(that, orgId, "", null));
        //加入学校申请
        ClickUtils.clickView(newJoinSchool, () -> {
            MemberJoinSchoolApplyActivity.launch(getActivity());
        });
    }

    private void initData() {
        // Reset to 0 at the start of each load and set to the current time only when the last
        // member page arrives, so a non-zero value means a complete load has finished.
        SPUtils.getInstance().put("load_all_teacher_time", 0L);
        FlowableCreator.create(this, firstLoad ? getActivity() : null, new FlowableCreator.OnWork<Map<String, Object>>() {
            @Override
            public Map<String, Object> compute() {
                String result;
                Map<String, Object> map = new HashMap<>();
                List<ContactBaseBean> list = new ArrayList<>();
                try {
                    // Besides returning the type check, this sets orgId, so it must run before the
                    // requests below read orgId.
                    boolean isTzb = initTopOrg();
                    //组织类型为1时,添加直属组织
                    if (isTzb) {
                        result = OkhttpRequest.getChildMenuTree(orgId, "0").string();
                        ChildMenuTree childMenuTree = MGson.newGson().fromJson(result, ChildMenuTree.class);
                        subOrgList = childMenuTree.getResult();
                        // Keeps only nodes whose pid equals "" (the roots), which become the top
                        // rows; the full list is kept in subOrgList for later drill-down.
                        ArrayList<ChildMenuTree.ResultBean> pNode = ContactFragment.getNodeList(childMenuTree.getResult(), "");
                        // Number of organization rows added; deliver hands it to the adapter. For
                        // example, three non-null roots store 3 under "count".
                        int count = 0;
                        for (ChildMenuTree.ResultBean bean : pNode) {
                            if (bean != null) {
                                ContactBean item = new ContactBean(0);
                                item.setName(bean.getName())
                                        .setIconResId(getResIconByTreeId(bean.getTree_id()))
                                        .setTop(true)
                                        .setBaseIndexTag("↑");
                                // The tree id is stored as top_org_id, and the click handler reads
                                // it back from there.
                                item.setTop_org_id(bean.getTree_id());
                                list.add(item);
                                count++;
                            }
                        }
                        map.put("count", count);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The same orgId is sent as both organization arguments.
                    result = OkhttpRequest.getOrgChildList(orgId, orgId, "0").string();
                    AllDepartmentListInfo allDepartmentListInfo = MGson.newGson().fromJson(result, AllDepartmentListInfo.class);
                    list.addAll(allDepartmentListInfo.getResult().getList());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                map.put("data", list);

                return map;
            }

            @Override
            public void deliver(Map<String, Object> map) {
                List<ContactBaseBean> contactBaseBeans = (List<ContactBaseBean>) map.get("data");
                ContactBean item = new ContactBean(0);
                item.setName("群聊")
                        .setIconResId(R.drawable.ic_group)
                        .setTop(true)
                        .setBaseIndexTag("↑");
                // Each fixed row is inserted at index 0, so the last one inserted comes first. The
                // final order is search (type 3), friends, group, then organization rows, matching
                // click positions 0, 1 and 2.
                contactBaseBeans.add(0, item);
                item = new ContactBean(0);
                item.setName("好友").setIconResId(R.drawable.ic_friend).setTop(true).setBaseIndexTag("↑");
                contactBaseBeans.add(0, item);
                ContactBean item1 = new ContactBean(3);
                item1.setTop(true).setBaseIndexTag("↑");
                contactBaseBeans.add(0, item1);//置顶添加搜索
                // "count" is present only when the org_type "1" branch completed.
                if (map.containsKey("count") && map.get("count") != null) {
                    mAdapter.setSubCount(Integer.parseInt(map.get("count").toString()));
                }
                // Replaces everything, including members from any earlier load; loadData then
                // appends members after these rows.
                mAdapter.setNewData(contactBaseBeans);
                mIndexBar.setSourceDatas(contactBaseBeans);
                loadData();
            }
        });
        // Cleared as soon as the work is scheduled, not when it finishes, so only the very first
        // call uses the activity.
        firstLoad = false;
    }


    /**
     * 初始化登陆人当前的组织id
     *
     * @return 当前组织的类型是否为1
     */
    private boolean initTopOrg() {
        // Returns false whenever the user has no info object, and in that case orgId is left
        // unchanged.
        JyUser jyUser = EyuApplication.I.getJyUser();
        JyUserInfo info = jyUser.getUserInfo();
        if (null == info) return false;
        String tid = info.getLast_top_org_id();
        if (!TextUtils.isEmpty(tid)) {
            this.orgId = tid;
        }
        if (EmptyUtils.isNotEmpty(info.getUser_top_org())) {
            for (UserTopOrgBean bean : info.getUser_top_org()) {
                // The first entry whose top_org_id equals tid decides the result; if none matches,
                // the method returns false.
                if (bean.getTop_org_id().equals(tid)) {
                    return "1".equals(bean.getOrg_type());
                }
            }
        }
        return false;
    }

    private void loadData() {
        // Fetches one page of 50 members for orgId and delivers it on the main thread, bound to
        // the fragment's DESTROY event.
        composite.add(HttpApi.Instanse().getContactService().getOrgMemberList(null, orgId, "1,3,4,5", page, 50)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(new DisposableSubscriber<ContactListInfo>() {
                    @Override
                    public void onNext(ContactListInfo result) {
                        if ("000000".equals(result.getCode())) {
                            // Each page is also written to the local database with
                            // insert-or-replace, so a member stored earlier is overwritten rather
                            // than duplicated.
                            DbManager.getOrgDaoSession().getContactBeanDao().insertOrReplaceInTx(result.getResult().getMember_list());
                            mAdapter.addData(result.getResult().getMember_list());
                            if (mAdapter.getItemCount() > result.getResult().getMember_list().size()) {
                                // Refreshes the last item before the new batch; for example, 60
                                // items after adding 50 notifies index 9.
                                mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1 - result.getResult().getMember_list().size());
                            }
                            // Paging stops once page times page_size reaches count. With count
                            // 120: page 1 gives 50 < 120, page 2 gives 100 < 120, page 3 gives
                            // 150, so it stops after three requests.
                            if (result.getResult().getPage() * result.getResult().getPage_size() < result.getResult().getCount()) {
                                page++;
                                loadData();
                            } else {
                                // Runs only after the final page: the index bar is rebuilt from
                                // all rows and shown only when there are more than 10 items.
                                mIndexBar.setSourceDatas(mAdapter.getData()).invalidate();
                                mIndexBar.setVisibility(mAdapter.getItemCount() > 10 ? View.VISIBLE : View.GONE);
                                mAdapter.notifyDataSetChanged();
                                // Each completed load adds another decoration, and refreshContact
                                // removes only the one at index 0.
                                mDecoration = new SuspensionDecoration(that, mAdapter.getData());
                                mRecyclerView.addItemDecoration(mDecoration);
                                refreshFooterView();
                                SPUtils.getInstance().put("load_all_teacher_time", System.currentTimeMillis());
                            }
                        } else {
                            // A non-success code shows the server message and ends paging, so the
                            // load timestamp stays 0.
                            ToastUtil.showToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Any network error ends paging and marks the load as incomplete by
                        // resetting the timestamp.
                        SPUtils.getInstance().put("load_all_teacher_time", 0L);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * 根据父节点获取子节点
     */
    public static ArrayList<ChildMenuTree.ResultBean> getNodeList(List<ChildMenuTree.ResultBean> list, String pid) {
        // Scans the flat list once and keeps matching nodes in their original order in a new list.
        // pid must be non-null, and nodes with a null pid never match.
        ArrayList<ChildMenuTree.ResultBean> pNode = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (pid.equals(list.get(i).getPid())) {
                pNode.add(list.get(i));
            }
        }
        return pNode;
    }

    /**
     * Maps known tree ids to icons, with some ids sharing a drawable; an unknown id gets the
     * default avatar, and a null id throws at the switch.
     */
    public static int getResIconByTreeId(String tree_id) {
        int resId;
        switch (tree_id) {
            case "node_org":
                resId = R.drawable.ic_feeder_org;
                break;
            case "node_school":
                resId = R.drawable.ic_feeder_school;
                break;
            case "node_child":
                resId = R.drawable.ic_sub_org;
                break;
            case "node_relation":
                resId = R.drawable.ic_related_org;
                break;
            case "node_child_school":
                resId = R.drawable.ic_feeder_school;
                break;
            case "node_child_org":
                resId = R.drawable.ic_feeder_org;
                break;
            default:
                resId = R.drawable.ic_sub_default_avatar;
                break;
        }
        return resId;
    }

    @SuppressLint("SetTextI18n")
    private void initRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(that, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Each call creates a new adapter with an empty list and a new click listener, so
        // refreshContact gets a fresh list before reloading.
        mAdapter = new ContactListAdapter(that, false, new ArrayList<>());
        mRecyclerView.setAdapter(mAdapter);

        //IndexBar
        mIndexBar.setPressedShowTextView(mTvSideBarHint)//设置HintTextView
                .setSourceDatas(new ArrayList<>())//设置数据
                .setNeedRealIndex(true)
                .setLayoutManager(linearLayoutManager);//设置RecyclerView的LayoutManager

        // Positions 0 to 2 rely on deliver having inserted search, friends and group in that
        // order.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position == 0) {
                SearchHistoryRecordActivity.launch(view.getContext());
            } else if (position == 1) {
                startActivity(new Intent(that, FriendListActivity.class));
            } else if (position == 2) {
                startActivity(new Intent(that, GroupActivity.class));
            } else {
                ContactBaseBean bean = (ContactBaseBean) adapter.getData().get(position);
                // Type 0 rows here are the organization rows, because the friends and group rows,
                // also type 0, are handled by position above.
                if (bean.getItemType() == 0) {//点击自身组织
                    ContactBean item = (ContactBean) mAdapter.getData().get(position);
                    // The bean carries only a name and a tree_id; the detail screen gets the full
                    // flat tree as subOrgList.
                    ChildMenuTree.ResultBean org = new ChildMenuTree.ResultBean();
                    org.setName(item.getName());
                    org.setTree_id(item.getTop_org_id());
                    StartIntent.starSubChildOrgDetailActivity(that, org, (ArrayList) subOrgList);

                } else if (bean.getItemType() == 1) {//点击子部门
                    TabBean bean1 = new TabBean();
                    bean1.name = ((DepartmentBean) bean).getOrg_name();
                    bean1.detpId = ((DepartmentBean) bean).getOrg_id();
                    bean1.pathLehth = 2;
                    V6OrganizeActivity.enterIn(getActivity(), -1, bean1);
                } else {//点击成员
                    ClassUserInfoActivity.enterIn(that,
                            ((ContactBean) bean).getUser_id(),
                            ((ContactBean) bean).getTop_org_name(),
                            ContactUtils.isSchool(),
                            ((ContactBean) bean).getAvatar().get_$1(),
                            ((ContactBean) bean).getRole_names());
                }
            }
        });
    }


    private void refreshFooterView() {
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage) {
        // Switching organization clears the pending paging subscriptions first, so pages for the
        // old organization stop arriving. It then rebuilds the list and asks the server again
        // whether the user is a manager.
        if ("switch_user_top_org".equals(eventMessage.getEventType())) {
            composite.clear();
            refreshContact();
            JyUser.setManagerFromServer(this, isManager -> mTitleBar.setRightBtn2Visible(isManager && !AppUtil.isShanghai() ? View.VISIBLE : View.GONE));
        } else if ("refresh_contact_1_level".equals(eventMessage.getEventType())) {
            // Rebuilds the list without clearing running subscriptions or rechecking permissions.
            refreshContact();
        } else if ("refresh_contact_V7".equals(eventMessage.getEventType())) {
            // The reload is delayed 2000 ms. Only page is reset to 1 here, so the decorations
            // carry over.
            new Handler().postDelayed(() -> {
                page = 1;
                initData();
            }, 2000);
        }
    }

    private void refreshContact() {
        // Removes one decoration, resets paging and rebuilds the adapter before reloading, so new
        // members are not appended to the old list.
        if (mRecyclerView.getItemDecorationCount() > 0) {
            mRecyclerView.removeItemDecorationAt(0);
        }
        page = 1;
        initRecyclerView();
        initData();
    }

    private void getUserPower() {
        JyUser user = EyuApplication.I.getJyUser();
        // Uses the cached manager flag when it is set and otherwise asks the server; in both cases
        // button 2 is visible only when the user is a manager and isShanghai() is false.
        if (EmptyUtils.isNotEmpty(user.getManager())) {
            mTitleBar.setRightBtn2Visible(user.getManager() && !AppUtil.isShanghai() ? View.VISIBLE : View.GONE);
        } else {
            JyUser.setManagerFromServer(this, isManager -> mTitleBar.setRightBtn2Visible(isManager && !AppUtil.isShanghai() ? View.VISIBLE : View.GONE));
        }
    }

    private void getJoinClassApply() {
        Map<String, Object> params = new HashMap<>();
        params.put("org_type", 2);
        params.put("apply_status", 0);
        params.put("org_id", EyuApplication.I.getJyUser().getOrgid());
        // Posts org_type 2, apply_status 0 and the user's org id to the apply-list endpoint to get
        // the number of pending join requests.
        ApiRequest.build(this)
                .url(EyuApplication.I.getJyUser().getContactV7Url(), "user/api/org/org-apply-list")
                .postJson(params)
                .listener(response -> {
                    try {
                        if (!response.isSuccess()) {
                            throw new Exception();
                        }
                        // optInt returns 0 when "count" is missing, which hides the banner. Any
                        // failure, including a parse error, also hides it.
                        int count = new JSONObject(response.response).optInt("count");
                        if (count > 0) {
                            // The count is wrapped in an HTML span, so it is rendered through
                            // Html.fromHtml rather than set as plain text.
                            String txt = getString(R.string.new_join_school_msg, "&nbsp;<span style='color:#FF9D00;'>" + count + "</span>&nbsp;");
                            newMsgTip.setText(Html.fromHtml(txt));
                            newJoinSchool.setVisibility(View.VISIBLE);
                        } else {
                            newJoinSchool.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        newJoinSchool.setVisibility(View.GONE);
                    }
                })
                .request();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshJoinSchoolCount(String msg) {
        // Receives every String posted on the bus, but acts only on this exact value.
        if ("refresh_join_school_count".equals(msg)) {
            getJoinClassApply();
        }
    }
}
