/*
 * Retrofit interface for the older endpoints, all answered as raw strings that a String converter
 * produces and RequestUtil parses. The two GETs send their map as query parameters, and joinClass
 * posts its map as a form-encoded body.
 */
package com.ixnevel.corelib.core.oldnetwork;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * The older requests, answered as text (the envelope is parsed by RequestUtil).
 */
public interface APIService {

    @GET("/student/info/getinfo")
    Observable<String> getUserInfo(@QueryMap Map<String, String> options);

    @GET("/business/app/version")
    Observable<String> getAppVersion(@QueryMap Map<String, String> options);

    @FormUrlEncoded
    @POST("/student/class/join")
    Observable<String> joinClass(@FieldMap Map<String, String> fields);
}
