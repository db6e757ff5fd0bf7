/*
 * Loads one page of shared cloud resources for the current chapter into the list that the base
 * activity owns. The request runs on the io scheduler, delivers on the main thread and is dropped
 * when the activity is destroyed. On success it records the page and, for page 1, the server's
 * totals. It then tags every item with a resource type and the current chapter before passing the
 * list straight to setupResourcesAdapter, with no extra URL lookup.
 */
package net.cylalix.app.eyu.recast.module.resource.activity;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CloudListBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.CloudListResult;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;
import net.cylalix.app.eyu.utils.ToastUtil;

public class SharedResourcesActivity extends TextbookResourcesBaseActivity {

    @Override
    public void initViews() {
        titleTv.setText("共享资源");
    }

    /**
     * A pull-to-refresh restarts from page 1, which also resets totalCount and maxPage once the
     * reply arrives.
     */
    @Override
    public void onRefresh(SwipeRefreshLayout refreshlayout) {
        loadResourcesData(1);
    }

    @Override
    protected void loadResourcesData(final int page) {
        HttpApi.Instanse().getCourseCenterService()
                .cloudList(new CloudListBody(getJyUser(), getCurChapterId(), "1", page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<CloudListResult>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<CloudListResult>() {
                    @Override
                    public void doOnNext(CloudListResult result) {
                        if (result != null && "000000".equals(result.getResult())) {
                            SharedResourcesActivity.this.curPage = page;
                            if (SharedResourcesActivity.this.curPage == 1) {
                                // The totals come directly from the server's page info rather than
                                // being computed from a page size.
                                SharedResourcesActivity.this.totalCount = result.getData().getPageInfo().getRecordCount();
                                SharedResourcesActivity.this.maxPage = result.getData().getPageInfo().getTotalPage();
                            }
                            // Each item is marked with resource type 2 and the current chapter
                            // name and id, so later handling can tell where it came from.
                            if (result.getData().getList() != null) {
                                for (int i = 0; i < result.getData().getList().size(); i++) {
                                    result.getData().getList().get(i).setResourceType(2);
                                    result.getData().getList().get(i).setChapterName(getCurChapterName());
                                    result.getData().getList().get(i).setChapterId(getCurChapterId());
                                }
                            }
                            // Passes the server's list as it is. When that list is null, null
                            // reaches setupResourcesAdapter.
                            setupResourcesAdapter(result.getData().getList());
                        } else {
                            // A null result ends the refresh silently; a non-success code also
                            // shows a network-error toast.
                            if (result != null) {
                                ToastUtil.showToast("当前网络异常，请稍后再试");
                            }
                            setRefreshComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The base error handling runs first, then the refresh indicator is
                        // stopped.
                        super.onError(t);
                        setRefreshComplete();
                    }
                });
    }
}
