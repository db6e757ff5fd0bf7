/*
 * Loads one page of provincial resources for the current chapter and shows it in the list that the
 * base activity owns. A first request fetches the page and turns each product into a ResInfo. A
 * second request looks up thumbnail, preview and download URLs for those resource ids and merges
 * them in before the list is handed to setupResourcesAdapter. Both requests run on the io
 * scheduler, deliver on the main thread and are dropped when the activity is destroyed. The
 * inherited curPage, totalCount and maxPage change only on a successful page load, and the two
 * totals only when that page is the first.
 */
package net.cylalix.app.eyu.recast.module.resource.activity;

import android.text.TextUtils;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.entity.ResInfo;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.GetPlayPrevAndThumbUrlBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.ProvincialResourcesBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.GetPlayPrevAndThumbUrlResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.ProvincialResourcesResult;
import net.cylalix.app.eyu.utils.ToastUtil;

public class ProvincialResourcesActivity extends TextbookResourcesBaseActivity {

    @Override
    public void initViews() {
        titleTv.setText("省级资源");
    }

    /**
     * Builds the page request from the requested page and the current chapter. On success it
     * continues into getPlayPrevAndThumbUrlBody, and on any failure it only ends the refresh.
     */
    @Override
    protected void loadResourcesData(final int page) {
        ProvincialResourcesBody requestBody = new ProvincialResourcesBody();
        requestBody.setCurPage(page);
        requestBody.setChapterId(getCurChapterId());

        HttpApi.Instanse().getCmsGatewayService()
                .listZJResourcePage(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ProvincialResourcesResult>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ProvincialResourcesResult>() {
                    @Override
                    public void doOnNext(ProvincialResourcesResult result) {
                        // Only a result code equal to this fixed string counts as success.
                        // Anything else, including a null result, goes to the failure branch.
                        if (result != null && "000000".equals(result.getResult())) {
                            // curPage is assigned only after success, so a failed load keeps the
                            // previous page number for the next paging attempt.
                            ProvincialResourcesActivity.this.curPage = page;
                            if (ProvincialResourcesActivity.this.curPage == 1) {
                                ProvincialResourcesActivity.this.totalCount = result.getData().getPagination().getTotalCount();
                                // The page count is a ceiling division done in integers. For
                                // example, totalCount 45 with numPerPage 20 gives (45 + 19) / 20 =
                                // 3.
                                ProvincialResourcesActivity.this.maxPage = (ProvincialResourcesActivity.this.totalCount + result.getData().getPagination().getNumPerPage() - 1) / result.getData().getPagination().getNumPerPage();
                            }
                            List<ResInfo> resourcesBeanList = new ArrayList<>();
                            // A null product list yields an empty list. That empty list still goes
                            // through the URL step and reaches the adapter.
                            if (result.getData().getProductList() != null) {
                                for (int i = 0; i < result.getData().getProductList().size(); i++) {
                                    resourcesBeanList.add(result.getData().getProductList().get(i).toResInfo());
                                }
                            }
                            // The adapter is not filled here; the URL lookup calls
                            // setupResourcesAdapter once it finishes or fails.
                            getPlayPrevAndThumbUrlBody(resourcesBeanList);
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
                        // The base subscriber's error handling runs first, then the refresh
                        // indicator is stopped so the list does not stay in a loading state.
                        super.onError(t);
                        setRefreshComplete();
                    }
                });
    }

    /**
     * Gathers the non-empty resource ids into one batch request and copies the returned URLs onto
     * the matching items of lists in place. Every path ends by passing lists to
     * setupResourcesAdapter, whether or not URLs were found.
     */
    private void getPlayPrevAndThumbUrlBody(final List<ResInfo> lists) {
        List<String> resIdArr = new ArrayList<>();
        if (lists != null) {
            for (int i = 0; i < lists.size(); i++) {
                if (!TextUtils.isEmpty(lists.get(i).getResId()))
                    resIdArr.add(lists.get(i).getResId());
            }
        }
        // With no usable ids, the lookup is skipped and the list is shown as converted.
        if (resIdArr.size() > 0) {
            HttpApi.Instanse().getCmsGatewayService()
                    .getPlayPrevAndThumbUrl(new GetPlayPrevAndThumbUrlBody(resIdArr))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.<GetPlayPrevAndThumbUrlResult>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new BaseSubscriber<GetPlayPrevAndThumbUrlResult>() {
                        @Override
                        public void doOnNext(GetPlayPrevAndThumbUrlResult result) {
                            if (result != null && "000000".equals(result.getResult())) {
                                if (result.getData().getPlayPrevAndThumb() != null) {
                                    for (int i = 0; i < result.getData().getPlayPrevAndThumb().size(); i++) {
                                        GetPlayPrevAndThumbUrlResult.DataBean.PlayPrevAndThumbBean info = result.getData().getPlayPrevAndThumb().get(i);
                                        if (info != null) {
                                            // Does a linear search for the first item whose id
                                            // matches. The break means that when two items share
                                            // an id, only the earlier one receives the URLs.
                                            for (int ii = 0; ii < lists.size(); ii++) {
                                                if (!TextUtils.isEmpty(lists.get(ii).getResId()) && lists.get(ii).getResId().equals(info.getResId())) {
                                                    // All four URL fields are overwritten from the
                                                    // response, even when the response carries null for
                                                    // them.
                                                    lists.get(ii).imageUrl = info.getThumbnailUrl();
                                                    lists.get(ii).previewUrl = info.getPrevUrl();
                                                    lists.get(ii).setDownUrl(info.getDownUrl());
                                                    lists.get(ii).resPreviewUrlPhone = info.getHtml4Path();
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Runs whether the result code matched or not, so a failed lookup
                            // still shows the resources without URLs.
                            setupResourcesAdapter(lists);
                        }

                        @Override
                        public void onError(Throwable t) {
                            // On a request error the list is still displayed, just without the
                            // thumbnail and preview data.
                            setupResourcesAdapter(lists);
                        }
                    });
        } else {
            setupResourcesAdapter(lists);
        }
    }
}
