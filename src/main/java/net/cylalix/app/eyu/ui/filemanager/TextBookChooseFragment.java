/*
 * Shows the user's textbooks and the chapters of the chosen book, and hands the chosen chapter to
 * three or four TextbookResourcesFragment pages in a ViewPager. onActivityCreated builds the pages
 * and calls getBookData. On success it restores the saved book and chapter positions and calls
 * getChaptersData, which caches chapter nodes per textbook id in mNodeListArray and pushes the
 * current chapter to every page through autoRefreshResource. mBookIndex and mChapterBranchIndex
 * are the shared selection state read by the popups, the header labels and the saved preferences.
 * The popups report back through onBookChanged, onChapterChanged and onDeleteBook, and RxBus
 * events can append a book or reload the first page.
 */
package net.cylalix.app.eyu.ui.filemanager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;
import butterknife.Unbinder;

import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.base.RxBaseFragment;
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
import net.cylalix.app.eyu.ui.work.WorkAddBookActivity;
import net.cylalix.app.eyu.ui.work.bean.WorkBookBean;
import net.cylalix.app.eyu.ui.work.bean.WorkChapterBean;
import net.cylalix.app.eyu.ui.work.bean.WorkChapterNode;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.reactivestreams.Subscription;

/**
 * Listener for both popups, so their selections come back here as positions in mBookList and in
 * the current book's node list.
 */
