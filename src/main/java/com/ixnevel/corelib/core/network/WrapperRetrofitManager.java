/*
 * Builds Retrofit instances for subclasses' service interfaces, taking base URLs from
 * BuildConfigs. Every getter call creates a new OkHttpClient and Retrofit; nothing is reused
 * between calls. Each client gets a logging interceptor, a request-header interceptor, and the
 * interceptor added in setBuilder. The main variant registers Gson before the string converter,
 * while the string variant registers only the string converter. transformation runs subscription
 * on IO threads and delivers results on the Android main thread.
 */
package com.ixnevel.corelib.core.network;

import com.ixnevel.corelib.core.network.covert.StringConverterFactory;
import com.ixnevel.corelib.core.network.interceptor.RequestHeaderInterceptor;
import com.ixnevel.corelib.utils.LogUtils;
import com.singsound.mrouter.core.BuildConfigs;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * @description 网络库
 */

public class WrapperRetrofitManager {

    public static final String TAG = "WrapperRetrofitManager";

    private Retrofit mRetrofit;
    private OkHttpClient mOkHttpClient;
    private Retrofit mRetrofitForString;

    /** The Retrofit a subclass's services use; by default the native address. */
    protected Retrofit getRetrofit() {
        // Each call builds a new client and Retrofit instance, so callers that want reuse must
        // keep the result.
        return createRetrofit(BuildConfigs.getInstance().getNativeUrl());
    }

    protected Retrofit getRetrofitForString() {
        return createRetrofitForString(BuildConfigs.getInstance().getNativeUrl());
    }

    protected Retrofit getRetrofitWelcome() {
        return createRetrofitWelcome(BuildConfigs.getInstance().getAppInfoUrl());
    }

    protected Retrofit createRetrofitWelcome(String baseurl) {

        // Uses the same Gson setup as getRetrofit and differs only in the base URL, which comes
        // from the app-info address.
        return getRetrofit(baseurl);
    }

    protected Retrofit createRetrofit(String baseUrl) {
        LogUtils.error("baseUrl:" + baseUrl);
        return getRetrofit(baseUrl);
    }

    protected Retrofit createRetrofitForString(String baseUrl) {
        LogUtils.error("baseUrl:" + baseUrl);
        return getRetrofitForString(baseUrl);
    }

    private Retrofit getRetrofit(String baseUrl) {

        // OkHttp application interceptors run in the order they were added, so the logging
        // interceptor sees each request before headers are added by the later interceptors.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(buildHttpLoggingInterceptor());
        builder.addInterceptor(new RequestHeaderInterceptor());
        // setBuilder is public and overridable, so a subclass can add interceptors; calling super
        // keeps the general one.
        this.setBuilder(builder);

        mOkHttpClient = builder.build();

        // Retrofit asks converter factories in registration order and Gson accepts any type, so
        // this instance decodes bodies with Gson.
        mRetrofit = new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(StringConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        return mRetrofit;
    }

    private Retrofit getRetrofitForString(String baseUrl) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(buildHttpLoggingInterceptor());
        builder.addInterceptor(new RequestHeaderInterceptor());
        this.setBuilder(builder);

        mOkHttpClient = builder.build();

        // Only the string converter is registered, so services built on this instance get bodies
        // as StringConverterFactory produces them.
        mRetrofit = new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(StringConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        return mRetrofit;
    }


    private Interceptor buildHttpLoggingInterceptor() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(message -> {

        });
        // Logs full bodies when the flag is set; at level NONE, requests pass through without
        // being logged.
        httpLoggingInterceptor.setLevel(BuildConfigs.getInstance().isHasHttpLog() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        return httpLoggingInterceptor;
    }

    /**
     * 请求控制
     */
    private Interceptor buildGeneralHeader() {

        // Copies the request through its builder without changes and proceeds with the copy.
        return chain -> {
            Request request = chain.request();
            Request newRequest = request.newBuilder().build();
            return chain.proceed(newRequest);
        };
    }

    public void setBuilder(OkHttpClient.Builder builder) {

        builder.addInterceptor(buildGeneralHeader());
    }


    /**
     * Network work runs on IO threads and results arrive on the main thread, so observers can
     * update views; apply this before subscribing.
     */
    protected <T> Observable<T> transformation(Observable<T> observable) {

        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
