/*
 * Shows a user's textbooks, the chapters of the chosen book and a paged list of resources for the
 * chosen chapter, and lets the user upload files to that chapter. onCreate calls getBookData,
 * which fills mBookList and restores the last selection. It then calls getChaptersData, which
 * caches that book's chapter nodes and starts a pull-to-refresh. The refresh calls the subclass's
 * loadResourcesData(1), and setupResourcesAdapter and setRefreshComplete settle the list and its
 * load-more state. mBookIndex and mChapterBranchIndex are shared by the dialogs, the header texts,
 * the preferences and the upload calls, and each change to them is saved and followed by a reload.
 */
package net.cylalix.app.eyu.recast.module.resource.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ResInfo;
import net.cylalix.app.eyu.recast.base.RxBaseActivity;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.adapter.BaseResourcesAdapter;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.DelUserTextBookBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.QueryChaptersBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.UserTextBookListBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.BaseResponseResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.QueryChaptersResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.TextBookListResult;
import net.cylalix.app.eyu.recast.module.resource.dialog.SelectBookDialog;
import net.cylalix.app.eyu.recast.module.resource.dialog.SelectChapterDialog;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.recast.rx.BaseEventBean;
import net.cylalix.app.eyu.recast.rx.RxBus;
import net.cylalix.app.eyu.recast.widget.refreshlayout.OnRefreshListener;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.article.UploadAudioFrequencyActivity;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivity;
import net.cylalix.app.eyu.ui.netdisk.NetdiskUploadManager;
import net.cylalix.app.eyu.ui.work.WorkAddBookActivity;
import net.cylalix.app.eyu.ui.work.bean.WorkBookBean;
import net.cylalix.app.eyu.ui.work.bean.WorkChapterBean;
import net.cylalix.app.eyu.ui.work.bean.WorkChapterNode;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.ActionSheet;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.reactivestreams.Subscription;

/**
 * Subclasses supply initViews and loadResourcesData and keep curPage and maxPage current; this
 * class owns the book and chapter selection and the list adapter.
 */
