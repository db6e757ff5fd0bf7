/*
 * Shows the signed-in user's favourite articles in a paged list with pull to refresh and load
 * more. load builds the request from the stored user, its saved token, pageNum and pageSize.
 * ArticlePresenter answers through onSuccess or onFail with the FAVORITE_LIST tag. pageNum is the
 * shared state: refresh resets it to 1, load more raises it, a failure lowers it again, and
 * onSuccess reads it to choose between replacing and appending rows. The "flag" argument is passed
 * on to HarvestCollectAdapter.
 */
package net.cylalix.app.eyu.ui.article;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.base.RxMvpFragment;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.recast.widget.refreshlayout.OnRefreshListener;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;
import net.cylalix.app.eyu.ui.article.adapter.HarvestCollectAdapter;
import net.cylalix.app.eyu.ui.article.moudle.ArticleListResult;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.article.view.IArticleView;

/**
 * The harvest tab of my collections: the articles I favourited, page by page. With "flag" set a
 * tap hands the article back to the caller instead of opening it.
 */
public class HarvestCollectFragment extends RxMvpFragment<IArticleView, ArticlePresenter>
        implements IArticleView, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Request tag matched in onSuccess; results with any other tag are ignored.
     */
    private static final int FAVORITE_LIST = 27;

    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private Unbinder unbinder;
    private HarvestCollectAdapter adapter;
    private JyUser jyUser;
    /**
     * The page being requested, starting at 1.
     */
    private int pageNum = 1;
    private final int pageSize = 20;

    @NonNull
    @Override
    public ArticlePresenter createPresenter() {
        return new ArticlePresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_harvest_collect, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // The user is read when the view is built. load uses its person id both as the user id and
        // in the preference key of the token.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        // Missing arguments count as flag false.
        boolean flag = getArguments() != null && getArguments().getBoolean("flag");
        adapter = new HarvestCollectAdapter(null, getActivity(), flag);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), getString(R.string.no_resource)));
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnLoadMoreListener(this, recyclerView);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayout refreshlayout) {
                // Starting again from page 1 makes onSuccess replace the rows instead of
                // appending.
                pageNum = 1;
                load();
            }
        });
        load();
        return rootView;
    }

    private void load() {
        HashMap<String, Object> parms = new HashMap<>();
        parms.put("userid", jyUser.getPersonid());
        parms.put("access_token", EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
        parms.put("pagesize", pageSize);
        parms.put("page", pageNum);
        getPresenter().getFavoriteList(parms, FAVORITE_LIST);
    }

    @Override
    public void onLoadMoreRequested() {
        pageNum++;
        load();
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onComplete() {
        refreshLayout.refreshComplete();
    }

    @Override
    public void onSuccess(Object result, int tag) {
        if (tag != FAVORITE_LIST || !(result instanceof ArticleListResult)) {
            return;
        }
        ArticleListResult listResult = (ArticleListResult) result;
        // Rows are used only when the code matches and a list is present. Any other answer ends
        // load more, as if there were no further pages.
        if ("000000".equals(listResult.code) && listResult.result != null && listResult.result.list != null) {
            // Page 1, for example after a pull to refresh, replaces the rows; any later page is
            // appended.
            if (pageNum == 1) {
                adapter.setNewData(listResult.result.list);
            } else {
                adapter.addData(listResult.result.list);
            }
            // A page shorter than pageSize means there is nothing more to fetch.
            if (listResult.result.list.size() < pageSize) {
                // With 20 per page, a page of 13 rows ends loading. A full page of 20 lets the
                // next scroll ask for page pageNum + 1.
                adapter.loadMoreEnd(true);
            } else {
                adapter.loadMoreComplete();
            }
        } else {
            adapter.loadMoreEnd(true);
        }
        refreshLayout.refreshComplete();
    }

    @Override
    public void onFail(String message, int tag) {
        // A failed page is asked again on the next load more.
        pageNum = Math.max(1, pageNum - 1);
        // For example, a failed page 3 sets pageNum back to 2, so the next load more asks for page
        // 3 again; a failed page 1 stays at 1.
        adapter.loadMoreFail();
        refreshLayout.refreshComplete();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }
}
