/*
 * Shows a paged list of network-disk resources, either one's own resources or another user's
 * public ones, as chosen by the parent fragment's isMyResources flag. Setup first makes sure the
 * parent's netdisk exists; otherwise it shows a locally cached own list or fetches page 1.
 * Pull-to-refresh, load-more and event-driven refreshes all go through loadResourcesData, whose
 * results pass through ReqSuccess. ReqSuccess updates the paging fields, fills the adapter and,
 * for own resources, writes the list back to the local cache. Bus events can also insert, remove
 * or retag single rows.
 */
package net.cylalix.app.eyu.recast.module.resource.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.base.RxBaseFragment;
import net.cylalix.app.eyu.recast.db.helper.ResourceDbHelper;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.ResourcesSpatialFragment;
import net.cylalix.app.eyu.recast.module.resource.activity.MyCollectActivity;
import net.cylalix.app.eyu.recast.module.resource.activity.ProvincialResourcesActivity;
import net.cylalix.app.eyu.recast.module.resource.activity.TextbookResourcesActivity;
import net.cylalix.app.eyu.recast.module.resource.adapter.MyResourcesAdapter;
import net.cylalix.app.eyu.recast.module.resource.bean.Catalog;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.QueryDiskResourceBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.QueryResourceBean;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.QueryDiskResourceResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.QueryPublicResourceResult;
import net.cylalix.app.eyu.recast.module.resource.dialog.CreateFolderDialog;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.recast.rx.BaseEventBean;
import net.cylalix.app.eyu.recast.rx.RxBus;
import net.cylalix.app.eyu.recast.utils.ConvertUtils;
import net.cylalix.app.eyu.recast.widget.refreshlayout.OnRefreshListener;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;
import net.cylalix.app.eyu.ui.netdisk.bean.PublicResourcesBean;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourceSearchActivity;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own refresh, load-more and header-click listener, so all three paths share the
 * paging fields below.
 */
public class MyResourcesSpatialFragment extends RxBaseFragment implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {

    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    Unbinder unbinder;
    MyResourcesAdapter mAdapter;

    /**
     * Set in onActivityCreated before initViews runs, because initViews and every load read
     * isMyResources and getUserId from it.
     */
    ResourcesSpatialFragment parentFragment;
    /**
     * Starts hidden and is shown only when the first item of a page-1 result is a folder; it is
     * never hidden again afterwards.
     */
    TextView tv_floder;

