/*
 * Shows the user's recent non-folder disk resources as a paged list inside a
 * ResourcesMainFragment, first from a local database copy and then from the network. initViews
 * shows the cached rows or starts a pull refresh, and both paths call loadResourcesData. Each page
 * it fetches is filtered and passed to getPlayPrevAndThumbUrlBody, which adds preview and play
 * URLs to media items. Then setupResourcesAdapter, refreshViewComplete and addHelp2ListEnd finish
 * the cycle. curPage, maxPage and totalCount are shared by these callbacks. Nothing loads until
 * the parent reports its netdisk as created, and events received in onEventMainThread trigger
 * refreshes or tag updates.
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
import net.cylalix.app.eyu.recast.module.resource.adapter.RecentUploadAdapter;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.GetPlayPrevAndThumbUrlBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.QueryDiskResourceBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.GetPlayPrevAndThumbUrlResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.QueryDiskResourceResult;
import net.cylalix.app.eyu.recast.rx.BaseEventBean;
import net.cylalix.app.eyu.recast.rx.RxBus;
import net.cylalix.app.eyu.recast.widget.refreshlayout.OnRefreshListener;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.netdisk.NetdiskHelpdeskActivity;
import net.cylalix.app.eyu.ui.netdisk.ResourceExpandDialog;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourceSearchActivity;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  最近资源
 */
public class RecentUploadFragment extends RxBaseFragment implements OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener {

