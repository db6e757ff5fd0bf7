/*
 * Declares Retrofit POST calls for user work, group joins and class lookup by phone, each sending
 * its map as the request body. Only getUserWork converts the reply into a bean; the others return
 * the raw ResponseBody.
 */
package net.cylalix.app.eyu.ui.tabspec.serviceapi;

import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.ui.tabspec.bean.WorkbenchInfo;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IWorkBenchService {
    @POST("msapi/work/getuserwork")
    Flowable<WorkbenchInfo> getUserWork(@Body HashMap<String, Object> params);

    /**
     * Interface fields are implicitly public static final, so this is a shared constant for
     * comparing response codes.
     */
    String RESPONSE_OK = "000000";

    @POST("msapi/work/setuserwork")
    Flowable<ResponseBody> setUserWork(@Body HashMap<String, Object> params);

    @POST("msapi/group/getgroupjoininfo")
    Flowable<ResponseBody> getGroupJoinInfo(@Body HashMap<String, Object> params);

    @POST("msapi/group/setgroupjoin")
    Flowable<ResponseBody> setGroupJoin(@Body HashMap<String, Object> params);

    @POST("msapi/register/find-classinfo-phone")
    Flowable<ResponseBody> findPlatFormClassByPhone(@Body Map<String, Object> params);
}
