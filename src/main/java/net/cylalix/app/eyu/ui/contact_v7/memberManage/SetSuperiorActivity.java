/*
 * Lets the user pick one or more members of an organization and save them as that organization's
 * managers. loadData fetches the member list one page at a time, calling itself until every page
 * has arrived, and caches each page in the local database. Once the last page is in, it marks the
 * current managers and rebuilds the index bar and the sticky headers. Taps on rows add members to
 * or remove them from selMemberList. The set button then sends the joined ids through
 * editDepartment, which on success posts a "refresh_member_superior" event and closes the screen.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.base.BaseAppCompatActivity;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.adapter.SelContactListAdapter;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactListInfo;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.views.TitleBar;
import net.cylalix.app.eyu.views.indexBar.IndexBar;
import net.cylalix.app.eyu.views.indexBar.suspension.SuspensionDecoration;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SetSuperiorActivity extends BaseAppCompatActivity {

    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.index_bar)
    IndexBar mIndexBar;
    @BindView(R.id.tv_side_bar_hint)
    TextView mTvSideBarHint;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.set_admin_ll)
    LinearLayout mSetAdminLl;
    @BindView(R.id.set_admin_tv)
    TextView mSetAdminTv;

    private SelContactListAdapter mAdapter;
    private SuspensionDecoration mDecoration;
    /**
     * Next 1-based page for loadData to request. It only moves forward while more members remain
     * and is never reset, so a second load chain would start after the last page.
     */
    private int page = 1;
    private String orgId, orgName;
    private String parentId;
    /**
     * User ids of the existing managers, taken from the intent. When this is null or empty,
     * resfreshManagerState leaves every admin flag as it is.
     */
    private List<String> managerIds;


    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_set_admin;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        orgId = getIntent().getStringExtra("orgId");
        orgName = getIntent().getStringExtra("orgName");
        parentId = getIntent().getStringExtra("parentId");
        managerIds = getIntent().getStringArrayListExtra("managerIds");

        initRecyclerView();
        // The dialog opened here is closed on only three paths: the final page, a response with a
        // different code, or a network error.
        showDialog();
        loadData();
    }


    private void loadData() {
        // Each call asks for 50 members at the current page, using the fixed type filter string.
        // Later pages are fetched by calling this method again from inside the callback, so
        // requests run one after another and never overlap.
        HttpApi.Instanse().getContactService().getOrgMemberList(null, orgId, "1,3,4,5", page, 50)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ContactListInfo>() {

                    @Override
                    public void doOnNext(ContactListInfo result) {
                        if ("000000".equals(result.getCode())) {
                            // Each page is written to the org database before the adapter shows
                            // it. insertOrReplace lets a member that is already stored be
                            // overwritten rather than fail.
                            DbManager.getOrgDaoSession().getContactBeanDao().insertOrReplaceInTx(result.getResult().getMember_list());

                            mAdapter.addData(result.getResult().getMember_list());
                            // The load ends once the pages served cover the total. Example: with
                            // page_size 50 and count 120, pages 1 and 2 give 50 and 100, both
                            // below 120, and page 3 gives 150, which is 120 or more, so the load
                            // stops there.
                            if (result.getResult().getPage() * result.getResult().getPage_size() >= result.getResult().getCount()) {

                                dismissdialog();
                                // Manager marks are applied only after the last page, because
                                // members from later pages are not in the adapter before then.
                                resfreshManagerState();

                                // Removing the old decoration first means only one set of sticky
                                // headers is ever attached.
                                if (mRecyclerView.getItemDecorationCount() > 0) {
                                    mRecyclerView.removeItemDecorationAt(0);
                                }

                                mIndexBar.setSourceDatas(mAdapter.getData()).invalidate();

                                // The side index is shown only when there are more than 10
                                // members, so 10 or fewer rows get no index.
                                mIndexBar.setVisibility(mAdapter.getData().size() > 10 ? View.VISIBLE : View.GONE);
                                mAdapter.notifyDataSetChanged();
                                //头部
                                mDecoration = new SuspensionDecoration(that, mAdapter.getData());
                                // The decoration is built over the complete data list, so the
                                // sticky headers match every loaded member.
                                mRecyclerView.addItemDecoration(mDecoration);
                            } else {
                                // Not all members are in yet: move to the next page and request
                                // it, leaving the dialog open.
                                page++;
                                loadData();
                            }
                        } else {
                            // On any other code the chain stops at once. Members from pages
                            // already loaded stay in the list, but manager marks and the index are
                            // not applied.
                            dismissdialog();
                            ToastUtil.showToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // A network failure on any page also ends the chain, leaving only the
                        // pages loaded so far.
                        dismissdialog();
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });

    }

    /**
     * Clears the admin flag on every row and then sets it again where the row's user_id is in
     * managerIds. Only rows that become admin are notified here; loadData's notifyDataSetChanged
     * afterwards redraws the rest.
     */
    private void resfreshManagerState() {
        if (managerIds != null && !managerIds.isEmpty()) {
            LOOP:
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                ContactBean item = mAdapter.getItem(i);
                if (item != null) {
                    item.setAdmin(false);
                    for (String id : managerIds) {
                        if (id.equals(item.getUser_id())) {
                            item.setAdmin(true);
                            mAdapter.notifyItemChanged(i);
                            // Once a match is found, the labeled continue skips the remaining ids
                            // and moves on to the next row.
                            continue LOOP;
                        }
                    }
                }
            }
        }
    }


    private void initRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(that, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mAdapter = new SelContactListAdapter(this, R.layout.item_contact);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setEmptyView(R.layout.rc_resource_empty_view, mRecyclerView);

        // 使用indexBar
        mIndexBar.setPressedShowTextView(mTvSideBarHint)//HintTextView
                .setNeedRealIndex(true)//设置需要真实的索引
                .setLayoutManager(linearLayoutManager);//设置RecyclerView的LayoutManager

        // After setCheck runs, the row's isChecked state decides whether it joins or leaves
        // selMemberList. The set-admin bar is shown only while at least one member is selected.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            ContactBean item = mAdapter.getItem(position);
            if (item != null) {
                item.setCheck();
                mAdapter.notifyItemChanged(position);
                if (item.isChecked()) {
                    selMemberList.add(item);
                } else {
                    selMemberList.remove(item);
                }
                mSetAdminLl.setVisibility(selMemberList.size() > 0 ? View.VISIBLE :View.GONE);
            }
        });
    }

    /**
     * This is a field initializer, so the list exists from construction on, before initViews
     * installs the click listener that uses it.
     */
    private ArrayList<ContactBean> selMemberList = new ArrayList<>();


    @OnClick(R.id.set_admin_tv)
    public void onViewClicked() {

         editDepartment();

    }

    /**
     * 编辑部门，设置上级
     */
    private void editDepartment() {
        String usession_id = EyuApplication.I.getJyUser().getUsessionid();
        // The request always carries org_id, top_org_id and usession_id. parent_id and manager_ids
        // are added only when they have a value.
        HashMap<String, Object> map = new HashMap<>();
        map.put("org_id", orgId);//编辑的组织的org_id
        if (!TextUtils.isEmpty(parentId)) {
            map.put("parent_id", parentId);//上级组织的org_id
        }
        map.put("top_org_id", EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());
        map.put("usession_id", usession_id);
        // The selected ids are joined with commas and the trailing comma is removed. Example: ids
        // "a" and "b" give "a,b," and then "a,b". With no selection the builder stays empty and no
        // manager_ids key is sent.
        StringBuilder sb = new StringBuilder();
        for (ContactBean contactBean : selMemberList) {
            sb.append(contactBean.getUser_id()).append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
            map.put("manager_ids", sb.toString());
        }

        HttpApi.Instanse().getContactService().updateDepartment(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>(this) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            // The response body is read once as a string and parsed as JSON.
                            JSONObject mObject = new JSONObject(result.string());
                            String code = mObject.getString("code");
                            if ("000000".equals(code)) {
                                ToastUtil.showToast("设置上级成功");
                                EventMessage eventMessage = new EventMessage();
                                eventMessage.setEventType("refresh_member_superior");
                                // The event carries the same joined string that was sent, taken
                                // from the enclosing method's builder.
                                eventMessage.setManagerIds(sb.toString());
                                EventBus.getDefault().post(eventMessage);
                                // The screen closes only on success; on a different code it stays
                                // open so the user can try again.
                                finish();
                            }else {
                                String message = mObject.getString("message");
                                ToastUtil.showToast(message);
                            }
                        } catch (JSONException | IOException e) {
                            // Unreadable JSON or a failed body read is only printed, with no toast
                            // to the user.
                            e.printStackTrace();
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
