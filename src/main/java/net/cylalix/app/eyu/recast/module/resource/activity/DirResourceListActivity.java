/*
 * Shows one page after another of a disk folder's files and sub-folders in a list with
 * pull-to-refresh and load-more. launchActivity packs the folder id, title, owner id and ownership
 * flag into the intent, and onCreate reads them back, builds the adapter and asks for page 1. A
 * pull on the refresh layout reloads page 1, and the adapter's load-more request asks for the page
 * after the last one shown. Every reply goes through loadResourcesData: page 1 replaces the list
 * and resets maxPage, while later pages are appended. complete then settles both the refresh
 * header and the load-more footer.
 */
package net.cylalix.app.eyu.recast.module.resource.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.trello.rxlifecycle2.android.ActivityEvent;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.adapter.MyResourcesAdapter;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.QueryDiskResourceBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.QueryDiskResourceResult;
import net.cylalix.app.eyu.recast.widget.refreshlayout.OnRefreshListener;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * The contents of one disk folder (the user's own, or another user's when userId is given),
 * 20 a page; sub-folders open the same screen one level down.
 */
public class DirResourceListActivity extends BaseActivity implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Keep this equal to the page size of 20 that QueryDiskResourceBody sends, because maxPage is
     * computed from it.
     */
    private final int PAGESIZE = 20;
    /**
     * curPage is the last page shown successfully and stays 0 until the first reply arrives;
     * maxPage is recomputed on every page-1 reply.
     */
    private int curPage = 0, maxPage = 1;
    private String dirId;
    private String userId;
    private MyResourcesAdapter mAdapter;
    private Unbinder unbinder;

    /**
     * A null or empty userId makes loadResourcesData query the logged-in user's own disk;
     * isMyResource is handed unchanged to the adapter.
     */
    public static void launchActivity(Context context, String dirId, String title, String userId, boolean isMyResource) {
        Intent intent = new Intent(context, DirResourceListActivity.class);
        intent.putExtra("dirId", dirId);
        intent.putExtra("title", title);
        intent.putExtra("userId", userId);
        intent.putExtra("isMyResource", isMyResource);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resource_collect_activity);
        // Views are bound here before any of them is used; onDestroy releases the binding through
        // unbinder.
        unbinder = ButterKnife.bind(this);
        dirId = getIntent().getStringExtra("dirId");
        userId = getIntent().getStringExtra("userId");
        setTitle(getIntent().getStringExtra("title"));
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data. If the intent has no isMyResource extra, the flag
        // defaults to true.
        mAdapter = new MyResourcesAdapter(null, getIntent().getBooleanExtra("isMyResource", true), userId);
        mAdapter.bindToRecyclerView(recyclerView);
        loadResourcesData(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @OnClick(R.id.leftBtn)
    public void onViewClick(View view) {
        finish();
    }

    @Override
    public void onRefresh(SwipeRefreshLayout refreshlayout) {
        loadResourcesData(1);
    }

    @Override
    public void onLoadMoreRequested() {
        // A failed page never advances curPage, so the next load-more request asks for the same
        // page again.
        loadResourcesData(curPage + 1);
    }

    private void loadResourcesData(final int page) {
        // An empty or null userId falls back to the logged-in user's personid.
        String uid = TextUtils.isEmpty(userId) ? getJyUser().getPersonid() : userId;
        // The request runs on the IO scheduler and its callbacks run on the main thread.
        // bindUntilEvent(DESTROY) drops the reply once the activity is destroyed, so no callback
        // touches views after they are unbound.
        HttpApi.Instanse().getCmsGatewayService()
                .queryDiskResource(new QueryDiskResourceBody(uid, dirId, page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<QueryDiskResourceResult>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<QueryDiskResourceResult>() {
                    @Override
                    public void doOnNext(QueryDiskResourceResult result) {
                        // A reply counts as success only when it is non-null, carries the success
                        // code and has a data block; anything else falls to the failure branch.
                        if (result != null && "000000".equals(result.getResult()) && result.getData() != null) {
                            // curPage moves only on success, which keeps load-more retries on the
                            // page that failed.
                            curPage = page;
                            if (page == 1) {
                                // Ceiling division: 45 items give (45+19)/20 = 3 pages, 40 give
                                // 59/20 = 2, and 0 give 0, so an empty folder ends at once because
                                // 1 >= 0.
                                maxPage = (result.getData().getTotalCount() + PAGESIZE - 1) / PAGESIZE;
                                mAdapter.setNewData(result.getData().getList());
                                // The load-more listener is attached only after page 1 has
                                // arrived, so the adapter cannot ask for page 2 before the first
                                // page is shown.
                                mAdapter.setOnLoadMoreListener(DirResourceListActivity.this, recyclerView);
                            } else if (result.getData().getList() != null) {
                                // A later page with a null list adds nothing but is still counted
                                // as read.
                                mAdapter.addData(result.getData().getList());
                            }
                            complete(true, curPage >= maxPage);
                        } else {
                            // The toast is shown only when a reply arrived with a failing code or
                            // without data; a null reply fails without a message.
                            if (result != null) {
                                ToastUtil.showToast("当前网络异常，请稍后再试");
                            }
                            complete(false, false);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // After BaseSubscriber's own error handling, the UI is settled the same
                        // way as for a failed reply.
                        super.onError(t);
                        complete(false, false);
                    }
                });
    }

    /**
     * The refresh header is stopped first if it is showing. Then the footer is set to failed (tap
     * to retry), ended (passing true to loadMoreEnd) or ready for the next page.
     */
    private void complete(boolean isSuccess, boolean isEnd) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
        if (!isSuccess) {
            mAdapter.loadMoreFail();
        } else if (isEnd) {
            mAdapter.loadMoreEnd(true);
        } else {
            mAdapter.loadMoreComplete();
        }
    }
}
