/*
 * Shows a paged list of communities and lets the user pick one for an article, whose id arrives as
 * the "articleId" intent extra. onCreate binds the views, registers for events and starts the
 * first page request. Each server page then passes through LoadRecentlyUsedTask, which may put the
 * last locally saved pick at the top before the rows reach the adapter. Tapping a community saves
 * it as that local pick and opens SelectCommunityColumnActivity. A KillSelfEvent received on the
 * event bus closes this screen.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.cylalix.net.article.event.EventBusWrapper;
import edu.cylalix.net.article.event.KillSelfEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.CategoryDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.article.moudle.Category;
import net.cylalix.app.eyu.ui.article.moudle.CommunityBean;
import net.cylalix.app.eyu.ui.article.moudle.CommunityListResponse;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SelectCommunityActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.done)
    TextView done;

    @BindView(R.id.page_title)
    TextView pageTitle;

    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.cancel)
    TextView cancel;

    private JyUser jyUser;
    private String articleId;
    /**
     * The page to request next; it starts at 1 and onLoadMoreRequested raises it by one.
     */
    private int pageno = 1;
    private int pagesize = 10;
    /**
     * Set from the first page's totalsize; paging stops once pageno passes it.
     */
    private int totalPage;
    String title;
    CommunityListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_column);
        ButterKnife.bind(this);
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        // Registers for KillSelfEvent; onDestroy unregisters it, so the two calls must stay
        // paired.
        EventBusWrapper.register(this);
        articleId = getIntent().getStringExtra("articleId");
        initView();
    }

    private void initView() {
        title = getString(R.string.community);
        done.setVisibility(View.INVISIBLE);
        // The adapter starts without data; rows arrive later through
        // LoadRecentlyUsedTask.onPostExecute.
        adapter = new CommunityListAdapter(null);
        pageTitle.setText(getString(R.string.select_column_title, title));
        adapter.setEmptyView(EmptyViewUtil.createListEmptyView(this, getString(R.string.no_select_column, title)));
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter.bindToRecyclerView(recycler);
        // Makes this activity the load-more listener, so scrolling to the end of the list calls
        // onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, recycler);

        // initView must run after ButterKnife.bind, because the bound views are used above.
        getCommunityList();
    }

    /**
     * Other screens open this one here; the id passed in is read back in onCreate and later
     * forwarded to SelectCommunityColumnActivity.
     */
    public static void launchSelf(Context context, String articleId) {
        Intent intent = new Intent(context, SelectCommunityActivity.class);
        intent.putExtra("articleId", articleId);
        context.startActivity(intent);
    }

    @OnClick({R.id.cancel})
    public void onViewClick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusWrapper.unRegister(this);
    }

    /**
     * Requests page pageno on the io scheduler and handles the reply on the main thread. Replies
     * whose result is not "000000" are dropped without changing the list.
     */
    private void getCommunityList() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("sessionid", jyUser.getUsessionid());
        map.put("pageno", pageno);
        map.put("pagesize", pagesize);
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).getCommunityList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<CommunityListResponse>(this) {

                    @Override
                    public void doOnNext(CommunityListResponse result) {
                        if ("000000".equals(result.result)) {
                            List<CommunityBean> beans = result.item;
                            // A null or empty item list becomes a new ArrayList, so header rows
                            // can still be inserted and the task gets a list.
                            if (EmptyUtils.isEmpty(beans)) {
                                beans = new ArrayList<>();
                            }
                            // This runs before the new rows are added, so adapter.getData() here
                            // still holds the rows shown before this reply.
                            setRefreshComplete();
                            if (pageno == 1) {
                                // For example, totalsize 23 with pagesize 10 gives ceil(2.3) = 3
                                // pages. A totalsize of 0 gives 0 pages, so pageno 1 already
                                // passes it and load-more is switched off.
                                totalPage = (int) Math.ceil((double) result.totalsize / pagesize);
                                // Only a non-empty first page gets the "frequently used" header
                                // row, marked mainCategory so taps on it are ignored.
                                if (!EmptyUtils.isEmpty(beans)) {
                                    CommunityBean bean = new CommunityBean();
                                    bean.name = getString(R.string.frequently_used, title);
                                    bean.mainCategory = true;
                                    beans.add(0, bean);
                                }
                            }
                            // All later steps, including adding rows to the adapter, happen in
                            // this task's onPostExecute.
                            new LoadRecentlyUsedTask().execute(beans);
                        }
                    }
                });
    }

    /**
     * Posted after a sync succeeds; finishing here also closes this screen when another instance
     * posts the event.
     */
    @Subscribe
    public void onEvent(KillSelfEvent event) {
        finish();
    }

    protected void setRefreshComplete() {
        if (adapter != null) {
            // This branch handles a load-more that is in progress. It marks it complete when rows
            // exist and pageno is still within range; otherwise it ends paging with
            // loadMoreEnd(true).
            if (adapter.isLoading()) {
                if (!EmptyUtils.isEmpty(adapter.getData()) && pageno <= totalPage) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(true);
                }
            } else {
                // Load-more stays enabled while pageno has not passed totalPage; a request past
                // the last page then ends paging (the branch above).
                adapter.setEnableLoadMore(pageno <= totalPage);
            }
        }
    }

    private void showSyncDialog(final String id, String name) {
        MessageDialogUtils.showTipsDialog(this, "确定将该" + getString(R.string.user_harvest) + "同步到" + name + "社区",
                () -> syncArticleToCommunity(id));
    }

    private void syncArticleToCommunity(String id) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userid", jyUser.getPersonid());
        map.put("username", jyUser.getName());
        map.put("snsid", id);
        map.put("articleid", articleId);
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).syncToCommunity(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Map<String, String>>() {

                    @Override
                    public void doOnNext(Map<String, String> result) {
                        if ("0".equals(result.get("error"))) {
                            ToastUtil.showToast(SelectCommunityActivity.this, "同步成功");
                            EventBus.getDefault().post(new KillSelfEvent());
                        }
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        // pageno is raised before the check and is not lowered again, so a request past the last
        // page leaves pageno above totalPage.
        pageno++;
        if (pageno <= totalPage) {
            getCommunityList();
        } else {
            // Called while the adapter is still loading and pageno is past totalPage, so
            // setRefreshComplete takes its loadMoreEnd branch.
            setRefreshComplete();
        }
    }

    class CommunityListAdapter extends BaseMultiItemQuickAdapter<CommunityBean, BaseViewHolder>
            implements OnItemClickListener {

        public CommunityListAdapter(List<CommunityBean> data) {
            super(data);
            // View type 1 binds only a name into R.id.parent; type 2 binds a name and a logo.
            // Which type a row gets comes from CommunityBean.
            addItemType(1, R.layout.adapter_colume_parent_item);
            addItemType(2, R.layout.adapter_jdx_list_item);
            setOnItemClickListener(this);
        }

        @Override
        protected void convert(BaseViewHolder helper, CommunityBean item) {
            switch (helper.getItemViewType()) {
                case 1:
                    helper.setText(R.id.parent, item.name);
                    break;
                case 2:
                    helper.setText(R.id.text, item.name);
                    GlideLoader.with(mContext).load(item.logourl).into((ImageView) helper.getView(R.id.image));
                    break;
            }
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Header rows have mainCategory set and do nothing when tapped.
            if (!this.getData().get(position).mainCategory) {
                CommunityBean bean = this.getData().get(position);
                // The save runs in the background while the next screen opens at once, so the
                // insert may finish after the launch.
                new SaveSelectedTask().execute(bean);
                SelectCommunityColumnActivity.launchSelf(mContext, articleId, bean.snsid, bean.name);

            }
        }

    }

    /**
     * Stores the tapped community as a Category of type 3, which LoadRecentlyUsedTask reads on the
     * next load. The returned row id is not used.
     */
    class SaveSelectedTask extends AsyncTask<CommunityBean, Void, Long> {

        @Override
        protected Long doInBackground(CommunityBean... params) {
            CommunityBean column = params[0];
            Category category = new Category();
            category.setId(column.snsid);
            category.setName(column.name);
            category.setLogourl_small(column.logourl);
            category.setType(3);
            CategoryDao dao = DbManager.getDaoSession().getCategoryDao();
            return dao.insert(category);
        }
    }

    // Prepends the most recently selected community (stored as type 3) to the list
    class LoadRecentlyUsedTask extends AsyncTask<List<CommunityBean>, Void, List<CommunityBean>> {
        @Override
        protected List<CommunityBean> doInBackground(List<CommunityBean>... params) {
            List<CommunityBean> list = params[0];
            CategoryDao dao = DbManager.getDaoSession().getCategoryDao();
            // Reads every Category of type 3 and uses the first row the query returns.
            List<Category> categories = dao.queryBuilder().where(CategoryDao.Properties.Type.eq(3)).build().list();
            if (categories != null & !categories.isEmpty()) {
                CommunityBean rb = new CommunityBean();
                rb.snsid = categories.get(0).getId();
                rb.logourl = categories.get(0).getLogourl_small();
                rb.name = categories.get(0).getName();
                // The recent item goes in at index 0 and its header in front of it. On page 1 the
                // list becomes: recently-used header, recent item, frequently-used header, then
                // the server rows.
                list.add(0, rb);

                CommunityBean mainB = new CommunityBean();
                mainB.mainCategory = true;
                mainB.name = getString(R.string.recently_used, title);
                list.add(0, mainB);
            }
            // Empties the whole category table after reading it. A saved pick is therefore shown
            // only once, unless a new tap saves another.
            dao.deleteAll();
            return list;
        }

        @Override
        protected void onPostExecute(List<CommunityBean> columnList) {
            super.onPostExecute(columnList);
            // Page 1 replaces the adapter's data; later pages are appended after the rows already
            // shown.
            if (pageno == 1) {
                adapter.setNewData(columnList);
            } else {
                adapter.addData(columnList);
            }
        }
    }


}
