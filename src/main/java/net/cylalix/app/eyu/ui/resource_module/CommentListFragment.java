/*
 * Read-only fragment version of the comment list for one resource, with the same paging as the
 * activity but no way to post a comment. getInstence stores the resource in the fragment's
 * arguments. onCreateView binds the views, and onActivityCreated then wires refresh and load-more
 * and loads page one. curPageIndex, totalPageCount and commentList are shared between the
 * listeners and the response handler. onDestroyView unbinds, which nulls the bound views, and the
 * response handlers return early in that case, so replies that arrive after the view is gone are
 * dropped.
 */
package net.cylalix.app.eyu.ui.resource_module;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.recast.base.RxBaseFragment;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoListView;
import net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.adapter.CommentDetailsAdapter;
import net.cylalix.app.eyu.ui.resource_module.bean.CommentBean;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.pulltorefresh.ILoadingLayout;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListFragment extends RxBaseFragment {

    /**
     * Filled by ButterKnife.bind in onCreateView and set back to null by unbinder.unbind in
     * onDestroyView.
     */
    @BindView(R.id.listView)
    ArchivesPullToRefreshAutoLoadListView mAutoLoadListView;
    @BindView(R.id.tv_empty_tip)
    TextView tvEmptyTip;
    @BindView(R.id.tv_null_tip)
    LinearLayout emptyLayoutResource;

    /**
     * The adapter holds this same instance, so it is only cleared or appended to in place.
     */
    private List<CommentBean> commentList = new ArrayList<>();

    /**
     * Kept from onCreateView so onDestroyView can clear the bindings.
     */
    Unbinder unbinder;

    private int curPageIndex = 1;
    private int totalPageCount = 0;
    private static final int PAGE_SIZE = 10;

    CommentDetailsAdapter commentDetailsAdapter;

    ResourcesBean resourceInfo;

    /**
     * All input comes through the arguments bundle set in getInstence, because the system
     * recreates fragments through this constructor and the arguments survive that.
     */
    public CommentListFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the resource into the arguments under "resourceInfo", the key initView reads back.
     */
    public static CommentListFragment getInstence(ResourcesBean bean) {
        CommentListFragment commentListFragment = new CommentListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("resourceInfo", bean);
        commentListFragment.setArguments(bundle);
        return commentListFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.resource_comment_list_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has bound the views, which initView uses straight away.
        initView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields, which is what the null checks in the response handlers test
        // for.
        unbinder.unbind();
    }

    private void initView() {
        ILoadingLayout mILoadingLayout = mAutoLoadListView
                .getLoadingLayoutProxy(true, false);
        mILoadingLayout.setPullLabel("下拉刷新");
        mILoadingLayout.setRefreshingLabel("正在载入...");
        mILoadingLayout.setReleaseLabel("放开刷新...");
        final ArchivesAutoListView listView = mAutoLoadListView.getRefreshableView();
        // Only a pull from the top triggers a refresh; the end of the list is handled by the
        // load-more listener.
        mAutoLoadListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        commentDetailsAdapter = new CommentDetailsAdapter(getContext(), commentList);
        listView.setAdapter(commentDetailsAdapter);
        mAutoLoadListView.setEmptyView(emptyLayoutResource);
        listView.setOnLoadMoreListener(new ArchivesAutoListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int count) {
                Log.e("devuser", "onLoadMore-----> count = " + count);
                // Example: totalCount 45 gives totalPageCount 5, so pages 2 to 5 load on scroll;
                // after that the footer is just hidden.
                if (curPageIndex < totalPageCount) {
                    curPageIndex++;
                    getCommentList();
                } else {
                    listView.hideLoadingView();
                    mAutoLoadListView.onRefreshComplete();
                }
            }
        });

        mAutoLoadListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ArchivesAutoListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ArchivesAutoListView> refreshView) {
                Log.d("onRefresh", "onRefresh");
                // Cleared before page 1 is requested, because the response handler appends.
                commentList.clear();
                commentDetailsAdapter.notifyDataSetChanged();
                curPageIndex = 1;
                getCommentList();
            }
        });

        // Requires the fragment to have been created through getInstence, since the resource comes
        // only from the arguments bundle.
        resourceInfo = (ResourcesBean) getArguments().getSerializable("resourceInfo");
        getCommentList();
    }

    /**
     * Requests the current page for the resource and, on reply, ends the refresh state, hides the
     * footer and appends the comments. It returns early if the view has been destroyed.
     */
    private void getCommentList() {
        BaseWebLoadManager baseWebLoadManager = new BaseWebLoadManager();
        baseWebLoadManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {
                // A null list view means onDestroyView has already unbound the views, so the reply
                // is ignored.
                if (mAutoLoadListView == null) {
                    return;
                }
                mAutoLoadListView.onRefreshComplete();
                mAutoLoadListView.getRefreshableView().hideLoadingView();
                ToastUtil.showToast(error);
            }

            @Override
            public void OnEnd(String result) {
                if (mAutoLoadListView == null) {
                    return;
                }
                mAutoLoadListView.onRefreshComplete();
                mAutoLoadListView.getRefreshableView().hideLoadingView();
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Only "000000" counts as success; any other code shows the server's desc.
                        if (jsonObject.optString("result").equals("000000")) {
                            JSONObject dataObj = jsonObject.optJSONObject("data");
                            // Kept as a double so that, for example, 45 / 10 = 4.5 rounds up to 5
                            // pages instead of truncating to 4.
                            double totalCount = dataObj.optInt("totalCount", 0);
                            double pageCount = totalCount / PAGE_SIZE;
                            totalPageCount = (int) Math.ceil(pageCount);
                            JSONArray commentListArray = dataObj.optJSONArray("commentList");
                            // Without a commentList array the list stays unchanged, but the page
                            // count has already been updated.
                            if (commentListArray != null) {
                                Gson gson = new Gson();
                                java.lang.reflect.Type type = new TypeToken<List<CommentBean>>() {
                                }.getType();
                                List<CommentBean> list = gson.fromJson(commentListArray.toString(), type);
                                commentList.addAll(list);
                                commentDetailsAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtil.showLongToast(getContext(), jsonObject.optString("desc"));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showLongToast(getContext(), "评论列表获取失败，请检查您的网络状况");
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showLongToast(getContext(), "评论列表获取失败");
                }
            }
        });
        JSONObject params = new JSONObject();
        try {
            JSONObject page = new JSONObject();
            page.put("curPage", curPageIndex);
            page.put("numPerPage", PAGE_SIZE);
            params.put("page", page);
            JSONObject query = new JSONObject();
            // Same commentType value the activity sends when listing and posting comments.
            query.put("commentType", "2");
            query.put("resId", resourceInfo.getResId());
            params.put("query", query);
        } catch (Exception e) {
            e.printStackTrace();
        }

        baseWebLoadManager.startWorkJSONObjectLoad(HttpActions.COMMENTLIST, params);
    }
}
