/*
 * Runs a combined search over the user's collected articles and collected resources, starting from
 * a panel of clickable category and format labels. Tapping a label copies it into the search box
 * and searches at once; submitting typed text does the same. The text watcher switches between the
 * label panel and the result list: empty text rebuilds the labels and clears the results, while
 * any text hides the panel. loadData sends both requests together, waits for both, and flattens
 * them into one list of section markers, title rows and items for the adapter, using build to
 * parse the article response. When a catalog picker returns with request code 4097, an article is
 * reposted there.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.blankj.utilcode.util.KeyboardUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import edu.cylalix.net.article.models.Article;
import edu.cylalix.net.article.models.ArticleCatalog;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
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
import net.cylalix.app.eyu.ui.article.adapter.SearchHarvestAndResourceAdapter;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.article.moudle.ArticleListResult;
import net.cylalix.app.eyu.ui.article.moudle.BaseResult;
import net.cylalix.app.eyu.ui.article.moudle.CopyRequest;
import net.cylalix.app.eyu.ui.article.moudle.ResourceCollectBean;
import net.cylalix.app.eyu.ui.article.moudle.TitleBean;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchHarvestAndResourceActivity extends BaseActivity implements TextWatcher {
    @BindView(R.id.clear)
    ImageView clear;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.search)
    EditText search;
    /**
     * Holds the label panel, which is shown only while the search box is empty.
     */
    @BindView(R.id.root)
    LinearLayout root;
    @BindView(R.id.container)
    LinearLayout container;
    @BindView(R.id.container2)
    LinearLayout container2;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    SearchHarvestAndResourceAdapter adapter;
    /**
     * Read from application storage in onCreate after initUI; loadData and copy read its ids.
     */
    JyUser jyUser;

    public static void launchSelf(Context mContext) {
        Intent intent = new Intent(mContext, SearchHarvestAndResourceActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_harvest_or_resource);
        UmengEvent.addArticleResultEvent(this, "action_article_result_search");
        ButterKnife.bind(this);
        initUI();
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");

        search.addTextChangedListener(this);
    }


    private void initUI() {
        initCondition();
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; each loadData call replaces the whole list.
        adapter = new SearchHarvestAndResourceAdapter(null, this);
        adapter.bindToRecyclerView(recyclerview);
    }

    /**
     * 初始化条件
     */
    private void initCondition() {
        HashMap<String, Object> map = new HashMap<>();
        // Two label sets, one per container. The text of a tapped label becomes the search query.
        String[] clazz = {"教案", "学案", "课件", "微课", "习题", "素材", "其它"};
        String[] format = {"图片", "文档", "视频", "音频", "动画", "压缩包", "其它"};
        // Both containers are cleared first because this also runs whenever the box is emptied.
        // Rebuilding the views drops any selected-label styling.
        container.removeAllViews();
        container2.removeAllViews();
        fullTheLinear(clazz, container);
        fullTheLinear(format, container2);
    }

    /**
     * 将条件按每行固定个数排列到布局中
     */
    private void fullTheLinear(String[] args, LinearLayout layout) {
        //每行显示个数
        int number = 4;
        // The row count is the number of labels divided by 4, rounded up. Both arrays hold 7
        // labels, which gives 2 rows, the second with 3 labels.
        int line = (int) Math.ceil((double) args.length / number);
        for (int i = 0; i < line; i++) {
            LinearLayout linearLayout = new LinearLayout(this);
            // Each row is full width and 30dp tall; every row after the first gets a 13dp top
            // margin.
            LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 30));
            if (i != 0)
                linearParam.topMargin = DensityUtil.dp2px(this, 13);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(linearParam);
            // Each row always gets 4 equal-weight cells so the columns line up. A cell past the
            // end of the array stays empty and has no click listener. In the second row, j = 3
            // gives index 7, which is out of range for 7 labels.
            for (int j = 0; j < number; j++) {
                LinearLayout cLinear = new LinearLayout(this);
                LinearLayout.LayoutParams cParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                cParam.weight = 1.0f;
                cLinear.setLayoutParams(cParam);
                cLinear.setGravity(Gravity.CENTER);
                TextView textView = new TextView(this);
                LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                textParam.leftMargin = DensityUtil.dp2px(this, 7);
                textParam.rightMargin = DensityUtil.dp2px(this, 7);
                textView.setLayoutParams(textParam);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView.setBackgroundResource(R.drawable.bg_condition_normal);
                textView.setTextColor(Color.parseColor("#222222"));

                // Maps row i and column j to a flat array index; with 4 labels per row, row 1
                // column 2 is index 6.
                if (i * number + j < args.length) {
                    textView.setText(args[i * number + j]);
                    cLinear.addView(textView);
                    cLinear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Highlights the tapped label before searching. setText triggers
                            // afterTextChanged synchronously, so the panel is hidden and the list
                            // shown before loadData runs.
                            textView.setBackgroundResource(R.drawable.bg_condition_selected);
                            textView.setTextColor(Color.parseColor("#282828"));

                            search.setText(textView.getText());
                            loadData();
                        }
                    });
                }
                linearLayout.addView(cLinear);

            }
            layout.addView(linearLayout);
        }
    }

    @OnClick({R.id.clear, R.id.cancel})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.clear:
                // Emptying the box goes through afterTextChanged, which restores the panel and
                // clears the results.
                search.setText("");
                break;
            case R.id.cancel:
                KeyboardUtils.hideSoftInput(search);
                finish();
                break;
        }
    }

    @OnEditorAction(R.id.search)
    public boolean onEditorAction() {
        // An empty query only shows a prompt toast; otherwise the keyboard is hidden and both
        // searches run. Returning true consumes the action either way.
        if (TextUtils.isEmpty(search.getText().toString()))
            ToastUtil.showToast(this, "请输入搜索内容");
        else {
            KeyboardUtils.hideSoftInput(search);
            loadData();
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
        // Empty text hides the clear icon, rebuilds the labels, shows the panel, and hides and
        // empties the list. Any text shows the clear icon and the list and hides the panel. The
        // results themselves change only after loadData.
        if (TextUtil.isEmpty(s.toString())) {
            clear.setVisibility(View.GONE);
            initCondition();
            root.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.GONE);
            adapter.setNewData(null);
        } else {
            clear.setVisibility(View.VISIBLE);
            root.setVisibility(View.GONE);
            recyclerview.setVisibility(View.VISIBLE);
        }
    }

    private void loadData() {
        // The article search asks for page 1 with 3 items and a trimmed keyword. The access token
        // comes from preferences keyed by the person id plus "_space_token".
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", jyUser.getPersonid());
        params.put("access_token", EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
        params.put("pagesize", 3);
        params.put("page", 1);
        params.put("keyword", search.getText().toString().trim());
        // The resource list is requested through a path built from the person id and two fixed
        // segments, sent to a different gateway service than the article search.
        String scoreUrl = "cms-gateway/getcollects" + "/" + jyUser.getPersonid() + "/1" + "/3";
        // zip waits for one response from each request and combines them in apply. If either
        // request fails, no combined list reaches doOnNext.
        Flowable.zip(HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).getFavoriteList(params),
                HttpApi.Instanse().getArticleService(HttpActions.NETDISK_CMS_GATEWAY).getCollectResourceList(scoreUrl),
                new BiFunction<ResponseBody, ResponseBody, List<Object>>() {
                    @Override
                    public List<Object> apply(ResponseBody responseBody, ResponseBody responseBody2) throws Exception {
                        List<Object> list = new ArrayList<>();
                        // The article section is added only when parsing produced a non-empty
                        // list. Its order is the "harvest" marker string, an opening title row
                        // (type 1, top true), the articles, then a closing title row (type 1, top
                        // false).
                        ArticleListResult listResult = build(responseBody);
                        if (!EmptyUtils.isEmpty(listResult) && !EmptyUtils.isEmpty(listResult.result)
                                && !EmptyUtils.isEmpty(listResult.result.list)) {
                            TitleBean titleBean1 = new TitleBean();
                            titleBean1.type = 1;
                            titleBean1.top = true;
                            list.add("harvest");
                            list.add(titleBean1);
                            list.addAll(listResult.result.list);
                            TitleBean titleBean2 = new TitleBean();
                            titleBean2.type = 1;
                            titleBean2.top = false;
                            list.add(titleBean2);
                        }

                        // The resource response is parsed by hand: its "data" array is used only
                        // when the "result" field matches the expected value, and Gson converts it
                        // to beans. The section follows the article section with type 2 and the
                        // "resource" marker.
                        String response = responseBody2.string();
                        JSONObject jsonObject = new JSONObject(response);
                        String result = jsonObject.optString("result");
                        if ("000000".equals(result)) {
                            JSONArray array = jsonObject.optJSONArray("data");
                            List<ResourceCollectBean> data = new Gson().fromJson(array.toString(), new TypeToken<List<ResourceCollectBean>>() {
                            }.getType());
                            if (!EmptyUtils.isEmpty(data)) {
                                TitleBean titleBean1 = new TitleBean();
                                titleBean1.type = 2;
                                titleBean1.top = true;
                                list.add("resource");
                                list.add(titleBean1);
                                list.addAll(data);
                                TitleBean titleBean2 = new TitleBean();
                                titleBean2.type = 2;
                                titleBean2.top = false;
                                list.add(titleBean2);
                            }
                        }
                        // With 2 articles and 1 resource, the list holds 9 entries: marker, title,
                        // 2 articles, title, marker, title, 1 resource, title. If both sections
                        // are empty, the list is empty.
                        return list;
                    }
                }
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<Object>>() {
                    @Override
                    public void doOnNext(List<Object> list) {
                        // The keyword is read from the box when the results arrive, not when the
                        // request was sent.
                        adapter.setKeyword(search.getText().toString());
                        adapter.setNewData(list);
                    }
                });
    }


    /**
     * Deserializes the article response with Gson, then walks the raw "result.list" array to fill
     * fields that Gson leaves unset. Item i of the JSON array is matched to item i of the parsed
     * list, so both must share the same order and length. Any exception is logged and the result
     * built so far is returned, which may be null or only partly filled; the caller tests it with
     * EmptyUtils before use.
     */
    private ArticleListResult build(ResponseBody response) {
        ArticleListResult result = null;
        try {
            String json = response.string();
            result = new Gson().fromJson(json, ArticleListResult.class);
            if ("000000".equals(result.code)) {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject result1 = jsonObject.optJSONObject("result");
                JSONArray array = result1.optJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    String type = object.optString("type");
                    ArticleDetail detail = result.result.list.get(i);
                    // A "template" item turns its "content" array of html, img and order entries
                    // into Article objects and also stores them, re-serialized as JSON, in
                    // article_content. Any other item uses "content" as a plain string for both
                    // fields.
                    if ("template".equals(type)) {
                        JSONArray array2 = object.optJSONArray("content");
                        List<Article> articleList = new ArrayList<>();
                        if (array2 != null) {
                            for (int k = 0; k < array2.length(); k++) {
                                JSONObject object2 = array2.getJSONObject(k);
                                Article article = new Article();
                                article.setText(object2.optString("html"));
                                article.setImageUrl(object2.optString("img"));
                                article.setOrder(object2.optInt("order"));
                                articleList.add(article);
                            }
                        }
                        detail.setArticleList(articleList);
                        detail.setArticle_content(new Gson().toJson(articleList));
                    } else {
                        detail.setContent(object.optString("content"));
                        detail.setArticle_content(object.optString("content"));
                    }
                    // Copies the music title into musicname whenever music is present.
                    if (detail.getMusic() != null) {
                        detail.setMusicname(detail.getMusic().getTitle());
                    }
                    // Gson gives the cover either as a plain string or, when the JSON holds an
                    // object, as a Map. In the map case, app_thumb becomes the cover image (empty
                    // if missing), and app_offset is copied only when the key is present and its
                    // value is non-null.
                    if (detail.getCover() != null) {
                        Object obj = detail.getCover();
                        if (obj instanceof String) {
                            detail.setCover_image((String) obj);
                        } else if (obj instanceof Map) {
                            Map<String, Object> map = (Map) obj;
                            detail.setCover_image(map.get("app_thumb") == null ? "" : map.get("app_thumb").toString());
                            if (map.containsKey("app_offset") && map.get("app_offset") != null) {
                                detail.setApp_offset(map.get("app_offset").toString());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d("search_debug", "e===" + e);
        }
        return result;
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
                            ToastUtil.showToast(SearchHarvestAndResourceActivity.this, "转载成功");
                        }
                    }
                });
    }
}
