/*
 * Lets the signed-in user pick one of their own original articles and submit it to a column whose
 * name and id arrive through the launching Intent. onCreate reads the stored user, sets up the
 * list and fetches page 1. Each load parses and patches the response in build, then replaces or
 * appends adapter data, and setRefreshComplete settles the load-more footer from pageNum and
 * totalPage. A tap on a row moves the single selection kept in currentPos, which the view,
 * contribute and event handlers all read. Contributing posts a map built from the chosen item, a
 * generated article link and HTML assembled from its content.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import edu.cylalix.net.article.models.Article;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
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
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.article.api.ArticleUtils;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.article.moudle.ArticleListResult;
import net.cylalix.app.eyu.utils.ConstantUtils;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择我的文章
 */
public class SelectHarvestActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.action_bar)
    RelativeLayout actionBar;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.contribute)
    TextView contribute;
    @BindView(R.id.edit_harvest)
    LinearLayout editHarvest;
    @BindView(R.id.look_harvest)
    TextView lookHarvest;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    /**
     * Index into the adapter data of the selected row, or -1 when nothing is chosen. It is a data
     * index, not an adapter position, because the header row takes adapter position 0.
     */
    int currentPos = -1;
    SelectHarvestAdapter adapter;
    /**
     * 1-based page requested by the next load; onLoadMoreRequested raises it before comparing it
     * with totalPage.
     */
    int pageNum = 1;
    int pageSize = 10;
    int total;
    /**
     * Set from total and pageSize in load, so it stays zero until the first response arrives.
     */
    int totalPage;
    JyUser jyUser;
    String columnId;
    String columnName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_harvest);
        ButterKnife.bind(this);
        columnName = getIntent().getStringExtra("column");
        columnId = getIntent().getStringExtra("id");
        // Read before load runs, because load and contributeArticle both need the user's personid.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        initUI();
        load();
    }

    private void initUI() {
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SelectHarvestAdapter(R.layout.adapter_select_harvest_item);
        adapter.bindToRecyclerView(recycler);
        // The adapter is bound to the recycler first and the load-more listener is then attached
        // to that same recycler.
        adapter.setOnLoadMoreListener(this, recycler);
    }

    /**
     * The extra keys "column" and "id" must match the ones onCreate reads back.
     */
    public static void launchSelf(Context context, String columnName, String columnId) {
        Intent intent = new Intent(context, SelectHarvestActivity.class);
        intent.putExtra("column", columnName);
        intent.putExtra("id", columnId);
        context.startActivity(intent);
    }

    /**
     * Requests page pageNum of the user's original articles (original=1). The token is read from
     * preferences under personid + "_space_token", and an empty string is sent when none is
     * stored.
     */
    private void load() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userid", jyUser.getPersonid());
        map.put("access_token", EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
        map.put("original", 1);
        map.put("pagesize", pageSize);
        map.put("page", pageNum);
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).getMineArticleList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        ArticleListResult list = build(result);
                        // A null result from build, such as after a parse failure, only ends the
                        // loading state and leaves the current data untouched.
                        if (list == null || list.result == null) {
                            setRefreshComplete();
                            return;
                        }
                        total = list.result.total;
                        // For example, total 23 with pageSize 10 gives 3 pages; total 0 gives 0,
                        // so load-more turns off.
                        totalPage = (int) Math.ceil((double) total / pageSize);
                        List<ArticleDetail> list2 = list.result.list;
                        // Page 1 replaces the data and, when rows came back, adds a 43dp header
                        // hint naming the column; later pages are appended.
                        if (pageNum == 1) {
                            adapter.setNewData(list2);
                            if (!EmptyUtils.isEmpty(list2)) {
                                TextView textView = new TextView(SelectHarvestActivity.this);
                                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(SelectHarvestActivity.this, 43));
                                textView.setLayoutParams(layoutParams);
                                textView.setBackgroundColor(ContextCompat.getColor(SelectHarvestActivity.this, R.color.app_bg_color));
                                textView.setGravity(Gravity.CENTER_VERTICAL);
                                textView.setPadding(DensityUtil.dp2px(SelectHarvestActivity.this, 12), 0, 0, 0);
                                textView.setText("请选择投稿到\"" + columnName + "\"栏目的" + getString(R.string.user_harvest));
                                textView.setTextColor(Color.parseColor("#555555"));
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                adapter.addHeaderView(textView);
                            }
                        } else {
                            adapter.addData(list2);
                        }
                        setRefreshComplete();
                    }
                });
    }

    /**
     * Parses the body twice: Gson fills the typed fields, then org.json walks the raw list in step
     * with it, so JSON index i is patched into list.result.list index i. Any exception is logged,
     * and whatever list holds at that point is returned, which may be null or only partly patched.
     */
    private ArticleListResult build(ResponseBody result) {
        ArticleListResult list = null;
        try {
            String string = result.string();
            list = new Gson().fromJson(string, ArticleListResult.class);
            // Patching happens only when code is "000000"; any other code returns the list exactly
            // as Gson parsed it.
            if ("000000".equals(list.code)) {
                JSONObject jsonObject = new JSONObject(string);
                JSONObject result2 = jsonObject.optJSONObject("result");
                JSONArray jsonArray = result2.optJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject temp = jsonArray.getJSONObject(i);
                    String type = temp.optString("type");
                    ArticleDetail temp2 = list.result.list.get(i);
                    // For template items the content array becomes Article objects (html to text,
                    // img to imageUrl, order). The same list is also stored as JSON in
                    // article_content, which buildArticleContent decodes again later. Other types
                    // copy the raw content string into both fields.
                    if ("template".equals(type)) {
                        JSONArray content = temp.optJSONArray("content");
                        List<Article> tl = new ArrayList<>();
                        if (content != null) {
                            for (int j = 0; j < content.length(); j++) {
                                JSONObject inner = content.getJSONObject(j);
                                Article article = new Article();
                                article.setText(inner.optString("html"));
                                article.setImageUrl(inner.optString("img"));
                                article.setOrder(inner.optInt("order"));
                                tl.add(article);
                            }
                        }
                        temp2.setArticleList(tl);
                        temp2.setArticle_content(new Gson().toJson(tl));
                    } else {
                        temp2.setContent(temp.optString("content"));
                        temp2.setArticle_content(temp.optString("content"));
                    }
                    if (temp2.getMusic() != null) {
                        temp2.setMusicname(temp2.getMusic().getTitle());
                    }
                    // The cover can arrive as a plain string or as an object that Gson maps to a
                    // Map. From the Map, app_thumb becomes the cover image ("" when absent), and
                    // app_offset is copied only when present and non-null.
                    if (temp2.getCover() != null) {
                        Object cover = temp2.getCover();
                        if (cover instanceof String) {
                            temp2.setCover_image(cover.toString());
                        } else if (cover instanceof Map) {
                            Map<String, Object> mp = (Map) cover;
                            temp2.setCover_image(mp.get("app_thumb") == null ? "" : mp.get("app_thumb").toString());
                            if (mp.containsKey("app_offset")) {
                                if (mp.get("app_offset") != null)
                                    temp2.setApp_offset(mp.get("app_offset").toString());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d("lucifer", "e===" + e);
        }
        return list;
    }

    /**
     * Viewing and contributing both need a selection; the edit entry just opens
     * ImagesSelectorActivity.
     */
    @OnClick({R.id.cancel, R.id.edit_harvest, R.id.look_harvest, R.id.contribute})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.edit_harvest:
                Intent intent = new Intent(this, ImagesSelectorActivity.class);
                startActivity(intent);
                break;
            case R.id.look_harvest:
                if (currentPos == -1) {
                    ToastUtil.showToast(this, "请先选择要查看的" + getString(R.string.user_harvest));
                    return;
                }
                // currentPos is used directly as the data index here, with no header offset.
                ArticleDetailActivity.launchSelf(getActivity(), adapter.getData().get(currentPos).getId(), adapter.getData().get(currentPos).getPlatformCode());
                break;
            case R.id.contribute:
                if (currentPos == -1) {
                    ToastUtil.showToast(this, "请选择要投稿的" + getString(R.string.user_harvest));
                    return;
                }
                showContributeDialog(currentPos);
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        pageNum += 1;
        if (pageNum <= totalPage) {
            load();
        } else {
            setRefreshComplete();
        }
    }

    /**
     * During a load it ends paging when the data is empty or the pages are used up, and otherwise
     * marks this page as done. Outside a load it only turns load-more on or off from the page
     * count.
     */
    protected void setRefreshComplete() {
        if (adapter != null) {
            if (adapter.isLoading()) {
                if (EmptyUtils.isEmpty(adapter.getData()) || pageNum > totalPage) {
                    adapter.loadMoreEnd(true);//分页是否有完
                } else {
                    adapter.loadMoreComplete();
                }
            } else {
                adapter.setEnableLoadMore(pageNum <= totalPage);
            }
        }
    }


    /**
     * EventBus handler on the main thread. "delete_article" removes the selected row and clears
     * the selection; "article_publish" fetches the selected article again and swaps it in place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String params) {
        if (adapter != null) {
            if (params.equals("delete_article")) {
                if (currentPos != -1) {
                    adapter.remove(currentPos);
                    currentPos = -1;
                }
            } else if (params.equals("article_publish") && currentPos != -1) {
                List<ArticleDetail> list = adapter.getData();
                String articleId = list.get(currentPos).getId();
                ArticleUtils.getArticleDetail(articleId, new ArticleUtils.CallBack<ArticleDetail>() {
                    @Override
                    public void doNext(ArticleDetail detail) {
                        if (!EmptyUtils.isEmpty(detail)) {
                            // Writes to whatever currentPos holds when the reply arrives, then
                            // refreshes that data index.
                            adapter.getData().set(currentPos, detail);
                            adapter.notifyItemChanged(currentPos);
                        }
                    }
                });
            }
        }
    }

    /**
     * An inner class, so it reads and writes the activity's currentPos; it registers itself as its
     * own item click listener.
     */
    class SelectHarvestAdapter extends BaseQuickAdapter<ArticleDetail, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

        public SelectHarvestAdapter(int layoutResId) {
            super(layoutResId);
            setOnItemClickListener(this);
        }

        @Override
        protected void convert(BaseViewHolder helper, ArticleDetail item) {
            // The divider shows only for adapter position 1, the first data row directly under the
            // header.
            helper.setGone(R.id.line, helper.getAdapterPosition() != 1);//由于头部局已经占位
            helper.setText(R.id.title, item.getTitle());
            // updatetime is preferred and datetime is the fallback. Both are treated as epoch
            // seconds and multiplied by 1000 to get milliseconds, e.g. "1500000000" becomes
            // 1500000000000 ms, then formatted as yyyy-MM-dd.
            if (!TextUtils.isEmpty(item.getUpdatetime())) {
                helper.setText(R.id.time, new SimpleDateFormat("yyyy-MM-dd").format(Long.parseLong(item.getUpdatetime()) * 1000));
            } else if (!TextUtils.isEmpty(item.getDatetime())) {
                helper.setText(R.id.time, new SimpleDateFormat("yyyy-MM-dd").format(Long.parseLong(item.getDatetime()) * 1000));
            } else {
                helper.setText(R.id.time, "");
            }
            // An empty view count is shown as 0.
            helper.setText(R.id.view_count, "浏览" + (TextUtils.isEmpty(item.getView_count()) ? "0" : item.getView_count()) + "次");
            helper.setVisible(R.id.check, item.choose);
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (currentPos == -1) {
                mData.get(position).choose = true;
                currentPos = position;
                notifyItemChanged(currentPos + 1);//由于头部局已经占位
            } else {
                mData.get(currentPos).choose = false;
                notifyItemChanged(currentPos + 1);
                currentPos = position;
                mData.get(currentPos).choose = true;
                notifyItemChanged(currentPos + 1);
            }
        }
    }

    /**
     * contributeArticle runs only from the dialog's confirm callback, with the position captured
     * when the dialog opened.
     */
    private void showContributeDialog(int pos) {
        MessageDialogUtils.showTipsDialog(this,
                "确认投稿该" + getString(R.string.user_harvest) + "到" + columnName + "栏目？",
                () -> {
                    contributeArticle(pos);
                });
    }

    /**
     * The category comes from the launch extras, the ids and school from the user, the title and
     * usernames from the item, the link from buildUrl and the HTML from buildArticleContent. The
     * reply counts as success only when retCode is "000000"; parse errors are only printed.
     */
    private void contributeArticle(int pos) {
        ArticleDetail detail = adapter.getData().get(pos);
        Map<String, Object> map = new HashMap<>();
        map.put("categoryname", columnName);
        map.put("fromtype", "person_post");
        map.put("userid", jyUser.getPersonid());
        map.put("link", buildUrl(detail));
        map.put("modeid", 1);
        map.put("postid", detail.getId());
        map.put("categoryid", columnId);
        map.put("title", detail.getTitle());
        map.put("schoolid", jyUser.getOrgid());
        map.put("ousername", detail.getUsername());
        map.put("ousertype", 1);
        map.put("username", detail.getUsername());
        map.put("content", buildArticleContent(detail));
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).contributeToDiscovery(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String rep = result.string();
                            if ("000000".equals(new JSONObject(rep).optString("retCode"))) {
                                ToastUtil.showToast(SelectHarvestActivity.this, "投稿成功");
                            } else {
                                ToastUtil.showToast(SelectHarvestActivity.this, "投稿失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * "post" items send article_content as it is. Every other type decodes article_content as a
     * JSON list of Article, and each entry adds its text followed by optional image, video and
     * link blocks. Empty content gives "".
     */
    private String buildArticleContent(ArticleDetail detail) {
        String htmlStr = "";

        if ("post".equals(detail.getType())) {
            htmlStr = detail.getArticle_content();
        } else {
            String content = detail.getArticle_content();
            if (!TextUtils.isEmpty(content)) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<Article>>() {
                }.getType();
                List<Article> list = gson.fromJson(content, type);

                StringBuffer temp = new StringBuffer();
                for (Article article : list) {
                    temp.append(article.getText());
                    String img = article.getImageUrl();
                    String url = article.getLink();
                    String desc = article.getLinkDesc();

                    String videoUrl = article.getVideoUrl();
                    String thumbUrl = article.getLocaleVideoUrl();

                    String temp2 = "";
                    if (!EmptyUtils.isEmpty(img)) {
                        // Only image URLs starting with "http" are embedded; others are dropped
                        // without notice.
                        if (img.startsWith("http") || img.startsWith("https")) {
                            temp2 += "<div><img src=\"" + img + "\" style=\"width: 98%;\"></div>";
                        }
                    }
                    // The video block uses the locale video URL as its poster.
                    if (!EmptyUtils.isEmpty(videoUrl)) {
                        temp2 += ("<div><video " +
                                "style=\"width: 98%;\"" +
                                " preload=\"auto\" src=\"" + videoUrl + "\" " +
                                " controls=\"controls\" poster=\"" + thumbUrl + "\">" +
                                "</video></div>");
                    }
                    if (!EmptyUtils.isEmpty(url)) {
                        temp2 += ("<div><a href=\"" + url + "\">" + desc + "</a></div>");
                    }
                    temp.append(temp2);
                }
                htmlStr = temp.toString();
            }
        }
        return htmlStr;
    }

    /**
     * Starts from the platform base URL for the user's platform code and adds a query string with
     * the article id, the user's and the item's platform codes, the user's identity, a fixed
     * category and fixed page and comment flags. Values are appended exactly as they come, with no
     * encoding.
     */
    private String buildUrl(ArticleDetail data) {
        StringBuffer buffer = new StringBuffer(ConstantUtils.getArticleBaseUrl(jyUser.getPlatformCode()));
        buffer.append("article_normal_others.html");
        buffer.append("?").append("headcode").append("=").append("shanghai");
        buffer.append("&").append("articleId").append("=").append(data.getId());
        buffer.append("&").append("platformCode").append("=").append(jyUser.getPlatformCode());
        buffer.append("&").append("userPlatformCode").append("=").append(jyUser.getLoginPlatformCode());
        buffer.append("&").append("itemBusPlatformCode").append("=").append(data.getPlatformCode());
        buffer.append("&").append("itemBusId").append("=").append(data.getId());

        buffer.append("&").append("personid").append("=").append(jyUser.getPersonid());
        buffer.append("&").append("username").append("=").append(jyUser.getName());
        buffer.append("&").append("usertype").append("=").append(jyUser.getUsertype());
        buffer.append("&").append("category").append("=").append("ART1");

        buffer.append("&").append("pageNum").append("=").append("1");
        buffer.append("&").append("toComment").append("=").append("0");
        return buffer.toString();
    }
}
