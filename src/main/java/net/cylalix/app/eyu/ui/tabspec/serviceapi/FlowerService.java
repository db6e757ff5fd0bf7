/*
 * Declares two Retrofit calls: a GET that sends the map as query parameters to fetch a flower
 * count, and a POST that sends the map as the request body.
 */
package net.cylalix.app.eyu.ui.tabspec.serviceapi;

import io.reactivex.Flowable;

import java.util.HashMap;

import net.cylalix.app.eyu.ui.tabspec.bean.CommonBean;
import net.cylalix.app.eyu.ui.tabspec.bean.RedFlower;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface FlowerService {
    @GET("/index.php?r=api/wapeavsactivity/getflower")
    Flowable<RedFlower> getFlowerCount(@QueryMap HashMap<String, Object> map);

    @POST("/index.php?r=api/answer/acount")
    Flowable<CommonBean> getWorkCount(@Body HashMap<String, Object> map);


}
