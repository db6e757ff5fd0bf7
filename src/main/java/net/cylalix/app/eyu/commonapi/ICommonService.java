/*
 * Declares a Retrofit service whose methods all return a Flowable of the raw response body,
 * leaving parsing to callers. Requests take one of four shapes: a full URL passed on each call, a
 * request body serialized by the configured converter, form fields, or query parameters, the last
 * three built from maps. Paths that start with a slash resolve from the root of the base URL's
 * host, while the others resolve relative to the base URL's path.
 */
package net.cylalix.app.eyu.commonapi;

import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ICommonService {
    @GET
    Flowable<ResponseBody> getResDetail(@Url String url);

    @POST("/index.php?r=api/unifiedMessage/rList")
    Flowable<ResponseBody> getNotifyListV1(@Body HashMap<String, Object> it);

    @POST("/message/api/message-query/publish-receive-list")
    Flowable<ResponseBody> getNotifyListByV2(@Body HashMap<String, Object> it);

    @FormUrlEncoded
    @POST("UserData/queryPhoneActCode.action")
    Flowable<ResponseBody> getVerifyCode(@FieldMap HashMap<String, Object> it);

    @FormUrlEncoded
    @POST("UserData/checkPhoneActCode.action")
    Flowable<ResponseBody> checkPhoneActCode(@FieldMap HashMap<String, Object> it);

    @FormUrlEncoded
    @POST("UserData/bindPhone.action")
    Flowable<ResponseBody> bindPhone(@FieldMap HashMap<String, Object> it);

    @POST("msapi/mobileterminal/getactcode")
    Flowable<ResponseBody> getActCode(@Body HashMap<String, Object> it);

    /**
     * Each map entry becomes one query parameter of this GET request.
     */
    @GET("usermanage/getAreasOrSchools.action")
    Flowable<ResponseBody> getAreasOrSchools(@QueryMap HashMap<String, Object> it);

    /**
     * This uses the same full-URL form as getResDetail, with the caller supplying the complete
     * address.
     */
    @GET
    Flowable<ResponseBody> verifySessionAvailable(@Url String url);

    /**
     * 获取授课班级和行政班列表
     */
    @POST("/aamif/rest/newGroup/queryGroupsByOrgaId")
    Flowable<ResponseBody> getTeachClassInfo(@Body HashMap<String, Object> body);

    /**
     * 获取年级列表
     */
    @POST("aamif/rest/classInfo/manage/liveClassList")
    Flowable<ResponseBody> getGradeList(@Body HashMap<String, Object> body);

    /**
     * 根据班级号加入班级
     */
    @POST("/aamif/rest/classInfo/manage/quicklyJoinClass")
    Flowable<ResponseBody> quicklyJoinClass(@Body HashMap<String, Object> body);


    /**
     * 根据授课班级注册码加入授课班级
     */
    @POST("/aamif/rest/newGroup/quicklyJoinGroup")
    Flowable<ResponseBody> quicklyJoinTeachClass(@Body HashMap<String, Object> body);

    /**
     * 根据班级号获取班级信息
     */
    @POST("account/getInfoByClassCode")
    Flowable<ResponseBody> getClassInfoByCode(@Body HashMap<String, Object> body);

    /**
     * 获取班级成员列表
     */
    @FormUrlEncoded
    @POST("dataService/getClassMemberList.action")
    Flowable<ResponseBody> getClassMemberList(@FieldMap HashMap<String, Object> body);

    /**
     * 完成状态查询接口
     */
    @POST("/drs/api/index/question/get-user-status")
    Flowable<ResponseBody> queryInquireJoinState(@Body HashMap<String, Object> body);

    /**
     *  提醒加入班级
     */
    @POST("message/joinclass/send")
    Flowable<ResponseBody> sendClassRemind(@Body Map<String, Object> body);

}
