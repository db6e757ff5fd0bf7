/*
 * Declares one Retrofit GET that sends the map as query parameters and converts the reply into
 * UserLevel.
 */
package net.cylalix.app.eyu.ui.tabspec.serviceapi;

import io.reactivex.Flowable;

import java.util.HashMap;

import net.cylalix.app.eyu.ui.tabspec.bean.UserLevel;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface UserLevelService {
    @GET("/index.php?r=openapi/experience/userlevel")
    Flowable<UserLevel> getUserLevel(@QueryMap HashMap<String, Object> map);

}
