/*
 * Lets the user pick a target column for an article, driven by an integer "status" extra: 1 and 2
 * fetch a list of JDX or studio entries through the presenter, 3 fetches the columns of one chosen
 * entry, and 4 lists the user's classes from the stored JyUser. Presenter results come back to
 * onSuccess keyed by request code, which refills the shared columnList and refreshes the adapter.
 * Picking an entry in mode 1 or 2 records it as recently used in the database and opens another
 * instance of this activity in mode 3. Picking a column there writes the choice to the "sync"
 * preferences and posts a KillSelfEvent so every open instance finishes, while mode 4 confirms in
 * a dialog and then contributes the article to the chosen class.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;

import edu.cylalix.net.article.adpater.ColumnListAdapter;
import edu.cylalix.net.article.adpater.JDXListAdapter;
import edu.cylalix.net.article.event.EventBusWrapper;
import edu.cylalix.net.article.event.KillSelfEvent;
import edu.cylalix.net.article.models.ArticleColumn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.CategoryDao;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.ui.article.moudle.ArticleContributeRequest;
import net.cylalix.app.eyu.ui.article.moudle.ArticleContributeResponse;
import net.cylalix.app.eyu.ui.article.moudle.ArticleContributeResult;
import net.cylalix.app.eyu.ui.article.moudle.BaseResult;
import net.cylalix.app.eyu.ui.article.moudle.Category;
import net.cylalix.app.eyu.ui.article.moudle.JDXListResponse;
import net.cylalix.app.eyu.ui.article.moudle.StudioListResponse;
import net.cylalix.app.eyu.ui.article.moudle.StudioResult;
import net.cylalix.app.eyu.ui.article.moudle.SyncArticleRequest;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.article.view.IArticleView;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectColumnActivity extends BaseArticleActivity implements IArticleView, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.done)
    TextView done;
    @BindView(R.id.recycler)
    RecyclerView recycler;

    private BaseQuickAdapter adapter;
    /**
     * Backing list handed to whichever adapter initView builds; every refresh clears and refills
     * it in place and then calls notifyDataSetChanged, so the adapter keeps seeing the same
     * instance. Entries flagged mainCategory are section headers, the rest are selectable rows.
     */
    private List<ArticleColumn> columnList = new ArrayList<>();
    /**
     * Mode from the "status" extra, 1 to 4; it picks the adapter, the request sent, the click
     * handling and the Category type (1 for mode 1, 2 otherwise) used for recently used entries.
     */
    private int status;
    private JyUser jyUser;
    /**
     * Kind name set in initView and inserted into the page title, the empty-view text and the
     * header names; mode 4 leaves it empty.
     */
    private String title = "";
    private int articleId;
    /**
     * Entry id passed in by the mode 1 or 2 instance that opened this one; sent as the request sid
     * and written as sync_id.
     */
    private String id;
    /**
     * True when the entry came from mode 1; it chooses request 19 over 20, sync_type 1 over 2, and
     * the JDX fields over the studio fields in syncArticle.
     */
    private boolean isJdx;
    private String name = "";
    /**
     * Preferences file "sync" opened with MODE_MULTI_PROCESS; doNext stores the chosen column in
     * it.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_column);
        ButterKnife.bind(this);
        // Registration lets onEvent finish this instance when any instance posts a KillSelfEvent;
        // onDestroy unregisters it.
        EventBusWrapper.register(this);
        preferences = getSharedPreferences("sync", Context.MODE_MULTI_PROCESS);
        editor = preferences.edit();
        // Logged-in user read from EyuApplication.I under "eyu.user"; its person id builds the
        // access-token preference key and its class list feeds mode 4.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        // A missing extra yields -1, which matches no case in initView.
        status = getIntent().getIntExtra("status", -1);
        articleId = getIntent().getIntExtra("articleId", -1);
        // Only mode 3 needs the entry it was opened for; the other modes leave id, name and isJdx
        // unset.
        if (status == 3) {
            id = getIntent().getStringExtra("id");
            name = getIntent().getStringExtra("name");
            isJdx = getIntent().getBooleanExtra("jdx", false);
        }
        initView();
    }


    /**
     * The adapter must exist before the shared calls after the switch; a status outside 1 to 4
     * leaves it null and setEmptyView throws NullPointerException. Modes 1 to 3 start with an
     * empty list that fills when the request completes, while mode 4 builds its list locally
     * before the adapter is made.
     */
    private void initView() {

        // The done button stays hidden in every mode.
        done.setVisibility(View.INVISIBLE);
        switch (status) {
            case 1:
                adapter = new JDXListAdapter(columnList);
                title = getString(R.string.jdx);
                getList();
                break;
            case 2:
                adapter = new JDXListAdapter(columnList);
                title = getString(R.string.studio);
                getList();
                break;
            case 3:
                adapter = new ColumnListAdapter(columnList);
                title = getString(R.string.column);
                getCategory();
                break;
            case 4:
                initClassColumn();
                adapter = new JDXListAdapter(columnList);
                break;
        }
        pageTitle.setText(getString(R.string.select_column_title, title));
        adapter.setEmptyView(EmptyViewUtil.createListEmptyView(this, getString(R.string.no_select_column, title)));
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter.bindToRecyclerView(recycler);
        adapter.setOnItemClickListener(this);
    }

    /**
     * Parses the user's class JSON array into rows using classId and className, then inserts a
     * header with id "110" at index 0. A JSONException stops parsing silently, keeping the rows
     * parsed so far and still adding the header; two classes give [header, class1, class2].
     */
    private void initClassColumn() {
        columnList.clear();
        String jsonArray = jyUser.getClassEntitys();
        try {
            JSONArray array = new JSONArray(jsonArray);
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    ArticleColumn articleColumn = new ArticleColumn();
                    articleColumn.setId(object.optString("classId"));
                    articleColumn.setName(object.optString("className"));
                    columnList.add(articleColumn);
                }
            }
        } catch (JSONException e) {
        }
        ArticleColumn articleColumn = new ArticleColumn();
        articleColumn.mainCategory = true;
        articleColumn.setId("110");
        articleColumn.setName(getString(R.string.mine_class));
        columnList.add(0, articleColumn);
    }

    @OnClick(R.id.cancel)
    public void onViewClick() {
        finish();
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
     * Dispatches by the request code given to the presenter: 6 contribution, 19 and 20 column
     * tree, 21 and 22 sync, 23 and 24 entry lists. Only a code of "000000" counts as success,
     * except for 21 and 22, which toast success for any BaseResult; responses of an unexpected
     * type are ignored.
     */
    @Override
    public void onSuccess(Object t, int requestCode) {
        switch (requestCode) {
            case 6:
                if (t != null && t instanceof BaseResult) {
                    BaseResult response = (BaseResult) t;
                    if ("000000".equals(response.getCode())) {
                        ToastUtil.showToast(this, R.string.sync_success);
                        finish();
                    } else {
                        // On failure the server message is shown and the activity stays open for
                        // another choice.
                        ToastUtil.showToast(SelectColumnActivity.this, response.getMessage());
                    }
                }
                break;
            case 19:
            case 20:
                if (t != null && t instanceof ArticleContributeResponse) {
                    ArticleContributeResponse response = (ArticleContributeResponse) t;
                    if ("000000".equals(response.getCode())) {
                        // Rebuilding comes before initDivider because the divider flags depend on
                        // the final row order.
                        rebuild(response.getResult());
                        initDivider();
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case 21:
            case 22:
                if (t != null && t instanceof BaseResult) {
                    BaseResult baseResult = (BaseResult) t;
                    ToastUtil.showToast(this, R.string.sync_success);
                    // The one second delay leaves the success toast visible before the
                    // KillSelfEvent closes every registered instance of this activity.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            KillSelfEvent killSelfEvent = new KillSelfEvent();
                            EventBusWrapper.post(killSelfEvent);
                        }
                    }, 1000);
                }
                break;
            case 23:
                if (t != null && t instanceof StudioListResponse) {
                    StudioListResponse listResponse = (StudioListResponse) t;
                    if ("000000".equals(listResponse.getCode())) {
                        StudioResult result = (StudioResult) listResponse.getResult();
                        List<Category> list = result.getList();
                        // The list decoration and database read run off the main thread;
                        // onPostExecute then swaps the result into columnList.
                        new LoadRecentlyUsedTask().execute(list);
                    }
                }
                break;
            case 24:
                if (t != null && t instanceof JDXListResponse) {
                    JDXListResponse response = (JDXListResponse) t;
                    if ("000000".equals(response.getCode())) {
                        List<Category> list = response.getResult().getList().getData();
                        new LoadRecentlyUsedTask().execute(list);

                    }
                }
                break;
        }
    }

    // Builds the list, prepending the most recently used entry stored in the database
    class LoadRecentlyUsedTask extends AsyncTask<List<Category>, Void, List<ArticleColumn>> {

        /**
         * Example: entries A and B plus a stored recent entry R give [recent header 120, R,
         * frequent header 110, A, B]; only the first matching stored row is shown.
         */
        @Override
        protected List<ArticleColumn> doInBackground(List<Category>... params) {
            List<Category> list = params[0];
            List<ArticleColumn> articleColumns = build(list);

            CategoryDao categoryDao = DbManager.getDaoSession().getCategoryDao();
            // Type 1 for the JDX list, 2 for studio, matching the type SaveSelectedTask writes.
            List<Category> recentlyCategories = categoryDao.queryBuilder().where(CategoryDao.Properties.Type.eq(status == 1 ? 1 : 2)).build().list();
            if (recentlyCategories != null & !recentlyCategories.isEmpty()) {
                ArticleColumn column = new ArticleColumn();
                column.setId(recentlyCategories.get(0).getId());
                // The stored url already carries the HttpActions.ARTICLE prefix added in build, so
                // it is used as is.
                column.setUrl(recentlyCategories.get(0).getLogourl_small());
                column.setName(recentlyCategories.get(0).getName());
                // Parent id 120 ties the item to the recently-used header added next.
                column.setParentid("120");
                articleColumns.add(0, column);

                ArticleColumn main = new ArticleColumn();
                main.mainCategory = true;
                main.setName(getString(R.string.recently_used, title));
                main.setId("120");
                articleColumns.add(0, main);
            }
            // Every stored category of both types is removed after reading, so a saved choice
            // shows up only on the next load of either list.
            categoryDao.deleteAll();
            return articleColumns;
        }

        @Override
        protected void onPostExecute(List<ArticleColumn> articleColumns) {
            super.onPostExecute(articleColumns);
            // onPostExecute runs on the main thread, so the shared list is only mutated there.
            columnList.clear();
            columnList.addAll(articleColumns);
            adapter.notifyDataSetChanged();
        }
    }

    // Stores the selected column as the recently used one
    class SaveSelectedTask extends AsyncTask<ArticleColumn, Void, Long> {

        /**
         * Copies id, name and url into a Category with the current mode's type and inserts it;
         * LoadRecentlyUsedTask reads it back on the next list load. The returned row id is not
         * used.
         */
        @Override
        protected Long doInBackground(ArticleColumn... params) {
            ArticleColumn column = params[0];
            Category category = new Category();
            category.setId(column.getId());
            category.setName(column.getName());
            category.setLogourl_small(column.getUrl());
            category.setType(status == 1 ? 1 : 2);
            CategoryDao categoryDao = DbManager.getDaoSession().getCategoryDao();
            return categoryDao.insert(category);
        }
    }

    @Override
    public void onFail(String error, int requestCode) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusWrapper.unRegister(this);
    }

    /**
     * A row shows a divider exactly when the following row is not a header, and the last row never
     * does; the tail block applies the loop's rule again to the second-to-last row. Example: [H1,
     * a, b, H2, c] gives H1 true, a true, b false, H2 true, c false.
     */
    private void initDivider() {
        if (columnList != null && !columnList.isEmpty()) {
            for (int i = 0; i < columnList.size() - 1; i++) {
                ArticleColumn currentColumn = columnList.get(i);
                ArticleColumn nextColumn = columnList.get(i + 1);
                if ((currentColumn.mainCategory && !nextColumn.mainCategory) || (!currentColumn.mainCategory && !nextColumn.mainCategory)) {
                    currentColumn.setShowDivider(true);
                } else {
                    currentColumn.setShowDivider(false);
                }
            }
            ArticleColumn lastOne = columnList.get(columnList.size() - 1);
            if (columnList.size() >= 2) {
                ArticleColumn lastTwo = columnList.get(columnList.size() - 2);
                if ((lastTwo.mainCategory && !lastOne.mainCategory) || (!lastTwo.mainCategory && !lastOne.mainCategory)) {
                    lastTwo.setShowDivider(true);
                } else {
                    lastTwo.setShowDivider(false);
                }
            }
            lastOne.setShowDivider(false);
        }
    }

    /**
     * The token is read from preferences under the person id plus "_space_token", defaulting to
     * empty. JDX requests also carry the platform code and use code 19, studio ones use 20;
     * onSuccess passes both to rebuild.
     */
    private void getCategory() {
        ArticleContributeRequest request = new ArticleContributeRequest();
        request.setAccess_token(EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
        request.setSid(id + "");
        if (isJdx) {
            request.setUserplatformCode(jyUser.getPlatformCode());
            getPresenter().getJDXCategory(request, 19);
        } else {
            getPresenter().getStudioCategory(request, 20);
        }
    }

    /**
     * Mode 1 sends code 24, mode 2 sends code 23 with the platform code; any other status sends
     * nothing.
     */
    private void getList() {
        SyncArticleRequest request = new SyncArticleRequest();
        request.setAccess_token(EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
        request.setUserid(jyUser.getPersonid());
        if (status == 1) {
            getPresenter().getJDXList(request, 24);
        } else if (status == 2) {
            request.setUserplatformCode(jyUser.getPlatformCode());
            getPresenter().getStudioList(request, 23);
        }
    }

    /**
     * Flattens the map into one header per entry followed directly by its children, each child
     * carrying the header's id as parent; row order follows the map's iteration order. A null
     * result or map leaves the list empty, so the empty view shows, and mode 3 click handling
     * relies on children following their header.
     */
    private void rebuild(ArticleContributeResult articleContributeResult) {
        columnList.clear();
        if (articleContributeResult != null) {
            Map<String, ArticleColumn> maps = articleContributeResult.getLm_list();
            if (maps != null && !maps.isEmpty()) {
                for (Map.Entry<String, ArticleColumn> entry : maps.entrySet()) {
                    ArticleColumn value = entry.getValue();
                    ArticleColumn column = new ArticleColumn();
                    String parentId = value.getId();
                    column.setId(parentId);
                    column.mainCategory = true;
                    column.setName(value.getCatname());
                    columnList.add(column);

                    List<ArticleColumn> children = value.getChild();
                    if (children != null && !children.isEmpty()) {
                        for (ArticleColumn child : children) {
                            ArticleColumn childColumn = new ArticleColumn();
                            childColumn.setParentid(parentId);
                            childColumn.setName(child.getCatname());
                            childColumn.setId(child.getId());
                            columnList.add(childColumn);
                        }
                    }
                }
            }
        }
    }

    /**
     * Headers are ignored in modes 1, 2 and 4. In modes 1 and 2 the tapped entry is saved as
     * recently used and a mode 3 instance is opened for it with the article id passed on; this
     * instance stays open until a KillSelfEvent arrives.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        switch (status) {
            case 1:
                if (!columnList.get(position).mainCategory) {
                    new SaveSelectedTask().execute(columnList.get(position));
                    Intent intent1 = new Intent(SelectColumnActivity.this, SelectColumnActivity.class);
                    intent1.putExtra("articleId", articleId);
                    intent1.putExtra("status", 3);
                    intent1.putExtra("name", columnList.get(position).getName());
                    intent1.putExtra("jdx", true);
                    intent1.putExtra("id", columnList.get(position).getId());
                    startActivity(intent1);
                }
                break;
            case 2:
                if (!columnList.get(position).mainCategory) {
                    new SaveSelectedTask().execute(columnList.get(position));
                    Intent intent1 = new Intent(SelectColumnActivity.this, SelectColumnActivity.class);
                    intent1.putExtra("articleId", articleId);
                    intent1.putExtra("status", 3);
                    intent1.putExtra("name", columnList.get(position).getName());
                    intent1.putExtra("jdx", false);
                    intent1.putExtra("id", columnList.get(position).getId());
                    startActivity(intent1);
                }
                break;
            case 3:
                // Sub columns are selectable; a main column only when it has no children
                if (!columnList.get(position).mainCategory) {
                    doNext(position);
                } else {
                    // A header followed by another header has no children, and a header in the
                    // last row cannot have any, so both get chosen; a header followed by a child
                    // does nothing.
                    if (position + 1 < columnList.size()) {
                        if (columnList.get(position).mainCategory && columnList.get(position + 1).mainCategory) {
                            doNext(position);
                        } else {
                            if (position == columnList.size() - 1) {
                                if (columnList.get(position).mainCategory) {
                                    doNext(position);
                                }
                            }
                        }
                    } else {
                        if (position == columnList.size() - 1) {
                            if (columnList.get(position).mainCategory) {
                                doNext(position);
                            }
                        }
                    }
                }
                break;
            case 4:
                if (!columnList.get(position).mainCategory) {
                    showSyncDialog(position);
                }
                break;
        }
    }

    /**
     * Stores the choice as JSON with sync_id, sync_catid, sync_catname and sync_type (1 JDX, 2
     * studio) under "sync_to_jdx_studio". commit writes synchronously, so the value is saved
     * before the events below close the activities. The KillSelfEvent finishes every registered
     * instance, including the mode 1 or 2 one that opened this, and "finish_select_column" is
     * posted as a separate string event.
     */
    private void doNext(int position) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sync_id", id);
            jsonObject.put("sync_catid", columnList.get(position).getId());
            jsonObject.put("sync_catname", columnList.get(position).getName());
            jsonObject.put("sync_type", isJdx ? 1 : 2);
            editor.putString("sync_to_jdx_studio", jsonObject.toString());
            editor.commit();
            KillSelfEvent killSelfEvent = new KillSelfEvent();
            EventBusWrapper.post(killSelfEvent);
            EventBusWrapper.post("finish_select_column");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a sync request for the article using the JDX fields (code 22) or the studio fields
     * (code 21), including the tapped position. The entry id falls back to -1 when empty, but a
     * non-numeric entry or column id makes Integer.parseInt throw NumberFormatException, which is
     * not caught here.
     */
    private void syncArticle(int position) {
        SyncArticleRequest request = new SyncArticleRequest();
        request.setAccess_token(EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
        request.setId(articleId);
        request.setUserid(jyUser.getPersonid());
        request.setUsername(jyUser.getName());
        request.setPosition(position);

        if (isJdx) {
            request.setJdx_id(!TextUtils.isEmpty(id) ? Integer.parseInt(id) : -1);
            request.setJdx_catid(Integer.parseInt(columnList.get(position).getId()));
            getPresenter().syncJDX(request, 22);
        } else {
            request.setMsgzs_id(!TextUtils.isEmpty(id) ? Integer.parseInt(id) : -1);
            request.setMsgzs_catid(Integer.parseInt(columnList.get(position).getId()));
            getPresenter().syncStudio(request, 21);
        }
    }

    /**
     * The confirmation text names the entry and the column, or only the class in mode 4; the
     * request is sent only from the dialog's confirm callback.
     */
    private void showSyncDialog(int position) {
        String message = "";
        if (status != 4) {
            message = getString(R.string.confirm_sync_article, name, columnList.get(position).getName());
        } else {
            message = getString(R.string.confirm_sync_article_class, columnList.get(position).getName());
        }
        MessageDialogUtils.showTipsDialog(this, message, () -> {
            if (status != 4) {
                syncArticle(position);
            } else {
                contributeArticle(position);
            }
        });
    }

    /**
     * A null or empty input returns an empty list with no frequently-used header; otherwise a
     * header with id 110 precedes one row per category, with HttpActions.ARTICLE prefixed to each
     * logo path.
     */
    private List<ArticleColumn> build(List<Category> list) {
        List<ArticleColumn> resultList = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            ArticleColumn mainA = new ArticleColumn();
            mainA.mainCategory = true;
            mainA.setId("110");
            mainA.setName(getString(R.string.frequently_used, title));
            resultList.add(mainA);

            for (Category category : list) {
                ArticleColumn column = new ArticleColumn();
                column.setId(category.getId());
                column.setName(category.getName());
                column.setParentid("110");
                column.setUrl(HttpActions.ARTICLE + category.getLogourl_small());
                resultList.add(column);
            }

        }
        return resultList;
    }

    /**
     * Finishes this instance whenever any instance posts a KillSelfEvent, closing the whole stack
     * of open pickers at once.
     */
    @Subscribe
    public void onEvent(KillSelfEvent killSelfEvent) {
        finish();
    }

    /**
     * Sends step 2 of a contribution of type "class" for the article, targeting the chosen class
     * id and carrying the user's identity and organization. The result returns as code 6, where
     * success shows a toast and finishes.
     */
    private void contributeArticle(int position) {
        ArticleContributeRequest request = new ArticleContributeRequest();
        request.setStep(2);
        request.setAccess_token(EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
        request.setId(articleId + "");
        request.setUserid(jyUser.getPersonid());
        request.setUsername(jyUser.getName());
        request.setUsertype(jyUser.getUsertype());
        request.setOrganizationid(jyUser.getOrgid());
        request.setOrganizationname(jyUser.getOrganame());
        request.setType("class");
        request.setTypeid(columnList.get(position).getId());
        getPresenter().loadColumnList(request, 6, true);
    }
}
