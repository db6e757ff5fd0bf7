/*
 * Shows a paged list of resources for the current textbook chapter, fetched from one of four
 * server listings picked by an integer argument. Pull-to-refresh loads page 1, and reaching the
 * list end loads curPage + 1 while curPage is below maxPage. On success each loader records
 * curPage, sets the page bound from page 1, and hands the items to setupResourcesAdapter, which
 * creates the adapter or replaces or appends its data. The provincial listing makes a second
 * request for preview and thumbnail URLs before anything is shown. setRefreshComplete settles both
 * the pull spinner and the load-more footer from curPage and maxPage.
 */
package net.cylalix.app.eyu.recast.module.resource.fragment;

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
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ResInfo;
import net.cylalix.app.eyu.recast.base.RxBaseFragment;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.activity.TextbookResourcesActivity;
import net.cylalix.app.eyu.recast.module.resource.adapter.BaseResourcesAdapter;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CloudListBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CourseBoutiqueListBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.GetPlayPrevAndThumbUrlBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.ProvincialResourcesBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.CloudListResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.CourseBoutiqueListResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.GetPlayPrevAndThumbUrlResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.ProvincialResourcesResult;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.recast.widget.refreshlayout.OnRefreshListener;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivityV6;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

/**
 * Serves as its own refresh listener and load-more listener, so both gestures end up in
 * loadResourcesData with a page number.
 */
