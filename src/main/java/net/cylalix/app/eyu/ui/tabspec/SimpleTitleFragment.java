/*
 * Shows one tab's paged list, chosen by the "pos" argument. Position 0 pages goods cached in the
 * local database. Position 1 pages a feed fetched from a service with a start-id cursor: the first
 * page is cached, and a failed or rejected request falls back to that cache. An empty first feed
 * page fetches recommended people and asks again in push mode. Other positions choose a course
 * request or the cache through autoRefresh. Paging state (pageNum, mStartId, wap_type, personPage)
 * is reset by initDatas and advanced by each loader. EventBus events patch or remove items in
 * place.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvara.NiceVideoPlayer;
import com.valvara.NiceVideoPlayerManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.GoodsDao;
import net.cylalix.app.eyu.recast.db.greendao.SpatialBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.SpatialCommentBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.SpatialImgBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.SpatialPraiseBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.recast.widget.refreshlayout.OnRefreshListener;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialCommentBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialImgBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPraiseBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialRequestBean;
import net.cylalix.app.eyu.ui.tabspec.adapter.SimpleFragmentAdapter;
import net.cylalix.app.eyu.ui.tabspec.bean.BaseRecommond;
import net.cylalix.app.eyu.ui.tabspec.bean.Goods;
import net.cylalix.app.eyu.utils.RefreshTimeUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives the adapter's load-more requests and the refresh layout's pull-to-refresh, and sends
 * both through the same position-based split.
 */
