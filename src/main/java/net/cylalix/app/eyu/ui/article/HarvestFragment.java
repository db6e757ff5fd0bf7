/*
 * Shows one paged list of articles, picked by the "pos" argument, and runs the long-press actions
 * on its rows. loadData sends the list request for the current tab with a numeric tag, and the
 * presenter answers through onSuccess or onFail with that same tag, which decides how the reply is
 * handled. Paging is driven by pageNum and totalPageCount, which pull-to-refresh, load-more and
 * setRefreshComplete share. A long press or click stores the row in currentPos and detail, and
 * later server replies, activity results and event-bus messages act on that stored row, so it must
 * be set before any follow-up action.
 */
package net.cylalix.app.eyu.ui.article;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import edu.cylalix.net.article.event.EventBusWrapper;
import edu.cylalix.net.article.event.Message;
import edu.cylalix.net.article.models.ArticleCatalog;
import edu.cylalix.net.article.models.ArticleColumn;
import edu.cylalix.net.article.models.OperateItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.base.RxMvpFragment;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ArticleDetailDao;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.recast.widget.refreshlayout.OnRefreshListener;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.article.adapter.HarvestFragmentAdapter;
import net.cylalix.app.eyu.ui.article.api.ArticleUtils;
import net.cylalix.app.eyu.ui.article.moudle.ArticleContributeRequest;
import net.cylalix.app.eyu.ui.article.moudle.ArticleContributeResponse;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetailResponse;
import net.cylalix.app.eyu.ui.article.moudle.ArticleListResult;
import net.cylalix.app.eyu.ui.article.moudle.Attribute;
import net.cylalix.app.eyu.ui.article.moudle.BaseRequest;
import net.cylalix.app.eyu.ui.article.moudle.BaseResult;
import net.cylalix.app.eyu.ui.article.moudle.ContributeArticle;
import net.cylalix.app.eyu.ui.article.moudle.ContributeListResult;
import net.cylalix.app.eyu.ui.article.moudle.CopyRequest;
import net.cylalix.app.eyu.ui.article.moudle.DislikeResponse;
import net.cylalix.app.eyu.ui.article.moudle.EditArticleAttributeRequest;
import net.cylalix.app.eyu.ui.article.moudle.HarvestInterface;
import net.cylalix.app.eyu.ui.article.moudle.PostArticleRequest;
import net.cylalix.app.eyu.ui.article.moudle.ReportRequest;
import net.cylalix.app.eyu.ui.article.moudle.ReportResponse;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.article.view.IArticleView;
import net.cylalix.app.eyu.ui.article.view.widget.DialogClickListener;
import net.cylalix.app.eyu.ui.article.view.widget.ReportDialog;
import net.cylalix.app.eyu.utils.ConstantUtils;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 收获地
 */
