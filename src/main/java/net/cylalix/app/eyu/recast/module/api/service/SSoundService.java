/*
 * Two Retrofit POST calls that send free-form parameter maps and parse both replies as SSoundResp.
 */
package net.cylalix.app.eyu.recast.module.api.service;

import io.reactivex.Flowable;

import java.util.HashMap;

import net.cylalix.app.eyu.ui.classinfo.bean.SSoundResp;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SSoundService {

    /**
     * This is a relative path, so it resolves under the base URL's path.
     */
    @POST("ms/third/appAuth")
    Flowable<SSoundResp> getAppUrl(@Body HashMap<String, Object> params);

    @POST("ms/third/singsound/authorize")
    Flowable<SSoundResp> getLoginToken(@Body HashMap<String, Object> params);
}
