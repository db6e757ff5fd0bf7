/*
 * Moves chosen members of one department into other departments. initViews reads the source
 * department id, sets up a horizontal strip of selected members and a vertical contact list, and
 * then loadData fetches the members 50 at a time. Each page is cached in the local database and
 * appended to the adapter, and the index bar and sticky headers are built after the last page.
 * Tapping a row toggles it and keeps selMemberList and the bottom bar in step. The confirm button
 * opens a department picker, and its result goes to moveTask, which on success posts a refresh
 * event and closes the screen.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUserInfo;
import net.cylalix.app.eyu.recast.base.BaseAppCompatActivity;
import net.cylalix.app.eyu.recast.base.StartIntent;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.adapter.MoveMemberListAdapter;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.adapter.SelMemberListAdapter;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.DepartmentBean;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.views.TitleBar;
import net.cylalix.app.eyu.views.indexBar.IndexBar;
import net.cylalix.app.eyu.views.indexBar.suspension.SuspensionDecoration;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe: 移动成员
 */
public class MoveMemberActivity extends BaseAppCompatActivity {
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_side_bar_hint)
    TextView mTvSideBarHint;
    @BindView(R.id.index_bar)
    IndexBar mIndexBar;
    @BindView(R.id.ll_bottom)
    LinearLayout mLlBottom;
    @BindView(R.id.sel_recycler)
    RecyclerView mSelRecycler;
    @BindView(R.id.tv_ok)
    TextView mTvOk;
    private MoveMemberListAdapter mAdapter;
    private SelMemberListAdapter selMemberListAdapter;
    /**
     * Passed to SelMemberListAdapter at construction, so adding to or removing from this list and
     * then notifying that adapter updates the strip; the order follows the taps and is the order
     * moveTask sends the user ids in.
     */
    private ArrayList<ContactBean> selMemberList = new ArrayList<>();
    /**
     * The source department from the "orgId" extra, used both as the list query's org filter and
     * as source_dep_id in moveTask.
     */
    private String orgId;
    /**
     * One-based page number for loadData, increased after each page that is not the last.
     */
    private int page = 1;


    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_move_member;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        orgId = getIntent().getStringExtra("orgId");
        mTitleBar.setLeftIcon(0);
        mSelRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selMemberListAdapter = new SelMemberListAdapter(this, R.layout.item_sel_member, selMemberList);
        mSelRecycler.setAdapter(selMemberListAdapter);
        mTvOk.setText("移动到");
        initRecyclerView();
        // The loading dialog stays up across all page requests and is dismissed after the last
        // page, on a non-success code, or on a network error.
        showDialog();
        loadData();
    }

    private SuspensionDecoration mDecoration;

    @SuppressLint("SetTextI18n")
    private void initRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(that, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter starts with no data; loadData fills it page by page with addData.
        mAdapter = new MoveMemberListAdapter(R.layout.item_contact, null);
        mRecyclerView.setAdapter(mAdapter);

        mIndexBar.setPressedShowTextView(mTvSideBarHint).setNeedRealIndex(true).setLayoutManager(linearLayoutManager);

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            ContactBean item = mAdapter.getItem(position);
            if (item != null) {
                // After the item's check state changes, isChecked decides whether the item is
                // added to or removed from the selection.
                item.setCheck();
                mAdapter.notifyItemChanged(position);
                if (item.isChecked()) {
                    selMemberList.add(item);
                    // Adding appends, so the new item is always at the last index; removal calls
                    // notifyDataSetChanged instead because the removed item's index is not
                    // tracked.
                    selMemberListAdapter.notifyItemInserted(selMemberList.size() - 1);
                    mSelRecycler.scrollToPosition(selMemberList.size() - 1);
                } else {
                    selMemberList.remove(item);
                    selMemberListAdapter.notifyDataSetChanged();
                }
                mTvOk.setText("移动到(" + selMemberList.size() + ")");
                // The bottom bar hides when the selection is empty; for example, unchecking the
                // only selected member brings the count to 0 and sets it to GONE.
                mLlBottom.setVisibility(selMemberList.size() > 0 ? View.VISIBLE : View.GONE);
            }
        });


    }


    /**
     * Fetches one page of 50 members and calls itself again while page × page_size is below count;
     * for example, with count 120 the checks are 50 < 120 and 100 < 120, then 150 ≥ 120 stops
     * after three requests.
     */
    private void loadData() {
        HttpApi.Instanse().getContactService().getOrgMemberList(null, orgId,
                "1,3,4,5", page, 50).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ContactListInfo>() {
                    @Override
                    public void doOnNext(ContactListInfo result) {
                        if ("000000".equals(result.getCode())) {
                            // Each page is written to the local contact table before it is shown,
                            // replacing rows that already exist.
                            DbManager.getOrgDaoSession().getContactBeanDao().insertOrReplaceInTx(result.getResult().getMember_list());
                            mAdapter.addData(result.getResult().getMember_list());
                            if (result.getResult().getPage() * result.getResult().getPage_size() < result.getResult().getCount()) {
                                page++;
                                loadData();
                            } else {
                                dismissdialog();
                                // Removes any earlier sticky-header decoration before adding a new
                                // one, so the headers are never drawn twice.
                                if (mRecyclerView.getItemDecorationCount() > 0)
                                    mRecyclerView.removeItemDecorationAt(0);
                                mIndexBar.setSourceDatas(mAdapter.getData()).invalidate();
                                // The index bar appears only for lists of more than 10 contacts;
                                // for example, 10 contacts keep it hidden and 11 show it.
                                mIndexBar.setVisibility(mAdapter.getData().size() > 10 ? View.VISIBLE : View.GONE);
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


    @OnClick({ R.id.tv_ok})
    public void onViewClicked() {
        // The request code 1 passed here is the one onActivityResult matches when the department
        // picker returns.
        StartIntent.startSelDepartmentActivityForResult(that, 1, 1, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            assert data != null;
            // Joins the picked department ids with commas and drops the trailing comma; for
            // example, ids 12 and 34 give "12,34", and an empty list gives an empty string.
            ArrayList<DepartmentBean> list = (ArrayList<DepartmentBean>) data.getSerializableExtra("list");
            StringBuilder sb = new StringBuilder();
            for (DepartmentBean bean : list) {
                sb.append(bean.getOrg_id()).append(",");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            moveTask(sb.toString());
        }
    }

    /**
     * Builds the move request from the source department, the comma-joined target departments and
     * the selected members.
     */
    private void moveTask(String tartgetIds) {
        JyUserInfo loginInfo = EyuApplication.I.getJyUser().getUserInfo();
        String usession_id = EyuApplication.I.getJyUser().getUsessionid();
        HashMap<String, Object> params = new HashMap<>();
        params.put("top_org_id", loginInfo.getLast_top_org_id());
        params.put("usession_id", usession_id);
        params.put("source_dep_id", orgId);
        params.put("target_dep_ids", tartgetIds);

        StringBuilder sb = new StringBuilder();
        for (ContactBean bean : selMemberList) {
            sb.append(bean.getUser_id()).append(",");
        }
        // target_user_ids is added only when at least one member is selected; otherwise the key is
        // absent from the request.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
            params.put("target_user_ids", sb.toString());
        }
        HttpApi.Instanse().getContactService().setMemberDepartment(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>(this, "移动成员中", true) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            JSONObject mObject = new JSONObject(result.string());
                            String code = mObject.getString("code");
                            // On success a "refresh_move_member" event is posted to EventBus for
                            // other screens and the activity closes; on failure the screen and its
                            // selection stay as they are.
                            if ("000000".equals(code)) {
                                ToastUtil.showToast("移动成员成功");
                                EventMessage eventMessage = new EventMessage();
                                eventMessage.setEventType("refresh_move_member");
                                EventBus.getDefault().post(eventMessage);
                                finish();
                            } else {
                                ToastUtil.showToast(mObject.getString("message"));
                            }
                        } catch (JSONException | IOException e) {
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
