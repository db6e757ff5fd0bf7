/*
 * Runs a keyword search screen whose list, hint and backend call depend on the int extra "type".
 * Type 1 searches through the presenter, type 2 through the article service's getFavoriteList, and
 * type 3 through a separate searchRes endpoint. Submitting the keyboard action resets pageNum to 1
 * and picks the loader by type, and scrolling to the end calls onLoadMoreRequested, which bumps
 * pageNum before loading. Loaders and callbacks share pageNum, totalPageCount and the one adapter:
 * page 1 replaces the adapter's data and later pages append to it. onActivityResult also handles a
 * returned catalog choice by sending a copy request.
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
import com.google.gson.Gson;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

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
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.ui.article.adapter.ArticleSearchAdapter;
import net.cylalix.app.eyu.ui.article.adapter.HarvestCollectAdapter;
import net.cylalix.app.eyu.ui.article.adapter.ResourceCollectAdapter;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.article.moudle.ArticleListResult;
import net.cylalix.app.eyu.ui.article.moudle.BaseResult;
import net.cylalix.app.eyu.ui.article.moudle.CopyRequest;
import net.cylalix.app.eyu.ui.article.moudle.ResourceCollectBean;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.article.view.IArticleView;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchArticleActivity extends BaseArticleActivity implements
    IArticleView, TextWatcher, BaseQuickAdapter.RequestLoadMoreListener {


  /**
   * 1-based page to request next. onLoadMoreRequested raises it before loading, and the failure
   * paths lower it again so the same page is retried.
   */
  private int pageNum = 1;
  private int pageSize = 20;
  /**
   * Set from total / pageSize when a page arrives for types 1 and 2, and it caps their paging.
   * Type 3 never sets it.
   */
  private int totalPageCount;
  /**
   * Picks the adapter, hint and loader. It defaults to 1 when the launching intent has no "type"
   * extra.
   */
  private int type;
  @BindView(R.id.cancel)
  TextView cancel;
  @BindView(R.id.recycler)
  RecyclerView recycler;
  @BindView(R.id.search)
  EditText search;
  @BindView(R.id.clear)
  ImageView clear;
  /**
   * Every loader and copy() read the person id and org id from this without a null check, so it
   * must be set before any request.
   */
  JyUser jyUser;
  BaseQuickAdapter adapter;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search_article);
    UmengEvent.addArticleResultEvent(this, "action_article_result_search");
    ButterKnife.bind(this);
    type = getIntent().getIntExtra("type", 1);
    jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
    search.addTextChangedListener(this);
    recycler.setLayoutManager(new LinearLayoutManager(this));
    // The casts in onEditorAction rely on this same mapping of type to adapter class. Any other
    // type leaves adapter unset.
    switch (type) {
      case 1:
        adapter = new ArticleSearchAdapter(R.layout.adapter_article_search_item);
        search.setHint(getString(R.string.search_harvest));
        break;
      case 2:
        adapter = new HarvestCollectAdapter(null, this);
        search.setHint(getString(R.string.search_collect_harvest));
        break;
      case 3:
        adapter = new ResourceCollectAdapter(null);
        search.setHint("搜索我收藏的资源...");
        break;
    }
    adapter.bindToRecyclerView(recycler);
    adapter.setOnLoadMoreListener(this, recycler);
    // Focus is taken before showing the soft keyboard so that typing goes straight into the search
    // box.
    search.setFocusable(true);
    search.requestFocus();
    KeyboardUtils.showSoftInput(search);
  }

  /**
   * type should be 1, 2 or 3, since only those values create an adapter in onCreate.
   */
  public static void launchSelf(Context context, int type) {
    Intent intent = new Intent(context, SearchArticleActivity.class);
    intent.putExtra("type", type);
    context.startActivity(intent);
  }

  @OnClick({R.id.cancel, R.id.clear,})
  public void onViewClick(View view) {
    switch (view.getId()) {
      case R.id.cancel:
        KeyboardUtils.hideSoftInput(search);
        finish();
        break;
      case R.id.clear:
        // Setting empty text fires afterTextChanged, which hides the clear button. The adapter
        // keeps its data and only the list is hidden.
        search.setText("");
        recycler.setVisibility(View.GONE);
        break;
    }
  }

  /**
   * Returns true in every branch, so the editor action is always consumed, even when only a toast
   * is shown.
   */
  @OnEditorAction(R.id.search)
  public boolean onEditorAction() {
    if (TextUtils.isEmpty(search.getText().toString())) {
      ToastUtil.showToast(this, "请输入搜索内容");
    } else {
      KeyboardUtils.hideSoftInput(search);
      // A new search starts from page 1, so the success handlers call setNewData and replace the
      // old results instead of appending.
      pageNum = 1;
      switch (type) {
        case 1:
          ((ArticleSearchAdapter) adapter).setKeyword(search.getText().toString());
          load();
          break;
        case 2:
          ((HarvestCollectAdapter) adapter).setKeyword(search.getText().toString());
          loadCollectArticle();
          break;
        case 3:
          ((ResourceCollectAdapter) adapter).setKeyword(search.getText().toString());
          loadCollectResource();
          break;
      }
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
    // The clear button is shown only while the box holds text.
    if (TextUtil.isEmpty(s.toString())) {
      clear.setVisibility(View.GONE);
    } else {
      clear.setVisibility(View.VISIBLE);
    }
  }

  @NonNull
  @Override
  public ArticlePresenter createPresenter() {
    return new ArticlePresenter(this);
  }

  @Override
  public void onLoad() {

  }

  /**
   * Success callback for the presenter search used by type 1. A response whose code is not
   * "000000" leaves the list untouched, but setRefreshComplete still runs so a pending load-more
   * is settled.
   */
  @Override
  public void onSuccess(Object result, int type) {
    if (result != null && result instanceof ArticleListResult) {
      ArticleListResult listResult = (ArticleListResult) result;
      if ("000000".equals(listResult.code)) {
        List<ArticleDetail> list = listResult.result.list;
        // Example: total 45 with pageSize 20 gives ceil(2.25) = 3 pages.
        totalPageCount = (int) Math.ceil((double) listResult.result.total / pageSize);
        if (pageNum == 1) {
          adapter.setNewData(list);
        } else {
          adapter.addData(list);
        }
        recycler.setVisibility(View.VISIBLE);
      }
    }
    setRefreshComplete();
  }

  /**
   * Rolls pageNum back so the next load-more asks for the same page again. On page 1 nothing
   * changes. loadCollectArticle also routes network errors here.
   */
  @Override
  public void onFail(String error, int type) {
    if (pageNum > 1) {
      pageNum--;
      adapter.loadMoreFail();
    }
  }

  @Override
  public void onComplete() {
    adapter.loadMoreComplete();
  }

  /**
   * Sends lowercase keys with the raw, untrimmed text. The token is read from preferences under
   * the person id plus "_space_token", falling back to an empty string.
   */
  private void load() {
    HashMap<String, Object> map = new HashMap<>();
    map.put("userid", jyUser.getPersonid());
    map.put("access_token", EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
    map.put("pagesize", pageSize);
    map.put("page", pageNum);
    map.put("keyword", search.getText().toString());
    getPresenter().searchArticleList(map, 30);
  }

  /**
   * pageNum is raised first. For types 1 and 2, going past totalPageCount sends no request and
   * lets setRefreshComplete end paging. Example: with 3 pages, the request after page 3 makes
   * pageNum 4, and 4 > 3 ends it. Type 3 has no cap and stops only when a page comes back empty.
   */
  @Override
  public void onLoadMoreRequested() {
    pageNum++;
    switch (type) {
      case 1:
      case 2:
        if (pageNum > totalPageCount) {
          setRefreshComplete();
        } else {
          if (type == 1) {
            load();
          } else {
            loadCollectArticle();
          }
        }
        break;
      case 3:
        loadCollectResource();
        break;
    }
  }

  /**
   * Turns paging state into the adapter's load-more state. While a load-more is pending, it ends
   * paging if the list is empty or pageNum is past the last page, and otherwise completes it. When
   * none is pending, load-more stays enabled while pageNum <= totalPageCount. Example: a first
   * search with total 15 gives 1 page, so it stays enabled, and the next request (pageNum 2) ends
   * it.
   */
  protected void setRefreshComplete() {
    if (null != adapter) {
      if (adapter.isLoading()) {
        if (EmptyUtils.isEmpty(adapter.getData()) || pageNum > totalPageCount) {
          adapter.loadMoreEnd(true);
        } else {
          adapter.loadMoreComplete();
        }
      } else {
        adapter.setEnableLoadMore(pageNum <= totalPageCount);
      }
      // The empty view is set on each call, so an empty result shows the no-resource message.
      adapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), getString(R.string.no_resource)));
      recycler.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Unlike load(), this trims the keyword and calls the service directly instead of going through
   * the presenter.
   */
  private void loadCollectArticle() {
    HashMap<String, Object> map = new HashMap<>();
    map.put("userid", jyUser.getPersonid());
    map.put("access_token", EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
    map.put("pagesize", pageSize);
    map.put("keyword", search.getText().toString().trim());
    map.put("page", pageNum);
    HttpApi.Instanse().getArticleService(HttpActions.ARTICLE)
        .getFavoriteList(map)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseSubscriber<ResponseBody>(getActivity()) {
          @Override
          public void doOnNext(ResponseBody response) {
            // build returns null when the body cannot be read or parsed, and an error code leaves
            // result empty. Both cases end the load without touching the list.
            ArticleListResult listResult = build(response);
            if (listResult == null || listResult.result == null) {
              setRefreshComplete();
              return;
            }
            if (pageNum == 1) {
              // totalPageCount is only recomputed for page 1 here, while onSuccess recomputes it
              // for every page.
              totalPageCount = (int) Math.ceil((double) listResult.result.total / pageSize);
              adapter.setNewData(listResult.result.list);
            } else {
              adapter.addData(listResult.result.list);
            }
            setRefreshComplete();
          }

          @Override
          public void onError(Throwable t) {
            super.onError(t);
            onFail(t.getMessage(), 0);
          }

          // Both dialog hooks are empty, so this request shows no progress dialog.
          @Override
          protected void showDialog() {

          }

          @Override
          protected void disMissDialog() {

          }
        });
  }

  /**
   * Parses the body twice. Gson fills the typed result, and org.json re-reads each raw item to
   * fill content fields. Raw item i is paired with typed item i, so both lists must have the same
   * order and length. Any exception is logged and swallowed, and the result is returned as far as
   * it was filled: null if Gson never produced it, partly processed otherwise.
   */
  private ArticleListResult build(ResponseBody response) {
    ArticleListResult listResult = null;
    String json;
    try {
      json = response.string();
      listResult = new Gson().fromJson(json, ArticleListResult.class);
      // Items are post-processed only when the code is "000000". Other codes return the Gson
      // result as it is.
      if ("000000".equals(listResult.code)) {
        JSONObject jsonObject = new JSONObject(json);
        JSONObject object = jsonObject.optJSONObject("result");
        JSONArray listArray = object.optJSONArray("list");
        for (int i = 0; i < listArray.length(); i++) {
          JSONObject out = listArray.getJSONObject(i);
          String type = out.optString("type");
          ArticleDetail detail = listResult.result.list.get(i);
          //多模板
          if ("template".equals(type)) {
            // One Article is built per element of "content". Missing fields fall back to the opt
            // defaults ("" or 0). A missing array gives an empty list, which is still stored and
            // serialised to JSON.
            JSONArray array = out.optJSONArray("content");
            List<Article> articles = new ArrayList<>();
            if (array != null) {
              Article article;
              for (int index = 0; index < array.length(); index++) {
                JSONObject object1 = array.getJSONObject(index);
                article = new Article();
                article.setText(object1.optString("html"));
                article.setImageUrl(object1.optString("img"));
                article.setOrder(object1.optInt("order"));
                article.setLinkDesc(object1.optString("link_desc"));
                article.setLink(object1.optString("link"));
                article.setLocaleVideoUrl(object1.optString("video_thumbnail"));
                article.setVideoUrl(object1.optString("video_url"));
                articles.add(article);
              }
            }
            detail.setArticleList(articles);
            detail.setArticle_content(new Gson().toJson(articles));
          } else {
            // Non-template items copy the raw "content" string into both content fields.
            detail.setContent(out.optString("content"));
            detail.setArticle_content(out.optString("content"));
          }
          if (detail.getMusic() != null) {
            detail.setMusicname(detail.getMusic().getTitle());
          }
          if (detail.getCover() != null) {
            // Gson maps an untyped JSON object to a Map, so cover may be a plain URL string or an
            // object. From the object, app_thumb becomes the cover image or "" when absent, and
            // app_offset is copied only when present and non-null.
            Object obj = detail.getCover();
            if (obj instanceof String) {
              detail.setCover_image(obj.toString());
            } else if (obj instanceof Map) {
              Map<String, Object> map = (Map<String, Object>) obj;
              detail.setCover_image(map.get("app_thumb") == null ? "" : map.get("app_thumb").toString());
              if (map.containsKey("app_offset") && map.get("app_offset") != null) {
                detail.setApp_offset(map.get("app_offset").toString());
              }
            }
          }

        }
      }
    } catch (Exception e) {
      Log.d("lucifer", "e===" + e);
    }

    return listResult;
  }

  private void loadCollectResource() {
    // Clamps the page to at least 1, because the failure paths decrement pageNum and could take it
    // below 1.
    pageNum = pageNum < 1 ? 1 : pageNum;
    Map<String, Object> map = new HashMap<>();
    map.put("userId", jyUser.getPersonid());
    map.put("curPage", pageNum);
    map.put("pageSize", pageSize);
    map.put("resTitle", search.getText().toString().trim());
    // Uses different key names (userId, curPage, resTitle). bindUntilEvent disposes the request
    // when the activity is destroyed.
    HttpApi.Instanse().getArticleService(HttpActions.NETDISK_CMS_GATEWAY)
        .searchRes(map)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .subscribe(new BaseSubscriber<ResponseBody>() {
          @Override
          public void doOnNext(ResponseBody result) {
            try {
              String r = result.string();
              JSONObject object = new JSONObject(r);
              // This endpoint puts its status code in "result", not "code".
              String code = object.optString("result");
              if ("000000".equals(code)) {
                List<ResourceCollectBean> beanList = new ArrayList<>();
                JSONArray array = object.optJSONArray("data");
                // A missing or empty "data" array yields an empty page instead of an error.
                if (!EmptyUtils.isEmpty(array)) {
                  ResourceCollectBean bean;
                  JSONObject temp;
                  for (int i = 0; i < array.length(); i++) {
                    temp = array.getJSONObject(i);
                    bean = new ResourceCollectBean();
                    bean.fileName = temp.optString("fileName");
                    bean.fileSize = temp.optLong("fileSize");
                    bean.collectTime = temp.optString("collectTime");
                    bean.userName = temp.optString("userName");
                    bean.resId = temp.optString("resId");
                    bean.fileExt = temp.optString("fileExt");
                    beanList.add(bean);
                  }
                }
                // setNewData replaces the list for page 1, and addData appends later pages.
                if (pageNum == 1) {
                  adapter.setNewData(beanList);
                } else {
                  adapter.addData(beanList);
                }
                // An empty page ends paging. Example: if page 3 returns [], pages 1 and 2 stay
                // listed and load-more stops. An empty page 1 leaves an empty list.
                if (EmptyUtils.isEmpty(beanList)) {
                  adapter.loadMoreEnd(true);
                  return;
                }
              }
            } catch (Exception e) {
              // A read or parse failure rolls back the page and marks the load-more as failed so
              // it can be retried.
              pageNum--;
              adapter.loadMoreFail();
              return;
            }
            // Not reached after loadMoreEnd or loadMoreFail, so that state is kept.
            adapter.loadMoreComplete();
          }

          @Override
          public void onError(Throwable t) {
            super.onError(t);
            // Network errors roll back the page the same way, and add the empty view if none is
            // set yet.
            pageNum--;
            adapter.loadMoreFail();
            if (adapter.getEmptyView() == null) {
              adapter.setEmptyView(EmptyViewUtil.createListEmptyView(SearchArticleActivity.this.getActivity(),
                  getString(R.string.no_resource)));
            }
          }

          @Override
          public void onComplete() {
            super.onComplete();
            // Shows the list once the stream finishes and attaches the empty view only the first
            // time.
            recycler.setVisibility(View.VISIBLE);
            if (adapter.getEmptyView() == null) {
              adapter.setEmptyView(EmptyViewUtil.createListEmptyView(SearchArticleActivity.this.getActivity(),
                  getString(R.string.no_resource)));
            }

          }
        });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      // Only request code 4097 is handled. On RESULT_OK the intent must carry a parcelable "data"
      // catalog and an "articleId" string.
      case 4097:
        if (resultCode == RESULT_OK) {
          ArticleCatalog catalog = data.getParcelableExtra("data");
          String articleId = data.getStringExtra("articleId");
          copy(articleId, catalog.getId());
        }
        break;
    }
  }

  /**
   * Posts a copy of the article into the chosen catalog with step 2 and the user's org id. Only a
   * "000000" reply shows a toast, and other codes are ignored silently.
   */
  private void copy(String articleId, int catid) {
    CopyRequest req = new CopyRequest();
    req.setId(articleId);
    req.setCategoryid(catid);
    req.setOrganizationid(jyUser.getOrgid());
    req.setStep(2);
    HttpApi.Instanse().getArticleService(HttpActions.ARTICLE)
        .copyArticle(req)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseSubscriber<BaseResult>(this) {
          @Override
          public void doOnNext(BaseResult response) {
            if ("000000".equals(response.getCode())) {
              ToastUtil.showToast(SearchArticleActivity.this, "转载成功");
            }
          }
        });
  }

}
