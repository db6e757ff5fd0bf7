/*
 * Android fragment that lets the user pick a textbook and then a chapter inside it. When the
 * activity is created it registers for bus events and requests the user's textbook list. It then
 * picks a book index from a saved preference and requests that book's chapters, which become tree
 * nodes cached per textbook id in mNodeListArray. A bottom dialog switches books, reusing cached
 * chapters when present, or deletes a book, and a bus event puts a newly added book at the front.
 * All network callbacks run on the main thread and are cut off at DESTROY_VIEW.
 */
package net.cylalix.app.eyu.recast.module.resource.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.base.RxBaseFragment;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.DelUserTextBookBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.QueryChaptersBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.UserTextBookListBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.BaseResponseResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.QueryChaptersResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.TextBookListResult;
import net.cylalix.app.eyu.recast.module.resource.dialog.BottomSelectBookDialog;
import net.cylalix.app.eyu.recast.rx.RxBus;
import net.cylalix.app.eyu.ui.resources.adapter.ResourcesChooseCourseAdapter;
import net.cylalix.app.eyu.ui.work.WorkAddBookActivity;
import net.cylalix.app.eyu.ui.work.bean.WorkBookBean;
import net.cylalix.app.eyu.ui.work.bean.WorkChapterBean;
import net.cylalix.app.eyu.ui.work.bean.WorkChapterNode;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.tree.Node;
import net.cylalix.app.eyu.widget.tree.TreeListViewAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.reactivestreams.Subscription;

public class ChooseChapterFragment extends RxBaseFragment {

    @BindView(R.id.btn_add_book)
    Button btnAddBook;
    @BindView(R.id.listView)
    ListView mListView;
    @BindView(R.id.tv_book_name)
    TextView tvBookName;
    @BindView(R.id.layout_empty)
    LinearLayout bookEmptyLayout;
    @BindView(R.id.layout_book)
    RelativeLayout layoutBook;
    Unbinder unbinder;
    private ResourcesChooseCourseAdapter mAdapter;

