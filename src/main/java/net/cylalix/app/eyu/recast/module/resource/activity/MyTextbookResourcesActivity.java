/*
 * Textbook-resource screen built on TextbookResourcesBaseActivity. It sets the title, shows the
 * upload button and loads pages of cloud resources for the current chapter. Paging totals come
 * straight from the server's page info instead of being computed. An EventBus event of type 9
 * starts a refresh.
 */
package net.cylalix.app.eyu.recast.module.resource.activity;

import android.os.Bundle;
import android.view.View;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CloudListBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.CloudListResult;
import net.cylalix.app.eyu.recast.rx.BaseEventBean;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyTextbookResourcesActivity extends TextbookResourcesBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initViews() {
        titleTv.setText(R.string.textbook_resource);
        btnUpload.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadResourcesData(final int page) {
        HttpApi.Instanse().getCourseCenterService()
                .cloudList(new CloudListBody(getJyUser(), getCurChapterId(), "0", page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<CloudListResult>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<CloudListResult>() {
                    @Override
                    public void doOnNext(CloudListResult result) {

                        if (result != null && "000000".equals(result.getResult())) {
                            curPage = page;
                            if (curPage == 1) {
                                // Only a page-1 response resets the record count and page total;
                                // later pages keep those values.
                                totalCount = result.getData().getPageInfo().getRecordCount();
                                maxPage = result.getData().getPageInfo().getTotalPage();
                            }

                            setupResourcesAdapter(result.getData().getList());

                        } else {

                            if (result != null) {
                                ToastUtil.showToast("当前网络异常，请稍后再试");
                            }
                            // A failed result or an error ends the loading state through
                            // setRefreshComplete; a null result does this without a toast.
                            setRefreshComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        setRefreshComplete();
                    }
                });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEventBean eventBean) {
        // Type 9 starts a refresh first. Every event, including type 9, is still passed on to the
        // base handler afterwards.
        if (eventBean != null && eventBean.getType() == 9) {
            refreshLayout.autoRefresh();
        }

        super.onEventMainThread(eventBean);
    }

}
