/*
 * Declares the HTTP endpoints used for registration, login, tickets, user faces, trade data, app
 * lists, statistics and update checks, each returning an RxJava Flowable. Retrofit builds the
 * implementation from the annotations. @Body arguments are sent through the configured converter
 * as the whole request body, @FormUrlEncoded methods send each map entry as a form field, @Path
 * fills a URL segment, and @Url supplies the address itself. Methods returning ResponseBody leave
 * parsing to the caller, while the typed ones rely on the converter. RESPONSE_OK holds the same
 * value the registration screen compares with a reply's result field.
 */
package net.cylalix.app.eyu.ui.register_new.api;

import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.ui.register_new.moudle.EncryptModel;
import net.cylalix.app.eyu.ui.register_new.moudle.LastestTradeResponse;
import net.cylalix.app.eyu.ui.register_new.moudle.QueryAreaResponse;
import net.cylalix.app.eyu.ui.register_new.moudle.RegisterModel;
import net.cylalix.app.eyu.ui.register_new.moudle.RegisterResponse;
import net.cylalix.app.eyu.ui.register_new.moudle.TicketResponse;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Instances come from Retrofit.create. Each returned Flowable sends its request only when
 * subscribed, and it sends the request again for every new subscription.
 */
public interface IRegisterService {

    /**
     * As an interface field, this is implicitly public, static and final, so callers read it as a
     * shared constant.
     */
    String RESPONSE_OK = "000000";

    /**
     * 获取三级联动地址
     */
    @GET("aamif/rest/area/selectAreaAll")
    Flowable<QueryAreaResponse> getAllArea();

    /**
     * 注册
     */
    @POST("aamif/rest/account/register")
    Flowable<RegisterResponse> register(@Body RegisterModel model);

    /**
     * 独立应用注册
     */
    @POST("")
    Flowable<ResponseBody> doIndependentAppRegister(@Url String url, @Body HashMap<String, String> bodyParams);


    /**
     * 读取最新数据信息
     */
    @POST("/aamif/rest/commonAccount/login")
    Flowable<ResponseBody> getUserSessionInfo(@Body HashMap<String, Object> bodyParams);

    /**
     * 读取最新数据信息
     */
    @POST("/aamif/rest/base/commonAccount/login")
    Flowable<ResponseBody> getUserSessionInfoNew(@Body HashMap<String, Object> bodyParams);


    @FormUrlEncoded
    @POST("dataService/systemedumocklogin.action")
    Flowable<ResponseBody> systemedumocklogin(@FieldMap HashMap<String, Object> bodyParams);

    /**
     * 登入接口(普通登录接口)
     */
    @FormUrlEncoded
    @POST("dataService/mockLogin.action")
    Flowable<ResponseBody> mocklogin(@FieldMap HashMap<String, Object> bodyParams);

    /**
     * 登入接口(第三方登录接口)
     */
    @FormUrlEncoded
    @POST("dataService/thirdAccountLogin")
    Flowable<ResponseBody> thirdLogin(@FieldMap HashMap<String, Object> bodyParams);


    /**
     * 获取手机短信验证码
     */
    @POST("index.php?r=portal/vcode/sendSms")
    Flowable<HashMap<String, Object>> getPhoneVerifyCode(@Body HashMap<String, String> param);

    /*********************************eduyun 登陆/注册部分 start********************************************/

    /**
     * 获取用户基本信息
     */
    @POST("aamif/rest/account/getuserinfo")
    Flowable<ResponseBody> getUserInfo(@Body Map<String, Object> bodyParams);


    /**
     * 获取ticket
     */
    @POST("aamif/rest/getTicketByPersionIdReq")
    Flowable<TicketResponse> getTicketByPersonIdReq(@Body HashMap<String, String> bodyParams);


    /**
     * 根据usessionid获取ticket
     */
    @GET("aamif/rest/ticket/{usessionid}")
    Flowable<TicketResponse> getTicketByUsession(@Path("usessionid") String ticket);


    /**
     * 获取用户头像
     */
    @POST("iot-service/api/facelib/getUserFace")
    Flowable<ResponseBody> getUserFace(@Body Map<String, Object> bodyMap);


    /**
     * 保存用户头像
     */
    @POST("iot-service/api/facelib/saveUserFace")
    Flowable<ResponseBody> saveUserFace(@Body Map<String, Object> bodyMap);


    /**
     * 加密密码
     */
    @GET("dataService/encodePassword")
    Flowable<ResponseBody> encodePassword(@Query("password") String psw);


    /*********************************eduyun 登陆/注册部分 end********************************************/


    /***************************************交易map部分 start****************************************************/

    @POST("shop-gateway/getTradeData")
    Flowable<LastestTradeResponse> getTradeData(@Body HashMap<String, String> params);

    /***************************************交易map部分 end****************************************************/


    /*-------------------------上海eduyun登录相关 start-------------------------*/

    @POST("msscy/user/shlogin")
    Flowable<ResponseBody> shanghai_ticket_login(@Body EncryptModel param,
                                                 @Header("s") String signature);


    /**
     * Follows the same pattern as shanghai_ticket_login: an EncryptModel body, plus the signature
     * carried in the request header named s.
     */
    @POST("msscy/user/shtokenlogin")
    Flowable<ResponseBody> shanghai_token_login(@Body EncryptModel param,
                                                @Header("s") String signature);

    /**
     * Also sends an EncryptModel body, with the signature in header s.
     */
    @POST("msscy/user/login")
    Flowable<ResponseBody> safe_login(@Body EncryptModel param,
                                      @Header("s") String signature);

    @GET
    Flowable<ResponseBody> getAdvertise(@Url String url);

    @GET
    Flowable<ResponseBody> getAppList(@Url String url);


    /**
     * Signed the same way as the other msscy calls, with the body as EncryptModel and the
     * signature in header s.
     */
    @POST("msscy/user/privacy")
    Flowable<ResponseBody> get_user_privacy_info(@Body EncryptModel param,
                                                 @Header("s") String signature);

    /**
     * This path has no leading slash, so it resolves below the base URL's path. The leading slash
     * in getUserSessionInfo instead resolves against the host root.
     */
    @POST("edu_messenger/dataService/getlevel")
    Flowable<ResponseBody> getLevel(@Body HashMap<String, Object> hashMap);

    /*-------------------------上海eduyun登录相关 end-------------------------*/

    /**
     * 融合接口获取应用信息
     */
    @GET
    Flowable<ResponseBody> getEncode(@Url String urlparams);


    /**
     * 应用上报接口
     */
    @FormUrlEncoded
    @POST("dataService/saveLoginRecord.action")
    Flowable<ResponseBody> appStartStatistics(@FieldMap HashMap<String, Object> map);


    /**
     * 应用更新检查
     */
    @FormUrlEncoded
    @POST("dataService/versionUpdate.action")
    Flowable<ResponseBody> checkAppUpdate(@FieldMap HashMap<String, Object> map);

    /**
     * 获取教育云网关token（appId、timeStamp、keyInfo、sysCode），返回 retCode 与 data.accessToken
     */
    @POST("apigateway/getAccessToken")
    Flowable<ResponseBody> getEduyunToken(@Body HashMap<String, String> params);

}
