/*
 * Shows the signed-in user's textbook resources as four possible tabs in a ViewPager, each a
 * TextbookResourcesFragment filtered by the currently chosen textbook and chapter. On creation the
 * user's book list is fetched, the last saved book and chapter are restored from preferences, and
 * that book's chapters are then fetched and cached by textbook id. Choices made in the book and
 * chapter popups update mBookIndex and mChapterBranchIndex, save them, and push the new chapter to
 * every fragment. Upload results returned from the file, image and audio pickers are sent to
 * NetdiskUploadManager tagged with the current chapter id and name.
 */
package net.cylalix.app.eyu.recast.module.resource.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.base.RxBaseActivity;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.adapter.BaseFragmentPagerAdapter;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.DelUserTextBookBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.QueryChaptersBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.UserTextBookListBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.BaseResponseResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.QueryChaptersResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.TextBookListResult;
import net.cylalix.app.eyu.recast.module.resource.dialog.SelectBookDialog;
import net.cylalix.app.eyu.recast.module.resource.dialog.SelectChapterDialog;
import net.cylalix.app.eyu.recast.module.resource.fragment.TextbookResourcesFragment;
import net.cylalix.app.eyu.recast.rx.BaseEventBean;
import net.cylalix.app.eyu.recast.rx.RxBus;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.article.UploadAudioFrequencyActivity;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivity;
import net.cylalix.app.eyu.ui.netdisk.NetdiskUploadManager;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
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
 * 用户添加的资源
 */
public class TextbookResourcesActivity extends RxBaseActivity implements SelectBookDialog.OnBookChangeListener, SelectChapterDialog.OnChapterChangeListener             {
    /**
     * Header views, tab labels and pager are bound by ButterKnife in onCreate, so none of them may
     * be touched before bind runs.
     */
    @BindView(R.id.leftBtn)         TextView                 leftBtn;
    @BindView(R.id.title)           TextView                 titleTv;
    @BindView(R.id.tv_book)         TextView                 tvBookName;
    @BindView(R.id.tv_chapter)      TextView                 tvChapterName;
    @BindView(R.id.layout_book)     LinearLayout             layoutBook;
    @BindView(R.id.layout_chapter)  LinearLayout             layoutChapter;
    @BindView(R.id.btn_upload)      ImageView                 btnUpload;
    @BindView(R.id.lay_book_empty)     LinearLayout             bookEmptyLayout;
    @BindView(R.id.layout_chapter_parent)   LinearLayout     layoutChapterParent;
    /**
     * Tab labels in pager order; the fourth is shown only when the provincial tab is added in
     * initViews.
     */
    @BindViews({R.id.tv_my, R.id.tv_shared, R.id.tv_boutique, R.id.tv_provincial})     TextView[] tabViews;

    @BindView(R.id.viewpager)   ViewPager viewPager;

    /**
     * Every entry in mFragments is created by TextbookResourcesFragment.newInstance, which is what
     * lets autoRefreshResource and the event handler cast them without a check.
     */
    BaseFragmentPagerAdapter mAdapter;
    private List<Fragment> mFragments;
    SelectBookDialog         mSelectBookDialog;//选择教材弹框
    SelectChapterDialog mSelectChapterDialog;//选择单元
    public String mUserId;//当前登录用户id
    /**
     * Index into the node list of the current book. The getters reset it to 0 when it falls
     * outside that list, and saveChapterIndex saves it per user.
     */
    public int mChapterBranchIndex = 0;
    public ArrayList<WorkBookBean> mBookList = new ArrayList<>();//当前用户的书籍列表
    /**
     * Chapter nodes cached per textbook id, so a book that has been opened once is not fetched
     * again when it is switched back to.
     */
    public HashMap<String, ArrayList<WorkChapterNode>> mNodeListArray = new HashMap<>();//当前教材下的所有章节信息，上传文件时选择位置

