/*
 * Shows one level of an organization as a list of departments followed by members, and opens a new
 * instance of itself for each department tapped. Which factory built it picks one of two modes. In
 * tree mode (fragmentType true), departments are filtered by pid out of a ChildMenuTree list
 * passed in the arguments, and no members are loaded. Otherwise departments come from
 * getOrgChildList, and members then come page by page from getOrgMemberList. When the last member
 * page arrives, the index bar and sticky section headers are rebuilt from the adapter's full data.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.base.BaseLazyFragment;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.classinfo.ClassUserInfoActivity;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.adapter.ContactListAdapter;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.AllDepartmentListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ChildMenuTree;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactBaseBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.DepartmentBean;
import net.cylalix.app.eyu.util.ContactUtils;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.views.indexBar.IndexBar;
import net.cylalix.app.eyu.views.indexBar.suspension.SuspensionDecoration;
import net.cylalix.edu.common.util.EmptyUtils;

public class SubChildOrgDetailFragment extends BaseLazyFragment {

    /**
     * Argument keys for the org-based factory; the tree-based factory writes the literal keys
     * "pid", "fragmentType" and "list" instead, and finishCreateView reads both sets.
     */
    private static final String TOP_ORG_ID = "topOrgId";
    private static final String ORG_ID = "orgId";
    private static final String TOP_ORG_TYPE = "topOrgType";

    private ContactListAdapter mAdapter;
    private SuspensionDecoration mDecoration;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.index_bar)
    IndexBar mIndexBar;
    @BindView(R.id.tv_side_bar_hint)
    TextView mTvSideBarHint;

    private String topOrgId;
    private String topOrgType;
    private String orgId;
    /**
     * 1-based member page sent to getOrgMemberList; loadData raises it after each page that is not
     * the last, and nothing resets it.
     */
    private int page = 1;
    /**
     * Parent id whose direct children getNodeList picks out of list in tree mode; it is also
     * checked for "org" when choosing topOrgType for a leaf.
     */
    private String pid = "";
    /**
     * True only for the tree factory; the org factory never sets the key, so getBoolean falls back
     * to false.
     */
    private boolean fragmentType;

    /**
     * Whole flattened menu tree, handed unchanged to every child fragment so each level filters
     * the same list by its own pid.
     */
    ArrayList<ChildMenuTree.ResultBean> list;
    /**
     * Org-mode factory: fragmentType, pid and list are left unset, so this instance loads its data
     * over the network.
     */
    public static SubChildOrgDetailFragment getInstance(String topOrgId, String topOrgType, String orgId) {
        SubChildOrgDetailFragment frg = new SubChildOrgDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TOP_ORG_ID, topOrgId);
        bundle.putString(ORG_ID, orgId);
        bundle.putString(TOP_ORG_TYPE, topOrgType);
        frg.setArguments(bundle);
        return frg;
    }
    /**
     * Tree-mode factory: topOrgId, orgId and topOrgType are left unset and read back as null.
     */
    public static SubChildOrgDetailFragment getInstance(String pid, ArrayList<ChildMenuTree.ResultBean> list) {
        SubChildOrgDetailFragment frg = new SubChildOrgDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pid", pid);
        bundle.putBoolean("fragmentType", true);
        bundle.putSerializable("list", list);
        frg.setArguments(bundle);
        return frg;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_sub_org_detail;
    }

    @Override
    public void finishCreateView(Bundle state) {
        if (getArguments() != null) {
            topOrgId = getArguments().getString(TOP_ORG_ID);
            orgId = getArguments().getString(ORG_ID);
            topOrgType = getArguments().getString(TOP_ORG_TYPE);
            fragmentType = getArguments().getBoolean("fragmentType");
            pid = getArguments().getString("pid");
            // Unchecked cast of the serialized tree; in org mode the key is absent and list stays
            // null, but only tree-mode code reads it.
            list = (ArrayList<ChildMenuTree.ResultBean>) getArguments().getSerializable("list");
        }
        // The adapter created here must exist before loadDepartmentData adds rows to it.
        initRecyclerView();
        loadDepartmentData();
    }


    private void initRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(true);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(that,
                LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mAdapter = new ContactListAdapter(that, false, null);
        mRecyclerView.setAdapter(mAdapter);
        // Shown whenever the adapter holds no rows, e.g. a level with no child departments and no
        // members.
        mAdapter.setEmptyView(R.layout.rc_resource_empty_view, mRecyclerView);

        mIndexBar.setPressedShowTextView(mTvSideBarHint)
                .setNeedRealIndex(true).setLayoutManager(linearLayoutManager);

        // Departments open a child fragment over this one; this one is hidden rather than removed,
        // so Back shows it again with its list intact. Other rows open a member profile.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            ContactBaseBean object = mAdapter.getItem(position);
            if (null != object) {
                // item type 1 is a department
                if (object.getItemType() == 1) {
                    FragmentManager mFragmentManager = that.getSupportFragmentManager();
                    FragmentTransaction ft = mFragmentManager.beginTransaction();
                    ft.setBreadCrumbTitle(((DepartmentBean) object).getOrg_name());
                    String orgid = ((DepartmentBean) object).getOrg_id();
                    // A tree node with children stays in tree mode; its org_id was filled from the
                    // tree id by getNodeList, and the child uses it as its pid.
                    if (fragmentType && ((DepartmentBean) object).isHasSubDepartment()) {
                        ft.hide(this).add(R.id.frag_container,SubChildOrgDetailFragment.getInstance(orgid,list));
                    } else {
                        // The resolved top org is kept per click, so each leaf uses its own id
                        // when this fragment has no top org.
                        String childTopOrgId = topOrgId;
                        // In tree mode the tree factory never sets topOrgId, so the tapped leaf's
                        // own id becomes the child's top org.
                        if (EmptyUtils.isEmpty(childTopOrgId)) {
                            //如果没有学校层级
                            childTopOrgId = orgid;
                        }
                        // A pid containing "org" gives type "2", any other pid gives "1". This
                        // writes the field, so the type this fragment later passes to
                        // ClassUserInfoActivity changes as well.
                        if(fragmentType){
                            if (pid.contains("org")) {
                                topOrgType = "2";
                            } else {
                                topOrgType = "1";
                            }
                        }
                        ft.hide(this).add(R.id.frag_container, SubChildOrgDetailFragment.getInstance(childTopOrgId, topOrgType, orgid));
                    }
                    // Putting the transaction on the back stack lets Back pop the child and
                    // re-show this hidden fragment.
                    ft.addToBackStack(null);
                    ft.commitAllowingStateLoss();
                } else {
                    // Any non-department row is cast to ContactBean; the last argument is whether
                    // ContactUtils counts topOrgType as a school.
                    ClassUserInfoActivity.enterFromOrg(that, ((ContactBean) object).getUser_id(),
                            ((ContactBean) object).getPlatform_code(),
                            ContactUtils.isSchoolOfContactV7(topOrgType));
                }

            }
        });
    }
    /**
     * Returns the direct children of pid, in list order. A node with is_menu 0 becomes a leaf
     * keyed by org_id; any other value becomes a department with sub-departments, keyed by
     * tree_id, so that key can act as the next level's pid. pid must be non-null, and an empty
     * list gives an empty result.
     */
    public static ArrayList<DepartmentBean> getNodeList(List<ChildMenuTree.ResultBean> list, String pid) {
        ArrayList<DepartmentBean> pNode = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (pid.equals(list.get(i).getPid())) {
                DepartmentBean bean = new DepartmentBean();
                if (list.get(i).getIs_menu() == 0) {
                    bean.setOrg_id(list.get(i).getOrg_id());
                    bean.setHasSubDepartment(false);
                }else {
                    bean.setOrg_id(list.get(i).getTree_id());
                    bean.setHasSubDepartment(true);
                }
                bean.setOrg_name(list.get(i).getName());
                bean.setParent_id(pid);
                pNode.add(bean);
            }
        }
        return pNode;
    }

    private void loadDepartmentData() {
        // Tree mode is synchronous: no dialog, no member request, and the index bar and headers
        // are not built.
        if(fragmentType){
            List<DepartmentBean> deptList = getNodeList(list,pid);
            mAdapter.addData(deptList);
        }else{
            // The dialog opened here is closed by either error branch below or by loadData on its
            // final page.
            showDialog();
            HashMap<String, Object> map = new HashMap<>();
            map.put("top_org_id", topOrgId);
            map.put("parent_id", orgId);
            map.put("page_size", 50);

            HttpApi.Instanse()
                    .getContactService()
                    .getOrgChildList(topOrgId, orgId, "0")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new BaseSubscriber<AllDepartmentListInfo>() {
                        @Override
                        public void doOnNext(AllDepartmentListInfo result) {
                            // "000000" is the success code; departments are added before any
                            // members, so they stay at the top of the list.
                            if ("000000".equals(result.getCode())) {
                                mAdapter.addData(result.getResult().getList());
                                // The dialog stays open on success because loadData dismisses it
                                // after the last page.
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
                            ToastUtil.showToast("当前网络异常，请稍后再试");
                        }


                    });
        }

    }

    /**
     * Fetches members one page at a time, calling itself again until every page is loaded. Each
     * page is written to the local contact table with insertOrReplaceInTx and then appended to the
     * list.
     */
    private void loadData() {
        HttpApi.Instanse()
                .getContactService()
                .getOrgMemberList(null, orgId, "1,3,4,5", page, 50)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new BaseSubscriber<ContactListInfo>() {
                    @Override
                    public void doOnNext(ContactListInfo result) {
                        if ("000000".equals(result.getCode())) {
                            DbManager.getOrgDaoSession().getContactBeanDao().insertOrReplaceInTx(result.getResult().getMember_list());
                            mAdapter.addData(result.getResult().getMember_list());
                            // Continues while page × page_size < count. For count 120 and page
                            // size 50: 50 < 120 and then 100 < 120 both fetch again, 150 ≥ 120
                            // stops, so 3 requests are made.
                            if (result.getResult().getPage() * result.getResult().getPage_size() < result.getResult().getCount()) {
                                page++;
                                loadData();
                            } else {
                                dismissdialog();
                                // Drops the previous header decoration before adding a new one
                                // below, so section headers are not drawn twice; this assumes it
                                // sits at index 0.
                                if (mRecyclerView.getItemDecorationCount() > 0) {
                                    mRecyclerView.removeItemDecorationAt(0);
                                }
                                mIndexBar.setSourceDatas(mAdapter.getData()).invalidate();
                                // The index bar is hidden for 10 rows or fewer (departments plus
                                // members) and shown above that.
                                mIndexBar.setVisibility(mAdapter.getData().size() <= 10 ? View.GONE : View.VISIBLE);
                                mAdapter.notifyDataSetChanged();

                                // Built from the same list the index bar uses, so the headers and
                                // the index letters agree.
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
}
