/*
 * Shows the child departments and members of one org, departments first, and opens another
 * instance for each department tapped, passing topOrgId and topOrgType on unchanged.
 * finishCreateView reads the arguments, builds the list, opens the loading dialog and calls
 * loadDepartmentData. That method fetches the child departments once and hands off to loadData.
 * loadData pages through members until the reported count is reached, then closes the dialog. Any
 * failed or rejected response closes the dialog and shows a toast.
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

import java.util.HashMap;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.base.BaseLazyFragment;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.classinfo.ClassUserInfoActivity;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.adapter.ContactListAdapter;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.AllDepartmentListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactBaseBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.DepartmentBean;
import net.cylalix.app.eyu.util.ContactUtils;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.views.indexBar.IndexBar;
import net.cylalix.app.eyu.views.indexBar.suspension.SuspensionDecoration;

public class SubOrgDetailFragment extends BaseLazyFragment {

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
     * 1-based member page; raised after each page that is not the last and never reset.
     */
    private int page = 1;

    public static SubOrgDetailFragment getInstance(String topOrgId, String topOrgType, String orgId) {
        SubOrgDetailFragment frg = new SubOrgDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TOP_ORG_ID, topOrgId);
        bundle.putString(ORG_ID, orgId);
        bundle.putString(TOP_ORG_TYPE, topOrgType);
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
        }
        initRecyclerView();
        // Opened before any request; each exit path of the two loaders dismisses it.
        showDialog();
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
        mAdapter.setEmptyView(R.layout.rc_resource_empty_view, mRecyclerView);

        mIndexBar.setPressedShowTextView(mTvSideBarHint)
                .setNeedRealIndex(true).setLayoutManager(linearLayoutManager);

        // Departments replace this view with a child fragment while keeping it hidden on the back
        // stack; members open a profile screen.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            ContactBaseBean object = mAdapter.getItem(position);
            if (null != object) {
                // item type 1 is a department
                if (object.getItemType() == 1) {
                    FragmentManager mFragmentManager = that.getSupportFragmentManager();
                    FragmentTransaction ft = mFragmentManager.beginTransaction();
                    ft.setBreadCrumbTitle(((DepartmentBean) object).getOrg_name());
                    // Only the org id changes from level to level; the top org id and type come
                    // from the activity's first fragment.
                    ft.hide(this).add(R.id.frag_container,SubOrgDetailFragment.getInstance(topOrgId, topOrgType, ((DepartmentBean) object).getOrg_id()));
                    ft.addToBackStack(null);
                    // commitAllowingStateLoss does not throw if state was already saved, but the
                    // transaction can then be lost on restore.
                    ft.commitAllowingStateLoss();
                } else {
                    // The last argument is whether ContactUtils counts topOrgType as a school.
                    ClassUserInfoActivity.enterFromOrg(that, ((ContactBean) object).getUser_id(),
                            ((ContactBean) object).getPlatform_code(),
                            ContactUtils.isSchoolOfContactV7(topOrgType));
                }
            }
        });
    }

    private void loadDepartmentData() {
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
                        // "000000" is the success code; departments go into the adapter first, so
                        // they precede members.
                        if ("000000".equals(result.getCode())) {
                            mAdapter.addData(result.getResult().getList());
                            // Members load only after departments succeed, and loadData now owns
                            // closing the dialog.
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

    /**
     * Fetches one page of 50 members per call and calls itself again for the next page, so the
     * dialog stays open until every page has loaded.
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
                            // Saves each page to the local contact table, replacing rows that have
                            // the same key, before showing it.
                            DbManager.getOrgDaoSession().getContactBeanDao().insertOrReplaceInTx(result.getResult().getMember_list());
                            mAdapter.addData(result.getResult().getMember_list());
                            // Stops once page × page_size reaches count. For count 50 and page
                            // size 50, 1 × 50 is not below 50, so a single request is made.
                            if (result.getResult().getPage() * result.getResult().getPage_size() < result.getResult().getCount()) {
                                page++;
                                loadData();
                            } else {
                                dismissdialog();
                                // Removes the earlier header decoration so only one set of sticky
                                // headers is drawn.
                                if (mRecyclerView.getItemDecorationCount() > 0) {
                                    mRecyclerView.removeItemDecorationAt(0);
                                }
                                mIndexBar.setSourceDatas(mAdapter.getData()).invalidate();
                                // With 10 or fewer rows the index bar is hidden.
                                mIndexBar.setVisibility(mAdapter.getData().size() <= 10 ? View.GONE : View.VISIBLE);
                                mAdapter.notifyDataSetChanged();

                                // Sticky section headers are built over the complete list only
                                // after the final page.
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
                        // A network failure at any page closes the dialog and keeps the rows
                        // already added.
                        super.onError(t);
                        dismissdialog();
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }
}