public class SimpleTitleFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {
    /**
     * Argument keys read in onCreate; a missing value becomes an empty string.
     */
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_URL = "key_url";
    /**
     * Limit for personPage: once it reaches 5 and the first feed page is still empty, load-more
     * ends instead of fetching more recommended people.
     */
    public static final int MAX_PAGE = 5;
    private static final int POS_COURSE = 2;
    private static final int POS_TUIJIAN = 0;
    /**
     * Default feed type sent as "type", restored by every initDatas.
     */
    private static final String TYPE_ATTENTION = "wap_attention";
    /**
     * Set after recommended people load; the request then also carries spaceuserid and turns off
     * the adapter's attend display.
     */
    private static final String TYPE_PUSH = "wap_push";

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.anim_view)
    FrameLayout animView;
    @BindView(R.id.praise_anim)
    ImageView praiseAnim;
    /**
     * Built once in initViews and reused by later views of the same fragment instance.
     */
    SimpleFragmentAdapter mVideoAdapter;
    private int pos;
    private String title;
    private String url;
    Unbinder unbinder;
    /**
     * Feed cursor: empty means the first page, and after each page it holds the id of the last
     * item received. It is also the pageNum key under which cached feed rows are stored and read
     * back.
     */
    private String mStartId = "";
    /**
     * Handed to the adapter when it is built, and cleared by initDatas.
     */
    ArrayList<BaseRecommond> datas = new ArrayList<>();
    /**
     * One-based cache page for this position; every setUpView variant advances it after showing a
     * page.
     */
    private int pageNum = 1;
    private static final int POS_DONGTAI = 1;
    private String wap_type = TYPE_ATTENTION;
    /**
     * Set on pause and when a feed page parses, cleared on resume and by getCourseList;
     * find2Postion only redraws while it is true.
     */
    boolean shouldRefresh = false;
    SpatialBean curBean;
    /**
     * Parses and formats createDatetime in setCreateTime.
     */
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    int count = 0;
    /**
     * Subject ids built by getStringArray and sent as "subject"; if parsing fails it keeps the
     * value of the previous call.
     */
    String[] stringArray;
    /**
     * Gates the completion work in the feed's onComplete; no shown code changes it.
     */
    boolean isShouldRefresh = true;
    /**
     * Page of recommended people to request next; reset to 1 when position 1 refreshes.
     */
    public int personPage = 1;
    /**
     * Contacts from the last non-empty recommendation response, joined by getUserId.
     */
    private ArrayList<Contact> mRecommentList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments() must return a bundle, so the fragment has to be created with arguments
        // carrying at least the title, url and pos.
        title = bundle.getString(KEY_TITLE, "");
        url = bundle.getString(KEY_URL, "");
        pos = bundle.getInt("pos");
        // Loaded before anything else because the adapter, the request builders and
        // RefreshTimeUtils all read jyUser.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        // Registration lasts until onDestroy, so events can arrive while the views are unbound.
        EventBus.getDefault().register(this);
        // Must run after pos is read, because the result depends on the position.
        initNewsLastTime();
    }

    private void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout.setOnRefreshListener(this);
        // The adapter survives view recreation, so the delayed autoRefresh runs only on the first
        // view. A recreated view reattaches the adapter, the load-more hookup, the layout manager
        // and the listeners.
        if (mVideoAdapter == null) {
            mVideoAdapter = new SimpleFragmentAdapter(datas, jyUser, this, pos);
            // Posted 500 ms later on the main thread; autoRefresh fires onRefresh, which leads to
            // initDatas and the first load.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                }
            }, 500);
        }
        recyclerView.setAdapter(mVideoAdapter);
        // Hands scroll-to-bottom events to onLoadMoreRequested.
        mVideoAdapter.setOnLoadMoreListener(this, recyclerView);

        recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                int type = holder.getItemViewType();
                // release the shared player when a video item is recycled
                if (200 == type || 600 == type) {
                    NiceVideoPlayer niceVideoPlayer = (NiceVideoPlayer) ((BaseViewHolder) holder).getView(R.id.videoplayer);
                    // Only the player that the manager holds as current is released; other
                    // recycled players are left as they are.
                    if (niceVideoPlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                    }
                }
            }
        });

    }


    JyUser jyUser;

    private void initDatas() {
        // Stops when no view is bound yet or the fragment is detached, since each branch below
        // touches views or the adapter.
        if (refreshLayout == null)
            return;
        if (!isAdded())
            return;

        // Resets all paging state so the next load starts again from cache page 1, an empty feed
        // cursor and the attention type.
        datas.clear();
        count = 0;
        pageNum = 1;
        mStartId = "";
        // setCreateTime subtracts lastTime, so after a reset times are shifted by zero.
        lastTime = 0;
        wap_type = TYPE_ATTENTION;

        if (pos == 0) {
            // Position 0 always shows its cached first page, which also ends the refresh.
            setUpView();
        } else if (pos == POS_DONGTAI) {
            personPage = 1;
            getDongTaiList();
        } else {
            // onRefresh sets autoRefresh just before calling here for every position but 1, so a
            // pull-to-refresh on these positions takes the getCourseList branch.
            if (autoRefresh) {
                getCourseList(pageNum, "course");
            } else
                setUpView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks that the tab was left, and records the current time through RefreshTimeUtils,
        // which initNewsLastTime later reads to decide autoRefresh.
        shouldRefresh = true;
        RefreshTimeUtils.saveNow(this, jyUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // onCreateView has run by now, so the adapter exists. Position 0 redraws after a pause so
        // that view counts changed while away show up.
        if (pos == 0 && shouldRefresh) {
            mVideoAdapter.notifyDataSetChanged();
        }
        // Cleared so that later resumes without a pause do not redraw.
        shouldRefresh = false;
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }


    /**
     * Caches one page of goods for this pos and pageNum. Before writing, each item takes the
     * larger view count of itself and its cached row with the same businessId: cached 12 and new 9
     * gives 12. Every element must be a Goods, because of the cast. It runs on the calling thread.
     */
    public void saveToDb(List goodses) {
        GoodsDao dao = DbManager.getDaoSession(EyuApplication.context).getGoodsDao();
        for (int i = 0; i < goodses.size(); i++) {
            Goods item = (Goods) goodses.get(i);
            List<Goods> items = dao.queryBuilder().where(GoodsDao.Properties.Pos.eq(pos), GoodsDao.Properties.PageNum.eq(pageNum), GoodsDao.Properties.BusinessId.eq(item.businessId)).list();
            if (items != null && items.size() > 0) {
                int catshUseNum = items.get(0).resViewCount;
                if (catshUseNum > item.resViewCount) {
                    item.resViewCount = catshUseNum;
                }
            }
        }
        // The whole cached page is deleted and rewritten, so rows missing from the new list are
        // dropped.
        dao.deleteInTx(dao.queryBuilder().where(GoodsDao.Properties.Pos.eq(pos), GoodsDao.Properties.PageNum.eq(pageNum)).list());
        dao.insertOrReplaceInTx(goodses);
    }

    /**
     * Writes feed items and their praise, comment and image children on a background thread. Each
     * child's praiseList, commentList and imgList must be non-null. The list is copied before
     * iterating.
     */
    public void saveSpatialBean(final List<SpatialBean> goodses) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                ArrayList<SpatialBean> spatialBeans = new ArrayList<SpatialBean>(goodses);
                SpatialBeanDao dao = DbManager.getDaoSession(EyuApplication.context).getSpatialBeanDao();
                SpatialPraiseBeanDao praiseDao = DbManager.getDaoSession(EyuApplication.context).getSpatialPraiseBeanDao();
                SpatialCommentBeanDao commentDao = DbManager.getDaoSession(EyuApplication.context).getSpatialCommentBeanDao();
                SpatialImgBeanDao imgDao = DbManager.getDaoSession(EyuApplication.context).getSpatialImgBeanDao();
                for (SpatialBean good : spatialBeans) {
                    for (SpatialPraiseBean comment : good.praiseList) {
                        // tabId ties each child row to its parent item's id, which loadSpatailCash
                        // queries to rebuild the lists.
                        comment.tabId = good.id;
                        praiseDao.insertOrReplaceInTx(comment);
                    }
                    for (SpatialCommentBean comment : good.commentList) {
                        comment.tabId = good.id;
                        commentDao.insertOrReplaceInTx(comment);
                    }
                    for (SpatialImgBean imgBean : good.imgList) {
                        imgBean.tabId = good.id;
                        imgDao.insertOrReplaceInTx(imgBean);
                    }
                }

                // Parents are written in one transaction after all their children.
                dao.insertOrReplaceInTx(spatialBeans);
                return null;
            }
        }.execute();


    }

    /**
     * Shows cache page pageNum for this position. Rows found mean loadMoreComplete; none mean
     * loadMoreEnd. Page 1 replaces the adapter data and later pages append. For example, 10 rows
     * on page 1 replace the list and move pageNum to 2; an empty page 2 then ends load-more and
     * still moves pageNum to 3.
     */
    public void setUpView() {
        if (!isAdded())
            return;
        refreshLayout.refreshComplete();
        // This local list hides the field of the same name; the adapter receives this new list.
        final ArrayList<BaseRecommond> datas = new ArrayList<>();
        List<Goods> goodses = getAllGoods();
        if (goodses != null && goodses.size() > 0) {
            datas.addAll(goodses);
            mVideoAdapter.loadMoreComplete();
        } else
            mVideoAdapter.loadMoreEnd(true);

        if (pageNum == 1) {
            mVideoAdapter.setNewData(datas);
        } else
            mVideoAdapter.addData(datas);
        pageNum++;

    }

    /**
     * Like setUpView, except that an empty cache page on any position but 0 asks getCourseList for
     * the page instead of ending load-more.
     */
    public void setUpViewAndLoadFromService() {
        if (!isAdded())
            return;
        refreshLayout.refreshComplete();
        final ArrayList<BaseRecommond> datas = new ArrayList<>();
        List<Goods> goodses = getAllGoods();
        if (goodses != null && goodses.size() > 0) {
            datas.addAll(goodses);
            mVideoAdapter.loadMoreComplete();
        } else {
            if (pos != 0)
                getCourseList(pageNum, "course");
            else
                mVideoAdapter.loadMoreEnd(true);
        }
        if (pageNum == 1) {
            mVideoAdapter.setNewData(datas);
        } else
            mVideoAdapter.addData(datas);
        pageNum++;

    }

    /**
     * Same page handling as setUpView, with the list supplied by the caller; a null or empty list
     * ends load-more.
     */
    public void setUpView(List<BaseRecommond> datas) {
        if (!isAdded() || refreshLayout == null)
            return;
        refreshLayout.refreshComplete();
        if (datas != null && datas.size() > 0) {
            mVideoAdapter.loadMoreComplete();
        } else
            mVideoAdapter.loadMoreEnd(true);

        if (pageNum == 1) {
            mVideoAdapter.setNewData(datas);
        } else
            mVideoAdapter.addData(datas);
        pageNum++;
    }

    /**
     * Feed fallback: reads cached items stored under the current cursor in their saved order,
     * reattaches their children, and shows them. The first page replaces the list and later pages
     * append, and each is written back through saveSpatialBean. The cursor then moves to the last
     * item's id. For example, a failed first request with an empty cursor reads the rows doOnNext
     * saved under that empty cursor.
     */
    public void loadSpatailCash() {
        new AsyncTask<Void, Void, List<SpatialBean>>() {
            @Override
            protected void onPostExecute(List<SpatialBean> s) {
                // Runs on the main thread after the query, and returns early once the views are
                // unbound.
                if (refreshLayout == null)
                    return;
                refreshLayout.refreshComplete();
                if (s != null && !s.isEmpty()) {
                    List datas = Collections.synchronizedList(new ArrayList<>());
                    datas.addAll(s);
                    // An empty cursor means this is the first page.
                    if (TextUtils.isEmpty(mStartId)) {
                        mVideoAdapter.setNewData(datas);
                        saveSpatialBean(datas);
                    } else {
                        mVideoAdapter.addData(datas);
                        saveSpatialBean(datas);
                    }
                    // Advancing the cursor makes the next cache read, or the next request,
                    // continue after this page.
                    SpatialBean item = (SpatialBean) datas.get(datas.size() - 1);
                    mStartId = item.id;
                    mVideoAdapter.loadMoreComplete();
                } else {
                    mVideoAdapter.loadMoreEnd(true);
                }
            }

            @Override
            protected List<SpatialBean> doInBackground(Void... params) {
                SpatialBeanDao dao = DbManager.getDaoSession(EyuApplication.context).getSpatialBeanDao();
                SpatialPraiseBeanDao praiseDao = DbManager.getDaoSession(EyuApplication.context).getSpatialPraiseBeanDao();
                SpatialCommentBeanDao commentDao = DbManager.getDaoSession(EyuApplication.context).getSpatialCommentBeanDao();
                SpatialImgBeanDao imgDao = DbManager.getDaoSession(EyuApplication.context).getSpatialImgBeanDao();
                // mStartId is read here on the background thread, with whatever value it has when
                // the task runs.
                List<SpatialBean> goodses = dao.queryBuilder().where(SpatialBeanDao.Properties.PageNum.eq(mStartId)).orderAsc(SpatialBeanDao.Properties.Order).list();
                for (SpatialBean good : goodses) {
                    List<SpatialPraiseBean> items = praiseDao.queryBuilder().where(SpatialPraiseBeanDao.Properties.TabId.eq(good.id)).list();
                    if (items != null)
                        good.praiseList = items;
                    else
                        good.praiseList = new ArrayList<>();
                    List<SpatialCommentBean> coments = commentDao.queryBuilder().where(SpatialCommentBeanDao.Properties.TabId.eq(good.id)).list();
                    if (items != null)
                        good.commentList = coments;
                    else
                        good.commentList = new ArrayList<>();
                    List<SpatialImgBean> imgs = imgDao.queryBuilder().where(SpatialImgBeanDao.Properties.TabId.eq(good.id)).list();
                    if (items != null)
                        good.imgList = (ArrayList) imgs;
                    else
                        good.imgList = new ArrayList<>();

                }
                return goodses;
            }
        }.execute();
    }

    /**
     * Runs on the calling thread, keyed by this tab's pos and the current pageNum.
     */
    public List<Goods> getAllGoods() {
        GoodsDao dao = DbManager.getDaoSession(EyuApplication.context).getGoodsDao();
        return dao.queryBuilder().where(GoodsDao.Properties.Pos.eq(pos), GoodsDao.Properties.PageNum.eq(pageNum)).list();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null)
            unbinder.unbind();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simpletitle, container, false);
        // Binding has to come before initViews, which uses the bound views.
        unbinder = ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    /**
     * Title from the arguments, or an empty string if none was given.
     */
    public String getTitle() {
        return title;
    }


    @Override
    public void onLoadMoreRequested() {
        // Load-more follows the same three-way split as initDatas, with pageNum already advanced
        // by the previous setUpView. Position 0 pages its cache whether or not a refresh was due.
        if (pos == 0) {
            setUpViewAndLoadFromService();
        } else if (pos == POS_DONGTAI) {
            getDongTaiList();
        } else {
            if (autoRefresh)
                getCourseList(pageNum, "course");
            else
                setUpViewAndLoadFromService();
        }
    }

    /**
     * Builds the subject list: the major subject first if there is one, then the entries of the
     * subjects JSON array. Major "m" with subjects ["a","b"] gives ["m","a","b"]. If the JSON
     * fails to parse, the exception is dropped and the array keeps its earlier value. If there is
     * neither a major subject nor subjects, the array is not touched.
     */
    private void getStringArray() {
        if (hasMajorSubjectId()) {
            if (!TextUtil.isEmpty(jyUser.getSubjects())) {
                try {
                    JSONArray array = new JSONArray(jyUser.getSubjects());
                    stringArray = new String[array.length() + 1];
                    stringArray[0] = jyUser.getMajorSubjectId();
                    for (int i = 0; i < array.length(); i++) {
                        stringArray[i + 1] = array.optString(i);
                    }
                } catch (Exception e) {
                }
            } else {
                stringArray = new String[1];
                stringArray[0] = jyUser.getMajorSubjectId();
            }
        } else {
            if (!TextUtil.isEmpty(jyUser.getSubjects())) {
                try {
                    JSONArray array = new JSONArray(jyUser.getSubjects());
                    stringArray = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        stringArray[i] = array.optString(i);
                    }
                } catch (Exception e) {
                }
            }
        }

    }

    private boolean hasMajorSubjectId() {
        return !TextUtil.isEmpty(jyUser.getMajorSubjectId());
    }


    /**
     * Course request body; "subject" is added only when getStringArray has produced an array.
     */
    private HashMap<String, Object> getRequests(int pageNum, String columnId) {
        HashMap<String, Object> requets = new HashMap<>();
        requets.put("platformCode", jyUser.getLoginPlatformCode());
        requets.put("userPlatformCode", jyUser.getPlatformCode());
        requets.put("personid", jyUser.getPersonid());
        requets.put("orgaid", jyUser.getOrgid());
        requets.put("columnId", columnId);
        requets.put("pageNum", pageNum);
        getStringArray();
        if (stringArray != null)
            requets.put("subject", stringArray);
        return requets;
    }

    /**
     * Feed request body; the argument is the cursor string sent as "startid", not a page number.
     * The token comes from preferences under the person id plus "_space_token", empty if absent.
     */
    private HashMap<String, Object> getDTRequests(String pageNum) {
        HashMap<String, Object> requets = new HashMap<>();
        requets.put("platformCode", jyUser.getLoginPlatformCode());
        requets.put("userPlatformCode", jyUser.getPlatformCode());
        String access_token = EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", "");
        requets.put("userid", jyUser.getPersonid());
        requets.put("access_token", access_token);
        requets.put("orgaid", jyUser.getOrgid());
        requets.put("columnId", "default");
        requets.put("startid", pageNum);
        requets.put("type", wap_type);
        // Push mode sends the joined recommended-people ids. It also sets the adapter's static
        // showAttend, which every adapter instance shares.
        if (wap_type.equals(TYPE_PUSH)) {
            requets.put("spaceuserid", getUserId());
            SimpleFragmentAdapter.showAttend = false;
        } else
            SimpleFragmentAdapter.showAttend = true;
        requets.put("showorgname", "1");
        requets.put("version", "661");
        requets.put("usertype", jyUser.getUsertype());
        return requets;
    }

    /**
     * Parses createDatetime, subtracts lastTime milliseconds and writes the result back. With
     * lastTime 0 the value is only reformatted; with 60000 it moves back one minute. A parse
     * failure leaves the field as it was.
     */
    private void setCreateTime(Goods goods) {

        String createDatetime = goods.getCreateDatetime();
        if (!TextUtil.isEmpty(createDatetime)) {
            try {
                long time = sf.parse(createDatetime).getTime();
                time = time - lastTime;
                goods.createDatetime = sf.format(new Date(time));
            } catch (Exception e) {
            }
        }
    }


    /**
     * Clearing shouldRefresh stops the next find2Postion from redrawing the list.
     */
    public void getCourseList(int page, String columnId) {
        shouldRefresh = false;

    }

    public void getDongTaiList() {
        EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", "");
        // The request runs on the io scheduler and the callbacks run on the main thread; the
        // cursor is captured when the request body is built.
        HttpApi.Instanse().getDongTaiService().getDTlist(getDTRequests(mStartId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(getActivity(), false) {

                    @Override
                    public void onComplete() {
                        if (refreshLayout != null) {
                            // Once the views are bound and attached, ends the refresh spinner and
                            // installs the empty view, only the first time.
                            if (isShouldRefresh) {
                                if (!isAdded())
                                    return;
                                refreshLayout.refreshComplete();
                                if (mVideoAdapter.getEmptyView() == null) {
                                    mVideoAdapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), getString(R.string.no_resource)));
                                    mVideoAdapter.setHeaderAndEmpty(true);
                                }
                            }
                        }

                    }

                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            if (result == null) {
                                mVideoAdapter.loadMoreEnd(true);
                            } else {
                                // Reads the response body as one string.
                                String json = result.string();
                                if (TextUtil.isEmpty(json)) {
                                    mVideoAdapter.loadMoreEnd(true);
                                } else {
                                    SpatialRequestBean requestBean = SpatialRequestBean.paserBean(json);
                                    // Any other code shows the cached feed instead.
                                    if ("000000".equals(requestBean.code)) {
                                        String objectStr = requestBean.result;
                                        if (objectStr != null) {
                                            JSONArray array = new JSONArray(objectStr);
                                            List<SpatialBean> list = SpatialBean.paserList(array);
                                            shouldRefresh = true;
                                            // No items: on the first page, recommended people are
                                            // fetched unless personPage has reached MAX_PAGE, in
                                            // which case load-more ends. On later pages load-more
                                            // simply ends.
                                            if (list.size() == 0) {
                                                if (TextUtils.isEmpty(mStartId)) {
                                                    if (personPage == MAX_PAGE) {
                                                        mVideoAdapter.loadMoreEnd(true);
                                                        return;
                                                    }
                                                    shouldRefresh = false;
                                                    getRecomandPerson(personPage);
                                                    return;
                                                }
                                                mVideoAdapter.loadMoreEnd(true);
                                                return;
                                            }
                                            List datas = Collections.synchronizedList(new ArrayList<>());
                                            for (int i = 0; i < list.size(); i++) {
                                                SpatialBean bean = list.get(i);
                                                // order and pageNum keep each item's place and the
                                                // cursor that asked for it, so loadSpatailCash can
                                                // rebuild this page in order.
                                                bean.order = i;
                                                bean.pageNum = mStartId;
                                                datas.add(bean);
                                            }
                                            // Only a first page replaces the list and is cached;
                                            // later pages are appended without being saved here.
                                            if (TextUtils.isEmpty(mStartId)) {
                                                mVideoAdapter.setNewData(datas);
                                                saveSpatialBean(datas);
                                            } else {
                                                mVideoAdapter.addData(datas);
                                            }

                                            SpatialBean item = (SpatialBean) datas.get(datas.size() - 1);
                                            mStartId = item.id;
                                        }
                                        mVideoAdapter.loadMoreComplete();
                                    } else {
                                        loadSpatailCash();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            mVideoAdapter.loadMoreComplete();
                        }


                    }// 成功

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Falls back to the cache before the isAdded check; loadSpatailCash makes
                        // its own view check later.
                        loadSpatailCash();
                        if (!isAdded())
                            return;
                        if (mVideoAdapter.getEmptyView() == null) {
                            mVideoAdapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), getString(R.string.no_resource)));
                            mVideoAdapter.setHeaderAndEmpty(true);
                        }
                    }// 网络异常

                });
    }


    @Override
    public void onRefresh(SwipeRefreshLayout refreshlayout) {
        if (pos != POS_DONGTAI) {
            autoRefresh = true;
        }
        initDatas();
    }

    /**
     * Always true for position 1. For the others it is chosen by RefreshTimeUtils when the
     * fragment is created, and set true by each pull-to-refresh.
     */
    public boolean autoRefresh;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SpatialBean bean) {
        // Only the feed position holds SpatialBean items, so other tabs ignore this event.
        if (pos == POS_DONGTAI)
            findPostion(bean);
    }

    /**
     * Replaces the first item with the same id by the event's bean and redraws only that row.
     * Every adapter item must be a SpatialBean, because of the cast.
     */
    private void findPostion(SpatialBean bean) {
        List<BaseRecommond> lists = mVideoAdapter.getData();
        for (int i = 0; i < lists.size(); i++) {
            SpatialBean cur = (SpatialBean) lists.get(i);
            if (bean.id.equals(cur.id)) {
                lists.remove(i);
                lists.add(i, bean);
                mVideoAdapter.notifyItemChanged(i);
                break;
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Goods bean) {
        // Goods events remove items, and only from position 0.
        if (pos == 0)
            findPostion(bean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bean) {
        if (bean != null) {
            Goods goods = (Goods) bean.getSerializable("goods");
            if (pos == POS_COURSE || pos == 0)
                if (goods != null) {
                    find2Postion(goods);
                }
        }
    }

    /**
     * Copies resViewCount to the first item with the same businessId and writes that item to the
     * goods table on the main thread. The list redraws only while shouldRefresh is set, otherwise
     * onResume redraws it later. No match means nothing changes.
     */
    private void find2Postion(Goods bean) {
        List<BaseRecommond> lists = mVideoAdapter.getData();
        for (int i = 0; i < lists.size(); i++) {
            Goods cur = (Goods) lists.get(i);
            if (!bean.businessId.equals(cur.businessId)) {
                continue;
            }
            cur.resViewCount = bean.resViewCount;
            if (shouldRefresh)
                mVideoAdapter.notifyDataSetChanged();
            GoodsDao dao = DbManager.getDaoSession(EyuApplication.context).getGoodsDao();
            dao.insertOrReplace(cur);
            break;
        }
    }

    /**
     * Without an authorId, removes the first item with the same businessId. With one, removes
     * every item by that author. For authors [A,B,A] and A: removing index 0 gives [B,A], and i--
     * makes the loop look at index 0 again, so B is kept and the second A is removed next.
     */
    private void findPostion(Goods bean) {
        List<BaseRecommond> lists = mVideoAdapter.getData();
        if (TextUtil.isEmpty(bean.authorId)) {
            for (int i = 0; i < lists.size(); i++) {
                Goods cur = (Goods) lists.get(i);
                if (bean.businessId.equals(cur.businessId)) {
                    lists.remove(i);
                    mVideoAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } else {
            for (int i = 0; i < lists.size(); i++) {
                Goods cur = (Goods) lists.get(i);
                if (bean.authorId.equals(cur.authorId)) {
                    lists.remove(i);
                    i--;
                }
            }
            mVideoAdapter.notifyDataSetChanged();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SimpleMessage message) {
        if (pos == POS_DONGTAI)
            if (message == SimpleMessage.MSG_Cancelfans || message == SimpleMessage.MSG_SEND_SPAITL)
                initDatas();
    }


    public enum SimpleMessage {
        MSG_Cancelfans,
        MSG_SEND_SPAITL,
        MSG_COMMENT_SUCCESS
    }

    /**
     * Requests one page of 10 recommended people from the user's space URL. On the matching code
     * it stores the contacts, switches to push type and asks the feed again. The cursor is still
     * empty at that point, so that request is for the first page. personPage then advances. Any
     * other response or an exception leaves the state unchanged.
     */
    public void getRecomandPerson(final int page) {
        String token = EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", "");
        FinalHttp http = new FinalHttp();
        String url = jyUser.getSpaceUrl() + "/index.php?r=openapi/friendship/friendship&access_token=" + token + "&userid=" + jyUser.getPersonid() + "&usertype=" + jyUser.getUsertype() + "&page=" + page + "&num=10";
        http.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    if (!TextUtils.isEmpty(s)) {
                        if (new JSONObject(s).getString("code").equals("000000")) {
                            parseData(s);
                            wap_type = TYPE_PUSH;
                            getDongTaiList();
                            personPage++;
                            return;
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Replaces the recommended list only when "data" holds at least one entry, and returns false
     * in that case. A missing "data" key is caught and leaves the list as it was.
     */
    private boolean parseData(String s) {
        boolean shouldLoad = true;
        try {
            JSONArray jsonArray = new JSONObject(s).getJSONArray("data");
            if (jsonArray != null && jsonArray.length() > 0) {
                shouldLoad = false;
                mRecommentList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    Contact contact = parseContact(item);
                    if (contact != null)
                        mRecommentList.add(contact);
                }
            }
        } catch (Exception e) {
        }
        return shouldLoad;
    }

    /**
     * Returns null if any of the six keys is missing, so the caller skips that entry.
     */
    private Contact parseContact(JSONObject item) {
        Contact contact = null;
        try {
            contact = new Contact();
            contact.setPersonId(item.getString("personid"));
            contact.setName(item.getString("username"));
            contact.setUserType(item.getString("usertype"));
            contact.setOrgid(item.getString("orgid"));
            contact.setOrgname(item.getString("orgname"));
            contact.setDesc(item.getString("usertype_desc"));
            contact.setSend(false);
        } catch (Exception e) {
            contact = null;
        }
        return contact;
    }

    /**
     * Joins contact ids with commas: "1" and "2" give "1,2", and an empty list gives "".
     */
    public String getUserId() {
        StringBuilder sb = new StringBuilder();
        for (Contact item : mRecommentList) {
            sb.append(item.getPersonId() + ",");
        }
        return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
    }

    /**
     * Milliseconds that setCreateTime subtracts; initDatas resets it to 0.
     */
    long lastTime;

    public void initNewsLastTime() {
        // The feed position always refreshes; the others follow the time RefreshTimeUtils recorded
        // for this fragment and user.
        if (pos == POS_DONGTAI)
            autoRefresh = true;
        else
            autoRefresh = RefreshTimeUtils.autoRefresh(this, jyUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        // Like onViewCreated and setUserVisibleHint below, this calls super first and then reports
        // the lifecycle change to the analytics helper.
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
