/*
 * Shows one folder of the user's disk resources, chosen by the parentId argument with "0" as the
 * root, as a paged list with pull-to-refresh and load-more. For the root folder it first shows the
 * cached list from ResourceDbHelper and then fetches page 1, and every successful root page is
 * written back to that cache. Paging state (curPage, maxPage, totalCount) is updated only from
 * successful responses, and later pages are deduplicated against the adapter's data. Each bean's
 * choose flag mirrors whether its content id is in the shared FileManageActivityV6.resourcesBeans
 * map, and at the root a "教材资源" entry is inserted at the top unless the student page is shown.
 */
package net.cylalix.app.eyu.ui.filemanager;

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
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.base.RxBaseFragment;
import net.cylalix.app.eyu.recast.db.helper.ResourceDbHelper;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.QueryDiskResourceBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.QueryDiskResourceResult;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.recast.widget.refreshlayout.OnRefreshListener;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;
import net.cylalix.app.eyu.tim.timApp.utils.PageShowUtils;
import net.cylalix.app.eyu.ui.filemanager.adapter.ResourcesFileAdapter;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

/**
 * 资源列表界面
 */
public class ResourcesListFragment extends RxBaseFragment implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    Unbinder unbinder;
    ResourcesFileAdapter mAdapter;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Used only to derive maxPage; the request itself sends just the page number. For example, a
     * totalCount of 45 gives 3 pages.
     */
    private final int PAGESIZE = 20;
    /**
     * Stays 0 until the first successful response and is updated only on success, so a failed
     * load-more retries the same page.
     */
    private int curPage = 0;
    private int maxPage = 1;
    private int totalCount = 0;

    String parentId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fragment_resources_my_resources, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void initViews() {
        refreshLayout.setOnRefreshListener(this);

        // A missing "parentId" means the root folder; getArguments must not be null.
        parentId = getArguments().getString("parentId", "0");

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ResourcesFileAdapter(null);
        mAdapter.bindToRecyclerView(recyclerView);

        if ("0".equals(parentId)) {
            // Cached beans that are in the selection map get choose set to true; others keep their
            // stored flag.
            ResourceDbHelper.getMyResourceList().subscribe(new Consumer<List<ResourcesBean>>() {
                @Override
                public void accept(List<ResourcesBean> list) throws Exception {
                    if (list != null && list.size() > 0) {
                        for (ResourcesBean bean : list) {
                            if (FileManageActivityV6.resourcesBeans.keySet().contains(bean.getContentId())) {
                                bean.choose = true;
                            }

                        }
                        addTextResource(list);
                        mAdapter.setNewData(list);
                        mAdapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), "暂无可用文件"));
                        // Page 1 is fetched without the refresh indicator, so refreshViewComplete
                        // ends it through the load-more branch instead.
                        loadResourcesData(1);
                    } else {
                        // With no cache, autoRefresh triggers onRefresh, which loads page 1.
                        refreshLayout.autoRefresh();
                    }
                }
            });
        } else {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onRefresh(SwipeRefreshLayout refreshlayout) {
        loadResourcesData(1);
    }

    @Override
    public void onLoadMoreRequested() {
        // Requests the page after the last successful one.
        loadResourcesData(curPage + 1);
    }


    private void loadResourcesData(final int page) {
        HttpApi.Instanse().getCmsGatewayService().queryDiskResource(new QueryDiskResourceBody(EyuApplication.I.getJyUser().getPersonid(),
                parentId, page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new BaseSubscriber<QueryDiskResourceResult>() {
                    @Override
                    public void doOnNext(QueryDiskResourceResult result) {
                        // Only "000000" counts as success; any other code goes to the failure
                        // branch.
                        if (result != null && "000000".equals(result.getResult())) {
                            curPage = page;

                            if (curPage == 1) {
                                totalCount = result.getData().getTotalCount();
                                // Ceiling division: 45 items give (45+19)/20 = 3 pages, and 0
                                // items give 0 pages.
                                maxPage = (totalCount + PAGESIZE - 1) / PAGESIZE;
                            }


                            // A null list is replaced so the cache save below gets an empty list
                            // rather than null.
                            if (result.getData().getList() == null) {
                                result.getData().setList(new ArrayList<ResourcesBean>());
                                setupResourcesAdapter(new ArrayList<ResourcesBean>());
                            } else {
                                // A copy is passed because addTextResource inserts an entry into
                                // the list it receives, and the cached list must not contain it.
                                setupResourcesAdapter(new ArrayList<>(result.getData().getList()));
                            }
                            // With maxPage 3, loading page 3 gives curPage >= maxPage, so
                            // load-more shows its end state.
                            refreshViewComplete(true, curPage >= maxPage);

                            if (parentId.equals("0")) {
                                ResourceDbHelper.saveMyResourceList(result.getData().getList());
                            }
                        } else {
                            // A toast appears only for a response with a non-success code; a null
                            // result fails silently.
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
     * An active pull-to-refresh is simply ended; otherwise the adapter's load-more footer is set
     * to end, complete or failed.
     */
    private void refreshViewComplete(boolean success, boolean isEnd) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        } else {

            if (success) {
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
        // Page 1 replaces all data and sets choose both ways, so selections removed elsewhere are
        // cleared.
        if (curPage == 1) {
            if (lists != null) {
                for (ResourcesBean bean : lists) {
                    if (FileManageActivityV6.resourcesBeans.keySet().contains(bean.getContentId()))
                        bean.choose = true;
                    else {
                        bean.choose = false;
                    }

                }
                addTextResource(lists);
                mAdapter.setNewData(lists);
                mAdapter.disableLoadMoreIfNotFullPage();
            }

            // The load-more listener is attached only when more than one page exists.
            if (maxPage > 1) {
                mAdapter.setOnLoadMoreListener(this, recyclerView);
            }

        } else {
            List<ResourcesBean> templist = new ArrayList<>();
            for (ResourcesBean bean : lists) {
                boolean filter = false;
                // Items already shown are skipped by content id, which keeps overlapping pages
                // from duplicating rows; adapter items with an empty content id never match.
                for (ResourcesBean bean2 : mAdapter.getData()) {
                    if (EmptyUtils.isNotEmpty(bean2.getContentId())
                            && bean2.getContentId().equals(bean.getContentId())) {
                        filter = true;
                        break;
                    }
                }
                if (!filter) {
                    if (FileManageActivityV6.resourcesBeans.keySet().contains(bean.getContentId()))
                        bean.choose = true;
                    else
                        bean.choose = false;
                    templist.add(bean);
                }
            }

            mAdapter.addData(templist);
        }
    }

    /**
     * Inserts a "教材资源" entry at index 0 at the root unless the student page is shown; assigning a
     * new list to a null argument is not seen by the caller.
     */
    private void addTextResource(List<ResourcesBean> list) {
        if (list == null) list = new ArrayList<>();

        //当目录为0的时候 添加教材资源
        if (null == parentId || parentId.equals("0")) {
            if (!PageShowUtils.shouldShowStudentPage()) {
                ResourcesBean bean = new ResourcesBean();
                bean.setTitle("教材资源");
                bean.setDirName("教材资源");
                bean.setDirId("教材资源");
                bean.setIsFolder("0");
                list.add(0, bean);
            }
        }

    }
}