    /**
     * ButterKnife binds these views in onCreateView, and unbinder releases them in onDestroyView,
     * so they are usable only between those two calls.
     */
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    Unbinder unbinder;
    /**
     * Used only to derive maxPage from totalCount, rounding up: 45 items give (45 + 19) / 20 = 3
     * pages.
     */
    private final int PAGESIZE = 20;
    RecentUploadAdapter mAdapter;
    /**
     * Stays 0 until a load succeeds and is set to the requested page only on success, so a failed
     * load-more asks for the same next page again.
     */
    private int curPage = 0;
    /**
     * Recomputed only from a page-1 response, so later pages keep the page count taken at the last
     * refresh.
     */
    private int maxPage = 1;
    private int totalCount = 0;
    /**
     * Assigned in onActivityCreated; it supplies the netdisk-created check, the user id for
     * queries and the user type for long clicks.
     */
    ResourcesMainFragment parentFragment;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fragment_resources_recent_upload, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * The cast requires the host to be a ResourcesMainFragment, and parentFragment must be set
     * before initViews because initViews reads it at once.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        parentFragment = ((ResourcesMainFragment) getParentFragment());
        initViews();
    }

    /**
     * Unbinding here pairs with the DESTROY_VIEW binding on both network calls, which ends their
     * subscriptions so no callback reaches views that are already released.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        RxBus.unregister(this);
    }

    /**
     * Only the search header inside the list routes clicks here; it opens search with
     * startActivityFrom set to 0.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.search_ll:
                Intent intent = new Intent(getContext(), ResourceSearchActivity.class);
                intent.putExtra("startActivityFrom", 0);
                startActivity(intent);
                break;
        }
    }

    /**
     * Wires the list before any data arrives: the header goes in first, so resource rows start at
     * adapter position 1.
     */
    private void initViews() {
        refreshLayout.setOnRefreshListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mAdapter = new RecentUploadAdapter(this, null);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.netdisk_search_header,null);
        contentView.findViewById(R.id.search_ll).setOnClickListener(this);
        mAdapter.addHeaderView(contentView);
        mAdapter.bindToRecyclerView(recyclerView);
        mAdapter.setOnItemClickListener(this);

        mAdapter.setOnItemLongClickListener(this);

        RxBus.register(this);

        // Without a created netdisk, nothing is loaded here; the parent is asked to create it, and
        // a later refresh (pull or event) loads the list.
        if (!parentFragment.isCreateNetdisk()) {
            parentFragment.createNetdisk();
            return;
        }

        // 为了快速加载，从数据库读取最后一次数据显示
        ResourceDbHelper.getRecentUploadList().subscribe(new Consumer<List<ResourcesBean>>() {
            @Override
            public void accept(List<ResourcesBean> resourcesBeans) throws Exception {

                // With no cached rows, autoRefresh leads to onRefresh and page 1. With cached
                // rows, they are shown at once and page 1 is fetched, and setupResourcesAdapter
                // later replaces them with the fresh list.
                if(!(resourcesBeans != null&&resourcesBeans.size() > 0)){//数据库没有数据进行执行新的逻辑
                    //刷新网络数据
                    refreshLayout.autoRefresh();

                }else {
                    mAdapter.setNewData(resourcesBeans);
                    loadResourcesData(1);//直接读取网络数据

                }


            }
        });
    }

    /**
     * Repeats the netdisk check for pulls, stopping the spinner first so the layout does not stay
     * in the refreshing state.
     */
    @Override
    public void onRefresh(SwipeRefreshLayout refreshlayout) {
        if (!parentFragment.isCreateNetdisk()) {
            refreshLayout.refreshComplete();
            parentFragment.createNetdisk();
            return;
        }

        loadResourcesData(1);
    }

    /**
     * Asks for the page after the last successful one; after page 2 has loaded, this requests page
     * 3.
     */
    @Override
    public void onLoadMoreRequested() {
        loadResourcesData(curPage+ 1);
    }

    /**
     * Success is the result code "000000". Any other code, or a transport error, ends with
     * refreshViewComplete(false, false) and a help-row check; the toast appears only when a result
     * object arrived.
     */
    private void loadResourcesData(int page) { // 使用 queryDiskResource 接口
        HttpApi.Instanse().getCmsGatewayService().queryDiskResource(new QueryDiskResourceBody(parentFragment.getUserId(), page))

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new BaseSubscriber<QueryDiskResourceResult>() {
                    @Override
                    public void doOnNext(QueryDiskResourceResult result) {
                        if (result != null && "000000".equals(result.getResult())) {
                            curPage = page;
                            // Only page 1 fixes the totals: totalCount 0 gives maxPage 0, so
                            // curPage 1 >= maxPage and the list is marked as ended.
                            if (curPage == 1) {
                                totalCount = result.getData().getTotalCount();
                                maxPage = (totalCount + PAGESIZE - 1) / PAGESIZE;
                            }

                            // Folder entries are dropped, so a page can show fewer rows than
                            // PAGESIZE.
                            List<ResourcesBean> resourceList = new ArrayList<>();
                            if (null!=result.getData().getList()){
                                for (int i = 0; i < result.getData().getList().size(); i++) {
                                    if (!result.getData().getList().get(i).isFolder()) {//筛选资源
                                        ResourcesBean bean = result.getData().getList().get(i);
                                        resourceList.add(bean);
                                    }
                                }
                            }


                            getPlayPrevAndThumbUrlBody(resourceList);

                        } else {
                            if (result != null) ToastUtil.showToast("当前网络异常，请稍后再试");
                            refreshViewComplete(false, false);
                            addHelp2ListEnd(false);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        refreshViewComplete(false, false);
                        addHelp2ListEnd(false);

                    }
                });

    }
    /**
     * Only FMT01, FMT02 and FMT04 items with a non-empty resId are sent, all in one batch request.
     * Success, error and the no-candidate path all end with the same three calls, so the list is
     * always shown, enriched or not.
     */
    private void getPlayPrevAndThumbUrlBody(final List<ResourcesBean>lists) {
        List<String>resIdArr =new ArrayList<>();
        if (null!=lists) {
            for (int i = 0; i < lists.size(); i++) {
                if ((lists.get(i).getFormat().equals("FMT01") ||
                        lists.get(i).getFormat().equals("FMT02") ||
                        lists.get(i).getFormat().equals("FMT04")) && !TextUtils.isEmpty(lists.get(i).getResId())) {
                    resIdArr.add(lists.get(i).getResId());
                }
            }
        }

        if (resIdArr.size() > 0) {
            HttpApi.Instanse().getCmsGatewayService().getPlayPrevAndThumbUrl(new GetPlayPrevAndThumbUrlBody(resIdArr))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .subscribe(new BaseSubscriber<GetPlayPrevAndThumbUrlResult>() {
                        @Override
                        public void doOnNext(GetPlayPrevAndThumbUrlResult result) {
                            if (null!=result
                                    &&"000000".equals(result.getResult())
                                    && ( result.getData().getPlayPrevAndThumb() != null)) {
                                // Each returned entry is matched by resId against every row of the
                                // page, so duplicate resIds all receive the same URLs.
                                for (int i = 0; i < result.getData().getPlayPrevAndThumb().size(); i++) {
                                    GetPlayPrevAndThumbUrlResult.DataBean.PlayPrevAndThumbBean info = result.getData().getPlayPrevAndThumb().get(i);
                                    if (null!=info) {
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
                            setupResourcesAdapter(lists);
                            // The end flag uses curPage >= maxPage; page 3 of 3 reports the end
                            // and stops further load-more calls.
                            refreshViewComplete(true, curPage >= maxPage);
                            addHelp2ListEnd(true);
                        }

                        @Override
                        public void onError(Throwable t) {
                            setupResourcesAdapter(lists);
                            refreshViewComplete(true, curPage >= maxPage);
                            addHelp2ListEnd(true);
                        }
                    });
        } else {
            setupResourcesAdapter(lists);
            refreshViewComplete(true, curPage >= maxPage);
            addHelp2ListEnd(true);
        }
    }
    /**
     * A running pull refresh is only stopped here and the load-more footer is left alone.
     * Otherwise a success on the last page gives loadMoreEnd, a success before it gives
     * loadMoreComplete, and a failure gives loadMoreFail.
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
    /**
     * Page 1 replaces all rows and enables load-more only when maxPage > 1; later pages append,
     * and a null list adds nothing.
     */
    private void setupResourcesAdapter(List<ResourcesBean> lists) {
        if (curPage == 1) {
            mAdapter.setNewData(lists);
            mAdapter.disableLoadMoreIfNotFullPage();
            if (maxPage > 1) {
                mAdapter.setOnLoadMoreListener(this, recyclerView);
            } else {
                mAdapter.setEnableLoadMore(false);
            }
        } else {
            if (lists != null) {
                mAdapter.addData(lists);
            }
        }
        if (curPage >= maxPage) {
            mAdapter.loadMoreEnd(true);
        } else {
            mAdapter.loadMoreComplete();
        }

        // 保存资源数据到数据库
        ArrayList<ResourcesBean> allData = new ArrayList<>();

        // The whole adapter list is saved, so the cache holds every page loaded so far. The save
        // runs before addHelp2ListEnd, so that cycle's help rows are not in it.
        allData.addAll(mAdapter.getData());
        ResourceDbHelper.saveRecentUploadList(allData);
    }

    /**
     * The user object is read from application storage under "eyu.user". Help rows are appended
     * only when the list is short: after a success, only on page 1 with fewer than 10 rows; after
     * a failure, only when the list is empty.
     */
    private void addHelp2ListEnd(boolean success) {
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");

        // Example: a page-1 success with 3 resources passes this check and gets the help rows; a
        // failed refresh over 3 cached rows returns here.
        if (success ? ((curPage > 1) || (mAdapter.getData() != null && mAdapter.getData().size() >= 10)) : mAdapter.getData().size() > 0) {
            return;
        }

        List<ResourcesBean> helpList = new ArrayList<>();

        ResourcesBean help1 = new ResourcesBean();
        help1.setFormat("FMT100");
        help1.setResId("howtocollectweb");

        ResourcesBean help2 = new ResourcesBean();
        help2.setFormat("FMT100");
        help2.setResId("howtoclass");

        helpList.add(help1);
        // The class help row is added only for user types other than "0" and "2"; those two types
        // see only the web-collection help.
        if (!jyUser.getUsertype().equals("0") && !jyUser.getUsertype().equals("2")) {
            helpList.add(help2);
        }

        mAdapter.addData(helpList);

    }

    /**
     * position indexes the adapter's data list directly. The action code is recorded before the
     * row type is checked, so help rows are counted too.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        final ResourcesBean resourcesInfo = (ResourcesBean) adapter.getData().get(position);

        BaseActivity.addAction("RESOURCE-JXB004");



        // FMT100 marks the help rows built in addHelp2ListEnd; their resId picks which helpdesk
        // screen opens.
        if (resourcesInfo.getFormat().equals("FMT100")) {

            if (resourcesInfo.getResId().contains("howtocollectweb")) {
                Intent intenthowtocolleweb = new Intent(getContext(), NetdiskHelpdeskActivity.class);
                intenthowtocolleweb.putExtra("ishowtocollectweb", true);
                startActivity(intenthowtocolleweb);
            } else {
                startActivity(new Intent(getContext(), NetdiskHelpdeskActivity.class));
            }
            return;
        }

        // Entries with the extension "url" open their download URL in the browser together with
        // the person id. Every other resource opens the detail screen with mode 1.
        if ("url".equalsIgnoreCase(resourcesInfo.getFileExt())) {
            X5BrowserActivity.launchX5Browser(getContext(), resourcesInfo.getDownUrl(), true, getJyUser().getPersonid(),resourcesInfo);
        } else {
            ResourcesDetailDefaultActivity.launchActivity(getContext(), resourcesInfo, 1);
        }
    }

    /**
     * Help rows return false and show no dialog. Every other row opens the expand dialog, using
     * the constructor with the extra false flag for students and parents.
     */
    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        boolean handled = false;
        ResourcesBean resourcesInfo = (ResourcesBean) adapter.getData().get(position);

        if (resourcesInfo.getFormat().equals("FMT100")) {
            handled = false;
        } else {
            handled = true;
            String type = parentFragment.getJyUser().getUsertype();
            if (type.equals(UserType.STUDENT.toString()) || type.equals(UserType.PARENT.toString())) {
                ResourceExpandDialog mmDia = new ResourceExpandDialog((BaseActivity) getActivity(), false, resourcesInfo);
                mmDia.show();
            } else {
                ResourceExpandDialog mmDia = new ResourceExpandDialog((BaseActivity) getActivity(), resourcesInfo);
                mmDia.show();
            }
        }
        return handled;
    }

    /**
     * Types 1 and 10, and type 3 when the event is "0", reload from page 1 through autoRefresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEventBean eventBean) {
        if (eventBean.getType() == 1 || (eventBean.getType() == 3 && "0".equals(eventBean.getEvent()))) {
            refreshLayout.autoRefresh();
        } else if (eventBean.getType() == 10) {
            refreshLayout.autoRefresh();
        } else if (eventBean.getType() == 11) {
            ResourcesBean resinfo = (ResourcesBean) eventBean.getEvent();
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                if (resinfo.getResId().equals(mAdapter.getData().get(i).getResId())) {
                    mAdapter.getData().get(i).getTagNameList().clear();
                    mAdapter.getData().get(i).getTagNameList().addAll(resinfo.getTagNameList());
                    mAdapter.notifyItemChanged(i + 1);
                    return;
                }
            }
        }
    }
}
