/*
 * Keeps one process-wide OkHttpClient and builds Retrofit instances on top of it.
 * resetOkHttpClient and getClient use the same lock, so a reader gets either the old client or the
 * new one, never a half-built one. A Retrofit instance keeps the client it was built with, so only
 * instances built after a reset use the new client. Replies declared as String are read as raw
 * text, and every other type goes to Gson.
 */
package net.cylalix.app.eyu.recast.http;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.recast.module.api.converter.HeaderInterceptor;
import net.cylalix.app.eyu.utils.HttpActions;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求客户端：共用一个OkHttpClient（网关头拦截，调试模式下打印请求），按baseUrl构建Retrofit
 */
public class RetrofitClient {
    /**
     * Created lazily by getInstanse, which holds the class lock, so only one instance is made.
     */
    private static RetrofitClient instance;
    private OkHttpClient client;

    public static synchronized RetrofitClient getInstanse() {
        if (instance == null) {
            instance = new RetrofitClient();
        }
        return instance;
    }

    private RetrofitClient() {
        // The first client reflects the debug flag as it stands at construction.
        resetOkHttpClient();
    }

    /** 调试模式切换后重建客户端 */
    public synchronized void resetOkHttpClient() {
        // 30-second connect, read and write timeouts; HeaderInterceptor is added before the
        // logger, so when logging is on it logs the request after HeaderInterceptor has handled
        // it.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor());
        if (EyuApplication.debugMode) {
            builder.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
        }
        // Replaces the field without shutting down the previous client, which stays in use by
        // anything already holding it.
        client = builder.build();
    }

    public synchronized OkHttpClient getClient() {
        return client;
    }

    public Retrofit initRetrofitModule(String baseUrl) {
        // A new Retrofit is built on every call; converter factories are asked in the order they
        // were added, so the String factory gets first choice and passes every other type on to
        // Gson.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getClient())
                .addConverterFactory(new StringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /** 接口方法带完整地址（@Url），baseUrl只占位 */
    public <T> T createNetService(Class<T> service) {
        // Rebuilt on each call; HttpActions.HOME_APP only satisfies Retrofit's requirement for a
        // base URL.
        return initRetrofitModule(HttpActions.HOME_APP).create(service);
    }

    /** 返回类型为String时直接取响应文本 */
    private static class StringConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Returning null declines the type, so Retrofit asks the next factory; for String the
            // whole body is read as text.
            return type == String.class ? (Converter<ResponseBody, String>) ResponseBody::string : null;
        }
    }
}