    /**
     * Page currently shown by viewPager. onPageSelected keeps it in step with the highlighted tab
     * label.
     */
    public int paperIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must be bound before initViews uses them, and mUserId must be set
        // before getBookData, because readChapterIndex builds its preference keys from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_activity_textbook_resources_new);
        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy, so this activity receives bus events only while
        // it exists.
        RxBus.register(this);
        mUserId = getJyUser().getPersonid();
        initViews();
        getBookData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears any toast still showing when the screen leaves the foreground.
        ToastUtil.dismiss();
    }

    @Override
    protected void onDestroy() {
        RxBus.unregister(this);
        super.onDestroy();
    }

    @OnClick({R.id.leftBtn, R.id.btn_upload,  R.id.tv_my, R.id.tv_shared, R.id.tv_boutique, R.id.btn_add_book, R.id.tv_provincial, R.id.layout_book, R.id.layout_chapter})         public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.leftBtn://返回
                finish();
                break;
            case R.id.btn_upload://上传
                // Action sheet rows 0 to 3 open the file, image, audio and video pickers; the
                // first three come back through onActivityResult.
                ActionSheet.showActionItemSheet(getActivity(), ActionSheet.getResourceTextBook(), new ActionSheet.OnActionSheetSelected() {
                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case 0: //文件
                                //跳转文件上传页面
                                FileManageActivity.launchForResult(getActivity(), 10, "0");
                                break;
                            case 1: //图片
                                //跳转相册上传页面
                                Intent intent = new Intent(getActivity(), ImagesSelectorActivity.class);
                                // Lets the image selector return at most 9 images; request code
                                // 291 routes them to the matching branch of onActivityResult.
                                intent.putExtra("max_count", 9);
                                intent.putExtra("come_from", "from_webview");
                                startActivityForResult(intent, 291);
                                break;
                            case 2://语音
                                //跳转语音上传页面
                                UploadAudioFrequencyActivity.launchSelfForResult(getActivity(), false, 18, 1800);
                                break;
                            case 3://视频
                                // The video chooser gets the current chapter id and name here, so
                                // both are read when the row is tapped.
                                Resources.openVideoChooseFromTextbookRes(getActivity(), getUserId_2(), getCurChapterId(), getCurChapterName());
                                break;
                        }
                    }
                });
                break;
            case R.id.tv_my:
                // setCurrentItem triggers onPageSelected, which updates paperIndex and the tab
                // colours; the check skips a call for the page already shown.
                if (paperIndex != 0 ) {
                    viewPager.setCurrentItem(0, true);
                }
                break;
            case R.id.tv_shared:
                if (paperIndex != 1 ) {
                    viewPager.setCurrentItem(1, true);
                }
                break;
            case R.id.tv_boutique:
                if (paperIndex != 2 ) {
                    viewPager.setCurrentItem(2, true);
                }
                break;
            case R.id.btn_add_book: //跳转到添加书籍页面
                Intent intent = new Intent(TextbookResourcesActivity.this, WorkAddBookActivity.class);
                startActivity(intent);
                UmengEvent.addResourceEvent(TextbookResourcesActivity.this, "action_resource_add_material");
                break;
            case R.id.tv_provincial:
                if (paperIndex != 3 ) {
                    viewPager.setCurrentItem(3, true);
                }
                break;
            case R.id.layout_book: //选择教材
                // The popup is built once and reused. Its listener is this activity, so
                // onBookChanged later resets the header style that setSelectedChapterTV sets here.
                if (mSelectBookDialog == null) {
                    mSelectBookDialog = new SelectBookDialog(this);
                    mSelectBookDialog.setOnBookChangeListener(this);
                }
                setSelectedChapterTV(tvBookName, layoutBook);
                mSelectBookDialog.showPopupWindow(layoutBook, mBookList, mBookIndex);
                break;
            case R.id.layout_chapter: //选择章节
                if (mSelectChapterDialog == null) {
                    mSelectChapterDialog = new SelectChapterDialog(this);
                    mSelectChapterDialog.setOnChapterChangeListener(this);
                }
                setSelectedChapterTV(tvChapterName, layoutChapter);
                // With no books, getCurBookNodes would throw on mBookList.get, so the popup is
                // opened without nodes instead.
                if (mBookList.size() == 0) {
                    mSelectChapterDialog.showPopupWindow(layoutChapter);
                } else {
                    mSelectChapterDialog.showPopupWindow(layoutChapter, getCurBookNodes(), getCurChapterId());
                }
                break;
        }
    }

    public void initViews(){
        mFragments = new ArrayList<>();
        // Tab types 1 to 3 are always present, and type 4 only when the user flag allows it, so
        // the pager holds three or four pages.
        mFragments.add(TextbookResourcesFragment.newInstance(1));
        mFragments.add(TextbookResourcesFragment.newInstance(2));
        mFragments.add(TextbookResourcesFragment.newInstance(3));
        if (getJyUser().isOpenProvincialResources()) {
            mFragments.add(TextbookResourcesFragment.newInstance(4));
            if(tabViews.length > 2 )
            tabViews[3].setVisibility(View.VISIBLE);
        }

        mAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
        // Keeping three offscreen pages on each side keeps all pages (at most four) alive, so
        // autoRefreshResource can reach each fragment's state.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(mAdapter);
    }

    /**
     * Returns null when the selected book's chapters have not been fetched. Throws
     * IndexOutOfBoundsException when mBookList is empty or mBookIndex is out of range.
     */
    public ArrayList<WorkChapterNode> getCurBookNodes() {
        return mNodeListArray.get(mBookList.get(mBookIndex).getTextbookId());
    }

    public String getCurChapterId(){
        // The catch turns the empty-list exception from getCurBookNodes into a null result, so
        // callers before any book has loaded get null rather than a crash.
        try {
            ArrayList<WorkChapterNode> chapterNode = getCurBookNodes();
            if (chapterNode != null && chapterNode.size() > 0) {
                // Side effect: a stale index is reset. For example, a saved index of 7 against a
                // book with 5 nodes becomes 0 and yields the first node's id.
                if (mChapterBranchIndex < 0 || mChapterBranchIndex >= chapterNode.size()) {
                    mChapterBranchIndex = 0;
                }
                return chapterNode.get(mChapterBranchIndex).getBean().getChapterId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same lookup and clamping as getCurChapterId, but returns the chapter title, or null when
     * there is nothing to show.
     */
    public String getCurChapterName(){
        try {
            ArrayList<WorkChapterNode> chapterNode = getCurBookNodes();
            if (chapterNode != null && chapterNode.size() > 0) {
                if (mChapterBranchIndex < 0 || mChapterBranchIndex >= chapterNode.size()) {
                    mChapterBranchIndex = 0;
                }
                return chapterNode.get(mChapterBranchIndex).getBean().getChapterTitle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as getCurChapterName, except that it falls back to a placeholder prompt instead of
     * null, so the chapter header is never empty while chapters load.
     */
    private String getChapterBranchText() {
        try {
            ArrayList<WorkChapterNode> chapterNode = getCurBookNodes();
            if (chapterNode != null && chapterNode.size() > 0) {
                if (mChapterBranchIndex < 0 || mChapterBranchIndex >= chapterNode.size()) {
                    mChapterBranchIndex = 0;
                }
                return chapterNode.get(mChapterBranchIndex).getBean().getChapterTitle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "请选择章节";
    }

    /**
     * 书籍切换
     */
    private void refreshBookView() {
        tvBookName.setText(mBookList.get(mBookIndex).getTextbookName());
    }

    /**
     * 刷新章节数据
     */
    private void refreshChapterView() {
        tvChapterName.setText(getChapterBranchText());
    }

    /**
     * Marks the header as open by using the app colour, an up arrow and a grey background;
     * cleanSelectedChapterTV undoes each of the three.
     */
    private void setSelectedChapterTV(TextView chapterTV, LinearLayout layout) {
        chapterTV.setTextColor(getResources().getColor(R.color.app_color));
        chapterTV.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.resources_chapter_arrow_up), null);
        layout.setBackgroundColor(0xfff9f9f9);
    }

    private void cleanSelectedChapterTV(TextView chapterTV, LinearLayout layout) {
        chapterTV.setTextColor(0xff888888);
        chapterTV.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.resources_chapter_arrow_down), null);
        layout.setBackgroundColor(0xffffffff);
    }

    /**
     * 获取当前用户的书籍列表数据
     */
    public void getBookData() {
        // The request is bound to DESTROY, so a reply arriving after the activity is gone is not
        // delivered to it.
        HttpApi.Instanse().getCourseCenterService().listUserTextBook(new UserTextBookListBody(getJyUser()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<TextBookListResult>bindUntilEvent(ActivityEvent.DESTROY))
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        // The loading dialog opened here stays up when books exist and is closed
                        // only when getChaptersData answers or fails.
                        showLoadingDialog();
                    }
                })
                .subscribe(new BaseSubscriber<TextBookListResult>() {
                    @Override
                    public void doOnNext(TextBookListResult result) {
                        // Only this result code enters the data branch; any other non-null reply
                        // shows a network error toast, and a null one is silently ignored apart
                        // from closing the dialog.
                        if (result != null && "000000".equals(result.getResult())) {
                            List<WorkBookBean> bookList = result.getData();
                            if (bookList != null && bookList.size() > 0) {
                                // addAll appends rather than replaces, so the list contains
                                // exactly one copy only when getBookData runs once, as it does
                                // from onCreate.
                                mBookList.addAll(bookList);
                                // Must run after the list is filled, because the saved book is
                                // mapped back to an index against mBookList.
                                readChapterIndex();//读取上次用户操作的位置
                                if (viewPager.getVisibility() != View.VISIBLE) {
                                    viewPager.setVisibility(View.VISIBLE);
                                }
                                if (bookEmptyLayout.getVisibility() == View.VISIBLE) {
                                    bookEmptyLayout.setVisibility(View.GONE);
                                }
                                // Guards against a restored index past the end of the list, for
                                // example an index of 3 against two books falls back to 0.
                                if (mBookIndex >= mBookList.size()) {
                                    mBookIndex = 0;
                                }
                                getChaptersData(mBookList.get(mBookIndex));
                                tvBookName.setText(mBookList.get(mBookIndex).getTextbookName());
                            } else {
                                dismissLoadingDialog();
                                // No books: the empty-state layout with its add button replaces
                                // the pager.
                                bookEmptyLayout.setVisibility(View.VISIBLE);
                                viewPager.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            dismissLoadingDialog();
                            if (result != null) {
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

    /**
     * 根据教材id加载对应所选取的教材章节信息
     *
     * @param book 当前选中的教材
     */
    public void getChaptersData(WorkBookBean book) {
        HttpApi.Instanse().getCourseCenterService().queryChapters(new QueryChaptersBody(book, getJyUser()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<QueryChaptersResult>() {
                    @Override
                    public void doOnNext(QueryChaptersResult result) {
                        dismissLoadingDialog();
                        if (result != null && "000000".equals(result.getResult())) {
                            ArrayList<WorkChapterNode> nodeList = new ArrayList<>();

                            // Each chapter becomes a node holding its own id, its parent id and
                            // the bean itself, which is enough for a tree to be built from the
                            // flat list.
                            for (int i = 0; i < result.getData().getList().size(); i++) {
                                WorkChapterBean bean = (WorkChapterBean) result.getData().getList().get(i);
                                WorkChapterNode node = new WorkChapterNode();
                                node.set_id(bean.getChapterId());
                                node.setParentId(bean.getChapterPid());
                                node.setBean(bean);
                                nodeList.add(node);
                            }
                            String bookID = book.getTextbookId();
                            // An existing cached list is refilled in place rather than replaced,
                            // so the list object returned earlier by getCurBookNodes keeps showing
                            // current data.
                            if (mNodeListArray.get(bookID) != null) {
                                mNodeListArray.get(bookID).clear();
                                mNodeListArray.get(bookID).addAll(nodeList);
                            } else {
                                mNodeListArray.put(bookID, nodeList);
                            }
                            // Runs only after the cache is filled, so each fragment receives a
                            // real chapter id, not null.
                            autoRefreshResource();
                        } else {
                            if (result != null) {
                                ToastUtil.showToast("当前网络异常，请稍后再试");
                            }
                        }
                        // Runs on success and on failure, so the header shows either the chapter
                        // title or the placeholder prompt.
                        refreshChapterView();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Stores the book's id, not its index, so the saved choice still finds the same book if the
     * list order changes. The size check skips saving when the index is past the end.
     */
    private void saveChapterIndex() {
        if (mBookList != null && mBookList.size() > mBookIndex) {
            EyuPreference.I().saveLastBookId(mUserId, mBookList.get(mBookIndex).getId());
            EyuPreference.I().putInt("LastChapterBranchIndex_" + mUserId, mChapterBranchIndex);
        }
    }

    private void readChapterIndex() {
        mBookIndex = EyuPreference.I().readLastBookIndex(mUserId, mBookList);
        // The chapter index defaults to 0 for a user with nothing saved; later getter calls
        // correct it if it exceeds the node list.
        mChapterBranchIndex = EyuPreference.I().getInt("LastChapterBranchIndex_" + mUserId, 0);
    }

    /**
     * Skips saving an empty list, so a stored non-empty list is never overwritten with nothing.
     */
    private void saveBookListData() {
        if (!mBookList.isEmpty()) {
            EyuPreference.I().saveBookListData(mUserId, mBookList);
        }
    }

    @OnClick(R.id.tv_my) public void onViewClicked() {
    }

    /**
     * Index into mBookList for the selected book. The event handler sets it to -1 to force
     * onBookChanged to act when the first book is added.
     */
    public int mBookIndex = 0;

    /**
     * 切换教材及章节
     *
     * @param selectedIndex 选择的教材index
     */
    @Override
    public void onBookChanged(int selectedIndex) {
        // Choosing the already-selected book changes nothing, but the header style is still reset
        // below in both cases.
        if (selectedIndex >= 0 && selectedIndex != mBookIndex ) {
            mBookIndex = selectedIndex;
            // Chapter index goes back to 0, so the new book opens at its first node;
            // saveChapterIndex then stores that pair.
            mChapterBranchIndex = 0;//切换教材从最上级章节加载
            refreshBookView();
            refreshChapterView();
            saveChapterIndex();
            // A book never opened needs its chapters fetched, and refresh then happens in
            // getChaptersData; a cached book refreshes the fragments at once.
            if (getCurBookNodes() == null) {
                showLoadingDialog();
                //获取该书籍的章节列表信息
                getChaptersData(mBookList.get(mBookIndex));
            } else {
                autoRefreshResource();
            }
        }
        // Restores the header style set when the popup opened, whatever was chosen.
        cleanSelectedChapterTV(tvBookName, layoutBook);
    }

    @Override
    public void onDeleteBook(final WorkBookBean book) {
        // Sends the session id and the book's id; the local list changes only after the server
        // replies.
        HttpApi.Instanse().getCourseCenterService().delUserTextBook(new DelUserTextBookBody(getJyUser().getUsessionid(), book.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseResponseResult>(this) {
                    @Override
                    public void doOnNext(BaseResponseResult result) {
                        // On success the book is removed from the list by object; the selected
                        // index moves back when an earlier book goes, so it keeps pointing at the
                        // same book (the dialog never deletes the selected one).
                        if ("000000".equals(result.getResult())) {
                            // indexOf must run before the removal. For example, with books A, B, C
                            // and C selected (index 2), deleting A moves the index to 1, which
                            // still points at C after the removal.
                            int removedIndex = mBookList.indexOf(book);
                            if (removedIndex >= 0 && removedIndex < mBookIndex) {
                                mBookIndex--;
                            }
                            mBookList.remove(book);
                        }
                    }
                });
    }

    @Override
    public void onChapterChanged(int selectedIndex) {
        // Same pattern as onBookChanged: only a different, non-negative choice saves the choice
        // and refreshes the fragments.
        if (selectedIndex >= 0 && selectedIndex != mChapterBranchIndex) {
            mChapterBranchIndex = selectedIndex;
            refreshChapterView();
            saveChapterIndex();
            autoRefreshResource();
        }
        cleanSelectedChapterTV(tvChapterName, layoutChapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEventBean eventBean) {
        // Events are told apart only by their numeric type; other types are ignored.
        if (eventBean != null)
        if (eventBean.getType() == 12) {
            // The event payload is cast unchecked to WorkBookBean for this type.
            WorkBookBean bean = (WorkBookBean)eventBean.getEvent();
            mBookList.add(bean);
            if (bookEmptyLayout.getVisibility() == View.VISIBLE) {
                bookEmptyLayout.setVisibility(View.GONE);
                // When the list was empty, mBookIndex was 0, and the new book at index 0 would be
                // ignored by onBookChanged; -1 makes the selection go through.
                mBookIndex = -1;
            }
            if (viewPager.getVisibility() != View.VISIBLE) {
                viewPager.setVisibility(View.VISIBLE);
            }
            // Selects the newly appended book, which fetches its chapters and refreshes the tabs.
            onBookChanged(mBookList.size() - 1);
        } else if (eventBean.getType() == 9){
            ((TextbookResourcesFragment)mFragments.get(0)).autoRefresh();
        }
    }

    /**
     * OnPageChangeListener 监听
     *
     * @param position
     */
    @OnPageChange(R.id.viewpager) public void onPageSelected(int position) {
        // Resets the old tab to the default text colour before highlighting the new one, so
        // exactly one label is highlighted.
        if (paperIndex != position) {
            tabViews[paperIndex].setTextColor(0xff212121);
            paperIndex = position;
            tabViews[paperIndex].setTextColor(getResources().getColor(R.color.app_color));
        }
        // The upload button appears only on the first tab.
        if (position != 0) {
            btnUpload.setVisibility(View.GONE);
        } else {
            btnUpload.setVisibility(View.VISIBLE);
        }
    }

    private void autoRefreshResource() {
        for (int i = 0; i < mFragments.size(); i++) {
            // getCurChapterId and getCurChapterName are called for each fragment, so all of them
            // receive the same chapter; before chapters load both are null.
            TextbookResourcesFragment fragment = (TextbookResourcesFragment)mFragments.get(i);
            fragment.setCurChapterInfo(getCurChapterId(), getCurChapterName());
            fragment.autoRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 188) {//文件上传返回
                // The file branch accepts plain paths, a map of resource beans, or both; only the
                // map's values are used.
                List<String> list = data.getStringArrayListExtra("paths");
                List<ResourcesBean> resourcesBeans = null;
                HashMap<String, ResourcesBean> resources = (HashMap<String, ResourcesBean>) data.getSerializableExtra("resources");
                if (null != resources) {
                    resourcesBeans = new ArrayList<>();
                    Collection<ResourcesBean> collection = resources.values();
                    for (ResourcesBean bean : collection) {
                        resourcesBeans.add(bean);
                    }
                }

                // Upload starts when either source has entries; with only resources the file list
                // stays empty.
                if (!EmptyUtils.isEmpty(list) || !EmptyUtils.isEmpty(resourcesBeans)) {//获取文件路径
                    List<File> files = new ArrayList<>();
                    if (list != null) {
                        for (String path : list) {
                            files.add(new File(path));
                        }
                    }
                    // Files are tied to the chapter selected now, which may be null if the current
                    // book has no chapters.
                    NetdiskUploadManager.instance().addUploadTeachFiles(files, resourcesBeans, getCurChapterId(), getCurChapterName());
                    ToastUtil.showToast(this, "文件上传中...");

                }
            } else if (requestCode == 18) {//音频录制返回
                String path = data.getStringExtra("musicUrls");
                // The recording path is uploaded only when a file exists there; a missing file is
                // dropped without notice.
                File file = new File(path);
                if (file.exists()) {
                    ArrayList<File> files = new ArrayList<>();
                    files.add(file);
                    NetdiskUploadManager.instance().addUploadTeachFiles(files, getCurChapterId(), getCurChapterName());
                    ToastUtil.showToast(this, "文件上传中...");
                }
            }else if(requestCode == 291){
                // Image picks arrive under a different extra key than the file branch, then follow
                // the same path-to-File upload.
                List<String> list = data.getStringArrayListExtra("urls");
                if (!EmptyUtils.isEmpty(list)) {//获取文件路径
                    List<File> files = new ArrayList<>();
                    for (String path : list) {
                        files.add(new File(path));
                    }
                    NetdiskUploadManager.instance().addUploadTeachFiles(files, getCurChapterId(), getCurChapterName());
                    ToastUtil.showToast(this, "文件上传中...");

                }
            }
        }
    }
}
