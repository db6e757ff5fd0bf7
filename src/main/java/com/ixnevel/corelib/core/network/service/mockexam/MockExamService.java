/*
 * Retrofit endpoints for mock exams: filter conditions, screening data, paper state and lists,
 * starting and publishing tasks, and paper, transcript and summary views. Paths start with "/", so
 * Retrofit resolves them against the host of the base URL and drops any path the base URL carries.
 * GET calls take all their parameters from a QueryMap. The two POSTs are form-encoded and send the
 * token as an access-token query parameter. Two view calls return the body as a String instead of
 * a BaseEntity.
 */
package com.ixnevel.corelib.core.network.service.mockexam;

import com.ixnevel.corelib.core.network.service.mockexam.entity.MockExamItemPagerEntity;
import com.ixnevel.corelib.core.network.service.mockexam.entity.MockExamRecordsEntity;
import com.ixnevel.corelib.core.network.service.mockexam.entity.address.ScreeningEntity;
import com.ixnevel.corelib.core.network.service.mockexam.entity.answer.AnswerHomeEntity;
import com.ixnevel.corelib.core.network.service.mockexam.entity.mockfilter.MockFilterEntity;
import com.ixnevel.corelib.core.network.service.mockexam.entity.testpager.PublishEntity;
import com.ixnevel.corelib.core.network.service.mockexam.entity.testpager.StartTestPagerEntity;
import com.ixnevel.corelib.entity.BaseEntity;
import com.ixnevel.corelib.entity.UserInfoSettingEntity;
import com.ixnevel.corelib.entity.baseinfo.SystemInfoEntity;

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
     * @param options
     * @return
     */
    @GET("/examination/pager/condition?")
    Observable<BaseEntity<MockFilterEntity>> getMockExamCondition(@QueryMap Map<String, String> options);

    /**
     * Same path and reply type as UserService.getUserInfo; the two interfaces declare it
     * separately.
     */
    @GET("/student/info/getinfo")
    Observable<BaseEntity<UserInfoSettingEntity>> requestUserInfo(@QueryMap Map<String, String> options);


    /**
     * Duplicates UserService.requestBaseInfo; AppInfoService reads the same path as an unparsed
     * body.
     */
    @GET("/business/app/baseInfo")
    Observable<BaseEntity<List<SystemInfoEntity>>> requestBaseInfo(@QueryMap Map<String, String> map);


    @GET("/examination/pager/screening")
    Observable<BaseEntity<ScreeningEntity>> getScreeningList(@QueryMap Map<String, String> options);

    /**
     * Returns one record entity, unlike the two list calls below.
     */
    @GET("/student/pager/haveScore")
    Observable<BaseEntity<MockExamRecordsEntity>> getPaperState(@QueryMap Map<String, String> options);

    /**
     * 已完成
     *
     * @param options
     * @return
     */
    @GET("/examination/pager/completedPaper")
    Observable<BaseEntity<List<MockExamRecordsEntity>>> getCompletedPaperList(@QueryMap Map<String, String> options);

    /**
     * 未完成
     *
     * @param options
     * @return
     */
    @GET("/examination/pager/unfinishedPaper")
    Observable<BaseEntity<List<MockExamRecordsEntity>>> getUnfinishedPaperList(@QueryMap Map<String, String> options);


    /**
     * Named fields with a null value are left out of the form. The options entries follow them,
     * and a null key or value in that map makes Retrofit throw.
     */
    @FormUrlEncoded
    @POST("/examination/task")
    Observable<BaseEntity<String>> startTestTask(@Query("access-token") String access_token,
                                                 @Field("task_id") String task_id,
                                                 @Field("time") String time,
                                                 @Field("completed") String completed,
                                                 @Field("request_id") String request_id,
                                                 @Field("record_id") String record_id,
                                                 @Field("connection_id") String connection_id,
                                                 @FieldMap Map<String, String> options);


    /**
     * Only the token is named; every other form field comes from options.
     */
    @FormUrlEncoded
    @POST("/examination/task/publish")
    Observable<BaseEntity<PublishEntity>> formPublishPager(@Query("access-token") String access_token,
                                                           @FieldMap Map<String, String> options);


    @GET("/examination/task/start")
    Observable<BaseEntity<StartTestPagerEntity>> startTestPager(@QueryMap Map<String, String> options);


    /**
     * The body comes back as a plain String, so the Retrofit instance needs a converter that
     * produces String, and callers parse it themselves.
     */
    @GET("/examination/pager/view")
    Observable<String> getPagerViewInfo(@QueryMap Map<String, String> options);

    /**
     * Same reply handling as getPagerViewInfo but under a different path.
     */
    @GET("/exam/newpaper/view")
    Observable<String> getPagerViewInfoV1(@QueryMap Map<String, String> options);


    @GET("/examination/pager/filter")
    Observable<BaseEntity<MockExamItemPagerEntity>> getFilterList(@QueryMap Map<String, String> options);


    @GET("/examination/pager/transcript")
    Observable<BaseEntity<AnswerHomeEntity>> getTranscriptInfo(@QueryMap Map<String, String> options);


    @GET("/examination/pager/summary")
    Observable<BaseEntity<AnswerHomeEntity>> getSummaryInfo(@QueryMap Map<String, String> options);  //获取摘要


}
