/*
 * Two Retrofit POST calls under backlog/, each sending a request bean and returning a Flowable of
 * the parsed reply.
 */
package net.cylalix.app.eyu.recast.module.api.service;

import io.reactivex.Flowable;

import net.cylalix.app.eyu.ui.tabspec.bean.CommonBean;
import net.cylalix.app.eyu.ui.work.bean.NeedDealDoParamsBean;
import net.cylalix.app.eyu.ui.work.bean.NeedDealParamsBean;
import net.cylalix.app.eyu.ui.work.bean.NeedDealResultBean;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface NeedDealService {

    /**
     * With no leading slash, this path is appended to the base URL's path.
     */
    @POST("backlog/list")
    Flowable<NeedDealResultBean> getBackLogList(@Body NeedDealParamsBean body);

    @POST("backlog/done")
    Flowable<CommonBean> deal(@Body NeedDealDoParamsBean body);
}
