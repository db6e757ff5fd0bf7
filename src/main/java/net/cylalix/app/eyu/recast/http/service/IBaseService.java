/*
 * Retrofit declarations whose @Url argument replaces the base URL and whose replies come back as
 * raw response bodies. The caller chooses query, form or JSON encoding by picking the method.
 */
package net.cylalix.app.eyu.recast.http.service;

import java.util.Map;

import io.reactivex.Flowable;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 通用请求：完整地址，原样返回响应体
 */
public interface IBaseService {
    @GET
    Flowable<ResponseBody> get(@Url String url);

    /**
     * Each map entry is appended to the given URL as a query parameter.
     */
    @GET
    Flowable<ResponseBody> get(@Url String url, @QueryMap Map<String, String> params);

    /**
     * FieldMap requires FormUrlEncoded; the entries are sent as an
     * application/x-www-form-urlencoded body.
     */
    @FormUrlEncoded
    @POST
    Flowable<ResponseBody> post(@Url String url, @FieldMap Map<String, String> params);

    @POST
    Flowable<ResponseBody> postJson(@Url String url, @Body RequestBody body);

    /**
     * Headers in the map are added to this call only, on top of those the client's interceptors
     * set.
     */
    @POST
    Flowable<ResponseBody> postJson(@Url String url, @Body RequestBody body, @HeaderMap Map<String, String> headers);
}
