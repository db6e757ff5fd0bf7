/*
 * Lets the user pick a destination folder for one resource passed in the intent, then moves it
 * there. The folder tree is loaded lazily: each Catalog fills its own child list from the disk
 * endpoint (fromType 0) or the class endpoint when first opened. selectedQueue holds the path of
 * list indexes from rootCatalog, and getCurFolder walks that path to find curSelectedCatalog. The
 * adapter is rebuilt for that catalog on every directory change. A confirmed move, or a type 6 bus
 * event, finishes the screen and posts event 7 carrying the moved resource.
 */
package net.cylalix.app.eyu.recast.module.resource.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.base.RxBaseActivity;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.bean.Catalog;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.MoveFilesBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.QueryDiskResourceBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.BaseResponseResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.QueryDiskResourceResult;
import net.cylalix.app.eyu.recast.module.resource.dialog.CreateFolderDialog;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.recast.rx.BaseEventBean;
import net.cylalix.app.eyu.recast.rx.RxBus;
import net.cylalix.app.eyu.recast.widget.RecyclerViewDivider;
import net.cylalix.app.eyu.recast.widget.refreshlayout.JxbLoadMoreView;
import net.cylalix.app.eyu.recast.widget.refreshlayout.OnRefreshListener;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassFileReq;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassFileResp;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoveFileActivity extends RxBaseActivity implements BaseQuickAdapter.OnItemClickListener, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.leftBtn)
    TextView leftBtn;
    @BindView(R.id.title)
    TextView titleTv;
    @BindView(R.id.move_tip)
    TextView moveTipTv;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.btn_cancel)
    TextView btnCancel;
    @BindView(R.id.btn_move)
    FrameLayout btnMove;
    @BindView(R.id.btn_add_dir)
    FrameLayout btnAddDir;
    /**
     * Replaced by a new instance in every setAdapterData call; stays null until the first page-1
     * load finishes or fails.
     */
    BaseQuickAdapter mAdapter;
    /**
     * The resource being moved. It hides itself from the folder list, blocks a move into its
     * current parent, and supplies the id in the move request.
     */
    ResourcesBean resourcesBean;
    //0-我的资源 1-班级资源
    int fromType;
    String groupId;
    /**
     * Page size sent only by the class-resource query; the disk query sends no size and is paged
     * at 20.
     */
    private static final int CLASS_FILE_PAGE_SIZE = 200;


    Catalog rootCatalog;
    Catalog curSelectedCatalog;

    /**
     * One list index per level below the root. For example, [2, 0] means the first child of the
     * root's third child.
     */
    public ArrayList<Integer> selectedQueue = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_resources_activity_move_file);
        ButterKnife.bind(this);
        // Registration is needed for onEventMainThread to receive folder-created and finish
        // events; onDestroy undoes it.
        RxBus.register(this);
        resourcesBean = (ResourcesBean) getIntent().getSerializableExtra("ResourcesBean");
        fromType = getIntent().getIntExtra("from", 0);
        groupId = getIntent().getStringExtra("groupId");

        // The root's content id "0" is what refreshTitleName and the textbook-folder check test
        // for.
        rootCatalog = new Catalog("0", fromType == 0 ? "我的资源" : "班级资源");
        titleTv.setText(fromType == 0 ? "我的资源" : "班级资源");
        curSelectedCatalog = rootCatalog;

        initViews();
        getCatalogList(curSelectedCatalog,  1);

    }

    private void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerViewDivider(
                this, LinearLayoutManager.VERTICAL, 2, 0xffe2e2e2));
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
        RxBus.unregister(this);
    }










    /**
     * Fake content id for the synthetic "教材资源" entry; onItemClick sends it to another activity
     * instead of opening it as a folder.
     */
    static final String CONTENTID_JCZY = "jczy";

    /**
     * Page 1 clears curCatalog's children and rebuilds the adapter; later pages append and only
     * notify it. Returned items are kept only if they are folders, are not the resource being
     * moved, and are direct children of curCatalog.
     */
    private void getCatalogList(Catalog curCatalog, int page) {
        if(fromType == 0){
            HttpApi.Instanse().getCmsGatewayService()
                    .queryDiskResource(new QueryDiskResourceBody(getJyUser().getPersonid(), curCatalog.getContentId(), page, true))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.<QueryDiskResourceResult>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new BaseSubscriber<QueryDiskResourceResult>(getActivity(), page == 1){
                        @Override
                        public void doOnNext(QueryDiskResourceResult result) {
                            if (result != null && "000000".equals(result.getResult())) {
                                curCatalog.setCurPage(page);
                                if (page == 1) {
                                    int totalCount = result.getData().getTotalCount();
                                    // Ceiling of totalCount / 20. For example, 41 gives (41 + 19)
                                    // / 20 = 3 pages, and 0 gives 0, so setAdapterData then adds
                                    // no load-more listener.
                                    curCatalog.setMaxPage((totalCount + 20 - 1) / 20);
                                    curCatalog.getCatalogList().clear();

                                    // The synthetic textbook entry goes first, on the root's page
                                    // 1 only, when the moved item is a file and the user is a
                                    // teacher.
                                    if(!resourcesBean.isFolder() && "0".equals(curCatalog.getContentId()) && getJyUser().isTeacher()){//添加 教材资源 文件夹
                                        curCatalog.getCatalogList().add(new Catalog(CONTENTID_JCZY, "教材资源"));
                                    }
                                }

                                //add data
                                for (int i = 0; i < result.getData().getList().size(); i++) {
                                    ResourcesBean item = result.getData().getList().get(i);
                                    if(!item.isFolder()){//非文件夹跳过
                                        continue;
                                    }

                                    if(item.getContentId().equals(resourcesBean.getContentId())){//要移动的文件夹本身不显示
                                        continue;
                                    }

                                    if (curCatalog.getContentId().equals(item.getParentId())) {
                                        curCatalog.getCatalogList().add(new Catalog(item.getContentId(), item.getParentId(), item.getTitle(), item.getCreateTime()));
                                    }
                                }

                                if (page == 1) {
                                    setAdapterData();
                                } else {
                                    mAdapter.notifyDataSetChanged();

                                    // Stops load-more once the current page reaches the computed
                                    // maximum. For example, page 3 of 3 calls loadMoreEnd.
                                    if (curSelectedCatalog.getCurPage() >= curSelectedCatalog.getMaxPage()) {
                                        mAdapter.loadMoreEnd(true);
                                    } else {
                                        mAdapter.loadMoreComplete();
                                    }
                                }

                            } else {
                                // A null result shows no toast but still takes the failure path
                                // below.
                                if(result != null) {
                                    ToastUtil.showToast("当前网络异常，请稍后再试");
                                }
                                // On a first-page failure the adapter is still rebuilt. The
                                // catalog's existing children, or the empty view, are then shown.
                                if (page == 1) {
                                    setAdapterData();
                                } else {
                                    mAdapter.loadMoreFail();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            if (page == 1) {
                                setAdapterData();
                            } else {
                                mAdapter.loadMoreFail();
                            }
                        }


                    });
        }else {
            // This branch never sets the catalog's max page, so load-more in setAdapterData
            // depends on whatever max page the catalog already holds.
            HttpApi.Instanse().getCmsGatewayService()
                    .queryClassResource(new ClassFileReq(groupId, page, CLASS_FILE_PAGE_SIZE, curCatalog.getContentId()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.<ClassFileResp>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new BaseSubscriber<ClassFileResp>(){
                        @Override
                        public void doOnNext(ClassFileResp result) {
                            if (result != null && "000000".equals(result.result)) {
                                curCatalog.setCurPage(page);
                                if (page == 1) {
                                    curCatalog.getCatalogList().clear();
                                }

                                if (result.data != null && result.data.resOwnerList != null) {
                                    for (int i = 0; i < result.data.resOwnerList.size(); i++) {
                                        ResourcesBean item = result.data.resOwnerList.get(i);
                                        // Set on every returned item, including the ones skipped
                                        // below.
                                        item.setResourceType(7);

                                        if(!item.isFolder()){//非文件夹跳过
                                            continue;
                                        }

                                        if(item.getContentId().equals(resourcesBean.getContentId())){//要移动的文件夹本身不显示
                                            continue;
                                        }

                                        if (curCatalog.getContentId().equals(item.getParentId())) {
                                            // Class folders take their label from getDirName,
                                            // whereas disk folders use getTitle.
                                            curCatalog.getCatalogList().add(new Catalog(item.getContentId(), item.getParentId(), item.getDirName(), item.getCreateTime()));
                                        }
                                    }
                                }

                                if (page == 1) {
                                    setAdapterData();
                                } else {
                                    // Unlike the disk branch, later pages here neither end nor
                                    // complete the load-more state.
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                if(result != null) {
                                    ToastUtil.showToast("当前网络异常，请稍后再试");
                                }
                                if (page == 1) {
                                    setAdapterData();
                                } else {
                                    mAdapter.loadMoreFail();
                                }
                            }
                        }



                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            if (page == 1) {
                                setAdapterData();
                            } else {
                                mAdapter.loadMoreFail();
                            }
                        }


                    });
        }

    }



    @OnClick({R.id.leftBtn, R.id.btn_cancel, R.id.btn_move, R.id.btn_add_dir})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.leftBtn:
                onBack();
                break;

            case R.id.btn_cancel:
                finish();
                break;

            case R.id.btn_move:
                doMoveFile();
                break;
            case R.id.btn_add_dir:
                showAddCatalogDialog();
                break;
        }
    }

    /**
     * A new adapter is built over curSelectedCatalog's child list and bound to the RecyclerView.
     * It takes over from the previous adapter on each directory change.
     */
    private void setAdapterData() {
        mAdapter = new BaseQuickAdapter<Catalog, BaseViewHolder>(R.layout.rc_item_resources_move_file, curSelectedCatalog.getCatalogList()) {
            @Override
            protected void convert(BaseViewHolder helper, Catalog item) {
                helper.setText(R.id.tv_title, item.getFileName());
            }
        };
        mAdapter.setLoadMoreView(new JxbLoadMoreView());
        mAdapter.setOnItemClickListener(this);

        mAdapter.setEmptyView(EmptyViewUtil.createListEmptyView(this, getString(R.string.no_folders_in_directory)));
        mAdapter.bindToRecyclerView(recyclerView);

        // The listener is attached only while more pages remain; with max page 0 or 1 the list
        // never asks for more.
        if (curSelectedCatalog.getCurPage() < curSelectedCatalog.getMaxPage()) {
            mAdapter.disableLoadMoreIfNotFullPage();
            mAdapter.setOnLoadMoreListener(this, recyclerView);
        }

    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The item is read from mAdapter, which is the adapter built for curSelectedCatalog.
        if (CONTENTID_JCZY.equals(((Catalog) mAdapter.getItem(position)).getContentId())) {
            MoveResourceToTextbookActivity.launch(this, resourcesBean);
        }else {
            onFolderClick(position);
        }
    }


    /*
    从root开始遍历得到当前所处的文件夹
     */
    public Catalog getCurFolder() {
        // Starts at the root and descends one level per queued index. An index outside a level's
        // child list is skipped, leaving the walk at that level.
        Catalog catalog = rootCatalog;
        for (int i = 0; i < selectedQueue.size(); i++) {
            if (catalog.getCatalogList() != null && catalog.getCatalogList().size() > selectedQueue.get(i)) {
                catalog = catalog.getCatalogList().get(selectedQueue.get(i));
            }
        }
        return catalog;
    }


    private void onFolderClick(int position) {
        // Pushing the index lets onBack pop it, and lets getCurFolder rebuild the path from the
        // root.
        selectedQueue.add(new Integer(position));
        leftBtn.setVisibility(View.VISIBLE);
        changeCurDirectory();
    }


    private void changeCurDirectory() {
        curSelectedCatalog = getCurFolder();
        // Children already loaded are reused without a request. An empty folder is fetched again
        // each time it is opened.
        if ((curSelectedCatalog.getCatalogList().size() == 0)) {
            getCatalogList(curSelectedCatalog,  1);
        } else {
            setAdapterData();
        }
        refreshTitleName();
    }

    private void refreshTitleName() {
        titleTv.setText(curSelectedCatalog.getFileName());
        // At the root the tip shows a generic label instead of the folder name.
        if(curSelectedCatalog.getContentId().equals("0")){
            moveTipTv.setText("（已选：资源）");
        }else {
            moveTipTv.setText("（已选：" + curSelectedCatalog.getFileName() + "）");
        }
    }


    public void onBack() {
        // Pops one level and returns to the parent. Pressing back with an empty queue, meaning at
        // the root, closes the screen.
        if (selectedQueue.size() > 0) {
            selectedQueue.remove(selectedQueue.size() - 1);
            if (selectedQueue.size() == 0) {
                leftBtn.setVisibility(View.GONE);
            }
            changeCurDirectory();
            refreshTitleName();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }


    private void showAddCatalogDialog() {
        // The new folder arrives later as a type 2 bus event, handled in onEventMainThread.
        new CreateFolderDialog(this, getJyUser().getPersonid(), curSelectedCatalog.getContentId()).show();
    }

    private void doMoveFile(){
        // The current parent cannot be chosen as the destination; a toast is shown instead.
        if(curSelectedCatalog.getContentId().equals(resourcesBean.getParentId())){
            ToastUtil.showToast(getString(R.string.already_in_the_folder));
        }else {
            showMoveTipDialog();
        }
    }

    private void showMoveTipDialog(){
        String msg = "";
        if(resourcesBean.isFolder()){
            // Both branches fill the same string resource, with a folder or file prefix plus the
            // title, and the destination folder name.
            msg = getString(R.string.move_resource_tip, "文件夹《" + resourcesBean.getTitle(), curSelectedCatalog.getFileName());
        }else {
            msg = getString(R.string.move_resource_tip, "文件《" + resourcesBean.getTitle(), curSelectedCatalog.getFileName());
        }


        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder
                .withTitle(msg)
                .withMessage(null)
                .withDividerColor(null)
                .withButtonLeftText("取消")
                .withButtonRightText("确认")
                .setButtonLeftClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogBuilder.dismiss();
                    }
                })
                .setButtonRightClick(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog closes before the request is sent, so the request runs with
                        // no dialog open.
                        dialogBuilder.dismiss();
                        requestMoveFile();
                    }
                })
                .show();
    }




    private void requestMoveFile(){
        // The request carries fromType as a string, the person id, the destination id and the
        // moved item's id.
        HttpApi.Instanse().getCmsGatewayService()
                .moveFiles(new MoveFilesBody(String.valueOf(fromType), getJyUser().getPersonid(), curSelectedCatalog.getContentId(), resourcesBean.getContentId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseResponseResult>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseResponseResult>() {
                    @Override
                    public void doOnNext(BaseResponseResult result) {
                        if (result != null && "000000".equals(result.getResult())) {
                            // On success the screen closes, and event 7 carries the moved resource
                            // to other subscribers. A null result or a failure code keeps the
                            // screen open.
                            finish();
                            RxBus.postEvent(7, resourcesBean);
                        } else {
                            if(result != null) {
                                ToastUtil.showToast("当前网络异常，请稍后再试");
                            }
                        }
                    }
                });


    }



    @Override
    public void onLoadMoreRequested() {
        // Requests the page after the current catalog's last loaded page.
        getCatalogList(curSelectedCatalog,  curSelectedCatalog.getCurPage() + 1);
    }

    @Override
    public void onRefresh(SwipeRefreshLayout refreshlayout) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEventBean eventBean) {
        // A new folder is prepended only when its parent is the folder on screen. If no adapter
        // exists yet, the page is reloaded from page 1.
        if (eventBean.getType() == 2) {//添加文件夹 回调
            Catalog newCatalog = (Catalog) eventBean.getEvent();
            if (curSelectedCatalog.getContentId().equals(newCatalog.getParentCatalogId())) {
                if (mAdapter != null) {
                    mAdapter.addData(0, newCatalog);
                    recyclerView.smoothScrollToPosition(0);
                } else {
                    getCatalogList(curSelectedCatalog, 1);
                }
            }
        }else if(eventBean.getType() == 6){
            // Same ending as a successful move: close the screen and post event 7 with the moved
            // resource.
            finish();
            RxBus.postEvent(7, resourcesBean);
        }
    }




}