public class HarvestFragment extends RxMvpFragment<IArticleView, ArticlePresenter> implements BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener, IArticleView,
        BaseQuickAdapter.OnItemLongClickListener, BaseQuickAdapter.OnItemClickListener,
        HarvestFragmentAdapter.HarvestAdapterListener, DialogClickListener{

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    /**
     * Set in onCreateView and released in onDestroy.
     */
    Unbinder unbinder;
    /**
     * Created only on the first view creation, so rows and paging survive when the view is
     * rebuilt.
     */
    HarvestFragmentAdapter adapter;
    /**
     * Labels shown in the operation dialog, rebuilt by initOperateItems; doClick compares a chosen
     * label against the same string resources, so each label must stay distinct.
     */
    private List<String> operateItems = new ArrayList<>();
    JyUser jyUser;
    /**
     * Category filter for the own-article tab; null shows every category and also names the header
     * row.
     */
    private ArticleCatalog catalog = null;
    /**
     * Tab index from the arguments; 0 to 4 each pick a different list request in loadData, and any
     * other value loads nothing.
     */
    private int pos;
    private String title;
    /**
     * Article that the current dialog, picker or server reply acts on; set by long press or draft
     * delete and read by doClick, updateAttribute, copyArticle, onClick and several onSuccess
     * branches.
     */
    private ArticleDetail detail = null;
    /**
     * Empty means the signed-in user's own lists; otherwise the own-article tab loads this user's
     * list instead.
     */
    private String userId;
    /**
     * Report reasons built by the tag-33 reply and handed to ReportDialog; it is cleared and
     * refilled on each such reply.
     */
    private List<OperateItem> items = new ArrayList<>();

    /**
     * Request codes for startActivityForResult; onActivityResult handles only the select, modify
     * and copy codes.
     */
    public final static int SELECT_CATEGORY_REQUEST_CODE = 101;
    private final static int LOOK_PERMISSION_REQUEST_CODE = 102;
    private final static int MODIFY_CATEGORY_REQUEST_CODE = 103;
    private final static int CONTRIBUTE_CATEGORY_CODE = 104;
    private final static int COPY_REQUEST_CODE = 105;
    /**
     * Page count derived from the server total in onSuccess; pageNum is compared to it to decide
     * whether more pages can load.
     */
    private int totalPageCount;
    /**
     * One-based page of the next request; refresh, events and attribute changes reset it to 1.
     */
    private int pageNum = 1;
    private int pageSize = 10;


    /**
     * Adapter position of the last clicked, long-pressed or draft-deleted row; replies that arrive
     * later remove or replace the row at this position, and it stays -1 until the first click.
     */
    private int currentPos = -1;

    /**
     * The presenter reports results back through onSuccess, onFail and onComplete of this
     * fragment.
     */
    @Override
    public ArticlePresenter createPresenter() {
        return new ArticlePresenter(this);
    }

    /**
     * Registers on the event bus here and unregisters in onDestroy; the arguments must carry "pos"
     * and "userId", and the stored user is read once because most methods dereference jyUser.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusWrapper.register(this);
        Bundle args = getArguments();
        pos = args.getInt("pos");
        userId = args.getString("userId");
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
    }

    /**
     * Rebuilds the dialog labels for one article. Example: the user's own article with an empty
     * copy id gets edit, delete and settings; a teacher or educator also gets the studio sync;
     * only one login platform code adds two more sync entries. Another user's article gets
     * favorite or cancel-favorite depending on collect, reproduce only when copying is "open",
     * then author homepage and report.
     */
    private void initOperateItems(ArticleDetail detail, boolean collect) {
        operateItems.clear();
        // Ownership is decided by comparing the signed-in person id with the article's user id;
        // collect is ignored in this branch.
        if (jyUser.getPersonid().equals(detail.getUserid())) {
            // An article with no copy id gets the full edit set; one with a copy id only gets
            // delete, category change and pin toggling.
            if (TextUtil.isEmpty(detail.getCopyid())){
                operateItems.add(getString(R.string.edit));
                operateItems.add(getString(R.string.delete));
                operateItems.add(getString(R.string.article_setting));
                if (UserType.TEACHER.toString().equals(jyUser.getUsertype()) || UserType.EDUCATOR.toString().equals(jyUser.getUsertype())) {
                    operateItems.add(getString(R.string.sync_to_studio));
                    if ("330000".equals(jyUser.getLoginPlatformCode())) {
                        operateItems.add(getString(R.string.sync_to_jdx));
                        operateItems.add(getString(R.string.sync_to_community));
                    }
                }
            }else {
                operateItems.add(getString(R.string.delete));
                operateItems.add(getString(R.string.modify_category));
                // An article counts as pinned unless istop is empty, "0" or "untop";
                // updateAttribute and the tag-18 toast use the same test.
                if (!TextUtils.isEmpty(detail.getIstop())&&!"0".equals(detail.getIstop())&&!"untop".equals(detail.getIstop())){
                    operateItems.add(getString(R.string.cancel_article_top));
                }else {
                    operateItems.add(getString(R.string.article_to_top));
                }
            }
        } else {
            if(!collect){
                operateItems.add(getString(R.string.favorite_text));
            }else{
                operateItems.add(getString(R.string.cancel_favorite_text));
            }
            if ("open".equals(detail.getCopy_status())) {
                operateItems.add(getString(R.string.reproduce_text));
            }
            operateItems.add(getString(R.string.author_homepage));
            operateItems.add(getString(R.string.report_text));
        }
    }

    /**
     * Runs on every onCreateView, but only the first call builds the adapter, starts the automatic
     * refresh that reaches onRefresh and then loadData, and hooks up load-more; the click
     * listeners are set again each time.
     */
    private void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout.setOnRefreshListener(this);
        if (adapter==null){
            // Starts with no data; the first page arrives through onSuccess and setNewData.
            adapter = new HarvestFragmentAdapter(null, pos, userId);
            adapter.bindToRecyclerView(recyclerView);
            refreshLayout.autoRefresh();
            adapter.setOnLoadMoreListener(this, recyclerView);
        }
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        adapter.setAdapterListener(this);
    }

    /**
     * Builds the shared paging parameters and sends one list request for the current tab; the
     * numeric tag passed with it comes back in onSuccess and selects the parsing branch there.
     */
    private void loadData() {
        HashMap<String, Object> parms = new HashMap<>();
        // Without a userId the signed-in person's own id is sent.
        parms.put("userid", TextUtils.isEmpty(userId) ? jyUser.getPersonid() : userId);
        // The access token is read from preferences under the person id plus "_space_token", with
        // an empty string when none is stored.
        parms.put("access_token", EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
        parms.put("pagesize", pageSize);
        parms.put("page", pageNum);
        switch (pos) {
            case 0:
                if (TextUtils.isEmpty(userId)) {
                    // A category id is sent only for a chosen catalog whose id is not -1, so -1
                    // behaves like "all".
                    if (catalog != null && catalog.getId() != -1) {
                        parms.put("categoryid", String.valueOf(catalog.getId()));
                    }
                    getPresenter().getMineArticleList(parms, 30);
                } else {
                    getPresenter().getTaArticleList(parms, 48);
                }
                break;
            case 1:
                getPresenter().getFavoriteList(parms, 27);
                break;
            case 2:
                getPresenter().getFriendArticleList(parms, 28);
                break;
            case 3:
                getPresenter().getContributeArticleList(parms, 29);
                break;
            case 4:
                getPresenter().getDraftList(parms, 50);
                break;
            default:
                break;
        }
    }

    /**
     * Records one analytics event naming the tab; a pos outside 0 to 4 records nothing.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        switch (pos) {
            case 0:
                UmengEvent.addArticleResultEvent(getActivity(), "action_article_result_my");
                break;
            case 1:
                UmengEvent.addArticleResultEvent(getActivity(), "action_article_result_fav");
                break;
            case 2:
                UmengEvent.addArticleResultEvent(getActivity(), "action_article_result_friend");
                break;
            case 3:
                UmengEvent.addArticleResultEvent(getActivity(), "action_article_result_mycontribute");
                break;
            case 4:
                UmengEvent.addArticleResultEvent(getActivity(), "action_article_result_draft");
                break;
        }
    }

    /**
     * Releases the view bindings and the event-bus registration made in onCreateView and onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        EventBusWrapper.unRegister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run after ButterKnife.bind, because it uses the bound recyclerView and
        // refreshLayout.
        View rootView = inflater.inflate(R.layout.fragment_harvest, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initViews();
        return rootView;
    }

    public String getTitle() {
        return title;
    }

    /**
     * pageNum is incremented before the check, so on the last page it is left one above
     * totalPageCount. Example: totalPageCount 3 and pageNum 3 gives 4, no request, and
     * setRefreshComplete then ends load-more.
     */
    @Override
    public void onLoadMoreRequested() {
        pageNum++;
        if (pageNum <= totalPageCount) {
            loadData();
        } else {
            //最后一页
            setRefreshComplete();

        }
    }

    /**
     * Stops the pull-to-refresh indicator and decides the load-more footer state from the current
     * paging values.
     */
    protected void setRefreshComplete() {
        if (refreshLayout.isRefreshing()){
            refreshLayout.refreshComplete();
        }
        if (adapter != null) {
            if (adapter.isLoading()) {
                // While a load-more is running, it finishes normally only if rows exist and
                // pageNum is still within the page count; otherwise the footer is ended. Example:
                // pageNum 4 with totalPageCount 3 calls loadMoreEnd(true).
                if (!EmptyUtils.isEmpty(adapter.getData()) && pageNum <= totalPageCount) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(true);
                }
            } else {
                // When no load-more is running, as after a refresh, load-more is enabled only
                // while pages remain. Example: total 25 gives 3 pages, so pageNum 1 enables it.
                adapter.setEnableLoadMore(pageNum <= totalPageCount);
            }
        }
    }

    /**
     * A refresh always restarts from page 1; the reply then replaces the adapter data instead of
     * appending.
     */
    @Override
    public void onRefresh(SwipeRefreshLayout refreshlayout) {
        pageNum = 1;
        loadData();
    }

    /**
     * Reads local drafts for the given one-based page on a background thread.
     */
    public void getDraftArticle(int num) {
        new LoadDraftArticleTask().execute(num);
    }

    @Override
    public void onLoad() {

    }

    /**
     * Dispatches each presenter reply by the tag given when the request was sent; a reply is acted
     * on only when its code field equals "000000", and each branch checks the reply's type first
     * except tag 8.
     */
    @Override
    public void onSuccess(Object o, int which) {
        switch (which) {
            case 27:
            case 28:
            case 30:
            case 48:
            case 50:
                // Shared branch for the article-list tags: own list 30, other user's list 48,
                // favorites 27, friends 28 and drafts 50.
                if (o != null && o instanceof ArticleListResult) {
                    ArticleListResult result = (ArticleListResult) o;
                    if ("000000".equals(result.code)) {
                        if (result.result != null) {
                            ArrayList<ArticleDetail> data = result.result.list;
                            // The page count is rounded up. Example: total 25 with pageSize 10
                            // gives ceil(2.5) = 3 pages.
                            totalPageCount = (int) Math.ceil(((double) result.result.total / (double) pageSize));
                            if (data == null) {
                                data = new ArrayList<ArticleDetail>();
                            }
                            // The first page replaces the whole list, after a synthetic row is
                            // added in front for some tags.
                            if (pageNum == 1) {
                                //插入个人分类或者草稿
                                switch (which) {
                                    case 30:
                                        //个人文件夹
                                        ArticleDetail catalogItem = new ArticleDetail();
                                        catalogItem.setContent(catalog == null ? getString(R.string.all_harvest) : catalog.getTitle());
                                        catalogItem.itemType = 9;
                                        data.add(0, catalogItem);
                                        break;
                                    case 50:
                                        //草稿
                                        List<ArticleDetail> articleDetails = DbManager.getDaoSession().getArticleDetailDao().queryBuilder()
                                                .where(ArticleDetailDao.Properties.Userid.eq(jyUser.getPersonid())).list();
                                        data.addAll(0, articleDetails);
                                        break;
                                }
                                adapter.setNewData(translate(data));
                            } else if (pageNum <= totalPageCount) {
                                adapter.addData(data);
                            }
                        }

                    }
                }
                // Called whatever the reply held, so the indicators stop even on an error code.
                setRefreshComplete();
                break;
            case 29:
                if (o != null && o instanceof ContributeListResult) {
                    ContributeListResult result = (ContributeListResult) o;
                    if ("000000".equals(result.code)) {
                        List<ContributeArticle> articles = result.result.list;
                        // Contribution lists page the same way, but the total is read through
                        // intValue and every page, even past the count, is added.
                        totalPageCount = (int) Math.ceil(((double) result.result.total.intValue() / (double) pageSize));
                        if (articles == null) {
                            articles = new ArrayList<ContributeArticle>();
                        }
                        if (pageNum == 1) {
                            adapter.setNewData(translate(articles));
                        } else {
                            adapter.addData(translate(articles));
                        }
                    }
                }
                setRefreshComplete();
                break;
            // Favorite toggle reply; status 1 means the article is now a favorite, any other
            // number means the favorite was removed, and a non-numeric status throws.
            case 32:
                if (o != null && o instanceof HashMap) {
                    HashMap<String, String> result = (HashMap<String, String>) o;
                    if ("000000".equals(result.get("code"))) {
                        // Other tabs post an event that makes the favorites tab reload; the
                        // favorites tab instead removes the row at currentPos when the favorite is
                        // removed.
                        if (pos != 1) {
                            //通知收藏状态改变
                            EventBusWrapper.post("cancel_or_add_collection_operate");
                        }
                        if (Integer.parseInt(result.get("status")) == 1) {
                            ToastUtil.showToast(getActivity(),R.string.favorite_success);
                        } else {
                            if (pos == 1) {
                                adapter.remove(currentPos);
                            }
                            ToastUtil.showToast(getActivity(),"\u53d6\u6d88\u6536\u85cf\u6210\u529f");
                        }
                    }
                }
                break;
            // Tag 18 comes from updateAttribute and tag 25 from copyArticle; both reload page 1 on
            // success so the list shows the change.
            case 18:
            case 25:
                //修改文章属性
                if (o != null && o instanceof BaseResult) {
                    BaseResult result = (BaseResult) o;
                    if ("000000".equals(result.getCode())) {
                        if (which == 25) {
                            ToastUtil.showToast(getActivity(),"\u8f6c\u8f7d\u6210\u529f");
                        } else {
                            // The toast depends on which change updateAttribute last requested;
                            // state 1 shows none.
                            switch (state) {
                                case 1:
                                    break;
                                case 2:
                                    //分类
                                    ToastUtil.showToast(getActivity(),"\u4fee\u6539\u5206\u7c7b\u6210\u529f");
                                    break;
                                case 3:
                                    // detail still holds the istop value from before the request,
                                    // so a pinned article here means it was just unpinned, and the
                                    // message is picked from that.
                                    ToastUtil.showToast(getActivity(),!TextUtils.isEmpty(detail.getIstop())&&!"0".equals(detail.getIstop())&&!"untop".equals(detail.getIstop()) ? "\u53d6\u6d88\u7f6e\u9876\u6210\u529f" : "\u7f6e\u9876\u6210\u529f");
                                    break;
                            }
                        }
                        pageNum = 1;
                        loadData();
                    }
                }
                break;
            // Reply to the contribution request sent by contributeArticle.
            case 6:
                if (o != null && o instanceof ArticleContributeResponse) {
                    ArticleContributeResponse response = (ArticleContributeResponse) o;
                    if ("000000".equals(response.getCode())) {
                        //投稿成功
                        ToastUtil.showToast(getActivity(),"\u6295\u7a3f\u6210\u529f");
                    }
                }
                break;
            // Report replies carry their status in the result field rather than a code field, and
            // failure shows a toast too.
            case 26:
                //举报
                if (o != null && o instanceof ReportResponse) {
                    ReportResponse response = (ReportResponse) o;
                    if ("000000".equals(response.getResult()))
                        ToastUtil.showToast(getActivity(),"\u63d0\u4ea4\u6210\u529f");
                    else
                        ToastUtil.showToast("\u5f53\u524d\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                }
                break;
            // Rebuilds the report reasons from the server list, each with its code as id, and
            // always appends the "other problem" entry with id 0 once the reply type matches.
            case 33:
                //举报选项列表
                if (o != null && o instanceof DislikeResponse) {
                    items.clear();
                    DislikeResponse bodyBean = (DislikeResponse) o;
                    if ("000000".equals(bodyBean.result)) {
                        List<DislikeResponse.Dislike> beans = bodyBean.obj;
                        if (beans != null) {
                            for (DislikeResponse.Dislike bean : beans) {
                                OperateItem operateItem = new OperateItem();
                                operateItem.setTitle(bean.name);
                                operateItem.setId(bean.code);
                                items.add(operateItem);
                            }
                        }
                    }
                    items.add(new OperateItem(getString(R.string.other_problem), 0));
                }
                break;
            // Delete reply for both delArticle and server drafts; the row removed is the one
            // stored in currentPos when the action started.
            case 17:
                if (o != null && o instanceof BaseResult) {
                    if ("000000".equals(((BaseResult) o).getCode())) {
                        adapter.remove(currentPos);
                        ToastUtil.showToast(getActivity(),"\u5220\u9664\u6210\u529f");
                    }
                }
                break;
            // Builds a list of options from the attention status reply: a cancel-attention or
            // delete-author entry naming the author, one "not want to see" entry per
            // comma-separated tag of detail, then a report entry.
            case 34:
                //查询关注、拉黑状态
                List<OperateItem> items = new ArrayList<>();
                if (o != null && o instanceof Map) {
                    Map<String, String> s = (HashMap<String, String>) o;
                    if ("000000".equals(s.get("result"))) {
                        OperateItem item = new OperateItem();
                        item.setId(detail.getUserid());
                        item.setTitle(getString(R.string.cancel_attention) + detail.getUsername());
                        items.add(item);
                    } else {
                        OperateItem item = new OperateItem();
                        item.setId(detail.getUserid());
                        item.setTitle(getString(R.string.delete_author) + detail.getUsername());
                        items.add(item);
                    }
                }
                String tags = detail.getTags();
                if (!TextUtils.isEmpty(tags)) {
                    String[] split = tags.split(",");
                    for (String tag : split) {
                        OperateItem item = new OperateItem();
                        item.setId(tag);
                        item.setTitle(getString(R.string.not_want_look_content, tag));
                        items.add(item);
                    }
                }
                items.add(new OperateItem(getString(R.string.report_article_problem), 0));
                break;
            // Reply to the favorite status query from a long press on another user's article; the
            // status sets which favorite label appears before the dialog opens.
            case 31:
                //查询文章的收藏状态，显示操作列表
                if (o!=null&&o instanceof HashMap){
                    HashMap<String, String> rep = (HashMap<String, String>) o;
                   if ("000000".equals(rep.get("code"))){
                       if (Integer.parseInt(rep.get("status"))==1){
                           initOperateItems(detail, true);
                       }else {
                           initOperateItems(detail, false);
                       }

                       // The dialog passes back the chosen label text, which doClick matches
                       // against the string resources.
                       MessageDialogUtils.showOperateDialog(getActivity(),operateItems,(dialog, which1) -> {
                           ((Dialog) dialog).dismiss();
                           String text1 = (String) which1;
                           doClick(text1);
                       });
                   }
                }
                break;
            // Fresh article detail after its attributes changed elsewhere; the row at currentPos
            // is replaced and set to item type 0 so it shows as a normal article.
            case 8: {
                ArticleDetailResponse response = (ArticleDetailResponse) o;
                if ("000000".equals(response.getCode())){
                    ArticleDetail data = response.getResult().getInfo();
                    data.itemType = 0;
                    adapter.setData(currentPos, data);
                    ToastUtil.showToast(getActivity(),"\u4fee\u6539\u6210\u529f");
                }
                break;
            }

        }
    }

    /**
     * Any failed request stops the loading indicators; the toast is skipped when the fragment is
     * no longer attached.
     */
    @Override
    public void onFail(String msg, int which) {
        setRefreshComplete();
        if (getActivity() != null)
            ToastUtil.showToast(getActivity(),"\u7f51\u7edc\u5f02\u5e38");
    }

    /**
     * Installs the empty-list view only once, at the end of a request, and keeps the header shown
     * together with it.
     */
    @Override
    public void onComplete() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
        if (adapter.getEmptyView() == null) {
            adapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), getString(R.string.no_resource)));
            adapter.setHeaderAndEmpty(true);
        }
    }

    /**
     * Handles three picker results; each reads an ArticleCatalog from the "data" extra and acts
     * only on RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_CATEGORY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // A new category filter reloads the own list from page 1 and also changes the
                // header row text.
                catalog = data.getParcelableExtra("data");
                pageNum = 1;
                loadData();
            }
        } else if (requestCode == MODIFY_CATEGORY_REQUEST_CODE) {
            //修改所属分类
            if (resultCode == Activity.RESULT_OK) {
                ArticleCatalog catalog = data.getParcelableExtra("data");
                // Moves the article in detail to the picked category through updateAttribute state
                // 2.
                updateAttribute(2, catalog.getId());
            }
        } else if (requestCode == COPY_REQUEST_CODE) {
            //转载
            if (resultCode == Activity.RESULT_OK) {
                ArticleCatalog catalog = data.getParcelableExtra("data");
                // Copies the article in detail into the picked category.
                copyArticle(catalog.getId());
            }
        }
    }

    /**
     * Sends the full attribute set of detail with one field replaced, so unchanged fields keep
     * their values. state 1 sets the public type, 2 the category, 3 the pin value, and it is
     * stored for the tag-18 reply. Example: updateAttribute(3, "top") sends every current
     * attribute with istop "top".
     */
    private void updateAttribute(int state, @NonNull Object param) {
        this.state = state;
        EditArticleAttributeRequest request = new EditArticleAttributeRequest();
        request.setId(detail.getId());
        request.setAccess_token(EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
        Attribute attribute = new Attribute();
        attribute.setCategoryid(detail.getCategoryid());
        attribute.setExternal_type(detail.getExternal_type());
        attribute.setTags(detail.getTags());
        attribute.setComment_status(detail.getComment_status());
        attribute.setCopy_status(detail.getCopy_status());
        attribute.setTemplateid(detail.getTemplateid());
        attribute.setMusicid(detail.getMusicid());
        // The stored pin value is reduced to "top" or "untop" by the same test as
        // initOperateItems.
        attribute.setIstop(TextUtils.isEmpty(detail.getIstop()) || "0".equals(detail.getIstop()) || "untop".equals(detail.getIstop()) ? "untop" : "top");
        switch (state) {
            case 1:
                //公开类型修改
                attribute.setExternal_type(param.toString());
                // Only the public type is written back to detail; the category and pin value
                // change on the server alone until the reload.
                detail.setExternal_type(param.toString());
                break;
            case 2:
                //修改分类
                attribute.setCategoryid(param.toString());
                break;
            case 3:
                //置顶
                attribute.setIstop(param.toString());
                break;
        }
        request.setAttribute(attribute);
        getPresenter().updateAttribute(request, 18);
    }

    /**
     * Last change kind sent by updateAttribute, read when the tag-18 reply arrives.
     */
    private int state;

    /**
     * 转载
     */
    private void copyArticle(int catid) {
        CopyRequest req = new CopyRequest();
        req.setCategoryid(catid);
        req.setId(TextUtils.isEmpty(detail.getCopyid()) ? detail.getId() : detail.getCopyid());
        req.setOrganizationid(jyUser.getOrgid());
        req.setStep(2);
        getPresenter().copyArticle(req, 25);
    }

    /**
     * Fills a contribution request from detail and the user. Students send type "class" with their
     * class id, teachers and educators send "school" with their organisation and the column's id
     * and name, empty when no column is given, and other user types send no type.
     */
    private void contributeArticle(ArticleColumn articleColumn) {
        ArticleContributeRequest request = new ArticleContributeRequest();
        request.setStep(2);
        request.setAccess_token(EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
        request.setId(detail.getId());
        request.setUserid(jyUser.getPersonid());
        request.setUsername(jyUser.getName());
        request.setUsertype(jyUser.getUsertype());
        request.setOrganizationid(jyUser.getOrgid());
        request.setOrganizationname(jyUser.getOrganame());
        if (UserType.STUDENT.toString().equals(jyUser.getUsertype())) {
            request.setType("class");
            request.setTypeid(jyUser.getClassid());
        } else if (UserType.TEACHER.toString().equals(jyUser.getUsertype())
                || UserType.EDUCATOR.toString().equals(jyUser.getUsertype())) {
            request.setType("school");
            request.setTypeid(jyUser.getOrgid());
            request.setCatid(articleColumn != null ? articleColumn.getId() : "");
            request.setCatname(articleColumn != null ? articleColumn.getName() : "");
        }
        getPresenter().loadColumnList(request, 6, false);
    }


    /**
     * Loads local drafts of the signed-in user, 100 per page, newest first. Example: page 2 skips
     * the first 100 rows.
     */
    class LoadDraftArticleTask extends AsyncTask<Integer, Void, List<ArticleDetail>> {
        int pageSize = 100;

        @Override
        protected List<ArticleDetail> doInBackground(Integer... integers) {
            ArticleDetailDao articleDetailDao = DbManager.getDaoSession().getArticleDetailDao();
            List<ArticleDetail> list = articleDetailDao.queryBuilder()
                    .where(ArticleDetailDao.Properties.Userid.eq(jyUser.getPersonid()))
                    .offset((integers[0] - 1) * pageSize)
                    .orderDesc(ArticleDetailDao.Properties.Create_time)
                    .limit(pageSize).list();
            return list;
        }

        @Override
        protected void onPostExecute(List<ArticleDetail> data) {
            super.onPostExecute(data);
            // Indicators are stopped first, and load-more ends when fewer than 100 rows came back.
            refreshLayout.refreshComplete();
            adapter.loadMoreComplete();
            if (data.size() < pageSize) {
                adapter.loadMoreEnd();
            }
            // Replace or append is decided by the fragment's pageNum, not by the page number the
            // task was started with.
            if (pageNum == 1) {
                adapter.setNewData(translate(data));
            } else
                adapter.addData(translate(data));
            adapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), getString(R.string.no_resource)));
        }
    }

    /**
     * Opens the operation menu for tabs 0 to 2. Position 0 on tab 0 returns false so the header
     * row gets no menu. Own articles open the dialog at once, while other users' articles first
     * ask for favorite status and open it in the tag-31 reply. Tabs 3 and 4 only consume the
     * press.
     */
    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        currentPos = position;
        HarvestInterface item = this.adapter.getItem(position);
        if (pos == 0 && position == 0) {
            return false;
        } else if (pos == 0 || pos == 1 || pos == 2) {
            detail = (ArticleDetail) item;
            if (detail == null) {
                return true;
            }

            if (jyUser.getPersonid().equals(detail.getUserid())) {
                initOperateItems(detail, true);
                MessageDialogUtils.showOperateDialog(getActivity(), operateItems, (dialog, which) -> {
                    ((Dialog) dialog).dismiss();
                    String text = (String) which;
                    doClick(text);
                });
            } else {
                //查询该文章的收藏状态
                getPresenter().favoriteStatus(TextUtils.isEmpty(detail.getCopyid()) ? detail.getId() : detail.getCopyid(), 31);
            }
        }
        return true;
    }

    /**
     * Asks for confirmation before deleting; the lambda runs only on the confirm button.
     */
    private void deleteArticleConfirm(String articleId) {
        MessageDialogUtils.showTipsDialog(getActivity(), getString(R.string.article_delete_confirm), "\u53d6\u6d88", "\u786e\u5b9a", () -> delArticle(articleId));
    }

    /**
     * Server delete with tag 17; the matching row is removed in onSuccess.
     */
    private void delArticle(String articleId) {
        PostArticleRequest request = new PostArticleRequest();
        request.setId(articleId);
        request.setUserid(jyUser.getPersonid());
        request.setAccess_token(EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
        getPresenter().delArticle(request, 17);
    }

    /**
     * Runs the action for a chosen dialog label on the article in detail; labels that match no
     * branch do nothing.
     */
    private void doClick(String text) {
        if (detail == null)
            return;
        if (getString(R.string.edit).equals(text)) {
            //编辑
            if (detail.getType().equals("template")) {
                //模板
                if (detail.getDraftId() == null) {
                    // A template article with no draft id gets -99 before the editor opens.
                    detail.setDraftId(-99L);
                }
                if (pos == 1 || pos == 2 || pos == 0) {
                    EditArticleActivity.launchSelf(getActivity(), detail, false);
                } else if (pos == 4) {
                    //草稿 直接使用
                    if ("publish".equals(detail.getStatus()) || !TextUtils.isEmpty(detail.getPublishid()) && !"0".equals(detail.getPublishid())) {
                        EditArticleActivity.launchSelf(getActivity(), detail, false);
                    } else {
                        EditArticleActivity.launchSelf(getActivity(), detail, true);
                    }
                }
            } else {
                //非模板
                if (pos == 1 || pos == 2 || pos == 0) {
                    EditTextActivity.launchSelf(getActivity(), detail, "post", "", false);
                } else if (pos == 4) {
                    if ("publish".equals(detail.getStatus()) || !TextUtils.isEmpty(detail.getPublishid()) && !"0".equals(detail.getPublishid())) {
                        EditTextActivity.launchSelf(getActivity(), detail, "post", "", false);
                    } else {
                        EditTextActivity.launchSelf(getActivity(), detail, "post", "", true);
                    }
                }
            }
        } else if (getString(R.string.delete).equals(text)) {
            deleteArticleConfirm(detail.getId());
        } else if (getString(R.string.article_setting).equals(text)) {
            //设置
            Intent intent = new Intent(getActivity(), ArticleSettingActivity.class);
            intent.putExtra("param", detail);
            startActivity(intent);
        } else if (getString(R.string.modify_category).equals(text)) {
            //修改分类
            Intent intent = new Intent(getActivity(), SelectedCatalogActivity.class);
            intent.putExtra("id", detail.getCategoryid());
            startActivityForResult(intent, MODIFY_CATEGORY_REQUEST_CODE);
        } else if (getString(R.string.article_to_top).equals(text)) {
            //置顶
            updateAttribute(3, "top");
        } else if (getString(R.string.cancel_article_top).equals(text)) {
            //取消置顶
            updateAttribute(3, "untop");
        } else if (getString(R.string.sync_to_studio).equals(text)) {
            Intent intent = new Intent(getActivity(), SelectColumnActivity.class);
            intent.putExtra("status", 2);
            // The studio and platform sync screens get the article id as an int, so a non-numeric
            // id throws NumberFormatException here.
            intent.putExtra("articleId", Integer.parseInt(detail.getId()));
            startActivity(intent);
        } else if (getString(R.string.sync_to_jdx).equals(text)) {
            Intent intent = new Intent(getActivity(), SelectColumnActivity.class);
            intent.putExtra("status", 1);
            intent.putExtra("articleId", Integer.parseInt(detail.getId()));
            intent.putExtra("jdx", true);
            startActivity(intent);
        } else if (getString(R.string.sync_to_community).equals(text)) {
            Intent intent = new Intent(getActivity(), SelectCommunityActivity.class);
            intent.putExtra("articleId", detail.getId());
            startActivity(intent);
        } else if (getString(R.string.favorite_text).equals(text) || getString(R.string.cancel_favorite_text).equals(text)) {
            //收藏或取消
            getPresenter().favorite(TextUtils.isEmpty(detail.getCopyid()) ? detail.getId() : detail.getCopyid(), 32);
        } else if (getString(R.string.reproduce_text).equals(text)) {
            //转载
            Intent intent = new Intent(getActivity(), SelectedCatalogActivity.class);
            intent.putExtra("id", detail.getCategoryid());
            startActivityForResult(intent, COPY_REQUEST_CODE);
        } else if (getString(R.string.author_homepage).equals(text)) {
            //查看作者主页
            Contact contact = new Contact();
            contact.setPersonId(detail.getUserid());
            contact.setName(detail.getUsername());
            AddressBookUtil.gotoSpatial(getActivity(), contact);
        } else if (getString(R.string.report_text).equals(text)) {
            //举报
            ReportDialog dialog = new ReportDialog(getActivity(), items, this);
            dialog.show();
        }
    }


    /**
     * Asks for the author's attention status with tag 34, sending the article author and the
     * signed-in person.
     */
    private void attentionStatus() {
        BaseRequest request = new BaseRequest();
        request.objectid = detail.getUserid();
        request.personid = jyUser.getPersonid();
        getPresenter().attentionStatus(request, 34);
    }


    /**
     * Position 0 on tab 0 of the user's own list is the category header and opens the picker;
     * other rows on tabs 0 to 2 open the article by id and its platform code.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        currentPos = position;
        switch (pos) {
            case 0:
            case 1:
            case 2:
                if (position == 0 && pos == 0 && TextUtils.isEmpty(userId)) {
                    UmengEvent.addArticleResultEvent(getActivity(), "action_article_result_my_catagory");
                    Intent intent = new Intent(getActivity(), SelectedCatalogActivity.class);
                    intent.putExtra("harvest", true);
                    intent.putExtra("id", catalog == null ? "-1" : String.valueOf(catalog.getId()));
                    startActivityForResult(intent, SELECT_CATEGORY_REQUEST_CODE);
                } else {
                    //查看文章内容
                    ArticleDetailActivity.launchSelf(getActivity(), ((ArticleDetail) adapter.getItem(position)).getId(), ((ArticleDetail) adapter.getItem(position)).getPlatformCode());
                }
                break;
            case 3:
                //跳转到文章详情
                ContributeArticle contributeArticle = (ContributeArticle) adapter.getItem(position);
                if (contributeArticle != null) {
                    // Contributed items open by their post id with the signed-in user's platform
                    // code.
                    ArticleDetailActivity.launchSelf(getActivity(), contributeArticle.postid, jyUser.getPlatformCode());
                }
                break;
            case 4:
                //草稿编辑
                ArticleDetail articleDetail = (ArticleDetail) adapter.getItem(position);
                if (articleDetail.getType().equals("template")) {
                    Intent intent = new Intent(getActivity(), EditArticleActivity.class);
                    intent.putExtra("article", articleDetail);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), EditTextActivity.class);
                    intent.putExtra("article", articleDetail);
                    intent.putExtra("type", "post");
                    startActivity(intent);
                }

                break;
        }
    }

    /**
     * Adapter callback; only type 1, delete draft, is handled, and it stores the row before asking
     * for confirmation.
     */
    @Override
    public void itemClick(int type, int position) {
        currentPos = position;
        if (1 == type) {
            //删除草稿
            UmengEvent.addArticleResultEvent(getActivity(), "action_article_result_draft_delete");
            detail = (ArticleDetail) adapter.getItem(position);
            deleteDraftConfirm();
        }
    }

    /**
     * A draft with a server id is deleted through the server with tag 17, so onSuccess removes its
     * row; a local-only draft is deleted by its draft id, and this method removes no row for it.
     */
    private void deleteDraftConfirm() {
        MessageDialogUtils.showTipsDialog(getActivity(), getString(R.string.delete_draft_confirm), "\u53d6\u6d88", "\u786e\u5b9a", () -> {
            if (EmptyUtils.isNotEmpty(detail.getId())) {
                PostArticleRequest request = new PostArticleRequest();
                request.setId(detail.getId());
                request.setUserid(jyUser.getPersonid());
                request.setAccess_token(EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
                getPresenter().delArticle(request, 17);
            } else {
                ArticleUtils.deleteDraft(detail.getDraftId(), null);
            }
        });
    }

    //收到草稿列表刷新消息时重新拉取列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Message message) {
        // The reload happens only on the drafts tab, always from page 1.
        if ("load_draft_list".equals(message.message)) {
            if (pos == 4) {
                pageNum = 1;
                loadData();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object object) {
        if (object != null && object instanceof String && "delete_article".equals(object.toString())) {
            //删除了一篇文章
            adapter.remove(currentPos);
        } else if (object != null && object instanceof String && "edit_article_attribute".equals(object.toString())) {
            //修改了文章属性
            if (adapter.getItem(currentPos) != null && adapter.getItem(currentPos) instanceof ArticleDetail) {
                // Fetches fresh detail for the row with tag 8, and that reply then replaces the
                // row.
                getArticleDetail(((ArticleDetail) adapter.getItem(currentPos)).getId());
            }
        } else if (object != null && object instanceof String && "article_publish".equals(object.toString())) {
            //发布了一篇文章
            if (pos == 0 || pos == 4) {
                pageNum = 1;
                loadData();
            }
        } else if (object != null && object instanceof String && "cancel_or_add_collection_operate".equals(object.toString())) {
            //收藏或取消了一篇文章
            if (pos == 1) {
                pageNum = 1;
                loadData();
            }
        } else if (object != null && object instanceof String && "contribute_article_operate".equals(object.toString())) {
            //接口更新了文章投稿状态
            if (pos == 3) {
                pageNum = 1;
                loadData();
            }
        }
    }

    @Override
    public void onClick(ReportRequest request) {
        request.setCategory("ART1");
        request.setBusId(detail.getId());
        request.setBusPlatformCode(detail.getPlatformCode());
        request.setBusUserPlatformCode(detail.getPlatformCode());
        request.setUserId(jyUser.getPersonid());
        request.setPlatformCode(jyUser.getPlatformCode());
        request.setUserPlatformCode(jyUser.getLoginPlatformCode());
        request.setUserName(jyUser.getName());
        request.setBusAuthorName(detail.getUsername());
        request.setOrgId(jyUser.getOrgid());
        request.setTitle(detail.getTitle());
        // The view link is built from the article platform's base URL.
        request.setViewUrl(buildUrl(ConstantUtils.getArticleBaseUrl(detail.getPlatformCode())));
        if ("accuse".equals(request.getType())) {
            request.setBusAuthorId(detail.getUserid());
        }
    }

    /**
     * Appends a fixed query string in this order: headcode, articleId, platformCode,
     * userPlatformCode, itemBusPlatformCode, itemBusId, personid, category, pageNum, then
     * toComment=0, taking values from detail and jyUser.
     */
    private String buildUrl(String baseUrl) {
        StringBuffer buffer = new StringBuffer(baseUrl);
        // The view link carries the article and the user's platform codes as query parameters, but
        // not his session id, and the values are added without URL encoding.
        buffer.append("?").append("headcode").append("=").append("shanghai").append("&")
                .append("articleId").append("=").append(detail.getId()).append("&")
                .append("platformCode").append("=").append(jyUser.getPlatformCode()).append("&")
                .append("userPlatformCode").append("=").append(jyUser.getLoginPlatformCode()).append("&")
                .append("itemBusPlatformCode").append("=").append(detail.getPlatformCode()).append("&")
                .append("itemBusId").append("=").append(detail.getId()).append("&")
                .append("personid").append("=").append(jyUser.getPersonid()).append("&")
                .append("category").append("=").append("ART1").append("&")
                .append("pageNum").append("=").append("1");
        buffer.append("&").append("toComment").append("=").append("0");
        return buffer.toString();
    }


    @Override
    public void cancelAttent() {

    }


    private void getArticleDetail(String articleId) {
        // Tag 8 reply replaces the row at currentPos.
        getPresenter().getArticleDetail(articleId, 8);
    }

    /**
     * Keeps only elements that are HarvestInterface, in their order; nulls and other types are
     * dropped, so raw lists of ArticleDetail or ContributeArticle can both be passed.
     */
    private List<HarvestInterface> translate(List data) {
        List<HarvestInterface> harvestInterfaces = new ArrayList<>();
        for (Object n : data) {
            if (n instanceof HarvestInterface) {
                harvestInterfaces.add((HarvestInterface) n);
            }
        }
        return harvestInterfaces;
    }
}
