/*
 * Shows one organization unit as a scrollable contact list: its child departments first, then its
 * members, with an alphabet index bar and sticky section headers. initViews reads the unit's id
 * and name from the intent, builds the list, and starts loadDepartmentData. Member loading starts
 * only after the department request succeeds, and loadData then calls itself once per page until
 * the server's count is covered. Only after the last page are the index bar and header decoration
 * rebuilt over the whole adapter data. Tapping a department opens another instance of this screen
 * for that child unit, so the screen nests one level per tap.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.base.BaseAppCompatActivity;
import net.cylalix.app.eyu.recast.base.StartIntent;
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
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.views.TitleBar;
import net.cylalix.app.eyu.views.indexBar.IndexBar;
import net.cylalix.app.eyu.views.indexBar.suspension.SuspensionDecoration;

public class OrganizationActivity extends BaseAppCompatActivity {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.index_bar)
    IndexBar mIndexBar;
    @BindView(R.id.tv_side_bar_hint)
    TextView mTvSideBarHint;
    private ContactListAdapter mAdapter;

    /**
     * Next member page to request. It starts at 1 and loadData raises it after each page that is
     * not the last.
     */
    private int page = 1;
    /**
     * Rebuilt after the final page, because it takes the adapter data as it is at that moment.
     */
    private SuspensionDecoration mDecoration;

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_organization;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The title and orgId come only from the intent extras "orgName" and "orgId".
        String subName = getIntent().getStringExtra("orgName");
        mTitleBar.setTitle(subName);
        String orgId = getIntent().getStringExtra("orgId");
        initRecyclerView();
        loadDepartmentData(orgId);
    }

    private void initRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(that, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        //适配器初始化-----------------------------------------------------------
        List<ContactBaseBean> list = new ArrayList<>();
        // The list starts empty; rows are added only by the two network callbacks.
        mAdapter = new ContactListAdapter(this, false, list);
        mRecyclerView.setAdapter(mAdapter);
        // Pressing the index bar shows the pressed letter in mTvSideBarHint, and the bar scrolls
        // the list through the shared layout manager.
        mIndexBar.setPressedShowTextView(mTvSideBarHint)//设置HintTextView
                .setNeedRealIndex(true)
                .setLayoutManager(linearLayoutManager);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The row is read from the list given to the adapter when it was built. Item type 1 is
            // treated as a department and any other type as a person.
            ContactBaseBean bean = list.get(position);
            if (bean.getItemType() == 1) {
                // Starts a new OrganizationActivity for the child department, which repeats this
                // whole load for that id.
                StartIntent.startOrganizationActivity(that, ((DepartmentBean) bean).getOrg_id(), ((DepartmentBean) bean).getOrg_name());
            } else {
                ClassUserInfoActivity.enterIn(that, ((ContactBean) bean).getUser_id());
            }
        });
    }

    /**
     * Requests the children of orgId under the user's last top organization. On success it appends
     * them and only then starts the member load, so departments always come before members.
     */
    private void loadDepartmentData(String orgId) {
        HttpApi.Instanse()
                .getContactService()
                .getOrgChildList(EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id(), orgId, "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<AllDepartmentListInfo>(this) {
                    @Override
                    public void doOnNext(AllDepartmentListInfo result) {
                        // Only a result code equal to "000000" adds rows; any other code shows the
                        // server message and skips the member load.
                        if ("000000".equals(result.getCode())) {
                            mAdapter.addData(result.getResult().getList());
                            loadData(orgId);
                        } else {
                            ToastUtil.showToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }

    /**
     * Requests one page of up to 50 members of orgId for roles "1,3,4,5", adds them to the list
     * and stores them locally.
     */
    private void loadData(String orgId) {
        HttpApi.Instanse()
                .getContactService()
                .getOrgMemberList(null, orgId, "1,3,4,5", page, 50)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ContactListInfo>(this) {
                    @Override
                    public void doOnNext(ContactListInfo result) {
                        if ("000000".equals(result.getCode())) {
                            // Each page is written in one transaction, and rows already stored are
                            // replaced rather than duplicated.
                            DbManager.getOrgDaoSession()
                                    .getContactBeanDao()
                                    .insertOrReplaceInTx(result.getResult().getMember_list());
                            mAdapter.addData(result.getResult().getMember_list());
                            // The loop ends once page × page_size reaches count. With page_size 50
                            // and count 120: 50 < 120 goes to page 2, 100 < 120 goes to page 3,
                            // and 150 ≥ 120 stops.
                            if ((result.getResult().getPage()) * (result.getResult().getPage_size())
                                    < result.getResult().getCount()) {
                                page++;
                                loadData(orgId);
                            } else {
                                // Removes the earlier decoration so headers are not drawn twice
                                // when this branch runs again.
                                if (mRecyclerView.getItemDecorationCount() > 0) {
                                    mRecyclerView.removeItemDecorationAt(0);
                                }
                                mIndexBar.setSourceDatas(mAdapter.getData()).invalidate();
                                // Lists of ten rows or fewer hide the index bar; eleven or more
                                // show it.
                                mIndexBar.setVisibility(mAdapter.getData().size() <= 10 ? View.GONE : View.VISIBLE);
                                mAdapter.notifyDataSetChanged();
                                mDecoration = new SuspensionDecoration(that, mAdapter.getData());
                                mRecyclerView.addItemDecoration(mDecoration);
                            }
                        } else {
                            ToastUtil.showToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }

}
