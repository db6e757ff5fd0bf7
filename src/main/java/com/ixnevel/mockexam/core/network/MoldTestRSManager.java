/*
 * Wraps the mock-exam HTTP endpoints as RxJava Observables for callers. Each public method builds
 * a MockExamService proxy from one of three Retrofit instances supplied by the overridden factory
 * methods, calls the matching endpoint and passes the Observable through the inherited
 * transformation before returning it. The default and the string Retrofit both use the second
 * native URL from BuildConfigs, while the welcome one uses the app-info URL. The factory a method
 * picks therefore decides which host a path resolves against, and whether the body arrives as a
 * parsed BaseEntity or as a raw String.
 */
package com.ixnevel.mockexam.core.network;

import com.ixnevel.corelib.core.network.WrapperRetrofitManager;
import com.ixnevel.corelib.core.network.service.UserService;
import com.ixnevel.corelib.entity.BaseEntity;
import com.ixnevel.corelib.entity.UserInfoSettingEntity;
import com.ixnevel.corelib.entity.baseinfo.SystemInfoEntity;
import com.ixnevel.mockexam.core.network.service.MockExamService;
import com.ixnevel.mockexam.entity.v0.MockExamItemPagerEntity;
import com.ixnevel.mockexam.entity.v0.MockExamRecordsEntity;
import com.ixnevel.mockexam.entity.v0.address.ScreeningEntity;
import com.ixnevel.mockexam.entity.v0.answer.AnswerHomeEntity;
import com.ixnevel.mockexam.entity.v0.testpager.PublishEntity;
import com.ixnevel.mockexam.entity.v0.testpager.StartTestPagerEntity;
import com.ixnevel.mockexam.entity.v1.TpRedoEntity;
import com.singsound.mrouter.core.BuildConfigs;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.Retrofit;

public class MoldTestRSManager extends WrapperRetrofitManager {

    /**
     * Holder class: sInstance is created only when getInstance first touches this class, and JVM
     * class initialization runs that once even when several threads make the first call together.
     */
    private static class ApiWrapperHolder {
        private static final MoldTestRSManager sInstance = new MoldTestRSManager();
    }

    public MoldTestRSManager() {

    }

    public static MoldTestRSManager getInstance() {
        return ApiWrapperHolder.sInstance;
    }


    @Override
    protected Retrofit getRetrofit() {
        // The URL is read from BuildConfigs each time this method runs rather than kept in a field
        // of this class.
        return createRetrofit(BuildConfigs.getInstance().getNativeUrl2());
    }


    @Override
    protected Retrofit getRetrofitForString() {
        // Same host as getRetrofit; the requests built from this Retrofit are the ones whose
        // endpoints return Observable<String>, as getPagerViewInfo and getPagerViewInfoV1 do.
        return createRetrofitForString(BuildConfigs.getInstance().getNativeUrl2());
    }

    @Override
    protected Retrofit getRetrofitWelcome() {
        // Points at the app-info URL instead of the native one; within this class only
        // requestBaseInfo uses it.
        return super.createRetrofit(BuildConfigs.getInstance().getAppInfoUrl());
    }

    public Observable<BaseEntity<UserInfoSettingEntity>> requestUserInfo(Map<String, String> params) {
        return transformation(getMockExamService().requestUserInfo(params));
    }

    public Observable<BaseEntity<List<SystemInfoEntity>>> requestBaseInfo(Map<String, String> params) {
        // Builds its proxy from the welcome Retrofit rather than through getMockExamService, so
        // /business/app/baseInfo goes to the app-info host.
        return transformation(getRetrofitWelcome().create(MockExamService.class).requestBaseInfo(params));
    }


    /**
     * Every call fetches a Retrofit and creates a new service proxy, so no proxy is kept between
     * requests by this class.
     */
    private MockExamService getMockExamService() {
        return getRetrofit().create(MockExamService.class);
    }