public abstract class TextbookResourcesBaseActivity extends RxBaseActivity
        implements OnRefreshListener, SelectBookDialog.OnBookChangeListener, SelectChapterDialog.OnChapterChangeListener, BaseQuickAdapter.RequestLoadMoreListener{

    @BindView(R.id.title)
    TextView titleTv;
    @BindView(R.id.leftBtn)
    TextView leftBtn;
    @BindView(R.id.btn_upload)
    ImageView btnUpload;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    protected SwipeRefreshLayout refreshLayout;
    @BindView(R.id.lay_book_empty)
    LinearLayout bookEmptyLayout;
    @BindView(R.id.layout_book)
    LinearLayout layoutBook;
    @BindView(R.id.layout_chapter)
    LinearLayout layoutChapter;
    @BindView(R.id.layout_chapter_parent)
    LinearLayout layoutChapterParent;
    @BindView(R.id.tv_book)
    TextView tvBookName;
    @BindView(R.id.tv_chapter)
    TextView tvChapterName;

    /**
     * Both dialogs are built on the first tap of their header and reused after that, with this
     * activity as their change listener.
     */
    SelectBookDialog mSelectBookDialog;
    SelectChapterDialog mSelectChapterDialog;

    /**
     * Suffix for the preference keys that remember the last book and chapter, so each user keeps
     * an own selection.
     */
    public String mUserId;

    /**
     * Index into mBookList; it is set to -1 only briefly, when the first book arrives after an
     * empty list.
     */
    public int mBookIndex = 0;
    /**
     * Index into the current book's node list; readers reset it to 0 when it falls outside that
     * list.
     */
    public int mChapterBranchIndex = 0;

    public ArrayList<WorkBookBean> mBookList = new ArrayList<>();
    /**
     * Chapter nodes cached per textbook id, so switching back to a book whose chapters are loaded
     * skips the network call.
     */
    public HashMap<String, ArrayList<WorkChapterNode>> mNodeListArray = new HashMap<>();
    protected BaseResourcesAdapter mResourceListAdapter;


    protected final int PAGESIZE = 20;
    /**
     * curPage starts at 0 and maxPage at 1, so before any page has loaded onLoadMoreRequested
     * would ask for page 1.
     */
    protected int curPage = 0;
    protected int maxPage = 1;
    protected int totalCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_activity_textbook_resources);
        ButterKnife.bind(this);
        // Registers for the bus events handled in onEventMainThread; onDestroy unregisters it.
        RxBus.register(this);
        mUserId = getJyUser().getPersonid();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.setOnRefreshListener(this);
        // Runs after binding and after the refresh listener is set, so subclasses can use the
        // bound views here.
        initViews();

        // Starts the chain of book request, then chapter request, then auto refresh, then the
        // first resource page.
        getBookData();
    }

    public abstract void initViews();

    @Override
    protected void onPause() {
        super.onPause();
        // Hides any toast still on screen so it does not linger over the next screen.
        ToastUtil.dismiss();
    }

    @Override
    protected void onDestroy() {
        RxBus.unregister(this);
        super.onDestroy();
    }

    @OnClick({R.id.leftBtn, R.id.btn_upload, R.id.btn_add_book,R.id.layout_book, R.id.layout_chapter})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.leftBtn:
                this.finish();
                break;
            case R.id.btn_upload:
                // The sheet items are handled by position: 0 is files, 1 is images, 2 is audio and
                // 3 is video. Each one targets the chapter that is current when the item is
                // picked.
                ActionSheet.showActionItemSheet(getActivity(), ActionSheet.getResourceTextBook(), new ActionSheet.OnActionSheetSelected() {
                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case 0:
                                FileManageActivity.launchForResult(getActivity(), 10, getCurChapterId());
                                break;
                            case 1:
                                Intent intent = new Intent(getActivity(), ImagesSelectorActivity.class);
                                // Caps the image picker at nine images; the result comes back
                                // under request code 291.
                                intent.putExtra("max_count", 9);
                                intent.putExtra("come_from", "from_webview");
                                startActivityForResult(intent, 291);
                                break;
                            case 2:
                                UploadAudioFrequencyActivity.launchSelfForResult(getActivity(), false, 18, 1800);
                                break;
                            case 3:
                                Resources.openVideoChooseFromTextbookRes(getActivity(), getUserId_2(), getCurChapterId(), getCurChapterName());
                                break;
                        }
                    }
                });
                break;
            case R.id.btn_add_book:
                Intent intent = new Intent(this, WorkAddBookActivity.class);
                startActivity(intent);
                UmengEvent.addResourceEvent(this, "action_resource_add_material");
                break;
            case R.id.layout_book:
                if (mSelectBookDialog == null) {
                    mSelectBookDialog = new SelectBookDialog(this);
                    mSelectBookDialog.setOnBookChangeListener(this);
                }
                // Highlights the header while its popup is open; onBookChanged removes the
                // highlight again.
                setSelectedChapterTV(tvBookName, layoutBook);
                mSelectBookDialog.showPopupWindow(layoutBook, mBookList, mBookIndex);
                break;
            case R.id.layout_chapter:
                if (mSelectChapterDialog == null) {
                    mSelectChapterDialog = new SelectChapterDialog(this);
                    mSelectChapterDialog.setOnChapterChangeListener(this);
                }
                setSelectedChapterTV(tvChapterName, layoutChapter);

                // With no books, the chapter popup opens without nodes, because getCurBookNodes
                // would fail on an empty list.
                if (mBookList.size() == 0) {
                    mSelectChapterDialog.showPopupWindow(layoutChapter);
                } else {
                    // getCurChapterId also clamps mChapterBranchIndex, so the popup gets a valid
                    // chapter to mark.
                    mSelectChapterDialog.showPopupWindow(layoutChapter, getCurBookNodes(), getCurChapterId());
                }
                break;
        }
    }

    protected abstract void loadResourcesData(int page);


    @Override
    public void onRefresh(SwipeRefreshLayout refreshlayout) {
        // A pull-to-refresh always reloads from page 1, which makes setupResourcesAdapter replace
        // the data rather than append.
        loadResourcesData(1);
    }

    @Override
    public void onLoadMoreRequested() {
        // For example, with curPage 2 and maxPage 3 this loads page 3; with curPage 3 it only
        // settles the footer.
        if (curPage < maxPage) {
            loadResourcesData(curPage + 1);
        } else {
            setRefreshComplete();
        }
    }

    protected void setupResourcesAdapter(List<ResInfo> list) {
        // The first call creates the adapter from this list whatever curPage is; later calls
        // replace the data on page 1 and append on any other page.
        if (mResourceListAdapter == null) {
            mResourceListAdapter = new BaseResourcesAdapter(getJyUser(), list);
            mResourceListAdapter.bindToRecyclerView(recyclerView);
            mResourceListAdapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), getString(R.string.no_resource)));
            mResourceListAdapter.setOnLoadMoreListener(this, recyclerView);
        } else {
            // curPage must already hold the page that was just loaded, or a first page would be
            // appended to old data.
            if (curPage == 1) {
                mResourceListAdapter.setNewData(list);
            } else {
                mResourceListAdapter.addData(list);
            }
        }
        // This runs in every branch, so the refresh spinner and load-more footer stop even on the
        // first page.
        setRefreshComplete();
    }

    protected void setRefreshComplete() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
        if (mResourceListAdapter != null) {
            if (mResourceListAdapter.isLoading()) {
                // An empty list or the last page ends load-more instead of completing it, so the
                // footer stops asking for more.
                if (!EmptyUtils.isEmpty(mResourceListAdapter.getData()) && curPage < maxPage) {
                    mResourceListAdapter.loadMoreComplete();
                } else {
                    mResourceListAdapter.loadMoreEnd(true);
                }
            } else {
                // When no load-more is running, for example after a refresh, load-more is turned
                // on only if pages remain.
                mResourceListAdapter.setEnableLoadMore(curPage < maxPage);
            }
        }
    }


    public ArrayList<WorkChapterNode> getCurBookNodes() {
        // This throws when mBookList is empty or mBookIndex is out of range, and it returns null
        // when the book's chapters are not cached yet.
        return mNodeListArray.get(mBookList.get(mBookIndex).getTextbookId());
    }



    public String getCurChapterId() {
        String chapterId = null;
        try {
            ArrayList<WorkChapterNode> nodes = getCurBookNodes();
            if (nodes != null && nodes.size() > 0) {
                // Resetting the field here also changes the index that saveChapterIndex stores
                // later.
                if (mChapterBranchIndex < 0 || mChapterBranchIndex >= nodes.size())
                    mChapterBranchIndex = 0;
                // Any exception from an empty book list is caught below, so callers get null
                // instead of a crash.
                chapterId = nodes.get(mChapterBranchIndex).getBean().getChapterId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chapterId;
    }

    public String getCurChapterName() {
        String chapterId = null;
        try {
            ArrayList<WorkChapterNode> nodes = getCurBookNodes();
            if (nodes != null && nodes.size() > 0) {
                if (mChapterBranchIndex < 0 || mChapterBranchIndex >= nodes.size())
                    mChapterBranchIndex = 0;
                // Same lookup as getCurChapterId, but this one returns the chapter title and is
                // used to label uploads.
                chapterId = nodes.get(mChapterBranchIndex).getBean().getChapterTitle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chapterId;
    }


    /**
     * Returns the header text for the chapter, falling back to the select-chapter prompt while
     * nodes are missing or the lookup fails.
     */
    private String getChapterBranchText() {
        String title = "请选择章节";
        try {
            ArrayList<WorkChapterNode> nodes = getCurBookNodes();
            if (nodes != null && nodes.size() > 0) {
                if (mChapterBranchIndex < 0 || mChapterBranchIndex >= nodes.size())
                    mChapterBranchIndex = 0;
                title = nodes.get(mChapterBranchIndex).getBean().getChapterTitle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return title;
    }

    private void refreshBookView() {
        tvBookName.setText(mBookList.get(mBookIndex).getTextbookName());
    }

    private void refreshChapterView() {
        tvChapterName.setText(getChapterBranchText());
    }

    private void setSelectedChapterTV(TextView chapterTV, LinearLayout linaerLayout) {
        chapterTV.setTextColor(getResources().getColor(R.color.app_color));
        Drawable drawable = getResources().getDrawable(R.drawable.resources_chapter_arrow_up);
        chapterTV.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        // A light grey background marks the open header; cleanSelectedChapterTV sets it back to
        // white.
        linaerLayout.setBackgroundColor(0xfff9f9f9);
    }

    private void cleanSelectedChapterTV(TextView chapterTV, LinearLayout linearlayout) {
        chapterTV.setTextColor(Color.GRAY);
        Drawable drawableRight = getResources().getDrawable(R.drawable.resources_chapter_arrow_down);
        chapterTV.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
        linearlayout.setBackgroundColor(Color.WHITE);
    }


    //获取数据
    public void getBookData() {
        final UserTextBookListBody userBookBody = new UserTextBookListBody(getJyUser());
        // The request runs on the io scheduler, and its result is handled on the main thread.
        // bindUntilEvent drops it on DESTROY, so the callbacks never touch views of a destroyed
        // activity.
        HttpApi.Instanse().getCourseCenterService()
                .listUserTextBook(userBookBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        // The loading dialog stays up across the chapter request; it is closed
                        // there or in the empty and failure branches below.
                        showLoadingDialog();
                    }
                })
                .subscribe(new BaseSubscriber<TextBookListResult>() {
                    @Override
                    public void doOnNext(TextBookListResult results) {
                        // The data is used only when the result code equals "000000"; any other
                        // non-null result only shows a network toast.
                        if (results != null && "000000".equals(results.getResult())) {
                            List<WorkBookBean> list = results.getData();
                            if (list != null && list.size() > 0) {
                                // The books are appended to the existing list rather than
                                // replacing it.
                                mBookList.addAll(list);
                                // The saved index has to be read after the list is filled, because
                                // readLastBookIndex looks the saved book up in mBookList.
                                readChapterIndex();//获得上一次课本索引
                                if (refreshLayout.getVisibility() != View.VISIBLE) {
                                    refreshLayout.setVisibility(View.VISIBLE);
                                }
                                if (bookEmptyLayout.getVisibility() == View.VISIBLE) {
                                    bookEmptyLayout.setVisibility(View.GONE);
                                }
                               // Keeps a saved index valid when the user now has fewer books, for
                               // example a saved 4 with 3 books becomes 0.
                               if (mBookIndex >= mBookList.size())
                                    mBookIndex = 0;
                               // The loading dialog is not closed here; getChaptersData closes it
                               // when its answer arrives.
                               getChaptersData(mBookList.get(mBookIndex));
                                tvBookName.setText(mBookList.get(mBookIndex).getTextbookName());
                            } else {
                                // With no books, the empty layout with the add button replaces the
                                // resource list.
                                dismissLoadingDialog();
                                bookEmptyLayout.setVisibility(View.VISIBLE);
                                refreshLayout.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            dismissLoadingDialog();
                            // A null result closes the dialog without a toast.
                            if (results != null) {
                                ToastUtil.showToast("当前网络异常，请稍后再试");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        dismissLoadingDialog();
                    }
                });
    }

    public void getChaptersData(final WorkBookBean bookBean) {
        final QueryChaptersBody requestBody = new QueryChaptersBody(bookBean, getJyUser());
        HttpApi.Instanse().getCourseCenterService()
                .queryChapters(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<QueryChaptersResult>() {
                    @Override
                    public void doOnNext(QueryChaptersResult queryChapResult) {
                        // Closes the dialog opened by getBookData or onBookChanged, whatever the
                        // outcome.
                        dismissLoadingDialog();
                        if (queryChapResult != null && "000000".equals(queryChapResult.getResult())) {
                            ArrayList<WorkChapterNode> nodes = new ArrayList<WorkChapterNode>();
                            // Each chapter becomes a node keyed by its chapter id and parent id,
                            // in the order the server returns them.
                            for(int i = 0;i<queryChapResult.getData().getList().size();i++){
                                WorkChapterBean bean =  queryChapResult.getData().getList().get(i);
                                WorkChapterNode tree = new WorkChapterNode();
                                tree.set_id(bean.getChapterId());
                                tree.setParentId(bean.getChapterPid());
                                tree.setBean(bean);
                                nodes.add(tree);
                            }
                            String bookID = bookBean.getTextbookId();
                            // An already cached list is refilled in place, so it stays the same
                            // instance that getCurBookNodes has handed out.
                            if (mNodeListArray.get(bookID) != null) {
                                mNodeListArray.get(bookID).clear();
                                mNodeListArray.get(bookID).addAll(nodes);
                            } else {
                                mNodeListArray.put(bookID, nodes);
                            }
                            // Starts a refresh, which calls onRefresh and loads page 1 for the
                            // current chapter.
                            refreshLayout.autoRefresh();
                        } else if (queryChapResult != null) {
                            ToastUtil.showToast("当前网络异常，请稍后再试");
                        }
                        // Runs on every non-error result, so the chapter header drops the
                        // placeholder once nodes exist.
                        refreshChapterView();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        dismissLoadingDialog();
                    }
                });
    }


    //保存用户的课本和章节
    private void saveChapterIndex() {
        // Saves nothing while the index has no book behind it, for example the -1 used when the
        // first book is added.
        if (mBookList != null && mBookList.size() > mBookIndex) {
            // The book is stored by its id, not by index, so readChapterIndex can find it again
            // after the list order changes.
            EyuPreference.I().saveLastBookId(mUserId, mBookList.get(mBookIndex).getId());
            EyuPreference.I().putInt("LastChapterBranchIndex_" + mUserId, mChapterBranchIndex);
        }
    }

    private void readChapterIndex() {
        // The book index is recovered from the stored id and the list just loaded, while the
        // chapter index is stored as a plain int.
        mBookIndex = EyuPreference.I().readLastBookIndex(mUserId, mBookList);
        mChapterBranchIndex = EyuPreference.I().getInt("LastChapterBranchIndex_" + mUserId, 0);
    }

    private void saveBookListData() {
        if (!mBookList.isEmpty()) {
            EyuPreference.I().saveBookListData(mUserId, mBookList);
        }
    }

    @OnClick(R.id.btn_add_book)
    public void onViewClicked() {
    }

    @Override
    public void onBookChanged(int selectedIndex) {
        // Picking the book that is already selected, or a negative index, changes nothing except
        // the header highlight.
        if (selectedIndex >= 0 && selectedIndex != mBookIndex) {
            mBookIndex = selectedIndex;
            // A new book starts at its first chapter, because the old chapter index belongs to
            // another node list.
            mChapterBranchIndex = 0;
            refreshBookView();
            refreshChapterView();
            saveChapterIndex();
            // Uncached chapters are fetched first, and that fetch then triggers the refresh;
            // getChaptersData does not show the dialog itself, so it is shown here.
            if (getCurBookNodes() == null) {
                showLoadingDialog();
                getChaptersData(mBookList.get(mBookIndex));
            } else {
                refreshLayout.autoRefresh();
            }
        }
        // Runs on every callback, even with no change, so the header highlight set when the popup
        // opened is always undone.
        cleanSelectedChapterTV(tvBookName, layoutBook);
    }

    @Override
    public void onDeleteBook(final WorkBookBean book) {
        // Deletes the book on the server with the session id and the book's id; the local list
        // changes only after that call reports the expected code.
        HttpApi.Instanse().getCourseCenterService()
                .delUserTextBook(new DelUserTextBookBody(getJyUser().getUsessionid(), book.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseResponseResult>(this) {
                    @Override
                    public void doOnNext(BaseResponseResult result) {
                        if ("000000".equals(result.getResult())) {
                            // Only the local list changes. mBookIndex moves back when an earlier
                            // book goes, so it keeps pointing at the same book (the dialog never
                            // deletes the selected one).
                            int removedIndex = mBookList.indexOf(book);
                            mBookList.remove(book);
                            if (removedIndex >= 0 && removedIndex < mBookIndex) {
                                mBookIndex--;
                            }
                        }
                    }
                });
    }

    @Override
    public void onChapterChanged(int selectedIndex) {
        // A new chapter is saved and the first page is reloaded; reselecting the same chapter only
        // clears the highlight.
        if (selectedIndex >= 0 && selectedIndex != mChapterBranchIndex) {
            mChapterBranchIndex = selectedIndex;
            refreshChapterView();
            saveChapterIndex();
            refreshLayout.autoRefresh();
        }
        cleanSelectedChapterTV(tvChapterName, layoutChapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEventBean eventBean) {
        // type 12: a textbook was added
        if (eventBean != null && eventBean.getType() == 12) {
            WorkBookBean bookBean = (WorkBookBean) eventBean.getEvent();
            mBookList.add(bookBean);

            if (bookEmptyLayout.getVisibility() == View.VISIBLE) {
                bookEmptyLayout.setVisibility(View.GONE);
                // With an empty list, mBookIndex is 0 and the new book lands at index 0, so
                // onBookChanged(0) would see no change. Setting it to -1 makes that call select
                // the book and load its chapters.
                mBookIndex = -1;
            }
            if (refreshLayout.getVisibility() != View.VISIBLE) {
                refreshLayout.setVisibility(View.VISIBLE);
            }
            // Selects the newly added book, which is always the last entry.
            onBookChanged(mBookList.size() - 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only confirmed results are handled, and every upload goes to the chapter that is current
        // when the result returns.
        if (resultCode == RESULT_OK) {
            // This result carries file paths under "paths"; a null or empty list starts no upload.
            if (requestCode == 188) {
                List<String> pathList = data.getStringArrayListExtra("paths");
                if (!EmptyUtils.isEmpty(pathList)) {
                    List<File> fileList = new ArrayList<>();
                    for (String filePath : pathList) {
                        fileList.add(new File(filePath));
                    }
                    NetdiskUploadManager.instance().addUploadTeachFiles(fileList, getCurChapterId(),getCurChapterName());
                    ToastUtil.showToast(this, "文件上传中...");
                }
            } else if (requestCode == 18) {
                // A single audio path comes under "musicUrls", and it is uploaded only when that
                // file exists on disk.
                String musicPath = data.getStringExtra("musicUrls");
                File musicFile = new File(musicPath);
                if (musicFile.exists()) {
                    ArrayList<File> fileList = new ArrayList<>();
                    fileList.add(musicFile);
                    NetdiskUploadManager.instance().addUploadTeachFiles(fileList, getCurChapterId(),getCurChapterName());
                    ToastUtil.showToast(this, "文件上传中...");
                }
            }else if (requestCode == 291) {
                // Code 291 matches the image picker started from the upload sheet; its paths come
                // under "urls".
                List<String> pathList = data.getStringArrayListExtra("urls");
                if (!EmptyUtils.isEmpty(pathList)) {
                    List<File> fileList = new ArrayList<>();
                    for (String filePath : pathList) {
                        fileList.add(new File(filePath));
                    }
                    NetdiskUploadManager.instance().addUploadTeachFiles(fileList, getCurChapterId(),getCurChapterName());
                    ToastUtil.showToast(this, "文件上传中...");
                }
            }
        }

    }
}
