/*
 * Shows a paged list of either the user's favorited articles (type 1) or collected resources (any
 * other type), filtered by a keyword and extended by load-more. Favorites send a parameter map and
 * are parsed in build. The page count comes from the first page's total. Resources use a
 * path-based URL, and paging stops at the first empty page. The two paths share pageNum, which
 * onLoadMoreRequested increments before a request and each failure path decrements, so the next
 * load-more retries the same page. A result for request 4097 carries a chosen category and article
 * ID, and copy then reposts that article into that category.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import edu.cylalix.net.article.models.Article;
import edu.cylalix.net.article.models.ArticleCatalog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.article.adapter.HarvestCollectAdapter;
import net.cylalix.app.eyu.ui.article.adapter.ResourceCollectAdapter;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.article.moudle.ArticleListResult;
import net.cylalix.app.eyu.ui.article.moudle.BaseResult;
import net.cylalix.app.eyu.ui.article.moudle.CopyRequest;
import net.cylalix.app.eyu.ui.article.moudle.ResourceCollectBean;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowMoreHarvestOrResourceActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {


    /**
     * Each request asks for 20 items. pageNum is 1-based. totalPageCount is set only by the
     * favorites path, from the first page's total.
     */
    private int pageSize = 20;
    private int pageNum = 1;
    private int totalPageCount;
    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.done)
    TextView done;
    @BindView(R.id.recycler)
    RecyclerView recycler;

    BaseQuickAdapter adapter;
    String keyword;
    /**
     * Defaults to 1 (favorites) when the intent carries no "type" extra.
     */
    int type;//1收藏，其他为资源
    JyUser jyUser;
    @BindView(R.id.cancel)
    TextView cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contribute_manage);
        ButterKnife.bind(this);
        keyword = getIntent().getStringExtra("keyword");
        type = getIntent().getIntExtra("type", 1);
        // Read once here and used for the person ID in every list request and the organization ID
        // in copy.
        jyUser=(JyUser) EyuApplication.I.readObject("eyu.user");
        initUI();
    }

    public static void launchSelf(Context context, String keyword, int type) {
        Intent intent = new Intent(context, ShowMoreHarvestOrResourceActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    private void initUI() {
        pageTitle.setText(type == 1 ? getString(R.string.user_harvest) : "资源");
        done.setVisibility(View.INVISIBLE);
        findViewById(R.id.contribute_rows).setVisibility(View.GONE); // the shared layout's contribute rows are ContributeManageActivity's
        recycler.setLayoutManager(new LinearLayoutManager(this));
        if (type == 1) {
            // Both adapters start with no data, and the first load fills them with setNewData.
            adapter = new HarvestCollectAdapter(null, this);
        } else {
            adapter = new ResourceCollectAdapter(null);
        }
        adapter.bindToRecyclerView(recycler);
        adapter.setOnLoadMoreListener(this, recycler);
        load();
    }

    @OnClick(R.id.cancel)
    public void onViewClick(View v) {
        finish();
    }

    private void load() {
        if (type == 1) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("userid", jyUser.getPersonid());
            // The token is stored per user under the key personid + "_space_token". It defaults to
            // an empty string when absent.
            map.put("access_token", EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
            map.put("pagesize", pageSize);
            map.put("page", pageNum);
            map.put("keyword", keyword);
            HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).getFavoriteList(map).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<ResponseBody>(getActivity()) {
                @Override
                public void doOnNext(ResponseBody response) {
                    ArticleListResult bean = build(response);
                    // A parse failure or a missing result leaves the list unchanged. On later
                    // pages it steps pageNum back and marks the load as failed so the same page is
                    // retried. On page 1 nothing is reset.
                    if (bean == null || bean.result == null) {
                        if (pageNum > 1) {
                            pageNum--;
                            adapter.loadMoreFail();
                        }
                        return;
                    }
                    if (pageNum == 1) {
                        // For example, a total of 45 with pageSize 20 gives ceil(2.25) = 3 pages.
                        totalPageCount = (int) Math.ceil((double) bean.result.total / pageSize);
                        adapter.setNewData(bean.result.list);
                    } else {
                        adapter.addData(bean.result.list);
                    }
                    setRefreshComplete();
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    if (pageNum > 1) {
                        pageNum--;
                        adapter.loadMoreFail();
                    }
                }
            });
        } else {
            loadResource();
        }
    }

    /**
     * Parses the body with Gson, then, if the code is "000000", parses the raw JSON again to fill
     * each item at index i. This assumes both lists share the same order. A "template" item's
     * content array of html/img/order objects becomes an Article list, and its JSON form is stored
     * as article_content. Any other type copies the content string into both fields. Any exception
     * is logged and the bean is returned as it stands, which may be null or only partly filled.
     */
    private ArticleListResult build(ResponseBody response) {
        ArticleListResult bean = null;
        try {
            // The body stream can be read only once, which is why the string is kept and parsed
            // twice.
            String data = response.string();
            bean = new Gson().fromJson(data, ArticleListResult.class);
            if ("000000".equals(bean.code)) {
                //解析参数，根据content的type判断
                JSONObject resultObj = new JSONObject(data);
                JSONObject resultData = resultObj.optJSONObject("result");
                JSONArray list = resultData.optJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    //根据判断取值
                    JSONObject aList = list.getJSONObject(i);
                    String type = aList.optString("type");
                    ArticleDetail articleDetail = bean.result.list.get(i);
                    if ("template".equals(type)) {
                        JSONArray content = aList.optJSONArray("content");
                        List<Article> arts = new ArrayList<>();
                        if (content != null) 
                        for (int j = 0; j < content.length(); j++) {
                            JSONObject art = content.getJSONObject(j);
                            Article article = new Article();
                            article.setText(art.optString("html"));
                            article.setImageUrl(art.optString("img"));
                            article.setOrder(art.optInt("order"));
                            arts.add(article);
                        }
                        articleDetail.setArticleList(arts);
                        articleDetail.setArticle_content(new Gson().toJson(arts));
                    } else {
                        articleDetail.setContent(aList.optString("content"));
                        articleDetail.setArticle_content(aList.optString("content"));
                    }
                    if (articleDetail.getMusic() != null) {
                        articleDetail.setMusicname(articleDetail.getMusic().getTitle());
                    }
                    if (articleDetail.getCover() != null) {
                        // Gson stores a JSON object in an Object field as a Map, so cover may be a
                        // plain URL string or an object with app_thumb and app_offset.
                        Object cover = articleDetail.getCover();
                        if (cover instanceof String) {
                            articleDetail.setCover_image(cover.toString());
                        } else if (cover instanceof Map) {
                            Map<String, Object> map = (Map<String, Object>) cover;
                            articleDetail.setCover_image(map.get("app_thumb") == null ? "" : map.get("app_thumb").toString());
                            if (map.containsKey("app_offset") && map.get("app_offset") != null) {
                                articleDetail.setApp_offset(map.get("app_offset").toString());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d("lucifer", "e===" + e);
        }

        return bean;
    }

    private void loadResource() {
        // A failure on page 1 decrements pageNum to 0, so it is raised back to 1 before the URL is
        // built.
        if (pageNum < 1) {
            pageNum = 1;
        }
        // The person ID, page number and page size are sent as path segments, not as query
        // parameters.
        String url = "cms-gateway/getcollects/" + jyUser.getPersonid() + "/" + pageNum + "/" + pageSize;
        HttpApi.Instanse().getArticleService(HttpActions.NETDISK_CMS_GATEWAY).getCollectResourceList(url).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<ResponseBody>() {
            @Override
            public void doOnNext(ResponseBody result) {
                try {
                    String data = result.string();
                    JSONObject jsonObject = new JSONObject(data);
                    // This service puts its status code under "result", whereas the favorites
                    // response uses "code".
                    String code = jsonObject.optString("result");
                    if ("000000".equals(code)) {
                        JSONArray dataList = jsonObject.optJSONArray("data");
                        List<ResourceCollectBean> resourceCollectBeanList = new Gson().fromJson(dataList.toString(), new TypeToken<List<ResourceCollectBean>>() {
                        }.getType());
                        if (pageNum == 1) {
                            adapter.setNewData(resourceCollectBeanList);
                        } else {
                            adapter.addData(resourceCollectBeanList);
                        }
                        // An empty page ends paging, and the true argument hides the end footer.
                        // Resources have no total, so this is the only place paging ends.
                        if (EmptyUtils.isEmpty(resourceCollectBeanList)) {
                            adapter.loadMoreEnd(true);
                        }
                    }
                } catch (Exception e) {
                    // A parse error steps pageNum back so the next load-more requests the same
                    // page again.
                    pageNum--;
                    adapter.loadMoreFail();
                    return;
                }
                // Not reached after loadMoreFail, so that state is kept.
                adapter.loadMoreComplete();
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // A network failure steps back the same way. On page 1 this reaches 0, which the
                // guard at the top of loadResource corrects.
                pageNum--;
                adapter.loadMoreFail();
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    /**
     * While a load-more is running, it ends paging when there is no data or pageNum has passed
     * totalPageCount, and otherwise completes the load. After a first-page load it enables
     * load-more only while pageNum ≤ totalPageCount. For example, with 3 pages a request for page
     * 4 does not fetch anything and ends paging. A total of 0 gives 0 pages, so load-more is
     * disabled at once.
     */
    protected void setRefreshComplete() {
        if (adapter != null) {
            if (adapter.isLoading()) {
                if (EmptyUtils.isEmpty(adapter.getData()) || pageNum > totalPageCount) {
                    adapter.loadMoreEnd(true);
                } else {
                    adapter.loadMoreComplete();
                }
            } else {
                boolean mEnableLoadMore = pageNum > totalPageCount ? false : true;
                adapter.setEnableLoadMore(mEnableLoadMore);
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request. Each failure path decrements it again.
        pageNum++;
        if (type == 1) {
            // Only favorites know the page count. Resources always request the next page and stop
            // on an empty response.
            if (pageNum <= totalPageCount) {
                load();
            } else {
                setRefreshComplete();
            }
        } else {
            loadResource();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The extras read here, a category under "data" and "articleId", match the result that
            // SelectedCatalogActivity sets when a subcategory is chosen.
            case 4097:
                if (resultCode == RESULT_OK) {
                    ArticleCatalog articleCatalog = data.getParcelableExtra("data");
                    String articleId = data.getStringExtra("articleId");
                    copy(articleId, articleCatalog.getId());
                }
                break;
        }
    }
    
    /**
     * Reposts the article into the chosen category for the user's organization, with step fixed at
     * 2. Only the "000000" code shows a confirmation, and other codes produce no message here.
     */
    private void copy(String id, int categoryid) {
        CopyRequest copyRequest = new CopyRequest();
        copyRequest.setId(id);
        copyRequest.setCategoryid(categoryid);
        copyRequest.setOrganizationid(jyUser.getOrgid());
        copyRequest.setStep(2);
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).copyArticle(copyRequest).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<BaseResult>(this) {
            @Override
            public void doOnNext(BaseResult response) {
                if ("000000".equals(response.getCode())) {
                    ToastUtil.showToast(ShowMoreHarvestOrResourceActivity.this, "转载成功");
                }
            }
        });
    }
}
