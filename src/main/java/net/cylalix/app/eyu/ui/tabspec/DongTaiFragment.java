/*
 * Shows one list of rows for the post passed in the arguments. Position 0 is a paged forward list
 * fetched from the server, position 2 is the post's praise list taken from the bean, and any other
 * position shows the local list, which stays empty. onCreate reads the arguments and registers for
 * EventBus, and onCreateView binds the views and calls initDatas, which builds the adapter and
 * either requests page 1 or ends load-more at once. Paging state lives in pageNum, which
 * getReqests sends and doOnNext advances. A posted SpatialBean or a refreshData call replaces the
 * rows, and the inner adapter picks each row's layout from the item's type.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.recast.widget.refreshlayout.OnRefreshListener;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPraiseBean;
import net.cylalix.app.eyu.ui.tabspec.bean.BaseCommit;
import net.cylalix.app.eyu.ui.tabspec.bean.ForwardBean;
import net.cylalix.app.eyu.util.StringUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own load-more listener, so the adapter's end-of-list callbacks come back to
 * onLoadMoreRequested.
 */
public class DongTaiFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    public static final String KEY_URL = "key_url";
    public static final String KEY_TITLE = "key_title";

    /**
     * Rows handed to the adapter when it is first built; starts empty and, at position 2, is
     * replaced by the bean's praise list.
     */
    ArrayList<BaseCommit> datas = new ArrayList<>();
    /**
     * Next page to request, starting at 1; it is incremented only after a page with rows arrives,
     * so a failed or empty response asks for the same page again.
     */
    private int pageNum = 1;
    Unbinder unbinder;
    DongTaiAdapter mVideoAdapter;

    /**
     * Picks the list kind: 0 loads forwards from the server, 2 shows the bean's praise list,
     * anything else shows the local list only.
     */
    private int pos;
    JyUser jyUser;
    SpatialBean dt;

    /**
     * Stores pos and the bean under the keys "pos" and "bean", which onCreate reads back; the bean
     * travels as a Serializable.
     */
    public static DongTaiFragment newInstance(int pos, SpatialBean dt) {
        Bundle args = new Bundle();
        DongTaiFragment fragment = new DongTaiFragment();
        args.putInt("pos", pos);
        args.putSerializable("bean", dt);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        pos = bundle.getInt("pos");
        jyUser = EyuApplication.I.getJyUser();
        dt = (SpatialBean) bundle.getSerializable("bean");
        // The raw cast needs praiseList to be an ArrayList at run time; if it is null, datas
        // becomes null and initDatas swaps in an empty list.
        if (pos == 2) {
            datas = (ArrayList) dt.praiseList;
        }
        // Registration lets onEventMainThread receive SpatialBean posts; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is kept while the view lives, so refreshData can call initViews again without
        // replacing the list or its load-more listener; a new view gets a new adapter over the same rows.
        if (mVideoAdapter == null || recyclerView.getAdapter() != mVideoAdapter) {
            mVideoAdapter = new DongTaiAdapter(mVideoAdapter == null ? datas : mVideoAdapter.getData());
            recyclerView.setAdapter(mVideoAdapter);
            mVideoAdapter.bindToRecyclerView(recyclerView);
            mVideoAdapter.setOnLoadMoreListener(DongTaiFragment.this, recyclerView);
        }
    }

    /**
     * Needs the bound recyclerView, so it is only called from onCreateView after ButterKnife.bind.
     */
    private void initDatas() {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        initViews();
        if (pos == 0) {
            getForWardList();
        } else {
            // Praise rows are all local, so there is no page to fetch and load-more is closed
            // straight away.
            mVideoAdapter.loadMoreEnd(true);
            // The empty view is added once per adapter, so repeated calls do not stack click
            // listeners.
            if (mVideoAdapter.getEmptyView() == null) {
                mVideoAdapter.setEmptyView(EmptyViewUtil.createListTextEmptyView(getActivity(), "暂无点赞，点击立即点赞"));
                mVideoAdapter.setHeaderAndEmpty(true);
                // 点击空页面时触发详情页的点赞
                mVideoAdapter.getEmptyView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        ((DongTDetailActivity) getActivity()).findViewById(R.id.tv_zan).performClick();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the paging request. The token is read from the preference key made of the person id
     * plus "_space_token", so person id "p1" reads "p1_space_token", with an empty default. The
     * page size 15 must match the short-page check in doOnNext.
     */
    private final HashMap<String, Object> getReqests() {
        HashMap<String, Object> map = new HashMap<>();
        if (jyUser == null) {
            jyUser = EyuApplication.I.getJyUser();
        }

        map.put("access_token", EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
        map.put("id", dt.id);
        map.put("page", pageNum);//第几页
        map.put("pagesize", 15);


        return map;
    }

    /**
     * Runs the request on the io scheduler and delivers results on the main thread, where the
     * adapter is updated.
     */
    public void getForWardList() {
        HttpApi.Instanse().getDongTaiService()
                .getforwardList(getReqests())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ForwardBean>() {
                    @Override
                    public void onComplete() {
                        // The forward empty view is only added after a request completes, so no
                        // "no forwards" placeholder shows while the first page loads.
                        if (mVideoAdapter.getEmptyView() == null) {
                            mVideoAdapter.setEmptyView(EmptyViewUtil.createListTextEmptyView(getActivity(), "暂无转发，点击立即转发"));
                            mVideoAdapter.setHeaderAndEmpty(true);
                            // 点击空页面时触发详情页的转发
                            mVideoAdapter.getEmptyView().setOnClickListener(new View.OnClickListener() {
                                @SensorsDataInstrumented
                                @Override
                                public void onClick(View v) {
                                    ((DongTDetailActivity) getActivity()).findViewById(R.id.tv_zf).performClick();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                        }
                    }

                    @Override
                    public void doOnNext(ForwardBean result) {
                        // A missing body or any code other than "000000" ends paging without
                        // touching the rows.
                        if (result == null || !"000000".equals(result.code) ) {
                            mVideoAdapter.loadMoreEnd(true);
                            return;
                        } else {
                            if (result.result == null || result.result.list == null || result.result.list.size() <= 0) {
                                mVideoAdapter.loadMoreEnd(true);
                                return;
                            }
                        }
                        // Page 1 replaces the rows, which covers both the first load and a
                        // refresh, while later pages append. The cast through a raw List retypes
                        // the parsed list so setNewData accepts it.
                        if (pageNum == 1) {
                            mVideoAdapter.setNewData((List<BaseCommit>) (List) result.result.list);
                            pageNum++;
                        } else {
                            mVideoAdapter.addData(result.result.list);
                            pageNum++;
                        }
                        // A short page is the last one: 15 rows keep load-more open so the next
                        // scroll asks for page 2, while 7 rows end it.
                        if (result.result.list.size() < 15) {
                            mVideoAdapter.loadMoreEnd(true);
                            return;
                        }
                        mVideoAdapter.loadMoreComplete();
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dontaidetail, container, false);
        unbinder = ButterKnife.bind(this, view);

        initDatas();
        return view;
    }


    /**
     * Only the forward list fetches more; other positions ignore the request, since their
     * load-more was already ended in initDatas.
     */
    @Override
    public void onLoadMoreRequested() {
        if (pos == 0) {
            getForWardList();
        } else if (pos == 1) {

        }
    }

    @Override
    public void onRefresh(SwipeRefreshLayout refreshlayout) {
    }


    /**
     * A posted bean replaces dt. For the non-forward positions the rows are reset to the new list
     * and load-more is closed, while the forward list keeps its rows until refreshData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SpatialBean bean) {
        dt = bean;
        if (pos == 2) {
            datas = (ArrayList) dt.praiseList;
        }
        if (datas == null) {
            datas = new ArrayList<>();
        }
        if (pos == 0) {

        } else {
            mVideoAdapter.setNewData(datas);
            mVideoAdapter.loadMoreEnd(true);
        }
    }

    /**
     * Only the forward list reacts. Resetting pageNum to 1 makes doOnNext replace the rows instead
     * of appending, and initViews builds a new adapter only if the view was recreated.
     */
    public void refreshData(SpatialBean dtv){
        if (pos == 0) {
            dt = dtv;
            pageNum = 1;
            initViews();
            getForWardList();
        }
    }

    /**
     * Draws two row kinds keyed by BaseCommit.getType: type 1 is a forward row and type 2 is a
     * praise row.
     */
    private class DongTaiAdapter extends BaseQuickAdapter<BaseCommit, BaseViewHolder> {

        @Override
        protected void convert(BaseViewHolder helper, BaseCommit item) {
            switch (helper.getItemViewType()) {
                case 1:
                    ForwardBean fdb = (ForwardBean) item;
                    GlideLoader.with(getActivity())
                            .load(HttpActions.QUERYHEADBYID + fdb.USER_SYS_CODE)
                            .diskCacheStrategy(CacheStrategy.ALL).into((ImageView) helper.getView(R.id.iv_head));
                    // Blank fields are written back into the bean itself, a name as "" and a
                    // forward text as "转发了", so the item keeps the default afterwards.
                    if (TextUtil.isEmpty(fdb.USER_NAME)) {
                        fdb.USER_NAME = "";
                    }
                    helper.setText(R.id.tv_name, fdb.USER_NAME);
                    if (TextUtil.isEmpty(fdb.CONTNT_FORWARD)) {
                        fdb.CONTNT_FORWARD = "转发了";
                    }
                    helper.setText(R.id.tv_content, fdb.CONTNT_FORWARD);

                    // A non-empty PUBDATE_FORWARD must hold a decimal long, since it is parsed as
                    // one before friendly_time formats it.
                    if (TextUtil.isEmpty(fdb.PUBDATE_FORWARD)) {
                        helper.setText(R.id.tv_time, "");
                    }else {
                        helper.setText(R.id.tv_time, StringUtils.friendly_time(
                                Long.parseLong(fdb.PUBDATE_FORWARD),
                                StringUtils.DateType.TYPE_USER, true));
                    }
                    break;
                case 2:

                    SpatialPraiseBean spb = (SpatialPraiseBean) item;
                    GlideLoader.with(getActivity())
                            .load(HttpActions.QUERYHEADBYID + spb.userId)
                            .diskCacheStrategy(CacheStrategy.ALL).into((ImageView) helper.getView(R.id.iv_head));
                    if (TextUtil.isEmpty(spb.userName)) {
                        spb.userName = "";
                    }
                    helper.setText(R.id.tv_name, spb.userName);
                    break;
            }
        }

        public DongTaiAdapter(@Nullable List<BaseCommit> data) {
            super(data);
            // The delegate asks each item for its type, and the registrations below map type 1 to
            // item_dt_zf and type 2 to item_dt_zan.
            setMultiTypeDelegate(new MultiTypeDelegate<BaseCommit>() {
                @Override
                protected int getItemType(BaseCommit item) {
                    return item.getType();
                }
            });
            getMultiTypeDelegate()
                    .registerItemType(1, R.layout.item_dt_zf)
                    .registerItemType(2, R.layout.item_dt_zan);
        }
    }


    /**
     * These lifecycle overrides call super first and then report the event to the SensorsData
     * auto-track helper; they change no list state.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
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
