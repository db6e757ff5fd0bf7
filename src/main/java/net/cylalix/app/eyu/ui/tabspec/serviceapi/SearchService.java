/*
 * Declares Retrofit calls for dislike options, recommendations and dislike feedback. getCourseList
 * and getRecommendList post to the same rcmd/list path and differ only by name, so only the map
 * contents tell the two requests apart.
 */
package net.cylalix.app.eyu.ui.tabspec.serviceapi;

import io.reactivex.Flowable;

import java.util.HashMap;

import net.cylalix.app.eyu.ui.tabspec.bean.CommonBean;
import net.cylalix.app.eyu.ui.tabspec.bean.DisLikeResp;
import net.cylalix.app.eyu.ui.tabspec.bean.RecommendBean;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface SearchService {

    @GET("operation/dictionaries/list/dislike")
    Flowable<DisLikeResp> getDisLikeData();

    @POST("rcmd/list")
    Flowable<RecommendBean> getCourseList(@Body HashMap<String, Object> params);

    @POST("rcmd/list")
    Flowable<RecommendBean> getRecommendList(@Body HashMap<String, Object> params);

    @POST("behavior/dislike")
    Flowable<CommonBean> sendDisLikeData(@Body HashMap<String, Object> params);
}