public class TextbookResourcesFragment extends RxBaseFragment implements OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Bundle key for the listing type; loadResourcesData acts on 1 to 4, and any other value loads
     * nothing.
     */
    private static final String ARG_PARAM = "resources_type";
    /**
     * Fixed page size used to turn a record count into a page count for the boutique listing, and
     * as the rounding term for the provincial one.
     */
    private final int PAGESIZE = 20;
    /**
     * curPage is the last page loaded successfully (0 before any load), and maxPage starts at 1 so
     * a load-more request before the first refresh still fetches page 1; totalCount is stored but
     * not read in this class.
     */
    private int resourcesType,curPage = 0,maxPage = 1,totalCount = 0;
    /**
     * In selection mode, items whose resId is already a key in FileManageActivityV6.resInfos are
     * shown as chosen.
     */
    private boolean isChoose=false;
    Unbinder unbinder;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    /**
     * Stays null until the first successful load after each view creation; that load builds it and
     * binds it to the list.
     */
    BaseResourcesAdapter mResourceListAdapter;

    /**
     * Sent with every request; the shared and boutique loaders also copy it, with the name, onto
     * each returned item.
     */
    String curChapterId;
    String curChapterName;
    public TextbookResourcesFragment() {
        // Required empty public constructor
    }


    /**
     * Without the flag the fragment is not in selection mode, because onActivityCreated reads
     * "isChoose" with a default of false.
     */
    public static TextbookResourcesFragment newInstance(int resources_type) {
        TextbookResourcesFragment fragment = new TextbookResourcesFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM, resources_type);
        fragment.setArguments(args);
        return fragment;
    }
    public static TextbookResourcesFragment newInstance(int resources_type,boolean isChoose) {
        TextbookResourcesFragment fragment = new TextbookResourcesFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM, resources_type);
        args.putBoolean("isChoose",isChoose);
        fragment.setArguments(args);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fragment_resources_recent_upload, container, false);
        // Kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Arguments are read here and the list is set up again whenever the view is recreated.
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            resourcesType = getArguments().getInt(ARG_PARAM);
            isChoose=getArguments().getBoolean("isChoose", false);
        }
        initViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the bound view fields are cleared, which is why setRefreshComplete
        // null-checks refreshLayout before using it.
        unbinder.unbind();
    }

    @Override
    public void onLoadMoreRequested() {
        // For example, with curPage 2 and maxPage 3 this requests page 3; at curPage 3 it only
        // closes the load-more state.
        if (curPage<maxPage){
            loadResourcesData(curPage + 1);
        }else {
            setRefreshComplete();
        }
    }
    @Override
    public void onRefresh(SwipeRefreshLayout refreshlayout) {
        // With no chapter chosen yet, the host activity is asked to load book data instead, and
        // the spinner is stopped at once. Any other host simply reloads page 1.
        if (getActivity() instanceof TextbookResourcesActivity) {
            TextbookResourcesActivity mAct = (TextbookResourcesActivity) getActivity();
            if (EmptyUtils.isEmpty(curChapterId)) {
                setRefreshComplete();
                mAct.getBookData();
                return;
            }
        }
        loadResourcesData(1);
    }

    private void initViews() {
        // A new view needs its own adapter; the next load creates and binds it.
        mResourceListAdapter = null;
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * The first call after a view is created builds the adapter from the list whatever the page;
     * later calls replace the data on page 1 and append it on other pages. Choice flags are
     * refreshed on every item, so items deselected elsewhere are cleared as well.
     */
    protected void setupResourcesAdapter(List<ResInfo> lists){
        if(lists!=null&&isChoose){
            for (ResInfo bean:lists) {
                if(FileManageActivityV6.resInfos.keySet().contains(bean.getResId())){
                    bean.choose=true;
                }else{
                    bean.choose=false;
                }
            }
        }
        if (mResourceListAdapter == null) {
            mResourceListAdapter = new BaseResourcesAdapter(getJyUser(),lists,isChoose);
            mResourceListAdapter.bindToRecyclerView(recyclerView);
            // Shown by the adapter whenever its data is empty, for example when a chapter has no
            // resources.
            mResourceListAdapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(),getString(R.string.no_resource)));
            mResourceListAdapter.setOnLoadMoreListener(this,recyclerView);
        } else  if (curPage==1){
            mResourceListAdapter.setNewData(lists);
        }else {
            mResourceListAdapter.addData(lists);
        }
        setRefreshComplete();
    }

    /**
     * Called after every load outcome, including failures. It stops the pull spinner and then
     * either finishes the pending load-more or switches load-more on or off.
     */
    protected void setRefreshComplete(){
        if (refreshLayout != null && refreshLayout.isRefreshing()){
            refreshLayout.refreshComplete();
        }
        if (mResourceListAdapter != null) {
            if (mResourceListAdapter.isLoading()){
                // A pending load-more is kept open only if the list has items and more pages
                // remain; otherwise it is marked as ended.
                if (!EmptyUtils.isEmpty(mResourceListAdapter.getData()) &&
                        curPage<maxPage){
                    mResourceListAdapter.loadMoreComplete();
                }else {
                    mResourceListAdapter.loadMoreEnd(true);
                }
            }else {
                // When no load-more is pending, for example after a refresh, load-more is enabled
                // only if more pages remain; maxPage 0 disables it.
                mResourceListAdapter.setEnableLoadMore(curPage < maxPage);
            }
        }
    }
    /**
     * Dispatches on the listing type captured from the arguments.
     */
    public void loadResourcesData(int page){
        if (resourcesType==1){
            loadMyResourcesData(page);
        }else if (resourcesType==2){
            loadSharedResourcesData(page);
        }else if (resourcesType==3){
            loadBoutiqueResourcesData(page);
        }else if (resourcesType==4){
            loadProvincialResourcesData(page);
        }
    }

    /**
     * Only stores the chapter; nothing reloads until a refresh or autoRefresh follows.
     */
    public void setCurChapterInfo(String chapterId,String chapterName) {
        this.curChapterId = chapterId;
        this.curChapterName = chapterName;
    }
    public void autoRefresh(){
        // The view may not exist yet, or may already be unbound, so the call is skipped then.
        if (refreshLayout!=null){
            refreshLayout.autoRefresh();
        }
    }
    /**
     * The "my" and shared listings use the same service call and differ only in the third body
     * argument ("0" here, "1" there).
     */
    protected void loadMyResourcesData(int page) {
        HttpApi.Instanse().getCourseCenterService()
                .cloudList(new CloudListBody(getJyUser(), curChapterId,"0",page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new BaseSubscriber<CloudListResult>() {
                    @Override
                    public void doOnNext(CloudListResult result) {
                        // Only result code "000000" counts as success. curPage advances only then,
                        // so a failed next page is requested again on the next load-more.
                        if (result != null && "000000".equals(result.getResult())) {
                            curPage = page;
                            if (curPage==1){
                                // Page 1 fixes totalCount and maxPage from the server's page info;
                                // later pages keep the values from page 1.
                                totalCount = result.getData().getPageInfo().getRecordCount();
                                maxPage = result.getData().getPageInfo().getTotalPage();
                            }
                            setupResourcesAdapter(result.getData().getList());
                        }else {
                            // A non-null result with another code shows a network-error toast,
                            // while a null result just ends the loading state.
                            if (result!=null){
                                ToastUtil.showToast("当前网络异常，请稍后再试");
                            }
                            setRefreshComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Ends both spinners so the list is not left in a loading state after a
                        // failed request.
                        setRefreshComplete();
                    }
                });
    }


    protected void loadSharedResourcesData(int page) {
        HttpApi.Instanse().getCourseCenterService()
                .cloudList(new CloudListBody(getJyUser(), curChapterId,"1",page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new BaseSubscriber<CloudListResult>() {
                    @Override
                    public void doOnNext(CloudListResult result) {
                        if (result != null && "000000".equals(result.getResult())) {
                            curPage = page;
                            if (curPage==1){
                                totalCount = result.getData().getPageInfo().getRecordCount();
                                maxPage = result.getData().getPageInfo().getTotalPage();
                            }
                            // Each shared item is tagged as type 2 and with the current chapter
                            // before it is shown.
                            if(result.getData().getList()!=null){
                                for (int i = 0;i<result.getData().getList().size();i++){
                                    result.getData().getList().get(i).setResourceType(2);
                                    result.getData().getList().get(i).setChapterName(curChapterName);
                                    result.getData().getList().get(i).setChapterId(curChapterId);
                                }
                            }
                            setupResourcesAdapter(result.getData().getList());
                        }else {
                            if (result!=null){
                                ToastUtil.showToast("当前网络异常，请稍后再试");
                            }
                            setRefreshComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        setRefreshComplete();
                    }
                });
    }


    protected void loadBoutiqueResourcesData(int page){
        HttpApi.Instanse().getCourseCenterService()
                .courseBoutiqueList(new CourseBoutiqueListBody(getJyUser(), curChapterId,page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new BaseSubscriber<CourseBoutiqueListResult>() {
                    @Override
                    public void doOnNext(CourseBoutiqueListResult result) {
                        if (result != null && "000000".equals(result.getResult())) {
                            curPage = page;
                            if (curPage==1){
                                totalCount = result.getData().getTotalCount();
                                // Ceiling division: 41 records gives (41 + 19) / 20 = 3 pages, 40
                                // gives 59 / 20 = 2, and 0 gives 0, which disables load-more.
                                maxPage = (totalCount+ PAGESIZE -1)/ PAGESIZE;
                            }
                            if(result.getData().getList()!=null){
                                for (int i = 0;i<result.getData().getList().size();i++){
                                    result.getData().getList().get(i).setResourceType(3);
                                    result.getData().getList().get(i).setChapterName(curChapterName);
                                    result.getData().getList().get(i).setChapterId(curChapterId);
                                }
                            }
                            setupResourcesAdapter(result.getData().getList());
                        }else {
                            if (result!=null){
                                ToastUtil.showToast("当前网络异常，请稍后再试");
                            }
                            setRefreshComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        setRefreshComplete();
                    }
                });
    }
    protected void loadProvincialResourcesData(int page){
        // The provincial listing goes through a different gateway service and a body filled
        // through setters rather than a constructor.
        ProvincialResourcesBody requestBody = new ProvincialResourcesBody();
        requestBody.setCurPage(page);
        requestBody.setChapterId(curChapterId);
        HttpApi.Instanse().getCmsGatewayService()
                .listZJResourcePage(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new BaseSubscriber<ProvincialResourcesResult>() {

                    @Override
                    public void doOnNext(ProvincialResourcesResult result) {
                        if (result != null && "000000".equals(result.getResult())) {
                            curPage = page;
                            if (curPage==1){
                                totalCount = result.getData().getPagination().getTotalCount();
                                // The rounding term is PAGESIZE but the divisor is the server's
                                // page size, for example 45 records with 20 per page gives 64 / 20
                                // = 3.
                                maxPage = (totalCount+ PAGESIZE -1)/result.getData().getPagination().getNumPerPage();
                            }
                            // Products are turned into ResInfo items and not shown yet; the URL
                            // lookup below shows them once it finishes.
                            List<ResInfo> resourcesBeanList = new ArrayList<>();
                            if (result.getData().getProductList()!=null){
                                for (int i = 0;i<result.getData().getProductList().size();i++){
                                    resourcesBeanList.add(result.getData().getProductList().get(i).toResInfo());
                                }
                            }
                            getPlayPrevAndThumbUrlBody(resourcesBeanList);
                        } else {
                            if (result!=null){
                                ToastUtil.showToast("当前网络异常，请稍后再试");
                            }
                            setRefreshComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        setRefreshComplete();
                    }
                });
    }
    /**
     * Collects the non-empty resIds of the page and asks the gateway for their play, preview and
     * thumbnail URLs in one request. The list is passed to setupResourcesAdapter on every path:
     * success, non-success code, error, or no ids at all, so a failed lookup still shows the items
     * without those URLs.
     */
    private void getPlayPrevAndThumbUrlBody(List<ResInfo> lists) {
        List<String> resIdArr = new ArrayList<>();
        if (lists != null) {
            for (int i = 0; i < lists.size(); i++) {
                ResInfo bean = lists.get(i);
                if (!TextUtils.isEmpty(bean.getResId()))
                    resIdArr.add(lists.get(i).getResId());
            }
        }
        if(resIdArr.size()>0){
            HttpApi.Instanse().getCmsGatewayService()
                    .getPlayPrevAndThumbUrl(new GetPlayPrevAndThumbUrlBody(resIdArr))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new BaseSubscriber<GetPlayPrevAndThumbUrlResult>() {
                        @Override
                        public void doOnNext(GetPlayPrevAndThumbUrlResult result) {
                            // Any other code, or a null result, leaves the items unchanged but
                            // they are still shown below.
                            if (result != null && "000000".equals(result.getResult())) {
                                if (result.getData().getPlayPrevAndThumb() != null) {
                                    for (int i = 0; i < result.getData().getPlayPrevAndThumb().size(); i++) {
                                        GetPlayPrevAndThumbUrlResult.DataBean.PlayPrevAndThumbBean info = result.getData().getPlayPrevAndThumb().get(i);
                                        // Null entries in the returned list are skipped.
                                        if (info == null)
                                            continue;
                                        for (int j = 0; j < lists.size(); j++) {
                                            ResInfo bean = lists.get(j);
                                            // Only the first item with a matching resId gets the
                                            // URLs; the break stops the search there, so a
                                            // repeated id later in the page keeps its old values.
                                            if (!TextUtils.isEmpty(bean.getResId()) && lists.get(j).getResId().equals(info.getResId())) {
                                                bean.imageUrl = info.getThumbnailUrl();
                                                bean.previewUrl = info.getPrevUrl();
                                                bean.setDownUrl(info.getDownUrl());
                                                bean.resPreviewUrlPhone =info.getHtml4Path();
                                                break;
                                            }
                                        }
                                    }

                                }
                            }
                            setupResourcesAdapter(lists);
                        }
                        @Override
                        public void onError(Throwable t) {
                            // super.onError is not called here, and the page is shown with the
                            // items as they came from the listing.
                            setupResourcesAdapter(lists);
                        }
                    });
        }else {
            // With no usable ids there is nothing to look up, so the page is shown directly.
            setupResourcesAdapter(lists);
        }
    }
}
