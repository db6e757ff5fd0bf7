/*
 * Growth records tab: a BaseMomentsFragment whose presenter uses the growth records type. A
 * GrowingHeaderView above the GrowthRecordsAdapter list shows the user's info and a motto prompt.
 * Pages from the presenter are merged into the list in onLoadSuccess.
 */
package net.cylalix.app.eyu.ui.growing;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.growing.adapter.GrowthRecordsAdapter;
import net.cylalix.app.eyu.ui.growing.bean.GrowingBean;
import net.cylalix.app.eyu.ui.growing.bean.GrowingShowV2Vo;
import net.cylalix.app.eyu.ui.growing.widget.GrowingHeaderView;

public class GrowthRecordsFragment extends BaseMomentsFragment {
    @Override
    protected View getHeaderView() {
         // Inflating against recyclerView with attachToRoot false gives the header list layout
         // parameters without adding it; the adapter adds it later as its header.
         View header = LayoutInflater.from(getContext()).inflate(R.layout.growth_records_header, recyclerView, false);
         // The cast requires the root view of growth_records_header to be a GrowingHeaderView.
         GrowingHeaderView headerView = (GrowingHeaderView) header;
        headerView.updateInfo(getJyUser(),"编辑座右铭,展示我的独特态度");
        return headerView;
    }

    @Override
    public OnRefreshListener getRefreshListener() {
        return new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout rLayout) {

            }
        };
    }

    @Override
    public OnLoadMoreListener getLoadMoreListener() {
        return new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout rLayout) {
                // Load-more advances the presenter's page by one before requesting it.
                getPresenter().onLoadMore();
            }
        };
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return new GrowthRecordsAdapter();
    }

    @Override
    public MomentsPresent createPresenter() {
        return new MomentsPresent(GROWTH_RECORDS_TYPE);
    }

    @Override
    public void onLoadSuccess(GrowingBean bean) {

        List<GrowingShowV2Vo> dataList = bean.getData();
        // Same paging rules as the class circle: page 1 replaces the list, and a page shorter than
        // maxPageSize is appended and ends loading.
        if (getPresenter().getCurPage()==1){
            if (dataList==null||dataList.size()<=0){
                // Only the empty view is set here. getEmptyView also stops the refresh indicator,
                // and any data already in the adapter is kept.
                adapter.setEmptyView(getMvpView().getEmptyView());
            }else{
                adapter.setNewData(dataList);
                onFinishLoadingView(false);
            }
        }else{
            if(dataList!=null){
                adapter.addData(dataList);
            }
            // A null list, or one shorter than maxPageSize such as 5 items against 20, ends paging
            // with no more data.
            onFinishLoadingView(dataList==null||dataList.size()<getPresenter().getMaxPageSize());
        }
    }
}
