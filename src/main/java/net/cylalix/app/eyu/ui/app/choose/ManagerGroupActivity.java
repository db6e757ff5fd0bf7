/*
 * Lets the user pick departments and people at one level of an organization tree, within a
 * multi-screen selection flow coordinated by ChooseManager. The breadcrumb tabs come from the
 * "datas" extra or default to contacts/staff, and the last tab's detpId names the department to
 * load, falling back to the organization id. Depending on the user's isUseContact7 flag, it either
 * zips the department and member calls of the choose API, or loads child departments and then
 * pages through members from the contact service. Both paths convert the results into Organize
 * rows. Selection changes are broadcast as the EventBus string "action_choose_change", which
 * refreshes the select-all box and the bottom strip of chosen items; an OrganizeMsg
 * "action_delete" unchecks the removed row.
 */
package net.cylalix.app.eyu.ui.app.choose;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.ui.app.adapter.BottomAdapter;
import net.cylalix.app.eyu.ui.app.adapter.ManagerGroupAdapter;
import net.cylalix.app.eyu.ui.app.beans.DeptBean;
import net.cylalix.app.eyu.ui.app.beans.DeptResp;
import net.cylalix.app.eyu.ui.app.beans.MemberBean;
import net.cylalix.app.eyu.ui.app.beans.MemberResp;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.AllDepartmentListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.DepartmentBean;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.OrganziTabView;
import net.cylalix.app.eyu.widget.recycleview.WrappingLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ManagerGroupActivity extends BaseActivity {
    Unbinder unbinder;
    /**
     * Select-all state: flipped by an ll_all click and overwritten by allSelected after each
     * change event.
     */
    boolean isAllChoose;

    JyUser jyUser;
    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.ll_all)
    LinearLayout ll_all;
    ManagerGroupAdapter adapter;
    /**
     * Collects members across the pages of loadContactData; loadDepartmentData recreates it before
     * page 1 is requested.
     */
    private List<ContactBean> memberList;
    @BindView(R.id.ll_bottom)
    View ll_bottom;
    @BindView(R.id.tabView)
    OrganziTabView tabView;
    @BindView(R.id.tv_ok)
    TextView tv_ok;
    @BindView(R.id.cancel)
    View cancel;
    /**
     * A horizontal list of the chosen items, filled in setCountText.
     */
    @BindView(R.id.tv_count)
    RecyclerView tv_count;
    @BindView(R.id.iv_cb)
    ImageView iv_cb;//全选
    @BindView(R.id.tv_hint)
    TextView tv_hint;
    public int choose;
    ArrayList<TabBean> tabData = new ArrayList<>(); // 标题数据
    /**
     * Rows shown by the adapter, with departments first and then people; each load path clears it
     * and refills it.
     */
    private List<Organize> organizes = new ArrayList<>();
    HanziConver inst;
    ChooseManager chooseManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_choose);
        // The stored login user supplies the organization id and the isUseContact7 switch used
        // below.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        unbinder = ButterKnife.bind(this);
        ChooseManager.getInstance().addAc(this);
        ll_all.setVisibility(View.GONE);
        chooseManager = ChooseManager.getInstance();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The breadcrumb passed from the previous level. A missing or empty extra means this is
        // the top staff level, and initTabData builds a default one.
        tabData = (ArrayList<TabBean>) getIntent().getSerializableExtra("datas");
        if (tabData == null || tabData.size() == 0)
            initTabData();
        tabView.setData(tabData, true);

        // With more than the two default tabs, this is a nested level, so the cancel button (jump
        // back to tab 0) is shown.
        if (tabData.size() > 2) {
            cancel.setVisibility(View.VISIBLE);
        } else {
            cancel.setVisibility(View.GONE);
        }
        // The adapter holds these same list objects, so the loaders only need to refill organizes
        // and notify.
        adapter = new ManagerGroupAdapter(this, organizes, tabData);
        recyclerView.setAdapter(adapter);

        tabView.setOnTabClick(new OrganziTabView.OnTabClick() {
            @Override
            public void onClick(int pos, View v) {
                chooseManager.finish(pos);
            }
        });
        tv_hint.setVisibility(View.GONE);
        EventBus.getDefault().register(this);
        inst = HanziConver.getInst(EyuApplication.I);

        // Picks one of two backends. Both fill organizes and end by posting the change event.
        if (jyUser.isUseContact7())
            loadDepartmentData();
        else
            zipRequest();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        ChooseManager.getInstance().removeAc(this);
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.btnCancel, R.id.leftBtn, R.id.ll_all, R.id.tv_ok, R.id.cancel, R.id.message_search_RelativeLayout})
    public void onViewClick(View v) {
        // Select-all sets every row to the new state, adds or removes each row in ChooseManager's
        // shared selection, repaints, and posts the change event so listening screens refresh.
        if (v.getId() == R.id.ll_all) {
            isAllChoose = !isAllChoose;
            if (isAllChoose) {
                for (Organize or : organizes) {
                    or.setChoose(isAllChoose);
                    chooseManager.addOrganise(or);
                }
            } else {
                for (Organize or : organizes) {
                    or.setChoose(isAllChoose);
                    chooseManager.removeOrganize(or);
                }
            }
            adapter.notifyDataSetChanged();
            EventBus.getDefault().post("action_choose_change");
        } else if (v.getId() == R.id.tv_ok) {
            // Confirming hands closing the whole flow to ChooseManager.finishAll.
            ChooseManager.getInstance().finishAll();
        } else if (v.getId() == R.id.cancel) {
            chooseManager.finish(0);
        } else if (v.getId() == R.id.message_search_RelativeLayout) {
            new ChooseSearchWindowUtils(getActivity()).showPopupWindow(findViewById(R.id.leftBtn));
        } else {
            finish();
        }
    }

    private void initTabData() {
        tabData = new ArrayList<>();
        tabData.add(new TabBean("", "", "", 0, "联系人"));
        TabBean teacherBean = new TabBean("", "", "", 1, "教职工");
        teacherBean.pathLehth = 1;
        teacherBean.detpId = "";
        tabData.add(teacherBean);
    }

    /**
     * Returns true only when no row is unchosen, which includes an empty list. It also stores the
     * result in isAllChoose, so the next select-all click toggles from the displayed state.
     */
    private boolean allSelected() {
        boolean mIsAllSelected = true;
        for (Organize or : organizes) {
            if (!or.isChoose()) {
                mIsAllSelected = false;
            }
        }
        isAllChoose = mIsAllSelected;
        return mIsAllSelected;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final String msg) {
        if ("action_choose_change".equals(msg)) {
            // Events can still arrive while the activity is finishing; in that case the views are
            // left alone.
            if (isFinishing())
                return;
            iv_cb.setSelected(allSelected());
            setCountText();
        }
    }

    /**
     * Rebuilds the bottom strip from ChooseManager's shared map, keeping entries whose isSelected
     * is 0, and scrolls to the last one. Each call makes a new layout manager and adapter. With no
     * such entries, the strip is hidden.
     */
    public void setCountText() {
        Collection<Organize> c = chooseManager.getBeans().values();
        ArrayList<Organize> adapterDatas = new ArrayList<>();
        if (c != null) {
            for (Organize item : c) {
                if (item.isSelected == 0) {
                    adapterDatas.add(item);
                }
            }
        }
        if (adapterDatas.size() > 0) {
            WrappingLayoutManager linearLayoutManager = new WrappingLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            tv_count.setLayoutManager(linearLayoutManager);
            ll_bottom.setVisibility(View.VISIBLE);
            BottomAdapter bottomAdapter = new BottomAdapter(adapterDatas);
            tv_count.setAdapter(bottomAdapter);
            tv_count.scrollToPosition(adapterDatas.size() - 1);
        } else {
            ll_bottom.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrganizeMsg msg) {
        if ("action_delete".equals(msg.msg)) {
            setChooseFalse(msg.organize);
            setCountText();
            iv_cb.setSelected(allSelected());
        }
    }

    /**
     * Unchecks the first row whose organizeId matches the deleted item and refreshes only that
     * row. The comparison calls equals on the deleted item's id.
     */
    private void setChooseFalse(Organize deletOrganize) {
        if (organizes == null) return;

        for (int i = 0; i < organizes.size(); i++) {
            Organize item = organizes.get(i);
            if (deletOrganize.organizeId.equals(item.organizeId)) {
                item.setChoose(false);
                adapter.notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * 获取分组信息
     */
    public HashMap<String, Object> getDeptRequest() {
        // Uses the last breadcrumb tab as the current level and sends its pathLehth as pathLength.
        // An empty detpId is replaced by the organization id and written back into the tab bean,
        // so later requests see the filled value.
        TabBean bean = tabData.get(tabData.size() - 1);
        HashMap<String, Object> map = new HashMap<>();
        map.put("orgaId", jyUser.getOrgid());
        map.put("pathLength", bean.pathLehth);
        if (TextUtils.isEmpty(bean.detpId)) {
            bean.detpId = jyUser.getOrgid();
        }
        map.put("deptId", bean.detpId);
        return map;
    }

    /**
     * 获取班级成员
     */
    public HashMap<String, Object> getMemberRequest() {
        // Same current-level lookup and detpId fallback as getDeptRequest.
        TabBean bean = tabData.get(tabData.size() - 1);
        HashMap<String, Object> map = new HashMap<>();
        map.put("orgaId", jyUser.getOrgid());
        // A single window from 0 to 999 is requested, with no further paging on this path.
        map.put("start", 0);
        map.put("end", 999);
        if (TextUtils.isEmpty(bean.detpId)) {
            bean.detpId = jyUser.getOrgid();
        }
        map.put("deptId", bean.detpId);
        return map;
    }

    /**
     * zip waits for both calls and pairs them into one map keyed "dept" and "members", so the list
     * is built once with departments before people. An error from either call ends in onError.
     * bindUntilEvent(DESTROY) stops delivery once the activity is destroyed.
     */
    public void zipRequest() {
        Flowable
                .zip(HttpApi.Instanse().getChooseApi(jyUser).getDeptList(getDeptRequest()),
                        HttpApi.Instanse().getChooseApi(jyUser).getUserList(getMemberRequest()),
                        new BiFunction<DeptResp, MemberResp, HashMap>() {

                            @Override
                            public HashMap apply(DeptResp deptResp, MemberResp memberResp) throws Exception {
                                HashMap<String, Object> maps = new HashMap<>();
                                maps.put("dept", deptResp);
                                maps.put("members", memberResp);
                                return maps;
                            }
                        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<HashMap>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<HashMap>(getActivity()) {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }

                    @Override
                    public void doOnNext(HashMap result) {
                        if (result.get("dept") != null) {
                            DeptResp resp = (DeptResp) result.get("dept");
                            // The list is cleared only when a department result is present. A
                            // retCode other than "000000" leaves no department rows, but members
                            // can still be added.
                            organizes.clear();
                            if ("000000".equals(resp.retCode)) {
                                if (resp.deptList != null)
                                    for (DeptBean bean : resp.deptList) {
                                        organizes.add(convertDept(bean));
                                    }
                            }
                        }

                        if (result.get("members") != null) {
                            MemberResp resp = (MemberResp) result.get("members");
                            // Members are added only when the code is "000000" and both nested
                            // lists exist.
                            if ("000000".equals(resp.retCode) && resp.memberInfo != null && resp.memberInfo.userList != null) {
                                for (MemberBean info : resp.memberInfo.userList) {
                                    organizes.add(convertMemberBean(info));
                                }
                            }
                        }

                        adapter.notifyDataSetChanged();
                        // The empty view is set after every load, so it shows whenever the list
                        // ended up empty.
                        adapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), getString(R.string.no_resource)));

                        if (organizes.size() > 0) {
                            ll_all.setVisibility(View.VISIBLE);
                            // The loaded rows are passed to ChooseManager.setAllChoose before the
                            // change event refreshes the select-all box and bottom strip.
                            chooseManager.setAllChoose(organizes);
                            EventBus.getDefault().post("action_choose_change");
                        } else {
                            ll_all.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Contact7 path: fetches the child departments of the current level and, on success, starts
     * member paging at page 1. A failing code only shows a toast and leaves the list as it was.
     */
    private void loadDepartmentData() {
        TabBean bean = tabData.get(tabData.size() - 1);
        if (TextUtils.isEmpty(bean.detpId)) {
            bean.detpId = jyUser.getOrgid();
        }
        HttpApi.Instanse().getContactService().getOrgChildList(jyUser.getOrgid(), bean.detpId,"0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<AllDepartmentListInfo>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<AllDepartmentListInfo>(this) {
                    @Override
                    public void doOnNext(AllDepartmentListInfo result) {
                        if ("000000".equals(result.getCode())) {
                            organizes.clear();
                            for (DepartmentBean bean : result.getResult().getList()) {
                                organizes.add(convertDept(bean));
                            }
                            memberList = new ArrayList<>();
                            loadContactData(1);
                        } else {
                            ToastUtil.showToast(result.getMessage());
                        }
                    }
                });
    }

    /**
     * Requests one page of 50 members, appends it to memberList and saves it locally. Paging
     * continues while page × page_size < count. For example, with count 120 and size 50: page 1
     * (50 < 120) and page 2 (100 < 120) fetch more, and page 3 (150 ≥ 120) stops. Only after the
     * last page are members converted and appended after the departments.
     */
    private void loadContactData(final int page) {
        TabBean bean = tabData.get(tabData.size() - 1);
        if (TextUtils.isEmpty(bean.detpId)) {
            bean.detpId = jyUser.getOrgid();
        }
        HttpApi.Instanse().getContactService().getOrgMemberList(null, bean.detpId, "1,3,4,5", page, 50)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ContactListInfo>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ContactListInfo>(this) {
                    @Override
                    public void doOnNext(final ContactListInfo result) {
                        if ("000000".equals(result.getCode())) {
                            memberList.addAll(result.getResult().getMember_list());
                            // Each page is written to the local contact table in one transaction,
                            // replacing rows that have the same key.
                            DbManager.getOrgDaoSession().getContactBeanDao().insertOrReplaceInTx(result.getResult().getMember_list());

                            if (result.getResult().getPage() * result.getResult().getPage_size() < result.getResult().getCount()) {
                                loadContactData(result.getResult().getPage() + 1);
                            } else {
                                for (ContactBean bean : memberList) {
                                    organizes.add(convertMemberBean(bean));
                                }
                                adapter.notifyDataSetChanged();
                                adapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), getString(R.string.no_resource)));
                                if (organizes.size() > 0) {
                                    ll_all.setVisibility(View.VISIBLE);
                                    chooseManager.setAllChoose(organizes);
                                    EventBus.getDefault().post("action_choose_change");
                                } else {
                                    ll_all.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            ToastUtil.showToast(result.getMessage());
                        }
                    }
                });
    }

    /**
     * Department rows are flagged isClass with organizeType 1. zimu is the first letter of the
     * uppercased pinyin of the name, or empty when the pinyin is empty.
     */
    public Organize convertDept(DeptBean bean) {
        Organize organize = new Organize();
        organize.isClass = true;
        organize.organizeName = bean.name;
        organize.organizeId = bean.deptId;
        organize.organizeType = 1;
        String[] strArr = inst.getPinYinFromFile(bean.name);
        String pinYin = strArr[0].toUpperCase();
        String zimu = pinYin;
        if (pinYin.length() > 0) {
            zimu = pinYin.substring(0, 1);
        }
        organize.zimu = zimu;
        return organize;
    }

    /**
     * The same mapping as above, for the contact service's department bean.
     */
    public Organize convertDept(DepartmentBean bean) {
        Organize organize = new Organize();
        organize.isClass = true;
        organize.organizeName = bean.getOrg_name();
        organize.organizeId = bean.getOrg_id();
        organize.organizeType = 1;
        String[] strArr = inst.getPinYinFromFile(bean.getOrg_name());
        String pinYin = strArr[0].toUpperCase();
        String zimu = pinYin;
        if (pinYin.length() > 0) {
            zimu = pinYin.substring(0, 1);
        }
        organize.zimu = zimu;
        return organize;
    }

    /**
     * Person rows are flagged isPerson and keep the user type; organizeType is not set here.
     */
    public Organize convertMemberBean(MemberBean bean) {
        Organize organize = new Organize();
        organize.isPerson = true;
        organize.organizeId = bean.personid;
        organize.organizeName = bean.name;
        organize.userType = bean.usertype;
        String[] strArr = inst.getPinYinFromFile(bean.name);
        String pinYin = strArr[0].toUpperCase();
        String zimu = pinYin;
        if (pinYin.length() > 0) {
            zimu = pinYin.substring(0, 1);
        }
        organize.zimu = zimu;
        return organize;
    }

    /**
     * The same mapping as above, for the contact service's member bean.
     */
    public Organize convertMemberBean(ContactBean bean) {
        Organize organize = new Organize();
        organize.isPerson = true;
        organize.organizeId = bean.getUser_id();
        organize.organizeName = bean.getName();
        organize.userType = bean.getUser_type();
        String[] strArr = inst.getPinYinFromFile(bean.getName());
        String pinYin = strArr[0].toUpperCase();
        String zimu = pinYin;
        if (pinYin.length() > 0) {
            zimu = pinYin.substring(0, 1);
        }
        organize.zimu = zimu;
        return organize;
    }
}
