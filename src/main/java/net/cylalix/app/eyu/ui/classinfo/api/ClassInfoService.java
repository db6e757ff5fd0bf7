/*
 * Retrofit endpoint that creates a class by POSTing a free-form parameter map as the request body,
 * with the raw response body returned in a Flowable.
 */
package net.cylalix.app.eyu.ui.classinfo.api;

import io.reactivex.Flowable;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ClassInfoService {
    @POST("/aamif/rest/newGroup/create")
    Flowable<ResponseBody> createClass(@Body HashMap<String, Object> params);
}
