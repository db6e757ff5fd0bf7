/*
 * Shows the user's resource list with pull-to-refresh and paged load-more. initViews first fills
 * the adapter from the local cache and then asks for page 1, or starts a refresh when the cache is
 * empty. Each successful page sets curPage, replaces or extends the adapter data and settles the
 * refresh or load-more state through refreshViewComplete. It then writes the whole adapter list
 * back to the cache.
 */
package net.cylalix.app.eyu.recast.module.resource.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.db.helper.ResourceDbHelper;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.adapter.MyResourcesAdapter;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.QueryDiskResourceBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.QueryDiskResourceResult;
import net.cylalix.app.eyu.recast.widget.refreshlayout.OnRefreshListener;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

public class MyCollectActivity extends BaseActivity implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    MyResourcesAdapter mAdapter;

    Unbinder unbinder;

    /**
     * Page size used only to work out maxPage from the total count.
     */
    private final int PAGESIZE = 20;
    /**
     * curPage is the last page that loaded successfully, so after a failed load-more the next
     * request asks for the same page. maxPage starts at 1 and is recomputed from each page-1
     * response.
     */
    private int curPage = 0, maxPage = 1, totalCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resource_collect_activity);
        unbinder = ButterKnife.bind(this);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // ButterKnife's unbind sets the bound views to null, which refreshViewComplete checks when
        // a response arrives after destruction.
        unbinder.unbind();
    }

    private void initViews() {
        refreshLayout.setOnRefreshListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MyResourcesAdapter(null);
        mAdapter.bindToRecyclerView(recyclerView);

        // Cached items appear at once. Page 1 is still requested and, on success, replaces both
        // the list and the cache.
        ResourceDbHelper.getMyResourceList().subscribe(new Consumer<List<ResourcesBean>>() {
            @Override
            public void accept(List<ResourcesBean> list) throws Exception {
                if (list != null && list.size() > 0) {
                    mAdapter.setNewData(list);
                    loadResourcesData(1);
                } else {
                    refreshLayout.autoRefresh();
                }
            }
        });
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
        loadResourcesData(curPage + 1);
    }

    /**
     * Requests one page: page 1 resets the list and totals, and higher pages add to it. The
     * request is not bound to the activity lifecycle, so its callback can run after onDestroy.
     */
    private void loadResourcesData(final int page) {
        HttpApi.Instanse().getCmsGatewayService()
                .queryDiskResource(new QueryDiskResourceBody("", "0", page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<QueryDiskResourceResult>() {
                    @Override
                    public void doOnNext(QueryDiskResourceResult result) {

                        if (result != null && "000000".equals(result.getResult())) {
                            curPage = page;
                            if (curPage == 1) {
                                totalCount = result.getData().getTotalCount();
                                // Ceiling division, e.g. 45 items give (45 + 19) / 20 = 3 pages; a
                                // total of 0 gives 0, so page 1 already counts as the end.
                                maxPage = (totalCount + PAGESIZE - 1) / PAGESIZE;
                            }

                            setupResourcesAdapter(result.getData().getList());

                            // isEnd is true once the loaded page reaches maxPage, e.g. page 3 of
                            // 3.
                            refreshViewComplete(true, curPage >= maxPage);

                            // 缓存到本地数据库
                            ResourceDbHelper.saveMyResourceList(mAdapter.getData());

                        } else {

                            // A null result shows no toast, but the loading state is still settled
                            // as a failure.
                            if (result != null) {
                                ToastUtil.showToast("当前网络异常，请稍后再试");
                            }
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
     * A running pull-to-refresh is simply ended. Otherwise the load-more footer is settled: ended
     * with the footer hidden, ready for the next page, or failed so the user can retry.
     */
    private void refreshViewComplete(final boolean isSuccess, boolean isEnd) {
        if (refreshLayout == null) {
            return;
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        } else {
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

    private void setupResourcesAdapter(List<ResourcesBean> lists) {
        // Page 1 replaces the data. Load-more is turned off when the items do not fill the screen,
        // and the listener is attached only when more than one page exists.
        if (curPage == 1) {
            mAdapter.setNewData(lists);
            mAdapter.disableLoadMoreIfNotFullPage();
            if (maxPage > 1) {
                mAdapter.setOnLoadMoreListener(this, recyclerView);
            }
        } else {
            // 数据过滤
            List<ResourcesBean> templist = new ArrayList<>();
            // Items from a later page whose contentId is already in the list are dropped, so an
            // item already shown is not added twice. Existing items with an empty contentId never
            // match.
            for (ResourcesBean bean : lists) {
                boolean filter = false;
                for (ResourcesBean bean2 : mAdapter.getData()) {
                    if (EmptyUtils.isNotEmpty(bean2.getContentId()) && bean2.getContentId().equals(bean.getContentId())) {
                        filter = true;
                        break;
                    }
                }
                if (!filter) {
                    templist.add(bean);
                }
            }

            mAdapter.addData(templist);
        }
    }
}
