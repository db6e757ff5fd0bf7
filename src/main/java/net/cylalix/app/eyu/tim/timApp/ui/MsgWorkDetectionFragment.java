/*
 * Shows one of two paged homework lists, chosen by the position argument: 0 requests the student's
 * undone list from the work-exam host, and any other value requests the done list. Each list has
 * its own page counter and backing list, but both share one adapter and the mLoading flag. Page 1
 * is loaded when the view is created and again on pull-to-refresh. Later pages are requested by
 * the scroll listener once the last item is fully visible. Responses are parsed with Gson, and a
 * page counts as loaded only when the result is "000000" and its list is non-empty.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.WorkDetectionBean;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;
import net.cylalix.app.eyu.tim.timApp.adapters.MsgHabitDevelopAdapter;
import net.cylalix.app.eyu.ui.BaseFragment;
import net.cylalix.app.eyu.utils.HttpActions;

import okhttp3.ResponseBody;

public class MsgWorkDetectionFragment extends BaseFragment {
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    MsgHabitDevelopAdapter adapter;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Read from the arguments in onCreate. The scroll listener acts only on 0 and 1, while getData
     * treats every non-zero value as the done list.
     */
    int position;
    private int type;

    /**
     * Stores position in the arguments, and onCreate reads it back from there. Build the fragment
     * through this method or with equivalent arguments, otherwise getArguments() in onCreate is
     * null.
     */
    public static Fragment getInstance(int position) {
        Fragment fragment = new MsgWorkDetectionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        position = getArguments().getInt("position");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_msg_common, container, false);
        // The Unbinder kept here is released in onDestroyView, so the view bindings end with the
        // view.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    Unbinder unbinder;

    JyUser jyUser;
    /**
     * Next page to request for each list. Both start at 1, getData resets them to 1, and they rise
     * by one only after a non-empty page is accepted. For example, after page 1 returns 10 items,
     * mUndpPage is 2.
     */
    private int mUndpPage = 1;
    private int mDonePage = 1;
    /**
     * True from the moment a request is sent until its response or error arrives. The scroll
     * listener checks it; getData does not.
     */
    private boolean mLoading;
    /**
     * Backing lists for the adapter. Page 1 replaces the list with the response's own list object,
     * and later pages append to it.
     */
    private List<Object> undoList = new ArrayList<>();
    private List<Object> doneList = new ArrayList<>();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The current user supplies the platform, session and identity fields sent with every
        // request.
        jyUser = EyuApplication.I.getJyUser();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // One adapter serves whichever list this fragment shows. It starts with no data and is
        // filled by setNewData when a response arrives.
        adapter = new MsgHabitDevelopAdapter(R.layout.adapter_home_work_item, null,position);
        // Binding comes before setEmptyView, which inflates the empty layout against the bound
        // RecyclerView.
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.rc_msg_empty_view);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int lastVisibleItem;
                // Loading the next page fires only when scrolling stops and the last item is fully
                // visible. A short list that fits on screen therefore asks for page 2 as soon as a
                // scroll settles. While a request is still running, a repeated stop does not
                // request another page.
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !mLoading) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                    if (position == 0) {
                        // For example, with 10 undone items loaded, the last fully visible index
                        // is 9, which equals undoList.size() - 1, so page mUndpPage (2 after the
                        // first load) is requested.
                        if (lastVisibleItem == undoList.size() - 1) {
                            // 滚动到最后一条
                            getWorkUndoneList(mUndpPage);
                        }
                    } else if (position == 1) {
                        if (lastVisibleItem == doneList.size() - 1) {
                            // 滚动到最后一条
                            getWorkDoneList(mDonePage);
                        }
                    }
                }
            }
        });
        // Refresh reloads page 1 through getData. The spinner is closed after a fixed 1000 ms,
        // whether or not the response has arrived.
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            getData();
            new Handler().postDelayed(() -> refreshlayout.refreshComplete(), 1000);
        });
        getData();
    }

    /**
     * Resets the shown list's page counter to 1 and requests page 1, so the response replaces the
     * list rather than extending it.
     */
    private void getData() {
        if (position == 0) {
            mUndpPage = 1;
            getWorkUndoneList(1);
        } else {
            mDonePage = 1;
            getWorkDoneList(1);
        }
    }

    /**
     * Requests one page of 10 undone items. The call runs on the io scheduler and its result is
     * delivered on the main thread, where the adapter is updated.
     */
    private void getWorkUndoneList(int page) {
        HashMap<String,Object> params=new HashMap<>();
        try {
            Map<String,Object> pageInfo=new HashMap<>();
            pageInfo.put("currPage",page);
            pageInfo.put("pageSize",10);
            params.put("loginPlatformCode", jyUser.getLoginPlatformCode());
            params.put("platformCode", jyUser.getPlatformCode());
            params.put("userSessionId", jyUser.getUsessionid());
            String userId = jyUser.getPersonid();
            // For user type "2" the child's id is sent in place of the person id.
            if (jyUser.getUsertype().equals("2")) {
                userId = jyUser.getChildId();
            }
            params.put("userId",userId);
            params.put("pageInfo",pageInfo);
        } catch (Exception e) {

        }
        // Set just before subscribing, so the scroll listener ignores further stops until this
        // request ends.
        mLoading = true;
        HttpApi.Instanse().getTimService(HttpActions.HOST_WORK_EXAM).getStuUndoneList(params).subscribeOn(
                Schedulers.io()
        ).observeOn(
                AndroidSchedulers.mainThread()
        ).subscribe(new BaseSubscriber<ResponseBody>() {
            @Override
            public void onError(Throwable t) {
                // A failed request only clears the flag. The page counter stays the same, so the
                // next scroll retries the same page.
                mLoading = false;
            }

            @Override
            public void doOnNext(ResponseBody result) {
                // Cleared before parsing, so a parse failure caught below also leaves the fragment
                // ready for another request.
                mLoading = false;
                try {
                    String resultJson = result.string();
                    if (!TextUtils.isEmpty(resultJson)) {
                        Gson gsonsax = new Gson();
                        WorkDetectionBean boxBean = gsonsax.fromJson(resultJson, WorkDetectionBean.class);
                        if (boxBean.getResult().equals("000000")) {
                            List<WorkDetectionBean.DataBean.ListBean> temp = boxBean.getData().getList();
                            if (temp != null && temp.size() > 0) {
                                // Appends only when this is a later page and the list already
                                // holds items. Page 1, or an empty list, takes the response list
                                // as it is, via an unchecked cast to List<Object>.
                                if (undoList != null && undoList.size() > 0 && page!= 1) {
                                    undoList.addAll(temp);
                                } else {
                                    undoList = (List<Object>)(List<?>) temp;
                                }
                                adapter.setNewData(undoList);
                                // The counter advances only here, so an empty or rejected page
                                // leaves it unchanged. For example, if page 3 comes back empty,
                                // the next scroll asks for page 3 again.
                                mUndpPage++;
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Follows the same flow as getWorkUndoneList for the done list, using getStuDoneList, doneList
     * and mDonePage.
     */
    private void getWorkDoneList(int page) {
        HashMap<String,Object> params=new HashMap<>();
        try {
            Map<String,Object> pageInfo=new HashMap<>();
            pageInfo.put("currPage",page);
            pageInfo.put("pageSize",10);
            params.put("loginPlatformCode", jyUser.getLoginPlatformCode());
            params.put("platformCode", jyUser.getPlatformCode());
            params.put("userSessionId", jyUser.getUsessionid());
            String userId = jyUser.getPersonid();
            if (jyUser.getUsertype().equals("2")) {
                userId = jyUser.getChildId();
            }
            params.put("userId",userId);
            jyUser.getChildId();
            params.put("pageInfo",pageInfo);
        } catch (Exception e) {

        }
        mLoading = true;
        HttpApi.Instanse().getTimService(HttpActions.HOST_WORK_EXAM).getStuDoneList(params).subscribeOn(
                Schedulers.io()
        ).observeOn(
                AndroidSchedulers.mainThread()
        ).subscribe(new BaseSubscriber<ResponseBody>() {
            @Override
            public void onError(Throwable t) {
                mLoading = false;
            }

            @Override
            public void doOnNext(ResponseBody result) {
                mLoading = false;
                try {
                    String resultJson = result.string();
                    if (!TextUtils.isEmpty(resultJson)) {
                        Gson gsonsax = new Gson();
                        WorkDetectionBean boxBean = gsonsax.fromJson(resultJson, WorkDetectionBean.class);
                        if (boxBean.getResult().equals("000000")) {
                            List<WorkDetectionBean.DataBean.ListBean> temp = boxBean.getData().getList();
                            if (temp != null && temp.size() > 0) {
                                if (doneList != null && doneList.size() > 0 && page != 1) {
                                    doneList.addAll(temp);
                                } else {
                                    doneList = (List<Object>)(List<?>) temp;
                                }
                                adapter.setNewData(doneList);
                                mDonePage++;
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }
}
