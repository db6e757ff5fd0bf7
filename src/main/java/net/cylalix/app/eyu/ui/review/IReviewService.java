package net.cylalix.app.eyu.ui.review;

import io.reactivex.Flowable;

import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit service for the marking backend; every marking call passes the appToken from
 * getAppToken as a query parameter.
 */
public interface IReviewService {

    /**
     * Response code the backend uses for success; compare against it before trusting a response
     * body.
     */
    String RESPONSE_OK = "000000";

    /**
     * appToken获取接口
     *
     * @param body params
     * @return appToken获取接口
     */
    @POST("queryInterToken")
    Flowable<AppTokenInfo> getAppToken(@Body HashMap<String, Object> body);

    /**
     * 评卷接口
     * 批阅试卷的接口
     *
     * @param sheetId  试卷的id
     * @param personId 学生id
     * @param appToken appToken
     * @return return
     */
    @GET("normal-marking-service/scoringMark/getByPerson")
    Flowable<ExamPaperInfo> getExamByPeople(
            @Query("examId") String examId,
            @Query("sheetId") String sheetId,
            @Query("personId") String personId,
            @Query("appToken") String appToken
    );

    /**
     * 批阅题目的接口
     *
     * @param questionId 试题的id
     * @param personId   学生id
     * @param appToken   appToken
     * @return return
     */
    @GET("normal-marking-service/scoringMark/getByAnswerSheetItemId")
    Flowable<ExamPaperInfo> getExamByQuestion(
            @Query("examId") String examId,
            @Query("answerSheetItemId") String questionId,
            @Query("personId") String personId,
            @Query("appToken") String appToken
    );


    /**
     * 网页端批阅题目的接口
     *
     * @param questionId 试题的id
     * @param personId   学生id
     * @param appToken   appToken
     * @return return
     */
    @GET("normal-marking-service/scoringMark/getByAnswerSheetItemIdWeb")
    Flowable<ExamPaperInfo> getWebExamByQuestion(
            @Query("examId") String examId,
            @Query("answerSheetItemId") String questionId,
            @Query("personId") String personId,
            @Query("appToken") String appToken
    );

    /**
     * 主观题题目批阅历史列表接口(网页端)
     *
     * @param questionId 试题的id
     * @param personId   学生id
     * @param appToken   appToken
     * @return return
     */
    @GET("normal-marking-service/scoringMark/getHistoryByAnswerSheetItemIdWeb")
    Flowable<ReviewHistoryListInfo> getWebReviewHistoryByQuestion(
            @Query("examId") String examId,
            @Query("answerSheetItemId") String questionId,
            @Query("personId") String personId,
            @Query("appToken") String appToken
    );

    /**
     * 评卷历史列表接口
     *
     * @param sheetId  试卷的id
     * @param personId 学生id
     * @param appToken appToken
     * @return return
     */
    @GET("normal-marking-service/scoringMark/getHistoryByPeople")
    Flowable<ReviewHistoryListInfo> getReviewHistoryByPeople(
            @Query("examId") String examId,
            @Query("sheetId") String sheetId,
            @Query("personId") String personId,
            @Query("appToken") String appToken
    );

    /**
     * 主观题题目批阅历史列表接口
     *
     * @param questionId 试题的id
     * @param personId   学生id
     * @param appToken   appToken
     * @return return
     */
    @GET("normal-marking-service/scoringMark/getHistoryByAnswerSheetItemId")
    Flowable<ReviewHistoryListInfo> getReviewHistoryByQuestion(
            @Query("examId") String examId,
            @Query("answerSheetItemId") String questionId,
            @Query("personId") String personId,
            @Query("appToken") String appToken
    );

    /**
     * 获取批注信息(标签)
     *
     * @param markId 试卷的id
     * @param type   批注类型
     * @return MarkInfo
     */
    @GET("normal-marking-service/scoringMark/getScoringMarkProperties")
    Flowable<MarkInfo> getLabel(
            @Query("markId") String markId,
            @Query("type") int type,
            @Query("appToken") String appToken
    );


    /**
     * 获取批注信息(涂鸦)
     *
     * @param markId 试卷的id
     * @param type   批注类型
     * @return MarkInfo
     */
    @GET("normal-marking-service/scoringMark/getScoringMarkProperties")
    Flowable<MarkInfo> getGraffiti(
            @Query("markId") String markId,
            @Query("type") int type,
            @Query("appToken") String appToken
    );

    /**
     * 保存批注
     *
     * @return ResponseBody
     */
    @POST("normal-marking-service/scoringMark/batchAddAnotations")
    Flowable<ResponseBody> batchAddLabel(@Query("appToken") String appToken, @Body RequestBody body);

    /**
     * 保存涂鸦
     *
     * @return ResponseBody
     */
    @POST("normal-marking-service/scoringMark/addGraffiti")
    Flowable<ResponseBody> addGraffiti(
            @Query("appToken") String appToken,
            @Body HashMap<String, Object> body
    );

    /**
     * 删除涂鸦
     *
     * @return ResponseBody
     */
    @GET("normal-marking-service/scoringMark/deleteGraffiti")
    Flowable<ResponseBody> deleteGraffiti(
            @Query("appToken") String appToken,
            @Query("markId") String markId,
            @Query("markerId") String markerId,
            @Query("index") int index
    );

    /**
     * 批阅主观题
     * 进入批阅试卷时，试卷从头做批阅接口
     *
     * @return ResponseBody
     */
    @POST("normal-marking-service/scoringMark/submit")
    Flowable<ResponseBody> submitScore(
            @Query("appToken") String appToken,
            @Body HashMap<String, Object> body
    );

    /**
     * 再次阅卷（修改历史阅卷）
     * 进入试卷做单题或多题修改时选用这个接口
     *
     * @return ResponseBody
     */
    @POST("normal-marking-service/scoringMark/reSubmit")
    Flowable<ResponseBody> reSubmitScore(
            @Query("appToken") String appToken,
            @Body HashMap<String, Object> body
    );

}
