/*
 * Shared base for the paged moment lists: it inflates a pull-to-refresh layout around a
 * RecyclerView and starts a refresh once the activity is created. Subclasses supply the refresh
 * and load-more listeners, the adapter, an optional header and the presenter. The presenter
 * reports back through the MomentsView callbacks here. These callbacks stop the refresh indicators
 * through onFinishLoadingView and swap in empty views that offer binding a child, joining a class
 * or posting. The adapter field is set in initView and used by every callback, so the callbacks
 * rely on initView having run first.
 */
package net.cylalix.app.eyu.ui.growing;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.base.RxMvpFragment;
import net.cylalix.app.eyu.ui.classinfo.CreateClassActivity;
import net.cylalix.app.eyu.ui.classinfo.JoinClassWithQrActivity;
import net.cylalix.app.eyu.ui.growing.utils.AudioUtils;
import net.cylalix.app.eyu.ui.register.BindChildStep1Activity;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.ActionSheet;
import net.cylalix.edu.common.util.EmptyUtils;
import net.cylalix.edu.common.widget.CommonEmptyView;

public abstract class BaseMomentsFragment extends RxMvpFragment<MomentsView,MomentsPresent> implements MomentsView {
    @BindView(R.id.recyclerView)
    protected RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    protected RefreshLayout refreshLayout;

    /**
     * Type codes that subclasses hand to MomentsPresent: growth records use 0X01 and the class
     * circle uses 0X02.
     */
    protected static final int GROWTH_RECORDS_TYPE = 0X01;//成长记录
    protected static final int CLASS_CIRCLE_TYPE = 0X02;//班级圈

    private View root;
    private Unbinder unbinder;
    /**
     * Created by getAdapter in initView and shared with subclasses, which fill it in
     * onLoadSuccess.
     */
    protected BaseQuickAdapter adapter;
    private View headerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_base_moments, null);
        // Binds the @BindView fields, which stay valid until unbind runs in onDestroyView.
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        // The listeners are set before autoRefresh so that the automatic refresh reaches the
        // subclass listener and, through it, the presenter.
        refreshLayout.setOnRefreshListener(getRefreshListener());
        refreshLayout.setOnLoadMoreListener(getLoadMoreListener());
        refreshLayout.autoRefresh();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = getAdapter();
        if (adapter!=null) {
            // Attaching the adapter to the RecyclerView lets it later show header and empty views
            // inside that list.
            adapter.bindToRecyclerView(recyclerView);
        }
        headerView = getHeaderView();
        if (headerView != null) {
            // The header is added as the adapter's header row, so it scrolls with the list above
            // the items.
            adapter.addHeaderView(headerView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shared AudioUtils player is set up with the application instance each time the
        // fragment resumes.
        AudioUtils.getInstance().initMediaPlayer(EyuApplication.I);
    }

    /**
     * Hook for an optional list header; returning null means no header is added.
     */
    protected View getHeaderView() {
        return null;
    }

    abstract protected OnRefreshListener getRefreshListener();
    abstract protected OnLoadMoreListener getLoadMoreListener();
    abstract protected BaseQuickAdapter getAdapter();

    /**
     * Ends whichever operation the layout is in. A refresh is simply finished, while a load-more
     * is finished either normally or in the no-more-data state when isNoMore is true. In any other
     * state it does nothing, so callers may call it more than once.
     */
    protected void onFinishLoadingView(boolean isNoMore){
        if (refreshLayout.getState()== RefreshState.Refreshing){
            refreshLayout.finishRefresh();
        }
        if (refreshLayout.getState()==RefreshState.Loading) {
            if (isNoMore) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Called when the presenter finds a parent account without a child name. It ends loading and
     * shows an empty view whose action opens the child-binding screen.
     */
    @Override
    public void onBindChildView() {
        onFinishLoadingView(false);
        adapter.setEmptyView(new CommonEmptyView(getContext(), 0)
                .setOnActionListener(new CommonEmptyView.OnActionListener() {
                    @Override
                    public void onAction() {
                        BindChildStep1Activity.launchSelf(getContext());
                    }
                }));
    }

    /**
     * Called when the user has no class id; the empty view's action runs joinClass.
     */
    @Override
    public void onJoinClassView() {
        onFinishLoadingView(false);
        adapter.setEmptyView(new CommonEmptyView(getContext(), 1)
                .setOnActionListener(new CommonEmptyView.OnActionListener() {
                    @Override
                    public void onAction() {
                        joinClass() ;
                    }
                }));
    }

    /**
     * Builds a new empty view for a first page that loaded but has no items, and stops the refresh
     * indicator as a side effect.
     */
    @Override
    public View getEmptyView() {
        onFinishLoadingView(false);
        return new CommonEmptyView(getContext(), 2)
                .setOnActionListener(new CommonEmptyView.OnActionListener() {
                    @Override
                    public void onAction() {
                        ToastUtil.showToast("去发布一条记录吧");
                    }
                });
    }

    /**
     * A null or blank message only stops the indicators; any other message is also shown as a
     * toast.
     */
    @Override
    public void onLoadError(String message) {
        onFinishLoadingView(false);
        if (!EmptyUtils.isEmpty(message)){
            ToastUtil.showToast(message);
        }
    }

    /**
     * Picks the join route. A user whose platform code equals the literal goes straight to joining
     * by QR code. Otherwise a user type of "1" gets a sheet where button 0 creates a class and
     * button 1 joins by QR, and any other type joins by QR directly.
     */
    private void joinClass() {
        JyUser jyUser = EyuApplication.I.getJyUser();
        if(jyUser.getLoginPlatformCode().equals("410000")){
            JoinClassWithQrActivity.lauchActivity(getActivity(),0,"");
        }else{
            if(jyUser.getUsertype().equals("1")){
                ActionSheet.showSheetForAddClass(getActivity(), new ActionSheet.OnActionSheetSelected() {
                    @Override
                    public void onClick(int whichButton) {
                        if (whichButton == 0) {
                            Intent i = new Intent(getActivity(),CreateClassActivity.class);
                            getActivity().startActivity(i);
                        } else if (whichButton == 1) {
                            JoinClassWithQrActivity.lauchActivity(getActivity(),0,"");
                        }
                    }
                });
            }else{
                JoinClassWithQrActivity.lauchActivity(getActivity(),0,"");
            }
        }
    }
}
