/*
 * Declares one Retrofit call that POSTs the given parameter map as the request body and emits the
 * parsed GrowingBean through an RxJava Flowable.
 */
package net.cylalix.app.eyu.ui.growing.api;

import io.reactivex.Flowable;

import java.util.Map;

import net.cylalix.app.eyu.ui.growing.bean.GrowingBean;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IGrowingService {

    @POST("friendcircle/groupup/v2/native/list")
    Flowable<GrowingBean> findClassShow(@Body Map<String, Object> params);
}
