/*
 * Declares the Retrofit contract for the mock-exam backend: each method maps one endpoint path and
 * HTTP verb to a typed Observable. Most calls are GETs that put their whole parameter map into the
 * query string through @QueryMap. The two POSTs are form-encoded, sending the access token in the
 * query and everything else as body fields. MoldTestRSManager builds proxies of this interface
 * from different Retrofit instances, so the base host and the converter behind each method come
 * from that caller, not from here.
 */
package com.ixnevel.mockexam.core.network.service;

import com.ixnevel.corelib.entity.BaseEntity;
import com.ixnevel.corelib.entity.UserInfoSettingEntity;
import com.ixnevel.corelib.entity.baseinfo.SystemInfoEntity;
import com.ixnevel.mockexam.entity.v0.MockExamItemPagerEntity;
import com.ixnevel.mockexam.entity.v0.MockExamRecordsEntity;
import com.ixnevel.mockexam.entity.v0.address.ScreeningEntity;
import com.ixnevel.mockexam.entity.v0.answer.AnswerHomeEntity;
import com.ixnevel.mockexam.entity.v0.testpager.PublishEntity;
import com.ixnevel.mockexam.entity.v0.testpager.StartTestPagerEntity;
import com.ixnevel.mockexam.entity.v1.TpRedoEntity;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface MockExamService {

    /**
     * 获取用户设置信息
     */
    @GET("/student/info/getinfo")
    Observable<BaseEntity<UserInfoSettingEntity>> requestUserInfo(@QueryMap Map<String, String> params);


    /**
     * 获取基础信息
     */
    @GET("/business/app/baseInfo")
    Observable<BaseEntity<List<SystemInfoEntity>>> requestBaseInfo(@QueryMap Map<String, String> params);

    /**
     * 获取推荐的筛选条件列表
     */
    @GET("/examination/pager/screening")
    Observable<BaseEntity<ScreeningEntity>> getScreeningList(@QueryMap Map<String, String> params);

    /**
     * 获取练习列表
     */
    @GET("/examination/pager/filter")
    Observable<BaseEntity<MockExamItemPagerEntity>> getFilterList(@QueryMap Map<String, String> params);

    /**
     * 获取未完成的模拟试卷列表
     */
    @GET("/examination/pager/unfinishedPaper")
    Observable<BaseEntity<List<MockExamRecordsEntity>>> getUnfinishedPaperList(@QueryMap Map<String, String> params);

    /**
     * 获取已完成的模拟试卷列表
     */
    @GET("/examination/pager/completedPaper")
    Observable<BaseEntity<List<MockExamRecordsEntity>>> getCompletedPaperList(@QueryMap Map<String, String> params);

    /**
     * 根据试卷id查询是否是完成状态
     */
    @GET("/student/pager/haveScore")
    Observable<BaseEntity<MockExamRecordsEntity>> getPaperState(@QueryMap Map<String, String> params);

    /**
     * 答题汇总信息
     */
    @GET("/examination/pager/summary")
    Observable<BaseEntity<AnswerHomeEntity>> getSummaryInfo(@QueryMap Map<String, String> params);

    /**
     * 答题行为信息
     */

    @GET("/examination/pager/transcript")
    Observable<BaseEntity<AnswerHomeEntity>> getTranscriptInfo(@QueryMap Map<String, String> params);

    /**
     * 获取试卷基础信息
     */
    @GET("/examination/pager/view")
    Observable<String> getPagerViewInfo(@QueryMap Map<String, String> params);

    /**
     * 获取试卷基础信息
     */
    @GET("/exam/newpaper/view")
    Observable<String> getPagerViewInfoV1(@QueryMap Map<String, String> params);

    /**
     * 借助表单形式布置试卷
     */
    @FormUrlEncoded
    @POST("/examination/task/publish")
    Observable<BaseEntity<PublishEntity>> formPublishPager(@Query("access-token") String accessToken,
                                                           @FieldMap Map<String, String> params);

    /**
     * 开始试卷
     */
    @GET("/examination/task/start")
    Observable<BaseEntity<StartTestPagerEntity>> startTestPager(@QueryMap Map<String, String> params);


    /**
     * 开始模拟考试
     */
    @FormUrlEncoded
    @POST("/examination/task")
    Observable<BaseEntity<String>> startTestTask(@Query("access-token") String accessToken,
                                                 @Field("task_id") String taskId,
                                                 @Field("time") String time,
                                                 @Field("completed") String completed,
                                                 @Field("request_id") String requestId,
                                                 @Field("record_id") String recordId,
                                                 @Field("connection_id") String connectionId,
                                                 @Field("result_id") String resultId,
                                                 @FieldMap Map<String, String> params);


    /**
     * 获取重做作业的信息
     */
    @GET("/usertask/unfinished/redo-homework")
    Observable<BaseEntity<TpRedoEntity>> getReDoInfo(@Query("access-token") String accessToken,
                                                     @Query("result_id") String resultId);


}
