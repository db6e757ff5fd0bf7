/*
 * Class circle tab: a BaseMomentsFragment whose presenter requests the class circle type and whose
 * onLoadSuccess merges each page into a ClassCircleAdapter list. Pull-to-refresh reloads page 1,
 * and scrolling to the end loads the next page.
 */
package net.cylalix.app.eyu.ui.growing;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import net.cylalix.app.eyu.ui.growing.adapter.ClassCircleAdapter;
import net.cylalix.app.eyu.ui.growing.bean.GrowingBean;
import net.cylalix.app.eyu.ui.growing.bean.GrowingShowV2Vo;

public class ClassCircleFragment extends BaseMomentsFragment {

    /**
     * Pull-to-refresh resets the presenter to page 1 and requests that page again.
     */
    @Override
    public OnRefreshListener getRefreshListener() {
        return new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout rLayout) {
                getPresenter().onRefresh();
            }
        };
    }

    /**
     * Load-more advances the presenter's page by one before requesting it.
     */
    @Override
    public OnLoadMoreListener getLoadMoreListener() {
        return new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout rLayout) {
                getPresenter().onLoadMore();
            }
        };
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return new ClassCircleAdapter();
    }

    @Override
    public MomentsPresent createPresenter() {
        return new MomentsPresent(CLASS_CIRCLE_TYPE);
    }

    @Override
    public void onLoadSuccess(GrowingBean bean) {
        List<GrowingShowV2Vo> dataList = bean.getData();
        // Page 1 replaces the list, and an empty page 1 shows the empty view. Later pages are
        // appended; a page shorter than maxPageSize is the last and ends loading.
        if (getPresenter().getCurPage()==1){
            if (dataList==null||dataList.size()<=0){
                // Clearing the data first removes the items from an earlier refresh, so only the
                // empty view remains.
                adapter.setNewData(null);
                adapter.setEmptyView(getMvpView().getEmptyView());
                onFinishLoadingView(true);
            }else{
                adapter.setNewData(dataList);
                onFinishLoadingView(false);
            }
        }else{
            if(dataList!=null){
                adapter.addData(dataList);
            }
            // With maxPageSize 20, a second page of 7 items is appended, and since 7 < 20 it marks
            // no more data. A full page of 20 leaves load-more enabled, and a null list appends
            // nothing and also ends paging.
            onFinishLoadingView(dataList==null||dataList.size()<getPresenter().getMaxPageSize());
        }
    }
}
