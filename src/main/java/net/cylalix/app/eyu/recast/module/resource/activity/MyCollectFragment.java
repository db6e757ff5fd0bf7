/*
 * Fragment form of the same resource list, with pull-to-refresh, paged load-more and a local cache
 * that is shown before the first network page. onCreateView binds the views and runs initViews,
 * which fills the adapter from ResourceDbHelper. It then requests page 1, or starts a refresh when
 * nothing is cached. Each successful page sets curPage, updates the adapter through
 * setupResourcesAdapter and settles the loading state in refreshViewComplete. The full adapter
 * data is then saved back to the cache.
 */
package net.cylalix.app.eyu.recast.module.resource.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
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
import net.cylalix.app.eyu.ui.BaseFragment;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

public class MyCollectFragment extends BaseFragment implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    MyResourcesAdapter mAdapter;

    Unbinder unbinder;

    private final int PAGESIZE = 20;
    /**
     * curPage only changes on success, so a failed load-more asks for the same next page again.
     * maxPage is recomputed only from page-1 responses.
     */
    private int curPage = 0, maxPage = 1, totalCount = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.resource_collect_activity, container, false);
        unbinder = ButterKnife.bind(this, view);

        initViews();

        return view;
    }

    private void initViews() {
        refreshLayout.setOnRefreshListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new MyResourcesAdapter(null);
        // 添加一个隐藏的空头部
        View view = new View(getActivity());
        // The header is GONE, so it takes no space. It still takes adapter position 0, so each
        // item's adapter position is one higher than its data index.
        view.setVisibility(View.GONE);
        mAdapter.addHeaderView(view);
        mAdapter.bindToRecyclerView(recyclerView);

        ResourceDbHelper.getMyResourceList().subscribe(new Consumer<List<ResourcesBean>>() {
            @Override
            public void accept(List<ResourcesBean> list) throws Exception {
                // Cached items are shown at once, and a fresh page 1 then replaces them and the
                // cache on success.
                if (list != null && list.size() > 0) {
                    mAdapter.setNewData(list);
                    loadResourcesData(1);
                } else {
                    refreshLayout.autoRefresh();
                }
            }
        });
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
     * Page 1 resets the list and totals, and later pages add to it. The request is not tied to the
     * fragment lifecycle, which is why its callback checks for a released view.
     */
    private void loadResourcesData(final int page) {
        HttpApi.Instanse().getCmsGatewayService()
                .queryDiskResource(new QueryDiskResourceBody("", "0", page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<QueryDiskResourceResult>() {
                    @Override
                    public void doOnNext(QueryDiskResourceResult result) {
                        // onDestroyView's unbind nulls refreshLayout, so a response that arrives
                        // after the view is gone is ignored here.
                        if (refreshLayout == null) {
                            return;
                        }

                        if (result != null && "000000".equals(result.getResult())) {
                            curPage = page;
                            if (curPage == 1) {
                                totalCount = result.getData().getTotalCount();
                                // Ceiling division: 20 items give (20 + 19) / 20 = 1 page, and 21
                                // items give 40 / 20 = 2.
                                maxPage = (totalCount + PAGESIZE - 1) / PAGESIZE;
                            }

                            setupResourcesAdapter(result.getData().getList());

                            // The end is reached when the page just loaded is the last one; with 0
                            // items maxPage is 0, so page 1 already ends the list.
                            refreshViewComplete(true, curPage >= maxPage);

                            // 缓存到本地数据库
                            ResourceDbHelper.saveMyResourceList(mAdapter.getData());

                        } else {

                            if (result != null) {
                                ToastUtil.showToast("当前网络异常，请稍后再试");
                            }
                            // Both a failed result and a null result settle the loading state as
                            // failed; only a non-null result shows the toast.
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
     * Ends a running pull-to-refresh. Otherwise it marks the load-more footer as finished for
     * good, ready for the next page, or failed.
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
        if (curPage == 1) {
            mAdapter.setNewData(lists);
            // The load-more listener is attached only when the first page says more than one page
            // exists.
            mAdapter.disableLoadMoreIfNotFullPage();
            if (maxPage > 1) {
                mAdapter.setOnLoadMoreListener(this, recyclerView);
            }
        } else {
            // 数据过滤
            List<ResourcesBean> templist = new ArrayList<>();
            for (ResourcesBean bean : lists) {
                boolean filter = false;
                // Drops incoming items whose contentId is already in the list. Existing items with
                // an empty contentId match nothing.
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Bound views become null after this, and the null checks in the callbacks rely on that.
        unbinder.unbind();
    }
}
