/*
 * Declares Retrofit POST endpoints to find classes by phone number, look up an account by user
 * name and bind a child. Each call sends a map as the request body and emits the raw response body
 * as an RxJava Flowable.
 */
package net.cylalix.app.eyu.ui.register.api;

import io.reactivex.Flowable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IBindService {


    /**
     * Success code to compare against the result field that callers parse out of these responses.
     */
    public static final String RESPONSE_OK="000000";
    /**
     * 手机号查询班级
     * @param json
     * @return
     */
    @POST("newparent/findClassByPhoneNumber")
    public Flowable<ResponseBody> findClassByPhoneNumber(@Body Map<String, Object> json);

    /**
     * 根据用户名查询账号
     * @param json
     * @return
     */
    @POST("newparent/queryAccountByUserName")
    public Flowable<ResponseBody> queryAccountByUserName(@Body Map<String, Object> json);

    /**
     * 绑定孩子
     * @param json
     * @return
     */
    @POST("account/stuParentBind")
    public Flowable<ResponseBody> bindChild(@Body Map<String, Object> json);

}
