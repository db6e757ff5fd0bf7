/*
 * Searches the user's collected articles by keyword and shows the results as a paged list. A
 * keyword from the launching intent fills the search box and, if it is non-empty, starts the first
 * request; pressing the editor action restarts the search at page 1. load() sends the query
 * through the presenter, and onSuccess replaces or appends the page in both the adapter and the
 * details list. setRefreshComplete then uses pageNum and totalPageCount to decide whether
 * load-more stays available. When a catalog picker returns with request code 4097, the chosen
 * article is reposted into that catalog.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import edu.cylalix.net.article.models.ArticleCatalog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.article.adapter.HarvestCollectAdapter;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.article.moudle.ArticleListResult;
import net.cylalix.app.eyu.ui.article.moudle.BaseResult;
import net.cylalix.app.eyu.ui.article.moudle.CopyRequest;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.article.view.IArticleView;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.edu.common.util.EmptyUtils;

public class SearchCollectHarvestActivity extends BaseArticleActivity implements IArticleView, TextWatcher, BaseQuickAdapter.RequestLoadMoreListener {


    @BindView(R.id.clear)
    ImageView clear;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.search)
    EditText search;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    HarvestCollectAdapter adapter;
    /**
     * Current user, read from application storage in onCreate. load and copy read its person and
     * organization ids, so it must be set before either of them runs.
     */
    JyUser jyUser;


    /**
     * One-based index of the page most recently requested. onLoadMoreRequested raises it, onFail
     * rolls it back after a failed load-more, and onEditorAction resets it to 1.
     */
    private int pageNum = 1;
    /**
     * Serves both as the request page size and as the divisor for totalPageCount, so the two
     * always agree.
     */
    private int pageSize = 10;

    private int totalPageCount;
    /**
     * Mirrors the adapter's rows in the same order, so the item click listener can map a position
     * to an article id and platform code. onSuccess clears it on page 1 and appends later pages.
     */
    private List<ArticleDetail> details = new ArrayList<>();

    public static void launchSelf(Context mContext, String keyword) {
        Intent intent = new Intent(mContext, SearchCollectHarvestActivity.class);
        intent.putExtra("keyword", keyword);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_collect_harvest);
        UmengEvent.addArticleResultEvent(this, "action_article_result_search");
        String keyword = getIntent().getStringExtra("keyword");
        ButterKnife.bind(this);
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");

        // The listener is attached before setText(keyword), so the clear icon's visibility is
        // updated for the preset keyword.
        search.addTextChangedListener(this);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; rows arrive through onSuccess.
        adapter = new HarvestCollectAdapter(null,this);
        adapter.bindToRecyclerView(recycler);

        adapter.setOnLoadMoreListener(this, recycler);
        search.setFocusable(true);
        search.requestFocus();
        search.setText(keyword);
        KeyboardUtils.showSoftInput(search);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ArticleDetailActivity.launchSelf(SearchCollectHarvestActivity.this, details.get(position).getId(),
                        details.get(position).getPlatformCode());
            }
        });
        // Only a non-empty keyword from the intent triggers an immediate search; otherwise the
        // user must submit a query.
        if(!EmptyUtils.isEmpty(keyword))load();
    }


    @OnClick({R.id.clear, R.id.cancel})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.clear:
                search.setText("");
                // Hides the old results; emptying the text also hides the clear icon through
                // afterTextChanged.
                recycler.setVisibility(View.GONE);
                break;
            case R.id.cancel:
                KeyboardUtils.hideSoftInput(search);
                finish();
                break;
        }
    }

    @OnEditorAction(R.id.search)
    public boolean onEditorAction() {
        // An empty query only shows a prompt toast. Any other query restarts paging at page 1, so
        // onSuccess replaces the results instead of appending. Returning true consumes the action
        // in both cases.
        if (TextUtils.isEmpty(search.getText().toString()))
            ToastUtil.showToast(this, "请输入搜索内容");
        else {
            KeyboardUtils.hideSoftInput(search);
            pageNum = 1;
            load();
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear icon is visible only while the box holds text.
        if (TextUtil.isEmpty(s.toString())) clear.setVisibility(View.GONE);
        else clear.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onSuccess(Object object, int requestCode) {
        // Only a list result carrying the expected code is applied. Anything else goes straight to
        // setRefreshComplete and leaves the list unchanged.
        if (object != null && object instanceof ArticleListResult) {
            ArticleListResult result = (ArticleListResult) object;
            if ("000000".equals(result.code)) {
                // This local list shadows the details field; the field is updated separately
                // below.
                List<ArticleDetail> details = result.result.list;
                // For example, a total of 23 with pageSize 10 gives ceil(2.3) = 3 pages.
                totalPageCount = (int) Math.ceil((double) (result.result.total) / pageSize);

                adapter.setKeyword(search.getText().toString());
                // Page 1 replaces the adapter contents and resets the mirror list; later pages
                // append to both, keeping them in step.
                if (pageNum == 1) {
                    this.details.clear();
                    adapter.setNewData(details);

                } else {
                    adapter.addData(details);
                }
                if (details != null) this.details.addAll(details);
                recycler.setVisibility(View.VISIBLE);
            }
        }
        setRefreshComplete();
    }

    @Override
    public void onFail(String message, int requestCode) {
        // Undoes the increment made in onLoadMoreRequested, so the next load-more asks for the
        // same page again. A failure on page 1 leaves pageNum at 1.
        if (pageNum > 1) {
            pageNum--;
            adapter.loadMoreFail();
        }
    }

    @Override
    public void onComplete() {
        // Runs after every request, so the no-data view is in place whenever the adapter ends up
        // empty.
        adapter.loadMoreComplete();
        adapter.setEmptyView(R.layout.view_search_no_data);
    }


    @NonNull
    @Override
    public ArticlePresenter createPresenter() {
        return new ArticlePresenter(this);
    }


    /**
     * 按关键字搜索收藏的文章
     */
    private void load() {
        // The access token comes from preferences keyed by the person id plus "_space_token", with
        // an empty default. The value 30 is passed to the presenter as the request code.
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", jyUser.getPersonid());
        params.put("access_token", EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
        params.put("pagesize", pageSize);
        params.put("page", pageNum);
        params.put("keyword", search.getText().toString());
        getPresenter().searchArticleList(params, 30);
    }

    @Override
    public void onLoadMoreRequested() {
        // Advances the page first; once it passes totalPageCount, no request is sent. With 3
        // pages, a request made at pageNum 3 raises it to 4 and ends load-more through
        // setRefreshComplete.
        pageNum++;
        if (pageNum > totalPageCount) {
            setRefreshComplete();
        } else {
            load();
        }
    }

    protected void setRefreshComplete() {
        if (adapter != null) {
            // While a load-more is in progress, it completes normally if data exists and pages
            // remain; otherwise load-more is ended. When idle, load-more is only enabled or
            // disabled. For example, a total of 8 gives 1 page: after the first load, pageNum 1
            // keeps load-more enabled, and the next load-more request ends it.
            if (adapter.isLoading()) {
                if (!EmptyUtils.isEmpty(adapter.getData()) && pageNum <= totalPageCount) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(true);
                }
            } else {
                adapter.setEnableLoadMore(pageNum > totalPageCount ? false : true);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Runs only for an OK result. The picker result must carry a catalog under "data" and
            // an article id under "articleId".
            case 4097:
                if (resultCode == RESULT_OK) {
                    ArticleCatalog catalog = data.getParcelableExtra("data");
                    String articleId = data.getStringExtra("articleId");
                    copy(articleId, catalog.getId());
                }
                break;
        }
    }


    private void copy(String articleId, int catid) {
        // The repost request holds the target catalog id, the user's organization id and step 2.
        // The call runs on the io scheduler, and the success toast appears on the main thread only
        // when the response code matches.
        CopyRequest req = new CopyRequest();
        req.setId(articleId);
        req.setCategoryid(catid);
        req.setOrganizationid(jyUser.getOrgid());
        req.setStep(2);
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).copyArticle(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResult>(this) {
                    @Override
                    public void doOnNext(BaseResult response) {
                        if ("000000".equals(response.getCode())) {
                            ToastUtil.showToast(SearchCollectHarvestActivity.this, "转载成功");
                        }
                    }
                });
    }
}
