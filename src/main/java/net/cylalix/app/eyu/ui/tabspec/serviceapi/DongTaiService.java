/*
 * Declares Retrofit endpoints for trend lists, details, comments, forward lists and cancelling a
 * praise, each returned as a Flowable that sends the request when subscribed. Paths start with a
 * slash, so Retrofit resolves them against the host root, keeping the route in the r parameter.
 * cancelPraise posts its map as the body and is called by SpatialServiceUtils.cancelPraise.
 */
package net.cylalix.app.eyu.ui.tabspec.serviceapi;

import io.reactivex.Flowable;

import java.util.HashMap;

import net.cylalix.app.eyu.ui.tabspec.bean.CommonBean;
import net.cylalix.app.eyu.ui.tabspec.bean.DTDetailBean;
import net.cylalix.app.eyu.ui.tabspec.bean.ForwardBean;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface DongTaiService {
    @GET("/index.php?r=openapi/trends/list")
    Flowable<ResponseBody> getDTlist(@QueryMap HashMap<String, Object> map);

    @GET("/index.php?r=openapi/trends/info")
    Flowable<DTDetailBean> getDTinfo(@QueryMap HashMap<String, Object> map);

    @GET("/index.php?r=openapi/trends/getcomment")
    Flowable<String> getComment(@QueryMap HashMap<String, Object> map);


    @POST("/index.php?r=openapi/trends/cancelpraise")
    Flowable<CommonBean> cancelPraise(@Body HashMap<String, Object> map);

    @GET("/index.php?r=openapi/trends/forwardlist")
    Flowable<ForwardBean> getforwardList(@QueryMap HashMap<String, Object> map);
}
