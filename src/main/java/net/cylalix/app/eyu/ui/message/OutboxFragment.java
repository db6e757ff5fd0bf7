/*
 * Pages through the user's sent notices from MessageBoxManager into a pull-to-refresh list.
 * Pulling reloads page 1, reaching the end loads mCurrentPage, and updateData reloads page 1 from
 * outside. Each request gets its own manager and listener, and OnEnd parses the reply with Gson,
 * accepting data only when the code is 000000. A non-empty page 1 replaces mBoxList, later pages
 * append to it, and mCurrentPage then points at the next page; an empty or failed page 1 shows the
 * empty layout.
 */
package net.cylalix.app.eyu.ui.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.MessageBoxBean;
import net.cylalix.app.eyu.entity.MessageBoxBean.DataBean;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager.OnWebLoadListener;
import net.cylalix.app.eyu.manager.MessageBoxManager;
import net.cylalix.app.eyu.ui.BaseFragment;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoListView;
import net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView;
import net.cylalix.app.eyu.ui.message.adapter.MessageBoxAdapter;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * Outbox list fragment: the notices the user sent, page by page (pull to refresh, load more at the
 * end), each opening its detail with the read and confirm counts.
 */
public class OutboxFragment extends BaseFragment {
    private ArchivesAutoListView mListView;
    private ArchivesPullToRefreshAutoLoadListView mScrollView;
    private LinearLayout mEmptyLayout;
    private List<DataBean> mBoxList = new ArrayList<>();
    private MessageBoxAdapter mOutBoxAdapter;
    /**
     * The page the load-more listener asks for next. It advances only when a page brings rows, so
     * after an empty reply the next attempt asks for the same number again.
     */
    private int mCurrentPage = 1;

    /**
     * Stores the tab label under the title argument, where a hosting pager can read it.
     */
    public static OutboxFragment getInstance() {
        OutboxFragment fragment = new OutboxFragment();
        Bundle args = new Bundle();
        args.putString("title", "发件箱");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.notify_box_fragment, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mEmptyLayout = (LinearLayout) getView().findViewById(R.id.layout_empty);
        ((TextView) getView().findViewById(R.id.tv_empty)).setText("还没有发过通知");
        mScrollView = (ArchivesPullToRefreshAutoLoadListView) getView().findViewById(R.id.listView1);
        mListView = mScrollView.getRefreshableView();
        // Load more asks for mCurrentPage, which is n + 1 once page n has loaded; pull to refresh
        // always restarts at 1.
        mListView.setOnLoadMoreListener(id -> getOutboxList(mCurrentPage));
        mScrollView.setOnRefreshListener(refreshView -> getOutboxList(1));
        mOutBoxAdapter = new MessageBoxAdapter(getActivity(), mBoxList, 2);
        mListView.setAdapter(mOutBoxAdapter);
        // The progress dialog shown here is dismissed by OnError or OnEnd of the first request.
        showDialog();
        getOutboxList(1);
    }

    private void getOutboxList(final int page) {
        MessageBoxManager boxManager = new MessageBoxManager();
        boxManager.setOnWebLoadListener(new OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String e) {
                dismissdialog();
                // Only a failed first page shows a toast; a failed load-more gives no message.
                if (page == 1) {
                    ToastUtil.showToast(getActivity(), "网络异常，请稍后再试~");
                }
            }

            @Override
            public void OnEnd(String s) {
                // The footer spinner and the pull-refresh header are reset for every reply,
                // whether it brings rows or not.
                mListView.hideLoadingView();
                mScrollView.onRefreshComplete();
                dismissdialog();
                MessageBoxBean boxBean = null;
                try {
                    // An empty or unparsable reply leaves boxBean null and falls through to the
                    // no-rows case.
                    boxBean = TextUtils.isEmpty(s) ? null : new Gson().fromJson(s, MessageBoxBean.class);
                } catch (RuntimeException ignored) {
                    // shown as empty below
                }
                // 000000 is the only code accepted. Any other code, or a null data list, counts as
                // no rows.
                List<DataBean> temp = boxBean != null && "000000".equals(boxBean.getCode()) ? boxBean.getData() : null;
                if (temp != null && !temp.isEmpty()) {
                    if (page == 1) {
                        // Page 1 builds a fresh list instead of clearing the old one, and setData
                        // below hands that new list to the adapter.
                        mBoxList = new ArrayList<>(temp);
                    } else {
                        mBoxList.addAll(temp);
                    }
                    // Example: page 1 returns rows and mCurrentPage becomes 2, then page 2 returns
                    // rows and it becomes 3. A later refresh with rows sets it back to 2.
                    mCurrentPage = page + 1;
                    mEmptyLayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mOutBoxAdapter.setData(mBoxList);
                } else if (page == 1) {
                    mEmptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        boxManager.getOutBoxData(page);
    }

    /** Reloads from page 1 (after a new notice was sent). */
    public void updateData() {
        getOutboxList(1);
    }
}