    private final int PAGESIZE = 20;
    /**
     * Page of the last successful load, with 0 meaning none yet; load-more asks for curPage + 1.
     */
    private int curPage = 0;
    /**
     * Page count derived from totalCount on page 1 and reused for later pages to decide when
     * load-more ends.
     */
    private int maxPage = 1;
    private int totalCount = 0;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fragment_resources_my_resources, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Throws ClassCastException if this fragment is hosted by any other parent type.
        parentFragment = (ResourcesSpatialFragment) getParentFragment();
        initViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the bindings and the registration made in onCreateView and initViews.
        unbinder.unbind();
        RxBus.unregister(this);
    }

    private void initViews() {
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with no data; rows arrive from the cache, a load or bus events.
        mAdapter = new MyResourcesAdapter(null, parentFragment.isMyResources, parentFragment.getUserId());
        mAdapter.setDisplayArrow(false);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.rc_myresource_header, null);
        // 隐藏创建文件夹按钮
        contentView.findViewById(R.id.btn_create_folder).setVisibility(View.GONE);
        contentView.findViewById(R.id.search_ll).setOnClickListener(this);
        contentView.findViewById(R.id.layout_floder_textbook).setOnClickListener(this);
        tv_floder = (TextView) contentView.findViewById(R.id.tv_floder);
        tv_floder.setVisibility(View.GONE);
        contentView.findViewById(R.id.layout_floder_textbook).setVisibility(View.GONE);
        contentView.findViewById(R.id.layout_floder_provincial).setOnClickListener(this);
        contentView.findViewById(R.id.layout_floder_provincial).setVisibility(View.GONE);
        contentView.findViewById(R.id.line1).setVisibility(View.GONE);
        // 非我的资源禁止搜索
        if (!parentFragment.isMyResources) {
            contentView.findViewById(R.id.search_ll).setVisibility(View.GONE);
        }

        contentView.findViewById(R.id.layout_floder_collect).setOnClickListener(this);
        // The header is added before binding, so it sits above the data rows and is counted apart
        // from getData().
        mAdapter.addHeaderView(contentView);
        mAdapter.bindToRecyclerView(recyclerView);
        // Must pair with the unregister in onDestroyView, so events are not delivered to a
        // released view.
        RxBus.register(this);

        //查询本地缓存
        if (!parentFragment.isCreateNetdisk()) {
            parentFragment.createNetdisk();
        } else if (parentFragment.isMyResources) {
            // The cached own list is shown at once and page 1 is then fetched to bring it up to
            // date. An empty cache starts a pull refresh instead.
            ResourceDbHelper.getMyResourceList().subscribe((List<ResourcesBean> list) -> {
                if (list != null && list.size() > 0) {
                    mAdapter.setNewData(list);
                    loadResourcesData(1);//增量数据
                } else {
                    refreshLayout.autoRefresh();
                }
            });
        } else {
            // Another user's public list has no cache and is fetched directly.
            loadResourcesData(1);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_ll:
                Intent intent = new Intent(getContext(), ResourceSearchActivity.class);
                intent.putExtra("startActivityFrom", 0);
                startActivity(intent);
                break;
            case R.id.btn_create_folder:
                CreateFolderDialog dialog = new CreateFolderDialog(getContext(), parentFragment.getUserId());
                dialog.show();
                break;
            case R.id.layout_floder_textbook:
                startActivity(new Intent(getContext(), TextbookResourcesActivity.class));
                break;
            case R.id.layout_floder_provincial:
                startActivity(new Intent(getContext(), ProvincialResourcesActivity.class));
                break;
            case R.id.layout_floder_collect:
                startActivity(new Intent(getContext(), MyCollectActivity.class));
                break;
            default:
                break;
        }
        // Runs after every branch, including unmatched ids, so each click is reported to the
        // analytics helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    @Override
    public void onRefresh(SwipeRefreshLayout refreshlayout) {
        // Without a netdisk the refresh indicator is stopped at once, since no request is made
        // that could stop it later.
        if (!parentFragment.isCreateNetdisk()) {
            refreshLayout.refreshComplete();
            parentFragment.createNetdisk();
        } else {
            loadResourcesData(1);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Since curPage only moves on success, a failed load-more asks for the same page again.
        loadResourcesData(curPage + 1);
    }

    /**
     * Own resources and others' public resources use different endpoints and result types. Both go
     * through ReqSuccess, which tells them apart by type. The request is cancelled when the
     * fragment's view is destroyed, so callbacks do not touch released views.
     */
    private void loadResourcesData(int page) {
        // Raw types are used because the two branches build flowables and subscribers with
        // different result types.
        Flowable queryFlowable;
        BaseSubscriber subscriber;
        if (parentFragment.isMyResources) {
            queryFlowable = HttpApi.Instanse()
                    .getCmsGatewayService()
                    .queryDiskResource(new QueryDiskResourceBody(parentFragment.getUserId(), "0", page));
            subscriber = new BaseSubscriber<QueryDiskResourceResult>() {
                @Override
                public void doOnNext(QueryDiskResourceResult baseResult) {
                    ReqSuccess(baseResult, page);
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    // Passing false marks a load-more as failed, or just stops a running pull
                    // refresh.
                    refreshViewComplete(false, false);
                    mAdapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), "暂无数据"));
                }
            };
        } else {
            queryFlowable = HttpApi.Instanse()
                    .getCmsGatewayService()
                    .queryOthersPublicDiskResource(new QueryResourceBean(parentFragment.getUserId(), "0", page, PAGESIZE));
            subscriber = new BaseSubscriber<QueryPublicResourceResult>(getContext()) {
                @Override
                public void doOnNext(QueryPublicResourceResult queryPublicResourceResult) {
                    ReqSuccess(queryPublicResourceResult, page);
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    refreshViewComplete(false, false);
                    // The header is dropped only when no rows are shown, so an error after earlier
                    // pages keeps the list as it was.
                    if (mAdapter.getData().size() == 0) {
                        mAdapter.removeAllHeaderView();
                    }
                    mAdapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), "好友还没有公开的资源"));
                }
            };
        }

        // The request runs on the io scheduler and callbacks come back on the main thread, where
        // adapter and view calls are made.
        queryFlowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(subscriber);
    }

    /**
     * Only a result whose code equals "000000" counts as success. A null result skips both type
     * checks and ends up in the failure branch without a toast.
     */
    private void ReqSuccess(Object queryResult, int page) {
        boolean isPublic = false;
        String result = null;
        QueryPublicResourceResult.DataBean publicDataBean = null;
        QueryDiskResourceResult.DataBean diskDataBean = null;
        if (queryResult instanceof QueryPublicResourceResult) {
            result = ((QueryPublicResourceResult) queryResult).getResult();
            publicDataBean = ((QueryPublicResourceResult) queryResult).getData();
            isPublic = true;
        }
        if (queryResult instanceof QueryDiskResourceResult) {
            result = ((QueryDiskResourceResult) queryResult).getResult();
            diskDataBean = ((QueryDiskResourceResult) queryResult).getData();
        }
        if (queryResult != null && "000000".equals(result)) {
            // Updated only here, after success, so a failed page never advances paging.
            curPage = page;
            if (curPage == 1) {
                // Own results report getTotalCount and public ones getCount; either is read only
                // for page 1.
                totalCount = isPublic ? publicDataBean.getCount() : diskDataBean.getTotalCount();
                // Only the first item of the list decides whether the folder label is shown.
                if (!EmptyUtils.isEmpty(isPublic ? publicDataBean.getList() : diskDataBean.getList())
                        && (isPublic ? ((PublicResourcesBean) publicDataBean.getList().get(0)).isFolder() : ((ResourcesBean) diskDataBean.getList().get(0)).isFolder())) {
                    tv_floder.setVisibility(View.VISIBLE);
                }
                // Ceiling division: totalCount 45 gives (45 + 19) / 20 = 3 pages, and 40 gives 2.
                // A total of 0 gives 0 pages, so page 1 is already the end.
                maxPage = (totalCount + PAGESIZE - 1) / PAGESIZE;
            }

            // Public results are converted to ResourcesBean, so the adapter holds one item type
            // for both modes.
            setupResourcesAdapter(isPublic ? ConvertUtils.getResoucesBeanList(publicDataBean.getList()) : diskDataBean.getList());
            // With curPage 3 and maxPage 3, load-more is ended rather than completed.
            refreshViewComplete(true, curPage >= maxPage);
            //空数据显示
            if (mAdapter.getData().size() == 0) {
                // An empty result shows the empty view, and for another user's list also removes
                // the header. Own resources keep the header and get the same message.
                if (!parentFragment.isMyResources) {
                    // Another user's empty list loses its header, own resources keep theirs.
                    mAdapter.removeAllHeaderView();
                }
                mAdapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), "好友还没有公开的资源"));
            }
            if (parentFragment.isMyResources) {
                // All rows now in the adapter are saved, not only the page just loaded, so the
                // cache matches what is shown.
                ResourceDbHelper.saveMyResourceList(mAdapter.getData());
            }
        } else {
            // The toast appears only when a response arrived with a non-success code.
            if (queryResult != null)
                ToastUtil.showToast("当前网络异常，请稍后再试");
            refreshViewComplete(false, false);
        }
    }

    /**
     * While a pull refresh is running, only the indicator is stopped and the load-more state is
     * left untouched. Otherwise the footer is set to ended, completed or failed.
     */
    private void refreshViewComplete(boolean isSuccess, boolean isEnd) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        } else {
            if (isSuccess) {
                if (isEnd) {
                    // Passing true hides the load-more footer instead of showing an end message.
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
     * Page 1 replaces all rows. Later pages are appended after dropping any item whose contentId
     * is already shown, which guards against rows that shifted between pages.
     */
    private void setupResourcesAdapter(List<ResourcesBean> lists) {
        if (curPage == 1) {
            mAdapter.setNewData(lists);
            // Load-more is attached only when more than one page exists.
            // disableLoadMoreIfNotFullPage first turns it off when page 1 does not fill the
            // screen.
            mAdapter.disableLoadMoreIfNotFullPage();
            if (maxPage > 1) {
                mAdapter.setOnLoadMoreListener(this, recyclerView);
            }
        } else {
            List<ResourcesBean> templist = new ArrayList<>();
            for (ResourcesBean bean : lists) {
                boolean filter = false; //过滤已存在的item
                for (ResourcesBean bean2 : mAdapter.getData()) {
                    // Shown rows with an empty contentId never match, so incoming items are never
                    // filtered against them.
                    if (EmptyUtils.isNotEmpty(bean2.getContentId()) && bean2.getContentId().equals(bean.getContentId())) {
                        filter = true;
                        break;
                    }
                }
                if (!filter)
                    templist.add(bean);
            }
            mAdapter.addData(templist);
        }
    }

    /**
     * Types 1 and 10, and type 3 with event "0", reload the list. Type 2 inserts a new catalog at
     * the top, type 7 removes a resource, and type 11 updates one row's tags. Inserts and removals
     * only apply to root items, whose parent id is "0".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEventBean eventBean) {
        if (eventBean.getType() == 1 || (eventBean.getType() == 3 && "0".equals(eventBean.getEvent()))) {
            refreshLayout.autoRefresh();
        } else if (eventBean.getType() == 2) {
            Catalog catalog = (Catalog) eventBean.getEvent();//只在当前层添加
            if ("0".equals(catalog.getParentCatalogId())) {
                ResourcesBean resourcesBean = new ResourcesBean(catalog);
                // The new folder is placed at data index 0, directly under the header.
                mAdapter.addData(0, resourcesBean);
            }
        } else if (eventBean.getType() == 7) {
            ResourcesBean resourcesBean = (ResourcesBean) eventBean.getEvent();//只在当前层删除
            if ("0".equals(resourcesBean.getParentId())) {
                // Only the first row with a matching non-empty contentId is removed, then the
                // handler returns.
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    ResourcesBean item = mAdapter.getItem(i);
                    if (!TextUtils.isEmpty(item.getContentId())) {
                        if (item.getContentId().equals(resourcesBean.getContentId())) {
                            mAdapter.remove(i);
                            return;
                        }
                    }
                }
            }
        } else if (eventBean.getType() == 10) {
            refreshLayout.autoRefresh();
        } else if (eventBean.getType() == 11) {
            ResourcesBean resinfo = (ResourcesBean)eventBean.getEvent();
            for(int i=0; i<mAdapter.getData().size(); i++)
            {
                // Rows are matched by resId, and only the first match gets its tag list replaced,
                // in place.
                if(resinfo.getResId().equals(mAdapter.getData().get(i).getResId()))
                {
                    mAdapter.getData().get(i).getTagNameList().clear();
                    mAdapter.getData().get(i).getTagNameList().addAll(resinfo.getTagNameList());
                    break;
                }
            }
        }
    }


}
