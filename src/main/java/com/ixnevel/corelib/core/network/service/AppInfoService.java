/*
 * Retrofit calls for the app's base info in two variants. Both return the raw Retrofit Response
 * with an unparsed ResponseBody, so callers check the HTTP code and parse the JSON themselves.
 */
package com.ixnevel.corelib.core.network.service;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * *************************************************
 *
 @packageName: com.ixnevel.corelib.core.network.service
 */
public interface AppInfoService {

    /**
     * 建议访问流程为
     *
     * 从本地读取缓存
     *
     * @param map
     * @return
     */
    @GET("/business/app/baseInfo")
    Observable<Response<ResponseBody>> requestBaseInfo(@QueryMap Map<String, String> map);

    @GET("/business/app/baseInfov2")
    Observable<Response<ResponseBody>> requestBaseInfoV2(@QueryMap Map<String, String> map);
}
