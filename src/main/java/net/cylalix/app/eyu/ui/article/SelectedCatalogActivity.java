/*
 * Shows article categories as a list of main categories, each followed by its subcategories, and
 * returns the chosen subcategory with the article ID as the activity result. doNext reads the
 * preselected ID, the harvest flag and the article ID from the intent, then asks the presenter for
 * the list with request code 5. onSuccess sorts and groups the response, marks the preselected
 * entry, and in harvest mode puts an "all favorites" entry first. It then runs initCheck and
 * initDivider before refreshing the adapter. The manage button opens the management screen with a
 * snapshot of the grouped list, and a RESULT_OK from that screen reloads the categories.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import edu.cylalix.net.article.adpater.SelectArticleCatalogAdapter;
import edu.cylalix.net.article.models.ArticleCatalog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.article.moudle.ArticleCatalogResult;
import net.cylalix.app.eyu.ui.article.moudle.GetArticleCatalogResponse;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.article.view.IArticleView;
import net.cylalix.app.eyu.utils.ToastUtil;

public class SelectedCatalogActivity extends BaseArticleCatalogActivity implements BaseQuickAdapter.OnItemClickListener,IArticleView {

    /**
     * Matched in onActivityResult so that only a result from the management screen triggers a
     * reload.
     */
    private static final int REQUEST_CODE_MANAGE_CATALOG = 100;
    private SelectArticleCatalogAdapter adapter;
    private String articleId;
    /**
     * The adapter is built with this same list instance, so onSuccess clears and refills it in
     * place and then calls notifyDataSetChanged instead of replacing it.
     */
    private ArrayList<ArticleCatalog> articleCatalogs = new ArrayList<>();
    /**
     * When true, index 0 of articleCatalogs holds a synthetic "all favorites" entry with ID -1,
     * and initDivider starts at index 1.
     */
    private boolean isHarvest;
    //当前已选中的分类ID
    private int id = -1;
    /**
     * A copy of the grouped list taken before the synthetic harvest entry is inserted, so the
     * management screen never receives that entry.
     */
    private ArrayList<ArticleCatalog> tempList = new ArrayList<>();

    @Override
    protected void doNext() {
        addMainCatalog.setVisibility(View.GONE);
        pageTitle.setText(getResources().getString(R.string.select_catalog));
        done.setText(getResources().getString(R.string.manage));
        //当前已选中的分类ID
        String t = getIntent().getStringExtra("id");
        // A null or empty extra leaves id at -1, meaning no preselection; text that is not numeric
        // makes parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(t)) {
            id = Integer.parseInt(t.trim());
        }
        isHarvest = getIntent().getBooleanExtra("harvest", false);
        articleId = getIntent().getStringExtra("articleId");
        articleCatalogs.clear();
        getIntent().getParcelableArrayListExtra("data");
        //获取分类列表
        getPresenter().getArticleCatalogList(5);
        adapter = new SelectArticleCatalogAdapter(articleCatalogs, isHarvest);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int i = v.getId();
        // Cancel closes without setting a result, so the caller sees RESULT_CANCELED.
        if (i == R.id.cancel) {
            finish();

        } else if (i == R.id.done) {
            Intent intent = new Intent(this, ManagerArticleCatalogActivity.class);
            intent.putParcelableArrayListExtra("data", tempList);
            startActivityForResult(intent, REQUEST_CODE_MANAGE_CATALOG);
        }
        // The tracking call runs after either branch, for every click this method receives.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload rebuilds the list and checks the entry whose ID equals id again, so the
        // selection survives edits made on the management screen.
        if (requestCode == REQUEST_CODE_MANAGE_CATALOG && resultCode == RESULT_OK) {
            getPresenter().getArticleCatalogList(5);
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
     * Runs after the list is fully built. With no preselected ID and outside harvest mode, it
     * checks the first child that directly follows its parent and stores that child's ID. For
     * example, [main id 3, child id 7 with parentid 3] sets id to 7. If no main category has
     * children, nothing is checked. In harvest mode the synthetic entry at index 0 is checked and
     * id stays -1.
     */
    private void initCheck() {
        if (articleCatalogs.isEmpty()) return;
        if (id == -1) {
            if (!isHarvest) {
                //默认选中第一个子分类
                for (int i = 0; i < articleCatalogs.size() - 1; i++) {
                    ArticleCatalog bean = articleCatalogs.get(i);
                    ArticleCatalog bean1 = articleCatalogs.get(i + 1);
                    if (bean1.getParentid() == bean.getId()) {
                        id = bean1.getId();
                        bean1.setChecked(1);
                        break;
                    }
                }
            } else {
                //第一个是全部收藏
                articleCatalogs.get(0).setChecked(1);
            }
        } else {
            for (int i = 0; i < articleCatalogs.size(); i++) {
                ArticleCatalog bean = articleCatalogs.get(i);
                if (bean.getChecked() == 1) {
                    break;
                }
            }
        }
       
        initDivider();
    }

    /**
     * An item gets a divider when the next item is a subcategory (main then sub, or sub then sub),
     * and none when the next item is a main category. For example, [M1, S1, S2, M2] gives true,
     * true, false, false. The last item never shows one.
     */
    private void initDivider() {
        if (articleCatalogs == null || articleCatalogs.isEmpty()) return;
        int index = 0;
        if (isHarvest) {
            index = 1;
        }
        // 显示分割线
        for (int i = index; i < articleCatalogs.size() - 1; i++) {
            ArticleCatalog bean = articleCatalogs.get(i);
            ArticleCatalog bean1 = articleCatalogs.get(i + 1);
            if ((bean.getMainCatalog() == 1 && bean1.getMainCatalog()==0) || (bean.getMainCatalog() == 0 && bean1.getMainCatalog() == 0)) {
                bean.setShowDivider(true);
            } else {
                bean.setShowDivider(false);
            }
        }
        ArticleCatalog bean1 = articleCatalogs.get(articleCatalogs.size() - 1);
        if (articleCatalogs.size() >= 2) {
            ArticleCatalog bean = articleCatalogs.get(articleCatalogs.size() - 2);
            if ((bean.getMainCatalog() == 1 && bean1.getMainCatalog()==0) || (bean.getMainCatalog() == 0 && bean1.getMainCatalog() == 0)) {
                bean.setShowDivider(true);
            } else {
                bean.setShowDivider(false);
            }
        }
        bean1.setShowDivider(false);
    }

    private void build() {
        for (ArticleCatalog bean : articleCatalogs) {
            if (bean.getId() == id) {
                bean.setChecked(1);
                break;
            }
        }
    }

    @Override
    public void onSuccess(Object result, int what) {
        // Request code 5 is the category list request made in doNext and in onActivityResult.
        switch (what) {
            case 5:
                GetArticleCatalogResponse response = (GetArticleCatalogResponse) result;
                // Any other code shows the server message and leaves the current list and adapter
                // unchanged.
                if ("000000".equals(response.getCode())) {
                    articleCatalogs.clear();
                    List<ArticleCatalog> list = ((ArticleCatalogResult) response.getResult()).getList();
                    //排序
                    Collections.sort(list, new Comparator<ArticleCatalog>() {
                        @Override
                        public int compare(ArticleCatalog o1, ArticleCatalog o2) {
                            return o1.getOrder() > o2.getOrder() ? 1 : (o1.getOrder() < o2.getOrder() ? -1 : 0);
                        }
                    });

                    //主分类
                    Map<Integer, ArticleCatalog> map = new HashMap<>();
                    List<Integer> mainCatalogIds = new ArrayList<>();
                    for (ArticleCatalog bean : list) {
                        // parentid 0 marks a main category. The check below applies to main and
                        // sub entries alike.
                        if (bean.getParentid() == 0) {
                            bean.setMainCatalog(1);
                            mainCatalogIds.add(bean.getId());
                            map.put(bean.getId(), bean);
                        }
                        //分类框需要选中
                        if (bean.getId() == id) {
                            bean.setChecked(1);
                        }
                    }
                    //子分类
                    for (Integer mainCatalogId : mainCatalogIds) {
                        List<ArticleCatalog> beanChildList = new ArrayList<ArticleCatalog>();

                        for (ArticleCatalog bean : list) {
                            if (mainCatalogId.equals(bean.getParentid())) {
                                beanChildList.add(bean);
                            }
                        }
                        articleCatalogs.add(map.get(mainCatalogId));

                        articleCatalogs.addAll(beanChildList);
                    }
                    tempList.clear();
                    tempList.addAll(articleCatalogs);
                    // The synthetic entry is added after the ID match loop, so that loop never
                    // checks it.
                    if (isHarvest) {
                        ArticleCatalog bean = new ArticleCatalog();
                        bean.setTitle(getString(R.string.all_harvest));
                        bean.setId(-1);
                        articleCatalogs.add(0, bean);
                    }
                    // Must run after the synthetic entry is inserted, because the harvest branch
                    // checks index 0.
                    initCheck();
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(this, response.getMessage());
                }
                break;
        }
    }

    @Override
    public void onFail(String msg, int what) {

    }

    @Override
    public void onComplete() {

    }

    //去掉没有子分类的主分类
    private void moveAloneMainCatalog() {
        List<ArticleCatalog> list = new ArrayList<>();
        if (isHarvest) {
            list.add(articleCatalogs.get(0));
            for (int i = 1; i < articleCatalogs.size() - 1; i++) {
                detail(list, i);
            }
        } else {
            for (int i = 0; i < articleCatalogs.size() - 1; i++) {
                detail(list, i);
            }
        }
        articleCatalogs.clear();
        articleCatalogs.addAll(list);
    }

    private void detail(List<ArticleCatalog> list, int i) {
        ArticleCatalog bean = articleCatalogs.get(i);
        ArticleCatalog bean1 = articleCatalogs.get(i + 1);
        if (bean.getMainCatalog() != 1) {
            list.add(bean);
        } else if (bean1.getMainCatalog() != 1) {
            list.add(bean);
        }
        if (i == articleCatalogs.size() - 1 && bean1.getMainCatalog() != 1) {
            list.add(bean1);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ArticleCatalog bean = articleCatalogs.get(position);
        // Only entries with mainCatalog 0 close the screen. Clicks on main categories do nothing.
        // The result extras "data" and "articleId" are the ones ShowMoreHarvestOrResourceActivity
        // reads for request 4097.
        if (bean.getMainCatalog() == 0) {
            //子分类
            Intent intent = new Intent();
            intent.putExtra("data", bean);
            intent.putExtra("articleId", articleId);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
