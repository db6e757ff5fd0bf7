/*
 * Shows one organization level for picking contacts, listing child departments first and then
 * members, with an index bar and a row of tabs. getInstance packs the org ids and tab list into
 * the arguments. onActivityCreated reads them back, sets up the list, shows a dialog and starts
 * loading. loadDepartmentData fetches the child departments and then chains into loadData, which
 * pages through members until the server count is reached; only after the last page does it build
 * the index and the section headers. Tapping a department row opens the next level through the
 * host activity, while checking a member or a department records it in ClassChooseManager and
 * posts an EventBus change event.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.ui.app.beans.DeptBean;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.contact_v6.ContactBaseFragment;
import net.cylalix.app.eyu.ui.contact_v6.V6SelectContactActivity;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.adapter.ContactListAdapter;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.AllDepartmentListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactBaseBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.DepartmentBean;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.views.indexBar.IndexBar;
import net.cylalix.app.eyu.views.indexBar.suspension.SuspensionDecoration;
import net.cylalix.app.eyu.widget.OrganziTabView;

import org.greenrobot.eventbus.EventBus;

public class SelSubOrgDetailFragment extends ContactBaseFragment{

    /**
     * Argument keys for the two ids. The tab list uses its own literal key "tabBeans", written in
     * getInstance and read in onActivityCreated.
     */
    private static final String TOP_ORG_ID = "topOrgId";
    private static final String ORG_ID = "orgId";

    Unbinder unbinder;

    @BindView(R.id.tabView)
    OrganziTabView tabView;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.index_bar)
    IndexBar mIndexBar;
    @BindView(R.id.tv_side_bar_hint)
    TextView mTvSideBarHint;

    private ContactListAdapter mAdapter;
    private SuspensionDecoration mDecoration;
    /**
     * Next member page to request. It starts at 1 and only grows as loadData chains requests;
     * nothing here resets it.
     */
    private int page = 1;
    private String topOrgId;
    private String orgId;
    /**
     * Last tab of the list passed in. Its pathLehth plus one is the depth given to any child
     * department opened or selected from this level.
     */
    TabBean tabBean;

    /**
     * Keeps both ids and the tab list in the arguments bundle, so onActivityCreated can read them
     * back and they survive fragment recreation.
     */
    public static SelSubOrgDetailFragment getInstance(
            String topOrgId, String orgId, ArrayList<TabBean> tabBeans) {
        SelSubOrgDetailFragment frag = new SelSubOrgDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TOP_ORG_ID, topOrgId);
        bundle.putString(ORG_ID, orgId);
        bundle.putSerializable("tabBeans",tabBeans);
        frag.setArguments(bundle);
        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sel_sub_org_detail, null);
        // Binds the annotated view fields to this layout. The returned Unbinder is kept so
        // onDestroyView can release the bindings.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getArguments()!=null){
            topOrgId = getArguments().getString(TOP_ORG_ID);
            orgId = getArguments().getString(ORG_ID);

            // The tab list must be present and non-empty: new ArrayList fails on null, and
            // get(size-1) fails on an empty list.
            List<TabBean> datas=(ArrayList<TabBean>)getArguments().getSerializable("tabBeans");
            ArrayList<TabBean> tabBeans=new ArrayList<>(datas);
            tabView.setData(tabBeans);
            // If the last tab's pathLehth is 2, children opened or selected here get depth 3.
            tabBean=tabBeans.get(tabBeans.size()-1);
        }
        // The adapter must exist before loading starts, because both response callbacks call
        // mAdapter.addData. The dialog shown next is dismissed on the final member page or on any
        // failure path.
        initRecyclerView();
        showDialog();
        loadDepartmentData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void initRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Turns on selection mode with setSel(true). The empty view appears whenever the adapter
        // holds no items.
        mAdapter = new ContactListAdapter(getActivity(), false, null);
        mAdapter.setSel(true);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setEmptyView(R.layout.rc_resource_empty_view, mRecyclerView);

        //indexbar初始化
        mIndexBar.setPressedShowTextView(mTvSideBarHint)
                .setNeedRealIndex(true)
                .setLayoutManager(linearLayoutManager);

        // A department row drills down through the host activity and passes the child depth, so
        // the host must be a V6SelectContactActivity or the cast throws. A member row updates its
        // check and syncs the shared selection.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            ContactBaseBean baseBean = mAdapter.getItem(position);
            if (baseBean != null) {
                // item type 1 is a department, otherwise a member
                if (baseBean.getItemType() == 1) {
                    ((V6SelectContactActivity) getActivity()).nextSubFragment(topOrgId, ((DepartmentBean) baseBean).getOrg_id(),
                            ((DepartmentBean) baseBean).getOrg_name(),tabBean.pathLehth+1);
                }else{
                    ((ContactBean)baseBean).setCheck();
                    mAdapter.notifyItemChanged(position);

                    // Builds a Contact from the member for the shared selection. Its type is
                    // always the literal "teacher", while the user type is copied separately.
                    Contact contact = new Contact();
                    contact.setPersonId(((ContactBean) baseBean).getUser_id());
                    contact.setAvatar(((ContactBean) baseBean).getAvatar().get_$1());
                    contact.setName(((ContactBean) baseBean).getName());
                    contact.setType("teacher");
                    contact.setUserType(((ContactBean) baseBean).getUser_type());
                    contact.setRole_names(((ContactBean) baseBean).getRole_names());

                    // The check state after setCheck decides whether the contact is added or
                    // removed. The posted string then tells listeners that the selection changed.
                    if(((ContactBean)baseBean).isChecked()) {
                        ClassChooseManager.getInstance().add(contact);
                    }else{
                        ClassChooseManager.getInstance().remove(contact);
                    }
                    EventBus.getDefault().post("classInfo_choose_change");

                }
            }

        });
        // Only taps on the iv_choose child view are handled. That view selects a whole department
        // instead of opening it, so the item at that position is cast to DepartmentBean.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if(view.getId()==R.id.iv_choose){
                DepartmentBean baseBean = (DepartmentBean) mAdapter.getItem(position);
                if (baseBean != null) {
                    baseBean.setCheck();
                    mAdapter.notifyItemChanged(position);

                    DeptBean myClass = new DeptBean();
                    myClass.deptId = baseBean.getOrg_id();
                    myClass.name = baseBean.getOrg_name();
                    // Uses the same depth that a row tap passes to nextSubFragment, so a chosen
                    // department records the level it would open at.
                    myClass.pathLength = tabBean.pathLehth+1;
                    if (baseBean.isChecked()) {
                        ClassChooseManager.getInstance().addDept(myClass);
                    } else {
                        ClassChooseManager.getInstance().removeDept(myClass);
                    }
                    EventBus.getDefault().post("classInfo_choose_change");
                }
            }

        });
    }

    /**
     * Requests this org's children and appends them first, so departments lead the list, then
     * chains into loadData on success. Member loading never starts after a failed or errored
     * department request.
     */
    private void loadDepartmentData() {
        HttpApi.Instanse().getContactService().getOrgChildList(topOrgId, orgId,"0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new BaseSubscriber<AllDepartmentListInfo>() {
                    @Override
                    public void doOnNext(AllDepartmentListInfo result) {
                        // Only the matching code continues. Any other code closes the dialog and
                        // shows the server's message, and no members are loaded.
                        if ("000000".equals(result.getCode())) {
                            mAdapter.addData(result.getResult().getList());
                            loadData();
                        } else {
                            dismissdialog();
                            ToastUtil.showToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        dismissdialog();
                        // Any error from the request stream ends loading and shows a fixed
                        // network-error toast.
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }

    /**
     * Fetches one page of up to 50 members for orgId, passing a null top org id. Each page is
     * cached with insertOrReplaceInTx and appended after the departments already in the adapter.
     */
    private void loadData() {
        HttpApi.Instanse().getContactService().getOrgMemberList(null, orgId,"1,3,4,5", page,50)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new BaseSubscriber<ContactListInfo>() {
                    @Override
                    public void doOnNext(ContactListInfo result) {
                        if ("000000".equals(result.getCode())) {
                            DbManager.getOrgDaoSession().getContactBeanDao().insertOrReplaceInTx(result.getResult().getMember_list());
                            mAdapter.addData(result.getResult().getMember_list());
                            // Keeps paging while page times page_size is below count. With
                            // page_size 50 and count 120, pages 1 and 2 give 50 and 100, both
                            // below, and page 3 gives 150, so three requests are made.
                            if ((result.getResult().getPage() * result.getResult().getPage_size()) < result.getResult().getCount()) {
                                page++;
                                loadData();
                            } else {
                                dismissdialog();

                                // Removes the earlier decoration at index 0 before adding a new
                                // one, so rebuilt section headers do not stack.
                                if(mRecyclerView.getItemDecorationCount()>0) {
                                    mRecyclerView.removeItemDecorationAt(0);
                                }
                                mIndexBar.setSourceDatas(mAdapter.getData())
                                        .invalidate();
                                // The index bar appears only for more than 10 rows: 11 rows show
                                // it, while 10 hide it. The count includes departments as well as
                                // members.
                                mIndexBar.setVisibility(mAdapter.getData().size() > 10 ? View.VISIBLE : View.GONE);
                                mAdapter.notifyDataSetChanged();
                                // The decoration gets the adapter's full list, departments
                                // included. That is why it is built only once the last page has
                                // arrived.
                                mDecoration = new SuspensionDecoration(getActivity(), mAdapter.getData());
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
}
