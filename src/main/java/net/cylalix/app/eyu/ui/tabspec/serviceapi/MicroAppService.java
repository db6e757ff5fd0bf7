/*
 * Declares Retrofit calls for microapp ads, app lookup and saving; the GET methods send their map
 * or the identify value as query parameters and saveApp posts its map as the body. getidentifyapp
 * returns the raw ResponseBody while the others convert into beans.
 */
package net.cylalix.app.eyu.ui.tabspec.serviceapi;

import io.reactivex.Flowable;

import java.util.HashMap;

import net.cylalix.app.eyu.ui.tabspec.AdBean;
import net.cylalix.app.eyu.ui.tabspec.bean.CommonBean;
import net.cylalix.app.eyu.ui.tabspec.bean.MainAppResponse;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface MicroAppService {
    @GET("ms/microapp/microTopFirgure")
    Flowable<AdBean> getAd(@QueryMap HashMap<String, Object> params);

    @GET("ms/microapp/getidentifyapp")
    Flowable<ResponseBody> getidentifyapp(@Query("identify") String identify);

    @GET("ms/microapp/findApp")
    Flowable<MainAppResponse> getApp(@QueryMap HashMap<String, Object> params);

    @POST("ms/microapp/saveApp")
    Flowable<CommonBean> saveApp(@Body HashMap<String, Object> map);
}
