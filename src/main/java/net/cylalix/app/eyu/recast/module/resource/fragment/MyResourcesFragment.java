/*
 * Shows the user's root-level net-disk list in a paged RecyclerView, under a header of search and
 * shortcut-folder entries. On start it either asks the parent fragment to create the net disk, or
 * shows the list cached by ResourceDbHelper and then reloads page 1. Pull-to-refresh and load-more
 * both call loadResourcesData. Each page then passes through getPlayPrevAndThumbUrlBody, which
 * adds preview and thumbnail URLs, and through setupResourcesAdapter, which replaces or appends
 * rows before the adapter's data is cached again. Bus events delivered to onEventMainThread
 * trigger reloads, root-level inserts, removals and tag syncs.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.base.RxBaseFragment;
import net.cylalix.app.eyu.recast.db.helper.ResourceDbHelper;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.ResourcesMainFragment;
import net.cylalix.app.eyu.recast.module.resource.activity.MyCollectActivity;
import net.cylalix.app.eyu.recast.module.resource.activity.ProvincialResourcesActivity;
import net.cylalix.app.eyu.recast.module.resource.activity.TextbookResourcesActivity;
import net.cylalix.app.eyu.recast.module.resource.adapter.MyResourcesAdapter;
import net.cylalix.app.eyu.recast.module.resource.bean.Catalog;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.GetPlayPrevAndThumbUrlBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.QueryDiskResourceBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.GetPlayPrevAndThumbUrlResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.QueryDiskResourceResult;
import net.cylalix.app.eyu.recast.module.resource.dialog.CreateFolderDialog;
import net.cylalix.app.eyu.recast.rx.BaseEventBean;
import net.cylalix.app.eyu.recast.rx.RxBus;
import net.cylalix.app.eyu.recast.widget.refreshlayout.OnRefreshListener;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourceSearchActivity;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own refresh listener, load-more listener and header click listener, so every list
 * interaction ends in one of the methods below.
 */
public class MyResourcesFragment extends RxBaseFragment implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {

    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    MyResourcesAdapter mAdapter;

    View tv_floder;
    /**
     * Page size used only to derive maxPage from the server's total count.
     */
    private final int PAGESIZE = 20;
    /**
     * Last page that loaded successfully; stays 0 until page 1 succeeds, so the next load-more
     * asks for curPage + 1.
     */
    private int curPage = 0;
    /**
     * Number of pages, recomputed only when page 1 loads; compared with curPage to decide whether
     * load-more has reached the end.
     */
    private int maxPage = 1;
    private int totalCount = 0;
    ResourcesMainFragment parentFragment;
    Unbinder unbinder;

    public MyResourcesFragment() {
        // Required empty public constructor
    }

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

        // The parent must be a ResourcesMainFragment, or this cast throws; the parent supplies the
        // user id and the net-disk creation state.
        parentFragment = (ResourcesMainFragment) getParentFragment();

        initViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are unbound and the bus is left together with the view. Requests are bound to
        // DESTROY_VIEW, so one that completes after the view is gone is dropped.
        unbinder.unbind();
        RxBus.unregister(this);
    }

    private void initViews() {
        // The stored user object is cast without a check, and its user type decides which header
        // entries are shown.
        Object ob = EyuApplication.I.readObject("eyu.user");
        JyUser jyUser = (JyUser) ob;

        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Starts with no data; the header is added before bindToRecyclerView, so it sits above
        // every page loaded later.
        mAdapter = new MyResourcesAdapter(null);

        View conentView = LayoutInflater.from(getContext()).inflate(R.layout.rc_myresource_header, null);

        conentView.findViewById(R.id.btn_create_folder).setOnClickListener(this);
        conentView.findViewById(R.id.search_ll).setOnClickListener(this);
        conentView.findViewById(R.id.layout_floder_textbook).setOnClickListener(this);
        // For user types "0" and "2" the textbook entry is hidden, though its click listener is
        // still set.
        if (jyUser.getUsertype().equals("0") || jyUser.getUsertype().equals("2")) {
            conentView.findViewById(R.id.layout_floder_textbook).setVisibility(View.GONE);
        }
        conentView.findViewById(R.id.layout_floder_provincial).setOnClickListener(this);
        // The provincial entry and the line beside it are always hidden here, so their click case
        // cannot be reached from the header.
        conentView.findViewById(R.id.layout_floder_provincial).setVisibility(View.GONE);
        conentView.findViewById(R.id.line1).setVisibility(View.GONE);
        conentView.findViewById(R.id.layout_floder_collect).setOnClickListener(this);
        mAdapter.addHeaderView(conentView);
        tv_floder = conentView.findViewById(R.id.tv_floder);
        // The folder label stays hidden until a page-1 response whose first item is a folder makes
        // it visible.
        tv_floder.setVisibility(View.GONE);
        mAdapter.bindToRecyclerView(recyclerView);

        // Registered before any request starts, so events raised while the first page loads are
        // still received.
        RxBus.register(this);

        // Until the net disk exists, nothing is loaded here; the parent is asked to create it
        // instead.
        if (!parentFragment.isCreateNetdisk()) {
            parentFragment.createNetdisk();

        } else {
            ResourceDbHelper.getMyResourceList().subscribe(new Consumer<List<ResourcesBean>>() {
                @Override
                public void accept(List<ResourcesBean> list) throws Exception {
                    // A non-empty cache is shown at once and page 1 is fetched without the
                    // spinner; an empty cache uses autoRefresh, which goes through onRefresh.
                    if (list != null && list.size() > 0) {
                        mAdapter.setNewData(list);
                        loadResourcesData(1);
                    } else {
                        refreshLayout.autoRefresh();
                    }
                }
            });
        }
    }

    /**
     * Opens the create-folder dialog for the parent's user id; the dialog itself does the
     * creation.
     */
    public void createNewFile() {
        CreateFolderDialog dialog = new CreateFolderDialog(getContext(), parentFragment.getUserId());
        dialog.show();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_ll:
                Intent intent = new Intent(getContext(), ResourceSearchActivity.class);
                intent.putExtra("startActivityFrom", 0);//0-我的资源跳转
                startActivity(intent);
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
        // Runs after the switch for every click, including ids that fall to the default case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onRefresh(SwipeRefreshLayout refreshlayout) {
        if (!parentFragment.isCreateNetdisk()) {
            // No request is started on this branch, so the spinner has to be ended here or it
            // would keep spinning.
            refreshLayout.refreshComplete();
            parentFragment.createNetdisk();
        } else {
            loadResourcesData(1);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // curPage only moves forward on success, so after a failed page-3 load the next load-more
        // asks for page 3 again.
        loadResourcesData(curPage + 1);
    }

    /**
     * Requests the user's root-level list for the given 1-based page. Results are applied on the
     * main thread and dropped after the fragment's view is destroyed.
     */
    private void loadResourcesData(final int page) {
        // Queries folder "0", the root, for the given page; the result goes first to doOnNext,
        // then to the thumbnail lookup.
        HttpApi.Instanse().getCmsGatewayService().queryDiskResource(new QueryDiskResourceBody(parentFragment.getUserId(), "0", page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<QueryDiskResourceResult>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new BaseSubscriber<QueryDiskResourceResult>() {

                    @Override
                    public void doOnNext(QueryDiskResourceResult result) {
                        // Only a non-null response with code "000000" counts as success and
                        // advances curPage.
                        if (result != null && "000000".equals(result.getResult())) {
                            curPage = page;
                            if (curPage == 1) {
                                // Total count and page count are taken from page 1 only; later
                                // pages reuse them.
                                totalCount = result.getData().getTotalCount();
                                if (!EmptyUtils.isEmpty(result.getData().getList())) {
                                    ResourcesBean bean = result.getData().getList().get(0);
                                    if (bean.isFolder()) {
                                        tv_floder.setVisibility(View.VISIBLE);
                                    }
                                }
                                // Ceiling division: a total of 45 gives (45 + 19) / 20 = 3 pages,
                                // and a total of 0 gives 0, so page 1 is already the end.
                                maxPage = (totalCount + PAGESIZE - 1) / PAGESIZE;
                            }

                            getPlayPrevAndThumbUrlBody(result.getData().getList());

                        } else {
                            // The toast appears only when a response arrived with another code; a
                            // null response just ends the loading state.
                            if (result != null) {
                                ToastUtil.showToast("当前网络异常，请稍后再试");
                            }
                            // Either ends the spinner or marks the load-more attempt as failed, so
                            // a later load-more can retry.
                            refreshViewComplete(false, false);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // A failed request ends the loading state the same way a failure code
                        // does.
                        refreshViewComplete(false, false);
                    }
                });
    }

    /**
     * Edits the page's items in place. Non-folder items with format "0" get their URL as download
     * URL and the extension "url". Other files with a resId are collected for one batch request
     * for preview and thumbnail URLs.
     */
    private void getPlayPrevAndThumbUrlBody(final List<ResourcesBean> lists) {
        List<String> resIdArr = new ArrayList<>();
        if (lists != null) {
            for (int i = 0; i < lists.size(); i++) {
                ResourcesBean resBean = lists.get(i);
                if ((!resBean.isFolder())) {
                    if (resBean.getFormat().equals("0")) {
                        resBean.setDownUrl(resBean.getUrl());
                        resBean.setFileExt("url");
                    } else if (!TextUtils.isEmpty(resBean.getResId()))
                        resIdArr.add(resBean.getResId());
                }
            }
        }
        // With no ids to look up, the page goes straight to the adapter, so pages of folders and
        // links need only one request.
        if (resIdArr.size() > 0) {
            HttpApi.Instanse().getCmsGatewayService().getPlayPrevAndThumbUrl(new GetPlayPrevAndThumbUrlBody(resIdArr))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.<GetPlayPrevAndThumbUrlResult>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .subscribe(new BaseSubscriber<GetPlayPrevAndThumbUrlResult>() {

                        @Override
                        public void doOnNext(GetPlayPrevAndThumbUrlResult result) {
                            // Each returned entry is matched by resId against the whole page with
                            // no break, so every item sharing that resId gets the URLs.
                            if (result != null && "000000".equals(result.getResult())) {
                                if (result.getData().getPlayPrevAndThumb() != null) {
                                    for (int i = 0; i < result.getData().getPlayPrevAndThumb().size(); i++) {
                                        GetPlayPrevAndThumbUrlResult.DataBean.PlayPrevAndThumbBean info = result.getData().getPlayPrevAndThumb().get(i);
                                        if (info != null) {
                                            for (int ii = 0; ii < lists.size(); ii++) {
                                                if (!TextUtils.isEmpty(lists.get(ii).getResId()) && lists.get(ii).getResId().equals(info.getResId())) {
                                                    lists.get(ii).setThumbnailUrl(info.getThumbnailUrl());
                                                    lists.get(ii).setPrevUrl(info.getPrevUrl());
                                                    lists.get(ii).setDownUrl(info.getDownUrl());
                                                    lists.get(ii).setPlayUrl(info.getPlayUrl());
                                                    lists.get(ii).setHtml4Path(info.getHtml4Path());
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // The page is shown even when the lookup returned a failure code; its
                            // files just lack the extra URLs.
                            setupResourcesAdapter(lists);
                            refreshViewComplete(true, curPage >= maxPage);

                            // Caches the whole adapter list, including pages appended earlier and
                            // the folder marker row, for the next start.
                            ResourceDbHelper.saveMyResourceList(mAdapter.getData());
                        }

                        @Override
                        public void onError(Throwable t) {
                            // A failed lookup still shows the page and counts as a successful load
                            // for paging.
                            setupResourcesAdapter(lists);
                            refreshViewComplete(true, curPage >= maxPage);

                            ResourceDbHelper.saveMyResourceList(mAdapter.getData());
                        }
                    });
        } else {
            setupResourcesAdapter(lists);
            refreshViewComplete(true, curPage >= maxPage);

            ResourceDbHelper.saveMyResourceList(mAdapter.getData());
        }
    }

    /**
     * During a pull refresh this only ends the spinner and leaves the load-more footer alone.
     * Otherwise isSuccess and isEnd choose between the footer's failed, complete and end states.
     */
    private void refreshViewComplete(boolean isSuccess, boolean isEnd) {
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
        // Page 1 replaces all rows, while later pages are filtered for duplicates and appended.
        if (curPage == 1) {
            if (lists != null && lists.size() > 0) {
                //在第一个 isFolder 为 "1" 的条目前插入一个 isFirstFile 标记条目
                for (int i = 0; i < lists.size(); i++) {
                    // Inserts a marker row flagged isFirstFile before the first item whose
                    // isFolder is "1". The marker has isFolder "1" too, so without the break the
                    // loop would find it at the next index and insert again without end.
                    if ("1".equals(lists.get(i).getIsFolder())) {
                        ResourcesBean rb = new ResourcesBean();
                        rb.setIsFolder("1");
                        rb.isFirstFile = true;
                        lists.add(i, rb);
                        break;
                    }
                }
            }
            mAdapter.setNewData(lists);
            // Load-more is turned off when the first page does not fill the screen, and the
            // listener is attached only when more than one page exists.
            mAdapter.disableLoadMoreIfNotFullPage();
            if (maxPage > 1) {
                mAdapter.setOnLoadMoreListener(this, recyclerView);
            }

        } else {
            // Drops incoming items whose contentId is already shown. A root folder added by a
            // type-2 event, for example, is not listed twice when its page arrives. Adapter rows
            // with an empty contentId take no part in the check.
            List<ResourcesBean> templist = new ArrayList<>();
            for (ResourcesBean bean : lists) {
                boolean filter = false;
                for (ResourcesBean bean2 : mAdapter.getData()) {
                    if (EmptyUtils.isNotEmpty(bean2.getContentId())) {
                        if (bean2.getContentId().equals(bean.getContentId())) {
                            filter = true;
                            break;
                        }
                    }
                }
                if (filter == false)
                    templist.add(bean);
            }
            mAdapter.addData(templist);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEventBean eventBean) {
        // Types 1 and 10, and type 3 with event "0", all reload through autoRefresh, which leads
        // to onRefresh.
        if (eventBean.getType() == 1) {
            refreshLayout.autoRefresh();
        } else if (eventBean.getType() == 3 && "0".equals(eventBean.getEvent())) {
            refreshLayout.autoRefresh();
        } else if (eventBean.getType() == 2) {
            //透传信息
            Catalog catalog = (Catalog) eventBean.getEvent();
            // Only catalogs whose parent is the root "0" are added, at the top of the data list
            // below the header.
            if ("0".equals(catalog.getParentCatalogId())) {
                ResourcesBean resourcesBean = new ResourcesBean(catalog);
                mAdapter.addData(0, resourcesBean);
            }
        } else if (eventBean.getType() == 7) {
            //删除
            ResourcesBean resourcesBean = (ResourcesBean) eventBean.getEvent();
            // Only root-level deletions apply, and only the first row with the same contentId is
            // removed.
            if ("0".equals(resourcesBean.getParentId())) {
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    ResourcesBean item = mAdapter.getItem(i);
                    if (!TextUtils.isEmpty(item.getContentId())) {
                        if (item.getContentId().equals(resourcesBean.getContentId())) {
                            mAdapter.remove(i);
                            break;
                        }
                    }
                }
            }
        } else if (eventBean.getType() == 10) {
            refreshLayout.autoRefresh();
        } else if (eventBean.getType() == 11) {
            ResourcesBean resinfo = (ResourcesBean) eventBean.getEvent();
            //同步标签信息
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                // Finds the first row with the same resId and replaces the contents of its tag
                // list with the incoming tags.
                if (resinfo.getResId().equals(mAdapter.getData().get(i).getResId())) {
                    mAdapter.getData().get(i).getTagNameList().clear();
                    mAdapter.getData().get(i).getTagNameList().addAll(resinfo.getTagNameList());
                    break;
                }
            }
        }
    }
}