public class TextBookChooseFragment extends RxBaseFragment implements SelectBookDialog.OnBookChangeListener,
        SelectChapterDialog.OnChapterChangeListener {
    @BindView(R.id.lay_book_empty)
    LinearLayout bookEmptyLayout;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.layout_chapter_parent)
    LinearLayout layoutChapterParent;
    @BindView(R.id.layout_book)
    LinearLayout layoutBook;
    @BindView(R.id.layout_chapter)
    LinearLayout layoutChapter;
    /**
     * Tab labels in page order: onPageSelected colours tabViews[i] for page i, so this order must
     * match the order initViews adds pages.
     */
    @BindViews({R.id.tv_my, R.id.tv_shared, R.id.tv_boutique, R.id.tv_provincial})
    TextView[] tabViews;

    /**
     * Set in onActivityCreated; initViews and getBookData both dereference it, so it must be set
     * before they run.
     */
    JyUser jyUser;
    BaseFragmentPagerAdapter mAdapter;
    private List<Fragment> mFragments;
    public String mUserId;
    /**
     * Position of the selected book in mBookList. getBookData resets it to 0 when out of range. It
     * becomes -1 after the only book is deleted, and is set to -1 briefly while an added book is
     * selected.
     */
    public int mBookIndex = 0;
    /**
     * Position in the current book's flat node list, in the order the server returned the
     * chapters; the chapter getters reset it to 0 when out of range.
     */
    public int mChapterBranchIndex = 0;
    public ArrayList<WorkBookBean> mBookList = new ArrayList<>();
    /**
     * Keyed by textbook id, not list position, so cached nodes stay valid when books are deleted
     * or added; a missing key means that book's chapters have not been fetched yet.
     */
    public HashMap<String, ArrayList<WorkChapterNode>> mNodeListArray = new HashMap<>();//当前处理的书节点
    SelectBookDialog mSelectBookDialog;
    SelectChapterDialog mSelectChapterDialog;
    @BindView(R.id.tv_book)
    TextView tvBookName;
    @BindView(R.id.tv_chapter)
    TextView tvChapterName;


    /**
     * Last page reported by onPageSelected; tab clicks compare against it to skip setCurrentItem
     * when already on that page.
     */
    public int paperIndex = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.rc_activity_textbook_fragment,container,false);
        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder=ButterKnife.bind(this,view);
        return  view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        jyUser = EyuApplication.I.getJyUser();
        // Registered here and unregistered in onDestroyView, before the views are unbound.
        RxBus.register(this);
        // initViews must run before getBookData, because that request's callbacks reach mFragments
        // through autoRefreshResource.
        initViews();
        getBookData();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.tv_boutique, R.id.tv_my, R.id.tv_shared, R.id.tv_provincial,
            R.id.layout_book, R.id.layout_chapter, R.id.btn_add_book})
    public void onViewClicked(View view) {
        // Tab clicks only move the pager; the tab colours change later, in onPageSelected.
        switch (view.getId()) {
            case R.id.tv_my:
                if (paperIndex != 0)
                    viewPager.setCurrentItem(0, true);
                break;
            case R.id.tv_shared:
                if (paperIndex != 1)
                    viewPager.setCurrentItem(1, true);
                break;
            case R.id.tv_boutique:
                if (paperIndex != 2)
                    viewPager.setCurrentItem(2, true);
                break;
            case R.id.tv_provincial:
                if (paperIndex != 3)
                    viewPager.setCurrentItem(3, true);
                break;
            case R.id.btn_add_book:
                Intent intent = new Intent(getActivity(), WorkAddBookActivity.class);
                startActivity(intent);
                UmengEvent.addResourceEvent(getActivity(), "action_resource_add_material");
                break;
            case R.id.layout_book:
                // Each popup is created once, on first use, and reused with this fragment as its
                // listener.
                if (mSelectBookDialog == null) {
                    mSelectBookDialog = new SelectBookDialog(getActivity());
                    mSelectBookDialog.setOnBookChangeListener(this);
                }
                // Highlights the header while the popup is open; onBookChanged restores the normal
                // look on every selection, including the same index.
                setSelectedChapterTV(tvBookName, layoutBook);
                mSelectBookDialog.showPopupWindow(layoutBook, mBookList, mBookIndex);
                break;

            case R.id.layout_chapter:
                if (mSelectChapterDialog == null) {
                    mSelectChapterDialog = new SelectChapterDialog(getActivity());
                    mSelectChapterDialog.setOnChapterChangeListener(this);
                }
                setSelectedChapterTV(tvChapterName, layoutChapter);
                // With no books the popup is shown without a node list, so getCurBookNodes never
                // indexes an empty mBookList here.
                if (mBookList.size() == 0) {
                    mSelectChapterDialog.showPopupWindow(layoutChapter);
                } else {
                    mSelectChapterDialog.showPopupWindow(layoutChapter, getCurBookNodes(), getCurChapterId());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Page types 1 to 3 are always added, and type 4 only when the user has provincial resources
     * enabled. An offscreen limit of 3 keeps up to three pages on each side of the current one,
     * which with at most four pages covers all of them, so autoRefreshResource can update every
     * page.
     */
    public void initViews() {
        mFragments = new ArrayList<>();
        mFragments.add(TextbookResourcesFragment.newInstance(1, true));
        mFragments.add(TextbookResourcesFragment.newInstance(2,true));
        mFragments.add(TextbookResourcesFragment.newInstance(3,true));
        if (jyUser.isOpenProvincialResources()) {
            mFragments.add(TextbookResourcesFragment.newInstance(4,true));
            if (tabViews.length > 2) {
                tabViews[3].setVisibility(View.VISIBLE);
            }
        }
        mAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), mFragments);
        viewPager.setOffscreenPageLimit(3);

        viewPager.setAdapter(mAdapter);

    }

    /**
     * Fetches the user's books. The loading dialog opened on subscribe stays up after a non-empty
     * result, because getChaptersData closes it when the chapter reply arrives. Binding to
     * DESTROY_VIEW stops callbacks once the views are unbound.
     */
    public void getBookData() {
        HttpApi.Instanse().getCourseCenterService().listUserTextBook(new UserTextBookListBody(jyUser))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<TextBookListResult>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        showLoadingDialog();
                    }
                })
                .subscribe(new BaseSubscriber<TextBookListResult>() {
                    @Override
                    public void doOnNext(TextBookListResult result) {
                        // A null result or any other result code leaves the current list
                        // untouched; a toast is shown only for a non-null result.
                        if (result != null && "000000".equals(result.getResult())) {
                            mBookList.clear();
                            List<WorkBookBean> bookList = result.getData();
                            if (bookList != null && bookList.size() > 0) {
                                // The list was cleared above, so a second call does not append
                                // the same books again.
                                mBookList.addAll(bookList);
                                // Restores the saved selection before any position is used. The
                                // saved book position may not fit the new list, hence the check
                                // below.
                                readChapterIndex();

                                if (viewPager.getVisibility() != View.VISIBLE) {
                                    viewPager.setVisibility(View.VISIBLE);
                                }
                                if (bookEmptyLayout.getVisibility() == View.VISIBLE) {
                                    bookEmptyLayout.setVisibility(View.GONE);
                                }
                                // Example: a saved position of 5 with 3 books returned falls back
                                // to book 0.
                                if (mBookIndex >= mBookList.size()) {
                                    mBookIndex = 0;
                                }
                                getChaptersData(mBookList.get(mBookIndex));
                                tvBookName.setText(mBookList.get(mBookIndex).getTextbookName());
                            } else {
                                // Empty list: no chapter request follows, so the dialog is closed
                                // here and the empty layout replaces the pager.
                                dismissLoadingDialog();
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
     * Turns one book's chapter list into WorkChapterNode items, copying each chapter's id and
     * parent id, and caches them under the book's textbook id. It uses the captured book, not
     * mBookIndex, so a reply that arrives after the selection changed is still stored under the
     * right book.
     */
    public void getChaptersData(final WorkBookBean book) {

        HttpApi.Instanse().getCourseCenterService().queryChapters(new QueryChaptersBody(book, getJyUser()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<QueryChaptersResult>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new BaseSubscriber<QueryChaptersResult>() {
                    @Override
                    public void doOnNext(QueryChaptersResult result) {
                        // Closes the dialog on any reply, whether getBookData or a book-change
                        // path opened it.
                        dismissLoadingDialog();
                        if (result != null && "000000".equals(result.getResult())) {
                            ArrayList<WorkChapterNode> nodeList = new ArrayList<>();
                            for (int i = 0; i < result.getData().getList().size(); i++) {
                                WorkChapterBean bean = result.getData().getList().get(i);
                                WorkChapterNode node = new WorkChapterNode();
                                node.set_id(bean.getChapterId());
                                node.setParentId(bean.getChapterPid());
                                node.setBean(bean);
                                nodeList.add(node);
                            }
                            String bookID = book.getTextbookId();
                            // An existing list is refilled in place, not replaced, so references
                            // to that list object already handed out see the new nodes.
                            if (mNodeListArray.get(bookID) != null) {
                                mNodeListArray.get(bookID).clear();
                                mNodeListArray.get(bookID).addAll(nodeList);
                            } else {
                                mNodeListArray.put(bookID, nodeList);
                            }

                            // Only a successful reply pushes the chapter to the pages; the header
                            // label below is refreshed either way.
                            autoRefreshResource();
                        } else {
                            if (result != null) {
                                ToastUtil.showToast("当前网络异常，请稍后再试");
                            }
                        }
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
     * Sends the current chapter id and title to every page and asks each to reload; both values
     * are null when the current book has no cached nodes.
     */
    private void autoRefreshResource() {
        for (int i = 0; i < mFragments.size(); i++) {
            ((TextbookResourcesFragment) mFragments.get(i)).setCurChapterInfo(getCurChapterId(), getCurChapterName());
            ((TextbookResourcesFragment) mFragments.get(i)).autoRefresh();
        }
    }

    /**
     * Side effect: an out-of-range mChapterBranchIndex is clamped to 0; for example, position 7 on
     * a five-node book becomes 0. Any exception, including one from getCurBookNodes when
     * mBookIndex is invalid, is caught and gives null.
     */
    public String getCurChapterId() {
        try {
            ArrayList<WorkChapterNode> chapterNode = getCurBookNodes();
            if (chapterNode != null && chapterNode.size() > 0) {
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
     * Same lookup and clamping as getCurChapterId, returning the chapter title instead of the id.
     */
    public String getCurChapterName() {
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
     * Precondition: mBookIndex must be a valid position in mBookList, otherwise ArrayList.get
     * throws. Returns null while that book's chapters are not cached.
     */
    public ArrayList<WorkChapterNode> getCurBookNodes() {
        return mNodeListArray.get(mBookList.get(mBookIndex).getTextbookId());
    }

    private void refreshBookView() {
        tvBookName.setText(mBookList.get(mBookIndex).getTextbookName());
    }

    private void refreshChapterView() {
        tvChapterName.setText(getChapterBranchText());
    }

    /**
     * Falls back to the placeholder prompt when there are no nodes or the lookup throws.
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
     * The book position comes from EyuPreference matching the saved book against the fresh list.
     * The chapter position comes from a key suffixed with mUserId and defaults to 0.
     */
    private void readChapterIndex() {
        mBookIndex = EyuPreference.I().readLastBookIndex(mUserId, mBookList);
        mChapterBranchIndex = EyuPreference.I().getInt("LastChapterBranchIndex_" + mUserId, 0);
    }

    /**
     * Look of a header while its popup is open: app colour text, up arrow and a light grey
     * background.
     */
    private void setSelectedChapterTV(TextView chapterTV, LinearLayout layout) {
        chapterTV.setTextColor(getResources().getColor(R.color.app_color));
        chapterTV.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.drawable.resources_chapter_arrow_up), null);
        layout.setBackgroundColor(0xfff9f9f9);
    }

    /**
     * Restores the closed look: gray text, down arrow and a white background.
     */
    private void cleanSelectedChapterTV(TextView chapterTV, LinearLayout layout) {
        chapterTV.setTextColor(Color.GRAY);
        chapterTV.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.drawable.resources_chapter_arrow_down), null);
        layout.setBackgroundColor(Color.WHITE);
    }

    /**
     * Saves the book by its getId value but the chapter by position; nothing is saved when
     * mBookIndex is past the end of the list.
     */
    private void saveChapterIndex() {
        if (mBookList != null && mBookList.size() > mBookIndex) {
            EyuPreference.I().saveLastBookId(mUserId, mBookList.get(mBookIndex).getId());
            EyuPreference.I().putInt("LastChapterBranchIndex_" + mUserId, mChapterBranchIndex);
        }
    }


    Unbinder unbinder;

    /**
     * Requests bound to DESTROY_VIEW stop delivering at this point, so none of their callbacks
     * reach the views released below.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.unregister(this);
        unbinder.unbind();
    }

    /**
     * Moves to the first chapter of the new book, saves the selection, then fetches the book's
     * chapters if none are cached, or reuses the cache. Example: moving from book 0 to uncached
     * book 2 shows the dialog and calls getChaptersData, whose reply updates the chapter label and
     * the pages. A negative or unchanged position only restores the header look.
     */
    @Override
    public void onBookChanged(int selectedIndex) {
        if (selectedIndex >= 0 && selectedIndex != mBookIndex) {
            mBookIndex = selectedIndex;
            mChapterBranchIndex = 0;
            refreshBookView();
            refreshChapterView();
            saveChapterIndex();
            if (getCurBookNodes() == null) {
                showLoadingDialog();
                getChaptersData(mBookList.get(mBookIndex));
            } else {
                autoRefreshResource();
            }

        }
        cleanSelectedChapterTV(tvBookName, layoutBook);
    }

    /**
     * The book is removed locally only after the server reports success, and mBookIndex is
     * adjusted so it still points at the same book or at a neighbour.
     */
    @Override
    public void onDeleteBook(final WorkBookBean book) {

        HttpApi.Instanse().getCourseCenterService().delUserTextBook
                (new DelUserTextBookBody(getJyUser().getUsessionid(), book.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseResponseResult>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new BaseSubscriber<BaseResponseResult>(getActivity()) {
                    @Override
                    public void doOnNext(BaseResponseResult result) {
                        // A book no longer in mBookList is ignored, so a repeated delete changes
                        // nothing.
                        if ("000000".equals(result.getResult())) {
                            int index = mBookList.indexOf(book);
                            if (index < 0) {
                                return;
                            }
                            mBookList.remove(index);
                            // Example: deleting position 1 while position 3 is selected shifts the
                            // selection to 2, keeping the same book.
                            if (index < mBookIndex) {
                                mBookIndex--;
                            } else if (index == mBookIndex) {
                                if (mBookIndex >= mBookList.size()) {
                                    mBookIndex = mBookList.size() - 1;
                                }
                                mChapterBranchIndex = 0;
                                if (mBookIndex >= 0) {
                                    refreshBookView();
                                    refreshChapterView();
                                    saveChapterIndex();
                                    if (getCurBookNodes() == null) {
                                        showLoadingDialog();
                                        getChaptersData(mBookList.get(mBookIndex));
                                    } else {
                                        autoRefreshResource();
                                    }
                                } else {
                                    bookEmptyLayout.setVisibility(View.VISIBLE);
                                    viewPager.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Only a new non-negative position is stored, saved and pushed to the pages; no request is
     * needed because the nodes are already cached.
     */
    @Override
    public void onChapterChanged(int selectedIndex) {
        if (selectedIndex >= 0 && selectedIndex != mChapterBranchIndex) {
            mChapterBranchIndex = selectedIndex;
            refreshChapterView();
            saveChapterIndex();
            autoRefreshResource();
        }
        cleanSelectedChapterTV(tvChapterName, layoutChapter);
    }

    /**
     * Runs on the main thread. Type 12 carries a WorkBookBean to append and select; type 9 only
     * reloads the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEventBean eventBean) {
        if (null != eventBean) {
            if (eventBean.getType() == 12) {
                WorkBookBean bean = (WorkBookBean) eventBean.getEvent();
                mBookList.add(bean);
                if (bookEmptyLayout.getVisibility() == View.VISIBLE) {
                    bookEmptyLayout.setVisibility(View.GONE);
                    // When the list was empty, -1 makes the new book's position 0 differ from
                    // mBookIndex, so onBookChanged below does not skip it.
                    mBookIndex = -1;
                }

                if (viewPager.getVisibility() != View.VISIBLE) {
                    viewPager.setVisibility(View.VISIBLE);
                }
                // The new book is at the last position; if its nodes are not cached, onBookChanged
                // fetches them.
                onBookChanged(mBookList.size() - 1);
            } else if (eventBean.getType() == 9) {
                ((TextbookResourcesFragment) mFragments.get(0)).autoRefresh();
            }
        }
    }

    /**
     * Moves the highlight from the old tab to the new one, so tab colours follow the pager for
     * both tab clicks and swipes.
     */
    @OnPageChange(R.id.viewpager)
    public void onPageSelected(int position) {
        if (paperIndex != position) {
            tabViews[paperIndex].setTextColor(0xff212121);
            paperIndex = position;
            tabViews[paperIndex].setTextColor(getResources().getColor(R.color.app_color));
        }
    }
}
