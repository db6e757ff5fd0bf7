/*
 * Declares Retrofit endpoints under /coursecenter_api: eleven POST calls, each sending one request
 * bean as the body and returning a Flowable of the parsed response. Seven of them return the
 * shared BaseResponseResult, while the cloud list, textbook list, chapter query and course list
 * have their own result types. Retrofit.create builds the implementation. The methods share no
 * state, and nothing is sent until the Flowable is subscribed. Every path starts with a slash, so
 * Retrofit resolves it from the host root and drops any path in the base URL.
 */
package net.cylalix.app.eyu.recast.module.api.service;

import io.reactivex.Flowable;

import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CloudListBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CloudUploadBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CollectionResBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CourseBoutiqueListBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.DelUserTextBookBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.DeleteCloudBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.MoveCloudBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.QueryChaptersBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.ResCancleCollectBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.UpdateResourceBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.UserTextBookListBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.BaseResponseResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.CloudListResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.CourseBoutiqueListResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.QueryChaptersResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.TextBookListResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Each body bean is serialized by whatever converter the Retrofit instance was built with, and the
 * Flowable return type needs an RxJava 2 call adapter on that instance. Each call emits one
 * response, and HTTP or network failures arrive as onError. A returned Flowable can be reused, and
 * each subscription sends a fresh request.
 */
public interface CourseCenterService {

    /**
     * 个人空间资源列表
     */
    @POST("/coursecenter_api/cloud/cloudList")
    Flowable<CloudListResult> cloudList(@Body CloudListBody body);

    /**
     * 上传
     */
    @POST("/coursecenter_api/cloud/cloudUpload3")
    Flowable<BaseResponseResult> cloudUpload3(@Body CloudUploadBody body);

    /**
     * 重命名
     */
    @POST("/coursecenter_api/cloud/updateResourceInfo")
    Flowable<BaseResponseResult> updateResourceInfo(@Body UpdateResourceBody body);

    /**
     * 删除 个人空间
     */
    @POST("/coursecenter_api/cloud/deleteCloud")
    Flowable<BaseResponseResult> deleteCloud(@Body DeleteCloudBody body);

    /**
     * 收藏  个人空间
     */
    @POST("/coursecenter_api/cloud/collectionRes")
    Flowable<BaseResponseResult> collectionRes(@Body CollectionResBody body);

    /**
     * 取消收藏  个人空间
     */
    @POST("/coursecenter_api/cloud/cancleCollect")
    Flowable<BaseResponseResult> cancleCollect(@Body ResCancleCollectBody body);

    /**
     * 移动到文件夹   个人空间
     */
    @POST("/coursecenter_api/cloud/moveCloud")
    Flowable<BaseResponseResult> moveCloud(@Body MoveCloudBody body);

    /**
     * 用户教材列表
     */
    @POST("/coursecenter_api/userTextBook/listUserTextBook")
    Flowable<TextBookListResult> listUserTextBook(@Body UserTextBookListBody body);

    /**
     * 查询章节
     */
    @POST("/coursecenter_api/resource/queryChapters")
    Flowable<QueryChaptersResult> queryChapters(@Body QueryChaptersBody body);

    /**
     * 删除用户教材
     */
    @POST("/coursecenter_api/userTextBook/delUserTextBook")
    Flowable<BaseResponseResult> delUserTextBook(@Body DelUserTextBookBody body);

    /**
     * 精品课程列表
     */
    @POST("/coursecenter_api/cloud/courseBoutiqueList")
    Flowable<CourseBoutiqueListResult> courseBoutiqueList(@Body CourseBoutiqueListBody body);
}