    private MockExamService getMockExamServiceForString() {
        return getRetrofitForString().create(MockExamService.class);
    }

    private UserService getUserService() {
        return getRetrofit().create(UserService.class);
    }


    /**
     * 获取推荐的筛选条件列表
     */
    public Observable<BaseEntity<ScreeningEntity>> getScreeningList(Map<String, String> params) {
        return transformation(getMockExamService().getScreeningList(params));
    }

    /**
     * 获取练习列表
     */
    public Observable<BaseEntity<MockExamItemPagerEntity>> getFilterList(Map<String, String> params) {
        return transformation(getMockExamService().getFilterList(params));
    }

    /**
     * 获取未完成的模拟试卷列表
     */
    public Observable<BaseEntity<List<MockExamRecordsEntity>>> getUnfinishedPaperList(Map<String, String> params) {
        return transformation(getMockExamService().getUnfinishedPaperList(params));
    }

    /**
     * 获取已完成的模拟试卷列表
     */
    public Observable<BaseEntity<List<MockExamRecordsEntity>>> getCompletedPaperList(Map<String, String> params) {
        return transformation(getMockExamService().getCompletedPaperList(params));
    }

    /**
     * 根据试卷id查询是否是完成状态
     */
    public Observable<BaseEntity<MockExamRecordsEntity>> getPaperState(Map<String, String> params) {
        return transformation(getMockExamService().getPaperState(params));
    }

    /**
     * 答题汇总信息
     */
    public Observable<BaseEntity<AnswerHomeEntity>> getSummaryInfo(Map<String, String> params) {
        return transformation(getMockExamService().getSummaryInfo(params));
    }

    /**
     * 答题行为信息
     */

    public Observable<BaseEntity<AnswerHomeEntity>> getTranscriptInfo(Map<String, String> params) {
        return transformation(getMockExamService().getTranscriptInfo(params));
    }

    /**
     * 获取试卷基础信息
     */
    public Observable<String> getPagerViewInfo(Map<String, String> params) {
        // The string service is used because this endpoint's body is returned as a raw String, and
        // parsing it is left to the subscriber.
        return transformation(getMockExamServiceForString().getPagerViewInfo(params));
    }

    /**
     * 获取试卷基础信息
     */
    public Observable<String> getPagerViewInfoV1(Map<String, String> params) {
        return transformation(getMockExamServiceForString().getPagerViewInfoV1(params));
    }


    /**
     * 通过填表方式布置定制试卷
     */
    public Observable<BaseEntity<PublishEntity>> formPublishPager(String accessToken, Map<String, String> params) {
        // The token goes into the URL as the access-token query parameter, while params is sent as
        // the form-encoded body.
        return transformation(getMockExamService().formPublishPager(accessToken, params));
    }

    /**
     * 开始试卷
     */
    public Observable<BaseEntity<StartTestPagerEntity>> startTestPager(Map<String, String> params) {
        return transformation(getMockExamService().startTestPager(params));
    }

    /**
     * 开始模拟考试
     */
    public Observable<BaseEntity<String>> startTestTask(String accessToken,
                                                        String taskId,
                                                        String time,
                                                        String completed,
                                                        String requestId,
                                                        String recordId,
                                                        String connectionId,
                                                        String resultId,
                                                        Map<String, String> params) {
        // Argument order must match the service signature: each named value becomes its own form
        // field (task_id, time, completed, request_id, record_id, connection_id, result_id),
        // params adds further fields to the same body, and the token again travels as a query
        // parameter.
        return transformation(getMockExamService().startTestTask(accessToken,
                taskId, time, completed, requestId, recordId, connectionId, resultId, params));
    }


    /**
     * 获取重做作业的信息
     */
    public Observable<BaseEntity<TpRedoEntity>> getReDoInfo(String accessToken,
                                                            String resultId) {
        // Both values travel as query parameters, access-token and result_id, on a GET request.
        return transformation(getMockExamService().getReDoInfo(accessToken, resultId));
    }


}
