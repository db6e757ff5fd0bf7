/*
 * Lets the user pick one article column for the current user's class or school and returns it as
 * an activity result. onCreate builds a request from the stored user and asks the presenter for
 * columns. onSuccess flattens the reply via rebuild, sets divider flags, and puts a "not
 * contribute" entry at the top. The field pos holds the index of the checked entry and is shared
 * by rebuild, onSuccess, the click handlers and confirm, which sends back the column at pos under
 * "data".
 */
package net.cylalix.app.eyu.ui.article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import edu.cylalix.net.article.models.ArticleColumn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.article.moudle.ArticleContributeRequest;
import net.cylalix.app.eyu.ui.article.moudle.ArticleContributeResponse;
import net.cylalix.app.eyu.ui.article.moudle.ArticleContributeResult;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.article.view.IArticleView;

/**
 * 文章投稿列表栏目
 */

public class ArticleContributeActivity extends BaseArticleActivity implements IArticleView, BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.done)
    TextView done;
    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    /**
     * Flat list of each main column followed by its sub-columns, with the placeholder at index 0
     * once loaded; it is mutated in place and never reassigned.
     */
    private List<ArticleColumn> columnList = new ArrayList<>();
    private ColumnListAdapter adapter;
    /**
     * Index of the checked entry in columnList, which stays -1 until onSuccess sets it to 0 or to
     * a catId match.
     */
    private int pos = -1;
    private JyUser jyUser;
    private String catId = "";
    /**
     * A non-empty classId asks for class columns; launchSelf does not set this extra, so screens
     * it starts query school columns.
     */
    private String classId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_contribute);
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        catId = getIntent().getStringExtra("catId");
        classId = getIntent().getStringExtra("classId");
        ButterKnife.bind(this);
        done.setVisibility(View.INVISIBLE);
        pageTitle.setText(R.string.select_contribute_column);
        getPresenter().loadColumnList(buildRequest(), 6, true);
        adapter = new edu.cylalix.net.article.adpater.ColumnListAdapter(columnList);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    /**
     * Of the extras put here, only catId is read by this class.
     */
    public static void launchSelf(Context context, String articleId, String catId, boolean flag) {
        Intent intent = new Intent(context, ArticleContributeActivity.class);
        intent.putExtra("articleId", articleId);
        intent.putExtra("catId", catId);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }

    @OnClick({R.id.cancel, R.id.confirm})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.confirm:
                // Confirm does nothing until an entry has been checked.
                if (pos < 0) break;
                Intent intent = new Intent();
                intent.putExtra("data", columnList.get(pos));
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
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

    @Override
    public void onSuccess(Object response, int requestMethod) {
        ArticleContributeResponse rp = (ArticleContributeResponse) response;
        // Any other code leaves the list unchanged.
        if ("000000".equals(rp.getCode())) {
            rebuild(rp.getResult());
            ArticleColumn column = new ArticleColumn();
            // The placeholder starts checked only if rebuild found no catId match, and pos then
            // points at it.
            column.checked = pos == -1 ? true : false;
            if (pos == -1) pos = 0;
            column.mainCategory = false;
            column.setName(getString(R.string.not_contribute));
            // Runs before the placeholder is inserted, so the placeholder's divider flag is not
            // set here.
            initDivider();
            columnList.add(0, column);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The access token is read from preferences under the person id plus "_space_token", and is
     * empty if absent; jyUser must be non-null.
     */
    private ArticleContributeRequest buildRequest() {
        ArticleContributeRequest request = new ArticleContributeRequest();
        request.setStep(1);
        request.setAccess_token(EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
        request.setUserid(jyUser.getPersonid());
        request.setUsername(jyUser.getName());
        request.setUsertype(jyUser.getUsertype());
        request.setOrganizationid(jyUser.getOrgid());
        request.setOrganizationname(jyUser.getOrganame());
        if (!TextUtils.isEmpty(classId)) {
            request.setType("class");
            request.setTypeid(classId);
        } else {
            request.setType("school");
            request.setTypeid(jyUser.getOrgid());
        }

        return request;
    }

    /**
     * Copies each main column, then its sons with parentid set to the main id, in map iteration
     * order. Only id, name and parentid are copied, so no incoming checked flag survives.
     */
    private void rebuild(ArticleContributeResult result) {
        columnList.clear();
        if (result != null) {
            Map<String, ArticleColumn> map = result.getLm_list();
            if (map != null && !map.isEmpty()) {
                for (Map.Entry<String, ArticleColumn> info : map.entrySet()) {
                    ArticleColumn column = info.getValue();
                    ArticleColumn mainColumn = new ArticleColumn();
                    String mainId = column.getId();
                    mainColumn.setId(mainId);
                    mainColumn.mainCategory = true;
                    mainColumn.setName(column.getName());
                    columnList.add(mainColumn);

                    Map<String, ArticleColumn> subMap = column.getSon();
                    if (subMap != null && !subMap.isEmpty()) {
                        for (Map.Entry<String, ArticleColumn> e : subMap.entrySet()) {
                            ArticleColumn c = e.getValue();
                            ArticleColumn sub = new ArticleColumn();
                            sub.setParentid(mainId);
                            sub.setName(c.getName());
                            sub.setId(c.getId());
                            columnList.add(sub);
                        }
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(catId)) {
            for (int i = 0; i < columnList.size(); i++) {
                if (catId.equals(columnList.get(i).getId())) {
                    columnList.get(i).checked = true;
                    // Adds one because onSuccess later inserts the placeholder at index 0: a match
                    // at index 2 here sits at index 3 afterwards, and pos is 3.
                    pos = (i + 1);
                    break;
                }
            }
        }
    }

    /**
     * Sub-columns and the placeholder are always selectable, but a main column is selectable only
     * when it has no sub-columns, meaning the next entry is main or it is last. In [placeholder,
     * A, a1, B], tapping A does nothing while a1 and B select.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (!columnList.get(position).mainCategory) {
            doOperate(position);
        } else if (position + 1 < columnList.size()) {
            if (columnList.get(position).mainCategory && columnList.get(position + 1).mainCategory) {
                doOperate(position);
            }
        } else if (position == columnList.size() - 1) {
            if (columnList.get(position).mainCategory) {
                doOperate(position);
            }
        }
    }

    /**
     * Moves the check from pos to position and redraws the list; the pos == -1 branch clears index
     * 0 instead.
     */
    private void doOperate(int position) {
        if (pos == -1) {
            columnList.get(0).checked = false;
            columnList.get(position).checked = true;
            adapter.notifyDataSetChanged();
        } else {
            columnList.get(pos).checked = false;
            pos = position;
            columnList.get(pos).checked = true;
            adapter.notifyDataSetChanged();
        }
        pos = position;
    }

    @Override
    public void onFail(String message, int requestMethod) {

    }

    @Override
    public void onComplete() {

    }

    //分割线
    private void initDivider() {
        // An entry shows a divider exactly when the next entry is a sub-column, and the last entry
        // never does: [A, a1, a2, B] gives true, true, false, false.
        if (columnList == null || columnList.isEmpty()) return;
        for (int i = 0; i < columnList.size() - 1; i++) {
            ArticleColumn column = columnList.get(i);
            ArticleColumn sub = columnList.get(i + 1);
            if (column.mainCategory && !sub.mainCategory) {
                column.setShowDivider(true);
            } else if (!column.mainCategory && !sub.mainCategory) {
                column.setShowDivider(true);
            } else {
                column.setShowDivider(false);
            }
        }
        ArticleColumn sub = columnList.get(columnList.size() - 1);
        // Reapplies the loop's rule to the second-to-last entry, giving the same result.
        if (columnList.size() > 1) {
            ArticleColumn column = columnList.get(columnList.size() - 2);
            if (column.mainCategory && !sub.mainCategory) {
                column.setShowDivider(true);
            } else if (!column.mainCategory && !sub.mainCategory) {
                column.setShowDivider(true);
            } else {
                column.setShowDivider(false);
            }
        }
        sub.setShowDivider(false);
    }
}
