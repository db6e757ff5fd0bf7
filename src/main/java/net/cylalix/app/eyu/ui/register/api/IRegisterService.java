/*
 * Declares the Retrofit endpoints for class and organization lookups, apply and bind queries,
 * approving, linking and unlinking, session checks, message and client-id calls, and user info,
 * each returned as an RxJava Flowable. Every POST method sends a map as its body, and the two GET
 * methods take a URL supplied per call. Replies come in three shapes: a raw ResponseBody that
 * callers parse themselves, for example with ApplyListResponse.buildResponse; a converted
 * ApplyListResponse; or a string map.
 */
package net.cylalix.app.eyu.ui.register.api;

import io.reactivex.Flowable;

import java.util.Map;

import net.cylalix.app.eyu.ui.register.model.ApplyListResponse;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface IRegisterService {

    public static final String RESPONSE_OK="000000";

    @GET
    Flowable<ApplyListResponse> queryLinked(@Url String url);


    @POST("aamif/rest/area/queryClassInfoReq")
    Flowable<ResponseBody> queryClassInfoReq(@Body Map<String, Object> body);


    @POST("aamif/rest/apply/query")
    Flowable<ResponseBody> query(@Body Map<String, Object> body);


    @POST("aamif/rest/orga/dept/member/info")
    Flowable<ResponseBody> getDeptName(@Body Map<String, Object> body);


    /**
     * Unlike the ResponseBody calls, this map-typed reply depends on a converter on the Retrofit
     * instance to turn the JSON into string keys and values.
     */
    @POST("aamif/rest/apply/approve")
    Flowable<Map<String, String>> check(@Body Map<String, Object> body);


    @POST("aamif/rest/linked")
    Flowable<Map<String, String>> associate(@Body Map<String, String> body);

    /**
     * 会话校验
     * @param url
     * @return
     */
    @GET()
    Flowable<ResponseBody> verifySession(@Url String url);

    /**
     * 获取本班同学
     * @param body
     * @return
     */
    @POST("aamif/rest/queryUserClassInfo")
    Flowable<ResponseBody> queryUserClassInfo(@Body Map<String, Object> body);


    /**
     * 获取同事
     * @param body
     * @return
     */
    @POST("aamif/rest/queryUserOrgInfo")
    Flowable<ResponseBody> queryUserOrgInfo(@Body Map<String,Object> body);

    /**
     * Arrives already converted to ApplyListResponse, so it does not pass through buildResponse
     * and its choice between the applylist and list fields.
     */
    @POST("aamif/rest/apply/queryApplySchoolStatus")
    Flowable<ApplyListResponse> queryStatus(@Body Map<String, String> body);

    @POST("aamif/rest/apply/queryApplyBind")
    Flowable<ResponseBody> queryBindApply(@Body Map<String, Object> body);

    /**
     * This endpoint replies with a string map, while unbindRelation below replies with a raw body
     * that the caller must parse.
     */
    @POST("aamif/rest/linked/del")
    Flowable<Map<String, String>> unbind(@Body Map<String, String> body);

    @POST("aamif/rest/linked/delBindParent")
    Flowable<ResponseBody> unbindRelation(@Body Map<String, String> body);

    /**
     * 获取消息列表
     * @param map
     * @return
     */
    @POST("message/getMsg")
    Flowable<ResponseBody> getMsg(@Body Map<String, Object> map);

    @POST("message/addCid")
    Flowable<ResponseBody> addCid(@Body Map<String, Object> map);

    @POST("message/deleteCid")
    Flowable<ResponseBody> deleteCid(@Body Map<String, Object> map);

    @POST("aamif/rest/account/getuserinfo")
    Flowable<ResponseBody> getUserInfo(@Body Map<String, Object> map);
}