    /**
     * Position in mBookList of the book whose name and chapters are shown; getCurBookNodes and the
     * picker dialog index with it, so it must stay below mBookList.size() while the list is
     * non-empty.
     */
    public int mBookIndex = 0;
    public ArrayList<WorkBookBean> mBookList = new ArrayList<>();//教材列表集合
    /**
     * Chapter nodes keyed by textbook id, filled by getChaptersData; an existing entry means that
     * book was already loaded, so switching back to it skips the request.
     */
    public HashMap<String, ArrayList<WorkChapterNode>> mNodeListArray = new HashMap<>();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fragment_choose_chapter, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the unregister in onDestroyView, so onEventMainThread can only touch the
        // bound views while they exist.
        RxBus.register(this);
        init();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.unregister(this);
        unbinder.unbind();
    }

    /**
     * layout_book opens the picker when books are loaded, otherwise it behaves like the add-book
     * button and opens WorkAddBookActivity.
     */
    @OnClick({R.id.btn_add_book, R.id.layout_book})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_add_book: {
                Intent intent = new Intent(getActivity(), WorkAddBookActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.layout_book: {
                if (mBookList.size() > 0) {
                    showSelectBook();
                } else {
                    Intent intent = new Intent(getActivity(), WorkAddBookActivity.class);
                    startActivity(intent);
                }
                break;
            }
        }
    }

    private void init() {
        getBookData();
    }

    //获取选中章节id
    public String getChapterId() {
        // Null until refreshCourseAdapter has run at least once, e.g. while the first chapter
        // request is still pending.
        return mAdapter != null ? mAdapter.getSelectedChapterId() : null;
    }

    //获取选中章节名称
    public String getChapterName() {
        return mAdapter != null ? mAdapter.getSelectedChapterName() : null;
    }


    public void showSelectBook() {
        new BottomSelectBookDialog(getContext(), mBookList, mBookIndex).setOnItemClickListener(new BottomSelectBookDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Reselecting the current book does nothing; otherwise cached nodes are redrawn at
                // once, or a loading dialog is shown and getChaptersData closes it when its
                // response arrives.
                if (mBookIndex != position) {
                    mBookIndex = position;
                    tvBookName.setText(mBookList.get(mBookIndex).getTextbookName());
                    if (getCurBookNodes() == null) {
                        showLoadingDialog();
                        getChaptersData(mBookList.get(mBookIndex));
                    } else {
                        refreshCourseAdapter();
                    }
                }
            }

            @Override
            public void delBook(int position) {
                // Sends the delete request; only a success code in the response removes the book
                // from mBookList.
                onDeleteBook(mBookList.get(position));

            }
        }).show();
    }


    private void refreshCourseAdapter() {
        try {
            // A new adapter is built on every refresh over the current book's nodes, which may be
            // null if that book has no cached entry; if the constructor throws, the exception is
            // only logged and the list gets whatever mAdapter held before.
            mAdapter = new ResourcesChooseCourseAdapter(mListView, getContext(), getCurBookNodes(), 0);
            mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    // Records the clicked node in the adapter, which is where getChapterId and
                    // getChapterName read the selection from.
                    mAdapter.setSelectedNode(node);
                }
            });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        mListView.setAdapter(mAdapter);
    }

    //获取当前教材对应的章节集合
    public ArrayList<WorkChapterNode> getCurBookNodes() {
        // Returns null when the current book's chapters were never fetched; requires mBookList to
        // be non-empty, since get(mBookIndex) on an empty list throws.
        return mNodeListArray.get(mBookList.get(mBookIndex).getTextbookId());
    }


    public void getBookData() {
        // The request is bound to the DESTROY_VIEW event, so no callback reaches the views after
        // they are destroyed.
        HttpApi.Instanse().getCourseCenterService().listUserTextBook(new UserTextBookListBody(getJyUser()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<TextBookListResult>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        // Shown as soon as the request is subscribed; on the non-empty path it
                        // stays open until the chained chapter request's doOnNext or onError
                        // dismisses it.
                        showLoadingDialog();
                    }
                })
                .subscribe(new BaseSubscriber<TextBookListResult>() {
                    @Override
                    public void doOnNext(TextBookListResult result) {
                        // The same string result code is treated as success in all three requests;
                        // anything else falls through to the failure branch.
                        if (result != null && "000000".equals(result.getResult())) {
                            List<WorkBookBean> bookList = result.getData();
                            // Cleared before refilling so a repeated load replaces the books
                            // instead of appending duplicates.
                            mBookList.clear();
                            if (bookList != null && bookList.size() > 0) {
                                mBookList.addAll(bookList);
                                // The saved index is per person id and may be larger than the
                                // current list if books were removed, which the clamp below
                                // handles, e.g. a stored 4 with 3 books becomes 0.
                                mBookIndex = EyuPreference.I().readLastBookIndex(getJyUser().getPersonid(), mBookList);
                                if(mListView.getVisibility()!=View.VISIBLE){
                                    mListView.setVisibility(View.VISIBLE);
                                }
                                if (bookEmptyLayout.getVisibility() == View.VISIBLE) {
                                    bookEmptyLayout.setVisibility(View.GONE);
                                }
                                if (mBookIndex >= mBookList.size()) {
                                    mBookIndex = 0;
                                }
                                //加载目录信息
                                getChaptersData(mBookList.get(mBookIndex));
                                // The chapter request above is asynchronous, so the name is set
                                // before its nodes arrive.
                                tvBookName.setText(mBookList.get(mBookIndex).getTextbookName());
                            } else {
                                // No chapter request follows on this path, so the loading dialog
                                // must be closed here; the title then prompts the user to add a
                                // book.
                                dismissLoadingDialog();
                                bookEmptyLayout.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                                tvBookName.setText("添加教材");
                            }
                        } else {
                            dismissLoadingDialog();
                            // A failure code shows a toast, while a null result only closes the
                            // dialog.
                            if (result != null) {
                                ToastUtil.showToast("当前网络异常，请稍后再试");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The base subscriber handles the error first; the dialog must be closed
                        // here or it would stay open after a failed request.
                        super.onError(t);
                        dismissLoadingDialog();
                    }
                });
    }


    public void getChaptersData(final WorkBookBean book) {
        HttpApi.Instanse().getCourseCenterService().queryChapters(new QueryChaptersBody(book, getJyUser()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<QueryChaptersResult>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new BaseSubscriber<QueryChaptersResult>() {
                    @Override
                    public void doOnNext(QueryChaptersResult result) {
                        // Closes the dialog opened by getBookData or by a book switch, whatever
                        // the result code.
                        dismissLoadingDialog();
                        if (result != null && "000000".equals(result.getResult())) {
                            ArrayList<WorkChapterNode> nodeList = new ArrayList<>();
                            // Each chapter bean becomes a node carrying its own id and parent id,
                            // which is what the tree adapter uses to nest chapters.
                            for (int i = 0; i < result.getData().getList().size(); i++) {
                                WorkChapterBean bean = result.getData().getList().get(i);
                                WorkChapterNode node = new WorkChapterNode();
                                node.set_id(bean.getChapterId());
                                node.setParentId(bean.getChapterPid());
                                node.setBean(bean);
                                nodeList.add(node);
                            }

                            // The key comes from the book passed in, not from mBookIndex, so a
                            // late response for another book still fills its own slot.
                            String bookID = book.getTextbookId();
                            if (mNodeListArray.get(bookID) != null) {
                                // An existing list is cleared and refilled in place rather than
                                // replaced, so anything already holding that list object sees the
                                // new chapters.
                                mNodeListArray.get(bookID).clear();
                                mNodeListArray.get(bookID).addAll(nodeList);
                            } else {
                                mNodeListArray.put(bookID, nodeList);
                            }
                        } else {
                            if (result != null) {
                                ToastUtil.showToast("当前网络异常，请稍后再试");
                            }
                        }
                        // Runs on success and failure alike and always draws the book at the
                        // current mBookIndex, which may differ from the requested book if the user
                        // switched meanwhile.
                        refreshCourseAdapter();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Without this the loading dialog from a book switch would stay open after
                        // a network error.
                        dismissLoadingDialog();
                    }
                });
    }

    public void onDeleteBook(final WorkBookBean book) {
        HttpApi.Instanse().getCourseCenterService().delUserTextBook(new DelUserTextBookBody(getJyUser().getUsessionid(), book.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseResponseResult>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new BaseSubscriber<BaseResponseResult>(getContext()) {
                    @Override
                    public void doOnNext(BaseResponseResult result) {
                        // Only the list entry is removed here; mBookIndex, the shown name and the
                        // cached chapters are left as they were.
                        if ("000000".equals(result.getResult())) {
                            mBookList.remove(book);
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if (bundle != null) {
            // A successful add places the new book at index 0 and selects it, so the other books
            // shift up by one.
            boolean addBookSuccess = bundle.getBoolean("WorkAddBookSuccess");//添加教材成功，默认在在第一个
            if (addBookSuccess) {
                WorkBookBean bean = (WorkBookBean) bundle.getSerializable("WorkBookBean");
                mBookList.add(0, bean);//加入列表中
                mBookIndex = 0;
                tvBookName.setText(bean.getTextbookName());
                mListView.setVisibility(View.VISIBLE);
                bookEmptyLayout.setVisibility(View.GONE);
                // No loading dialog is shown for this request; the list stays as it was until
                // doOnNext calls refreshCourseAdapter.
                getChaptersData(mBookList.get(mBookIndex));
            }
        }
    }


}
