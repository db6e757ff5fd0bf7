/*
 * Per-base-URL cache of managers for the app-info service. instance returns one shared manager for
 * each URL, and requestBaseInfoV2 builds the query map and calls AppInfoService through the
 * welcome Retrofit that WrapperRetrofitManager creates, wrapped by its transformation.
 */
package com.ixnevel.corelib.core;

import com.ixnevel.corelib.core.network.WrapperRetrofitManager;
import com.ixnevel.corelib.core.network.service.AppInfoService;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Requests of the app-info host (the app's base info), as raw responses.
 */
public class DefaultRetrofitManager extends WrapperRetrofitManager {
    private static final Map<String, DefaultRetrofitManager> INSTANCES = new HashMap<>();
    private final String mBaseUrl;

    private DefaultRetrofitManager(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    /**
     * Synchronized, so two threads asking for the same URL get one instance. The map never
     * shrinks, so every distinct URL keeps its manager.
     */
    public static synchronized DefaultRetrofitManager instance(String baseUrl) {
        DefaultRetrofitManager manager = INSTANCES.get(baseUrl);
        if (manager == null) {
            manager = new DefaultRetrofitManager(baseUrl);
            INSTANCES.put(baseUrl, manager);
        }
        return manager;
    }

    public Observable<Response<ResponseBody>> requestBaseInfoV2(String screenSize, String appId, String version) {
        Map<String, String> params = new HashMap<>();
        params.put("screen_size", screenSize);
        params.put("app_id", appId);
        params.put("version", version);
        // The Retrofit is built for mBaseUrl on each request rather than stored here.
        return transformation(createRetrofitWelcome(mBaseUrl).create(AppInfoService.class).requestBaseInfoV2(params));
    }
}
