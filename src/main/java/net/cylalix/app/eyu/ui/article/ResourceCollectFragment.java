/*
 * Shows the user's collected resources as a paged list with pull-to-refresh and load-more. The
 * first request waits until the fragment is both created and visible: initUI starts it when the
 * fragment is already visible, otherwise setUserVisibleHint does, and isRequest stops either path
 * from repeating it. load builds the paged URL, drops replies for a page that is no longer
 * current, replaces or appends rows, and on failure rolls pageNum back so the next attempt fetches
 * the same page again.
 */
package net.cylalix.app.eyu.ui.article;

import android.os.Bundle;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.recast.widget.refreshlayout.OnRefreshListener;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;
import net.cylalix.app.eyu.ui.BaseFragment;
import net.cylalix.app.eyu.ui.article.adapter.ResourceCollectAdapter;
import net.cylalix.app.eyu.ui.article.moudle.ResourceCollectBean;
import net.cylalix.app.eyu.utils.HttpActions;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResourceCollectFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Built with no initial rows and the flag read from the arguments.
     */
    ResourceCollectAdapter adapter;
    private boolean flag;
    private int pageNum = 1, pageSize = 20;
    private View rootView;
    /**
     * Set by load and never cleared in this class, so the visibility hooks start at most one
     * automatic load; later loads come from pull to refresh or load more.
     */
    private boolean isRequest;
    Unbinder unbinder;
    JyUser jyUser;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_harvest_collect, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initUI();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // rootView is null before onCreateView, so an earlier visibility change is ignored here
        // and initUI's own check covers that case.
        if (rootView != null && isVisibleToUser && !isRequest) {
            pageNum = 1;
            load();
        }
    }

    private void initUI() {
        flag = getArguments().getBoolean("flag");
        // User read from application storage under "eyu.user"; load needs it non-null for the
        // person id in the URL.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        adapter = new ResourceCollectAdapter(null, flag);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), getString(R.string.no_resource)));
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnLoadMoreListener(this, recyclerView);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayout refreshlayout) {
                pageNum = 1;
                load();
            }
        });
        if (getUserVisibleHint() && !isRequest) {
            refreshLayout.autoRefresh();
        }
    }

    private void load() {
        isRequest = true;
        // Clamped because a failed first page leaves pageNum at 0 after the rollback, and 0
        // becomes 1 here.
        pageNum = pageNum < 1 ? 1 : pageNum;
        // Snapshot of the requested page; the callbacks compare it with pageNum to ignore stale
        // replies, such as a page 3 reply arriving after a pull to refresh has reset pageNum to 1.
        final int page = pageNum;

        // Path form cms-gateway/getcollects/{personid}/{pageNum}/{pageSize}, so page 2 with 20 per
        // page ends in "/2/20".
        final String url = "cms-gateway/getcollects/" + jyUser.getPersonid() + "/" + pageNum + "/" + pageSize;
        HttpApi.bindLifeCycle(this, HttpApi.Instanse().getArticleService(HttpActions.NETDISK_CMS_GATEWAY)
                .getCollectResourceList(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()))
                .subscribe(new BaseSubscriber<okhttp3.ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String json = result.string();
                            // A stale reply returns before parsing and leaves the refresh and
                            // load-more state for the current request to settle.
                            if (page != pageNum) {
                                return;
                            }
                            JSONObject jsonObject = new JSONObject(json);
                            String code = jsonObject.optString("result");
                            if ("000000".equals(code)) {
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                List<ResourceCollectBean> list = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<ResourceCollectBean>>() {
                                }.getType());

                                // Page 1 replaces the rows, as on a refresh or first load; later
                                // pages are appended.
                                if (page == 1) {
                                    adapter.setNewData(list);
                                } else {
                                    adapter.addData(list);
                                }
                                // A missing or short page means no more data: 7 rows with pageSize
                                // 20 ends load more and hides its footer.
                                if (list == null || list.size() < pageSize) {
                                    adapter.loadMoreEnd(true);
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure marks load more as failed and undoes the increment,
                            // so a retry asks for the same page.
                            pageNum--;
                            adapter.loadMoreFail();
                            refreshLayout.refreshComplete();
                            return;
                        }
                        refreshLayout.refreshComplete();
                        adapter.loadMoreComplete();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // As with a parse failure, but the rollback happens only for the current
                        // page, so a stale error can't shift pageNum.
                        if (page == pageNum) {
                            pageNum--;
                            adapter.loadMoreFail();
                        }
                        refreshLayout.refreshComplete();
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        // Each scroll-triggered request advances one page; a failure in load's callbacks rolls it
        // back.
        pageNum++;
        load();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView.
        unbinder.unbind();
    }
}
