/*
 * Shows one discussion's messages filtered to a single member or a single team, loaded page by
 * page into a list with load-more paging. The launch helpers put the topic, filter id and title
 * into the intent. onCreate reads them back, builds the list and requests page 1. Each later page
 * is requested through onLoadMoreRequested as curPage + 1. A successful response is parsed,
 * converted to chat records and either replaces the list (page 1) or is appended; curPage advances
 * only on success, so a failed page is asked for again next time.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.ActivityDiscussMsgListBinding;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.base.RxBaseActivity;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMsgListAdapter;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.repository.MsgListRequest;
import net.cylalix.app.eyu.tim.timApp.utils.GsonUtil;
import net.cylalix.app.eyu.tim.timApp.vo.DiscussMsgResponse;
import net.cylalix.app.eyu.ui.classinfo.views.RecyclerViewDivider;
import net.cylalix.app.eyu.utils.HttpActions;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Registered as the adapter's load-more listener in initViews, so scrolling to the list footer
 * calls onLoadMoreRequested.
 */
public class DiscussMsgListActivity extends RxBaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    private ActivityDiscussMsgListBinding binding;
    DiscussMsgListAdapter mAdapter;
    /**
     * Last page loaded successfully; it starts at 1 and setupAdapter branches on it to choose
     * between replacing and appending.
     */
    int curPage = 1;
    final int MESSAGE_PAGE_SIZE = 10;
    ClassMessageBean setting;
    /**
     * Set from the launcher's extras, normally only one of them; a non-empty teamId takes priority
     * over personId when building the request.
     */
    String personId, teamId;

    /**
     * 按成员查看讨论消息
     */
    public static final void launch(ClassMessageBean setting, String pId, String title) {
        Bundle bundle = new Bundle();
        // These keys must match the ones read back in onCreate.
        bundle.putSerializable("discussTopicInfo", setting);
        bundle.putString("personId", pId);
        bundle.putString("title", title);
        ActivityUtils.startActivity(bundle, DiscussMsgListActivity.class);
    }

    /**
     * 按小组查看讨论消息
     */
    public static final void launchTeam(ClassMessageBean setting, String teamId, String title) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("discussTopicInfo", setting);
        bundle.putString("teamId", teamId);
        bundle.putString("title", title);
        ActivityUtils.startActivity(bundle, DiscussMsgListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setting = (ClassMessageBean) getIntent().getSerializableExtra("discussTopicInfo");
        personId = getIntent().getStringExtra("personId");
        teamId = getIntent().getStringExtra("teamId");
        binding = DataBindingUtil.setContentView(this, R.layout.activity_discuss_msg_list);
        binding.actionBar.setTitle(getIntent().getStringExtra("title"));

        // initViews must run before the first request, because the response callback writes into
        // mAdapter.
        initViews();
        getDiscussMsgList(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.recyclerView.setHasFixedSize(true);
        // Starts with no data; setupAdapter fills it once the first page arrives.
        mAdapter = new DiscussMsgListAdapter(null);
        // Reads setting without a null check, so the activity expects to be started through launch
        // or launchTeam.
        mAdapter.setGroupCategoryId(setting.classGroupId);
        mAdapter.bindToRecyclerView(binding.recyclerView);
        RecyclerViewDivider.Builder builder = new RecyclerViewDivider.Builder(getActivity());
        builder.setColorRes(R.color.line);
        builder.setMarginLeft(65f);
        builder.setSize(0, 2f);
        binding.recyclerView.addItemDecoration(builder.build());

        mAdapter.setOnLoadMoreListener(this, binding.recyclerView);
        // Turns load-more off when the rows shown do not fill the screen, so a short list does not
        // trigger a request for the next page.
        mAdapter.disableLoadMoreIfNotFullPage();
        mAdapter.setEmptyView(R.layout.rc_msg_empty_view);

        binding.actionBar.isBackLinearShow(true).onBackBtnClick(view -> {
            finish();
        });
    }

    /**
     * Builds the paging request for pageNum and picks the team or member endpoint, then handles
     * the result on the main thread.
     */
    public void getDiscussMsgList(final int pageNum) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("discussionId", setting.getDiscussionId());
        map.put("pageNum", pageNum);
        map.put("pageSize", MESSAGE_PAGE_SIZE);
        Flowable<ResponseBody> responseFlowable;
        if (TextUtils.isEmpty(teamId)) {
            map.put("personId", personId);
            responseFlowable = HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).getDiscussMemberMsgList(map);
        } else {
            map.put("teamId", teamId);
            responseFlowable = HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).getDiscussTeamMsgList(map);
        }
        // The request runs on the IO scheduler and its result is delivered on the main thread; the
        // subscription ends when the activity is destroyed, so later callbacks do not touch views
        // that are gone.
        responseFlowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String rsp = result.string();
                            JSONObject rspJS = new JSONObject(rsp);
                            List<DiscussMsgResponse> msgList = null;
                            // Only a matching code fills the list. On any other code msgList stays
                            // null, the adapter and curPage are left unchanged, and load-more is
                            // treated as ended.
                            if ("000000".equals(rspJS.optString("code"))) {
                                msgList = GsonUtil.parseJsonList(rspJS.optString("data"), DiscussMsgResponse.class);
                                List<DiscussChatRecord> chatRecords = MsgListRequest.parseDiscussMsgList(setting.getDiscussionId(), msgList);
                                // curPage is set before setupAdapter because setupAdapter uses it
                                // to decide between replacing and appending.
                                curPage = pageNum;
                                setupAdapter(chatRecords);
                            }
                            // A page of 10 or more rows means more may follow. For example, 10
                            // rows completes the load-more normally, while 7 rows marks the end
                            // with the footer hidden.
                            if (msgList != null && msgList.size() >= 10) {
                                refreshViewComplete(true, false);
                            } else {
                                refreshViewComplete(true, true);
                            }
                        } catch (Exception e) {
                            net.cylalix.app.eyu.log.Log.d("获取新讨论列表异常：" + e.getMessage());
                            // A read or parse error reports the load as failed, without changing
                            // curPage.
                            refreshViewComplete(false, false);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        refreshViewComplete(false, false);
                    }
                });
    }

    /**
     * Does nothing unless the adapter reports a load-more in progress. isSuccess=false marks a
     * failure; otherwise isEnd picks between ending paging (footer hidden) and allowing another
     * page.
     */
    private void refreshViewComplete(boolean isSuccess, boolean isEnd) {
        if (mAdapter != null && mAdapter.isLoading()) {
            if (isSuccess) {
                if (isEnd) {
                    mAdapter.loadMoreEnd(true);
                } else {
                    mAdapter.loadMoreComplete();
                }
            } else {
                mAdapter.loadMoreFail();
            }
        }
    }

    /**
     * For page 1 the data is replaced and the full-page check is run again; later pages are
     * appended. For example, 4 records from page 3 are added after the existing rows.
     */
    private void setupAdapter(List<DiscussChatRecord> lists) {
        if (curPage == 1) {
            mAdapter.setNewData(lists);
            mAdapter.disableLoadMoreIfNotFullPage();
        } else {
            mAdapter.addData(lists);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        getDiscussMsgList(curPage + 1);
    }
}
