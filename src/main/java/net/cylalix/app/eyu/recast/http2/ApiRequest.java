/*
 * Fluent builder for HTTP calls through one shared Retrofit service. build() picks an optional
 * lifecycle owner, BuildUrl fixes the address, BuildFlowable picks GET, form POST or JSON POST,
 * BuildListener picks the parsing mode, and BuildRequest subscribes. Each step carries the
 * previous one forward, so calls must run in the order build, url, method, listener or converter,
 * then request. The response text becomes an ApiResponse through a custom Converter, through Gson,
 * or stays empty when conversion is off. Success and failure both end in CallBack.onResult, with
 * errors arriving as an ApiResponse holding only a code and a message.
 */
package net.cylalix.app.eyu.recast.http2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.components.RxFragment;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.exception.ExceptionHandle;
import net.cylalix.app.eyu.recast.exception.ResponseException;
import net.cylalix.app.eyu.recast.flowable.Transformers;
import net.cylalix.app.eyu.recast.http.RetrofitClient;
import net.cylalix.app.eyu.recast.http.service.IBaseService;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.utils.HttpActions;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class ApiRequest {

    /**
     * Created on the first getIBaseService call and reused by every builder afterwards.
     */
    private static IBaseService baseService;

    private static IBaseService getIBaseService() {
        if(baseService == null) {
            baseService = RetrofitClient.getInstanse().createNetService(IBaseService.class);
        }
        return baseService;
    }

    public static BuildUrl build() {
        // Passes a null lifecycle provider, which is later handed to
        // Transformers.schedulersBindLifeCycle.
        return new BuildUrl(null);
    }

    public static BuildUrl build(LifecycleProvider provider) {
        return new BuildUrl(provider);
    }

    /**
     * The activity and fragment overloads only widen their argument to LifecycleProvider.
     */
    public static BuildUrl build(RxAppCompatActivity rxAppCompatActivity) {
        return new BuildUrl(rxAppCompatActivity);
    }

    public static BuildUrl build(RxFragment rxFragment) {
        return new BuildUrl(rxFragment);
    }

    public static BuildUrl build(com.trello.rxlifecycle2.components.support.RxFragment v4Fragment) {
        return new BuildUrl(v4Fragment);
    }


    public static class BuildUrl {

        String url;

        LifecycleProvider lifecycleProvider;

        private BuildUrl(LifecycleProvider lifecycleProvider) {
            this.lifecycleProvider = lifecycleProvider;
        }

        public BuildFlowable url(@NonNull String url) {
            this.url = url;
            return new BuildFlowable(this);
        }

        public BuildFlowable url(@NonNull String baseUrl, @NonNull String func) {

            // Joins with exactly one slash at the seam: "base/" plus "/f" gives "base/f", and
            // "base" plus "f" gives "base/f". When only one side has the slash, the two parts are
            // joined as they are.
            if(baseUrl.endsWith("/") && func.startsWith("/")) {
                url = baseUrl + func.substring(1);
            } else if(!baseUrl.endsWith("/") && !func.startsWith("/")) {
                url = baseUrl + '/' + func;
            } else {
                url = baseUrl + func;
            }
            return new BuildFlowable(this);
        }

        public BuildFlowable cmsGateway(@NonNull String func) {
            String baseURL = HttpActions.HOST_CMS_GATEWAY;

            // Uses the gateway URL from the user object saved under "eyu.user" when one exists;
            // otherwise it keeps the HttpActions default.
            JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
            if (user != null) {
                baseURL = user.getCmsGatewayUrl();
            }
            return url(baseURL, func);
        }

        public BuildFlowable imRelation(@NonNull String func) {
            return url(HttpActions.IM_RELATION, func);
        }

        public BuildFlowable msapi(@NonNull String func) {
            return url(HttpActions.ACCOUNT_RELATION, func);
        }

        public BuildFlowable contactV7(@NonNull String func) {
            JyUser jyUser = EyuApplication.I.getJyUser();
            BuildFlowable flowable;
            if(jyUser != null) {
                String baseUrl = jyUser.getContactV7Url();
                flowable = url(baseUrl, func);
            } else {
                // With no current user the base is empty, so "f" becomes "/f" and "/f" stays "/f".
                flowable = url("", func);
            }
            return flowable;
        }

    }

    public static class BuildFlowable {

        BuildUrl buildUrl;

        private BuildFlowable(BuildUrl buildUrl) {
            this.buildUrl = buildUrl;
        }

        /*
         * 使用get方式请求
         * */
        public BuildListener get() {
            // BuildListener only wraps the Flowable; subscription happens later in
            // BuildRequest.request.
            return new BuildListener(getIBaseService().get(buildUrl.url), buildUrl.lifecycleProvider);
        }

        public BuildListener get(@Nullable Map<String, String> params) {
            return new BuildListener(getIBaseService().get(buildUrl.url, params), buildUrl.lifecycleProvider);
        }

        /*
         * 普通表单提交
         * */
        public BuildListener postField(@Nullable Map<String, String> params) {
            return new BuildListener(getIBaseService().post(buildUrl.url, params), buildUrl.lifecycleProvider);
        }

        /*
         * 使用json格式提交
         * */
        public BuildListener postJson(@Nullable Map<String, Object> params) {
            return new BuildListener(getIBaseService().postJson(buildUrl.url, buildRequestBody(params)), buildUrl.lifecycleProvider);
        }

        /*
        * 使用json格式提交
        * */
        public BuildListener postJson(@Nullable String params) {
            return new BuildListener(getIBaseService().postJson(buildUrl.url, buildRequestBody(params)), buildUrl.lifecycleProvider);
        }

        /*
         * 将传入的对象转成json使用json格式提交
         * */
        public <K> BuildListener postJson(K body) {
            // The object is serialized with Gson's default settings, so a null body becomes the
            // JSON text null.
            return new BuildListener(getIBaseService().postJson(buildUrl.url, buildRequestBody(new Gson().toJson(body))), buildUrl.lifecycleProvider);
        }


        /*
      * 传入的对象转成json使用json格式提交
      * */
        public <K> BuildListener postJson(K body, HashMap<String, String> headers) {
            return new BuildListener(getIBaseService().postJson(buildUrl.url, buildRequestBody(new Gson().toJson(body)), headers), buildUrl.lifecycleProvider);
        }

        private RequestBody buildRequestBody(@Nullable Map<String, Object> params) {
            // A null map also serializes to the text null before being wrapped.
            return buildRequestBody(new Gson().toJson(params));
        }

        private RequestBody buildRequestBody(@NonNull String json) {
            // Every JSON body built here is sent as UTF-8 application/json.
            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        }

    }


    public static class BuildListener {

        Flowable<ResponseBody> flowable;

        LifecycleProvider lifecycleProvider;

        /**
         * True by default, so Gson parses the body into ApiResponse. noConvert skips that step,
         * leaving code, message and data null but keeping the raw text.
         */
        boolean convert = true;

        private BuildListener(Flowable<ResponseBody> flowable, LifecycleProvider lifecycleProvider) {
            this.flowable = flowable;
            this.lifecycleProvider = lifecycleProvider;
        }

        public BuildListener noConvert() {
            convert = false;
            return this;
        }

        /*
         * 使用ApiResponse接收数据
         * */
        public <T> BuildRequest<T> listener(@Nullable CallBack<T> callBack) {
            return new BuildRequest<>(this, callBack);
        }

        /*
         * 自己写解析 接收数据
         * */
        public <T> BuildRequest<T> converter(Converter<T> converter) {
            // A converter takes priority over both Gson parsing and the convert flag inside
            // request.
            return new BuildRequest<>(this, converter);
        }

    }

    public static class BuildRequest<T> {

        BuildListener build;

        CallBack<T> callBack;

        Converter<T> converter;

        private BuildRequest(BuildListener build, @Nullable CallBack<T> callBack) {
            this.build = build;
            this.callBack = callBack;
        }

        private BuildRequest(BuildListener build, @Nullable Converter<T> converter) {
            this.build = build;
            this.converter = converter;
        }

        /**
         * Lets a converter-based request receive results too, since the converter constructor
         * leaves callBack null.
         */
        public BuildRequest<T> listener(@Nullable CallBack<T> callBack) {
            this.callBack = callBack;
            return this;
        }

        public void request() {
            // A null context means BaseSubscriber shows no loading dialog.
            request(null);
        }

        public void request(Context context) {

            Flowable<ApiResponse<T>> flowable = build.flowable.map(new Function<ResponseBody, ApiResponse<T>>() {
                @Override
                public ApiResponse<T> apply(ResponseBody responseBody) throws Exception {

                    // OkHttp lets the body be read in full only once, so the text is captured here
                    // and used for both parsing and the raw copy.
                    String response = responseBody.string();

                    ApiResponse<T> result = null;

                    if (converter != null) {
                        result = converter.onConvert(response);
                    } else if (build.convert) {

                        // A parse failure is only logged; result stays null and is replaced by an
                        // empty response below.
                        try {
                            Gson gson = new Gson();//com.google.gson.JsonSyntaxException
                            Type type = new TypeToken<ApiResponse<T>>() {
                            }.getType();
                            result = gson.fromJson(response, type);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The converter or Gson may return null, and noConvert skips parsing. An empty
                    // ApiResponse keeps callers from ever receiving null.
                    if (result == null) {
                        result = new ApiResponse<>();
                    }
                    // The raw text is kept on every successful result, so callers can inspect or
                    // reparse it even when data failed to parse.
                    result.response = response;

                    return result;
                }
            });

            // Threading and lifecycle binding come from Transformers. The context decides whether
            // BaseSubscriber shows a loading dialog for this call.
            flowable.compose(Transformers.<ApiResponse<T>>schedulersBindLifeCycle(build.lifecycleProvider))
                    .subscribe(new BaseSubscriber<ApiResponse<T>>(context) {

                        @Override
                        public void doOnNext(final ApiResponse<T> result) {
                            if(callBack != null) {
                                callBack.onResult(result);
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            // The call to super dismisses the dialog and logs the error before the
                            // error is mapped.
                            super.onError(t);

                            ResponseException responseException = ExceptionHandle.handleException(t);

                            ApiResponse<T> result = new ApiResponse<>();

                            // The mapped code is turned into text for ApiResponse.code. On this
                            // path data and response stay null.
                            result.code = responseException.code + "";
                            result.message = responseException.message;

                            if(callBack != null) {
                                callBack.onResult(result);
                            }
                        }
                    });

        }
    }

    public interface CallBack<T> {
        void onResult(ApiResponse<T> ret);
    }

    public interface Converter<T> {
        ApiResponse<T> onConvert(String s);
    }

}
