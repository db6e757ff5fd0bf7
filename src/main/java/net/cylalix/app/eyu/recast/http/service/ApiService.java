/*
 * Each call to postJson builds a fresh JSON service from RetrofitClient and composes the lifecycle
 * transformer, using the provider captured when build was called.
 */
package net.cylalix.app.eyu.recast.http.service;

import net.cylalix.app.eyu.recast.flowable.Transformers;
import net.cylalix.app.eyu.recast.http.RetrofitClient;

import org.json.JSONObject;

import io.reactivex.Flowable;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Posts JSON to a full URL and hands back the raw reply, worked on io and delivered on the main
 * thread while the given lifecycle provider lives.
 */
public class ApiService {

    interface JsonService {
        @POST
        Flowable<ResponseBody> postJson(@Url String url, @Body RequestBody body);
    }

    private final Object lifecycleProvider;

    private ApiService(Object lifecycleProvider) {
        this.lifecycleProvider = lifecycleProvider;
    }

    public static ApiService build(Object lifecycleProvider) {
        return new ApiService(lifecycleProvider);
    }

    public Flowable<ResponseBody> postJson(String url, JSONObject json) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                json == null ? "{}" : json.toString());
        // Nothing is sent until the returned Flowable is subscribed, and each subscription issues
        // the request again.
        return RetrofitClient.getInstanse().createNetService(JsonService.class).postJson(url, body)
                .compose(Transformers.<ResponseBody>schedulersBindLifeCycle(lifecycleProvider));
    }
}
