/*
 * Loads one page of boutique course resources for the current chapter and hands it to the base
 * class's adapter. The request runs on io, results are delivered on the main thread, and the
 * subscription ends when the activity is destroyed. On page 1 the reply's total count sets
 * maxPage, and each item is tagged with resource type 3 and the current chapter before it is
 * shown. A failed reply or an error stops the refresh indicator.
 */
package net.cylalix.app.eyu.recast.module.resource.activity;

import com.trello.rxlifecycle2.android.ActivityEvent;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CourseBoutiqueListBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.CourseBoutiqueListResult;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * Lists the boutique (selected) course resources of the current chapter, 20 a page.
 */
public class BoutiqueResourcesActivity extends TextbookResourcesBaseActivity {

    @Override
    public void initViews() {
        // Only the title is set here; the other views come from TextbookResourcesBaseActivity.
        titleTv.setText("精品资源");
    }

    @Override
    protected void loadResourcesData(final int page) {
        HttpApi.Instanse().getCourseCenterService()
                .courseBoutiqueList(new CourseBoutiqueListBody(getJyUser(), getCurChapterId(), page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<CourseBoutiqueListResult>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<CourseBoutiqueListResult>() {
                    @Override
                    public void doOnNext(CourseBoutiqueListResult result) {
                        if (result != null && "000000".equals(result.getResult())) {
                            // curPage advances only when the reply is successful, so after a
                            // failure the previous page stays current and the same page can be
                            // requested again.
                            curPage = page;
                            if (curPage == 1) {
                                totalCount = result.getData().getTotalCount();
                                // Ceiling division: with PAGESIZE 20 and totalCount 45, (45 + 19)
                                // / 20 = 3 pages, and totalCount 0 gives 0 pages.
                                maxPage = (totalCount + PAGESIZE - 1) / PAGESIZE;
                            }
                            if (result.getData().getList() != null) {
                                for (int i = 0; i < result.getData().getList().size(); i++) {
                                    // Items are tagged before setupResourcesAdapter runs, so the
                                    // adapter receives them already marked with type 3 and the
                                    // chapter.
                                    result.getData().getList().get(i).setResourceType(3);
                                    result.getData().getList().get(i).setChapterName(getCurChapterName());
                                    result.getData().getList().get(i).setChapterId(getCurChapterId());
                                }
                            }
                            setupResourcesAdapter(result.getData().getList());
                        } else {
                            // A null result completes the refresh without a toast; a non-null
                            // result carrying any other code shows the network-error toast first.
                            if (result != null) {
                                ToastUtil.showToast("当前网络异常，请稍后再试");
                            }
                            setRefreshComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // BaseSubscriber's own error handling runs first, and then the refresh
                        // indicator is stopped, so an error never leaves the list refreshing.
                        super.onError(t);
                        setRefreshComplete();
                    }
                });
    }
}
