/*
 * Shows a paged list of content items for one column, given by the title and url arguments, with
 * pull-to-refresh and load-more. A refresh resets the paging state and first shows the rows cached
 * for this user and url. It then requests page 1, and each later load-more requests the current
 * pageNum. Each response item is tagged with the url and person id, so the cache query can find it
 * again. Only first-page results are written to the greenDAO tables, together with their picture
 * lists, and setUpView(List) advances pageNum after each non-null page.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ColumnGoodsDao;
import net.cylalix.app.eyu.recast.db.greendao.PicListDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.recast.widget.refreshlayout.OnRefreshListener;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;
import net.cylalix.app.eyu.ui.article.SelectHarvestActivity;
import net.cylalix.app.eyu.ui.tabspec.adapter.ColumnInfoAdapter;
import net.cylalix.app.eyu.ui.tabspec.bean.BaseRecommond;
import net.cylalix.app.eyu.ui.tabspec.bean.ColumnGoods;
import net.cylalix.app.eyu.ui.tabspec.bean.ColumnInfoResp;
import net.cylalix.app.eyu.ui.tabspec.bean.Goods;
import net.cylalix.app.eyu.ui.tabspec.bean.PicList;

public class ColumnFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_URL = "key_url";
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    Unbinder unbinder;
    private String title;
    @BindView(R.id.btn_contribute)
    View btn_contribute;
    ColumnInfoAdapter mVideoAdapter;

    long lastTime;

    private String url;
    private String mStartId = "";

    JyUser jyUser;

    /**
     * The list the adapter is created with; initDatas clears it before each refresh.
     */
    ArrayList<BaseRecommond> datas = new ArrayList<>();
    /**
     * Next 1-based page to request; initDatas resets it to 1 and setUpView(List) increments it
     * after each non-null page.
     */
    private int pageNum = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments must be supplied when the fragment is created, since getArguments() is read
        // without a null check.
        title = bundle.getString(KEY_TITLE, "");
        url = bundle.getString(KEY_URL, "");
        pos = bundle.getInt("pos");
        // The stored user's person id filters the cache and tags saved rows, and its login
        // platform code is sent as "schoolid".
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
    }

    private void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout.setOnRefreshListener(this);
        // The adapter outlives view recreation. Only its first creation calls autoRefresh, which
        // leads to onRefresh and initDatas; a recreated view reattaches the same adapter and data
        // without reloading.
        if (mVideoAdapter == null) {
            mVideoAdapter = new ColumnInfoAdapter(datas, jyUser, null, pos);
            recyclerView.setAdapter(mVideoAdapter);
            refreshLayout.autoRefresh();
            mVideoAdapter.setOnLoadMoreListener(this, recyclerView);
        } else {
            recyclerView.setAdapter(mVideoAdapter);
            mVideoAdapter.setOnLoadMoreListener(this, recyclerView);
        }
    }

    private void initDatas() {
        // Skipped when no view is bound, because setUpView and the response handling all use
        // refreshLayout.
        if (refreshLayout != null) {
            datas.clear();
            count = 0;
            pageNum = 1;
            mStartId = "";
            lastTime = 0;
            // Cached rows are shown before the page 1 request so the list is not blank while it
            // loads.
            setUpView();
            getRecommondList(pageNum, "default");
        }
    }
    private int pos;
    public void saveToDb(final List<ColumnGoods> goodses) {
        // doOnNext calls this before setUpView advances pageNum, so pageNum still equals the page
        // just fetched. Page 1 is therefore saved and pageNum becomes 2, while page 2 is not
        // saved.
        if (pageNum <= 1) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {

                    ColumnGoodsDao dao = DbManager.getDaoSession(EyuApplication.context).getColumnGoodsDao();
                    dao.insertOrReplaceInTx(goodses);
                    PicListDao picDao = DbManager.getDaoSession(EyuApplication.context).getPicListDao();
                    // Picture lists are stored in their own table, one transaction per item that
                    // has pictures.
                    for (ColumnGoods good : goodses) {
                        if (good.piclist != null && good.piclist.size() > 0) {
                            picDao.insertOrReplaceInTx(good.piclist);
                        }
                    }
                    return null;
                }
            }.execute();
        }
    }

    public void setUpView() {
        refreshLayout.refreshComplete();
        // This local shadows the field; if the cache is empty, nothing is changed. When cached
        // items exist, load-more is ended for them until the network page replaces the data.
        ArrayList<BaseRecommond> datas = new ArrayList<>();
        List<ColumnGoods> goodses = getAllGoods();
        if (goodses != null && goodses.size() > 0) {
            datas.addAll(goodses);
            mVideoAdapter.loadMoreEnd();
            mVideoAdapter.setNewData(datas);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag makes onResume redraw once after the fragment comes back, for example after the
        // contribute screen.
        shouldRefresh = true;
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        if (shouldRefresh) {
            mVideoAdapter.notifyDataSetChanged();
        }
        shouldRefresh = false;
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    boolean shouldRefresh = false;

    public void setUpView(List<BaseRecommond> datas) {
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
            // A null list means an empty page: load-more ends and pageNum is not advanced.
            if (datas == null) {
                mVideoAdapter.loadMoreEnd(true);
            } else {
                if (pageNum == 1) {
                    mVideoAdapter.setNewData(datas);
                } else {
                    mVideoAdapter.addData(datas);
                }
                // 15 matches the page size sent in getRequests, so a full page of 15 keeps
                // load-more open while 14 or fewer marks the last page.
                if (datas.size() < 15) {
                    mVideoAdapter.loadMoreEnd(true);
                } else
                    mVideoAdapter.loadMoreComplete();

                pageNum++;
            }
        }
    }


    /**
     * Selects rows by person id and column url, then attaches each row's pictures with one query
     * per row, matching Fid to the row id.
     */
    public List<ColumnGoods> getAllGoods() {
        ColumnGoodsDao dao = DbManager.getDaoSession(EyuApplication.context).getColumnGoodsDao();
        PicListDao picListDao = DbManager.getDaoSession(EyuApplication.context).getPicListDao();
        List<ColumnGoods> goods = dao.queryBuilder().where(ColumnGoodsDao.Properties.PersonId.eq(jyUser.getPersonid()),
                ColumnGoodsDao.Properties.ColumnUrl.eq(url)).list();
        if (goods != null) {
            for (ColumnGoods good : goods) {
                List<PicList> lists = picListDao.queryBuilder().where(PicListDao.Properties.Fid.eq(good.id)).list();
                good.piclist = new ArrayList<>(lists);
            }
        }
        return goods;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding in onDestroy leaves the bound views in place across onDestroyView, and
        // initViews relies on them when the view is recreated.
        unbinder.unbind();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simpletitle, container, false);
        unbinder = ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void onLoadMoreRequested() {
        getRecommondList(pageNum, "default");
    }

    /**
     * The body sends url as "id", the page number, and a fixed page size of 15; columnId is not
     * put into the map.
     */
    private HashMap<String, Object> getRequests(int pageNum, String columnId) {
        HashMap<String, Object> requets = new HashMap<String, Object>();
        requets.put("schoolid", jyUser.getLoginPlatformCode());
        requets.put("id", url);
        requets.put("page", pageNum);
        requets.put("pagesize", 15);
        return requets;
    }

    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Parses the item's time, subtracts lastTime milliseconds, and writes it back in the same
     * pattern. With lastTime at 0, the value is unchanged, and a parse failure leaves it as it
     * was.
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

    public void getRecommondList(int page, String columnId) {
        HttpApi.Instanse().getFindService().getContentList(getRequests(page, columnId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ColumnInfoResp>(getActivity(), false) {
                    @Override
                    public void doOnNext(ColumnInfoResp result) {
                        // Only retCode "000000" with a non-empty contentlist updates the list; an
                        // empty page ends load-more and any other result marks it failed.
                        if (result != null && "000000".equals(result.retCode)) {
                            // raw list: passed both as BaseRecommond items and as ColumnGoods for the db
                            ArrayList datas = new ArrayList<>();
                            if (result.result != null && result.result.contentlist != null && result.result.contentlist.size() > 0) {
                                for (ColumnGoods goods : result.result.contentlist) {
                                    // Tagging each item with the url and person id is what lets
                                    // getAllGoods find these rows in the cache later.
                                    goods.columnUrl = url;
                                    goods.personId = jyUser.getPersonid();
                                    datas.add(goods);
                                }
                                saveToDb(datas);
                                setUpView(datas);
                            } else {
                                setUpView(null);
                            }
                        } else {
                            mVideoAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // The empty view is added only once; the adapter shows it when there is no
                        // data, and setHeaderAndEmpty lets headers appear alongside it.
                        if (mVideoAdapter.getEmptyView() == null) {
                            mVideoAdapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), getString(R.string.no_resource)));
                            mVideoAdapter.setHeaderAndEmpty(true);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Marking load-more as failed lets the adapter offer a retry, which calls
                        // onLoadMoreRequested with the unchanged pageNum.
                        mVideoAdapter.loadMoreFail();
                        if (mVideoAdapter.getEmptyView() == null) {
                            mVideoAdapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), getString(R.string.no_resource)));
                            mVideoAdapter.setHeaderAndEmpty(true);
                        }
                    }
                });
    }

    @OnClick(R.id.btn_contribute)
    public void onViewClick() {
        // Passes this column's title and url to the contribution screen.
        SelectHarvestActivity.launchSelf(getActivity(),title,url);
    }

    @Override
    public void onRefresh(SwipeRefreshLayout refreshLayout) {
        initDatas();
    }

    int count = 0;

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this,hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this,view,bundle);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this,isVisibleToUser);
    }
}
