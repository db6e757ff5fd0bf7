/*
 * Declares twenty-four Retrofit endpoints, mostly POST calls under /cms-gateway that send either a
 * typed request bean or a free-form HashMap and return a Flowable of the parsed result. Two calls
 * use a different transport: uploadify posts a prebuilt OkHttp RequestBody to /cms-ft, and
 * getNetDiskCapacity issues a GET to a URL supplied at call time. Both return the raw
 * ResponseBody, so the caller must read and close it. getConcernTextbookList puts the user id into
 * the path. The methods share no state, and nothing is sent until the returned Flowable is
 * subscribed.
 */
package net.cylalix.app.eyu.recast.module.api.service;

import io.reactivex.Flowable;

import java.util.HashMap;

import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CmsAddcollectsBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CreateDiskResourceBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CreateFolderBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CreateNetdiskBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.DelDiskResBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.GetPlayPrevAndThumbUrlBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.MoveFilesBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.PersonalDiskBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.ProvincialResourcesBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.QueryDiskResourceBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.QueryResourceBean;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.RemoveCatalogBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.RenameFolderBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.BaseResponseResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.CreateFolderResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.CreateNetdiskResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.GetPlayPrevAndThumbUrlResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.PersonalDiskResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.ProvincialResourcesResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.QueryDiskResourceResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.QueryPublicResourceResult;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassFileReq;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassFileResp;
import net.cylalix.app.eyu.ui.settings.bean.EditionListInfo;
import net.cylalix.app.eyu.ui.settings.bean.MyTextbookListInfo;
import net.cylalix.app.eyu.ui.settings.bean.PeriodsListInfo;
import net.cylalix.app.eyu.ui.settings.bean.SubjectListInfo;
import net.cylalix.app.eyu.ui.settings.bean.TextbookListInfo;
import net.cylalix.app.eyu.ui.settings.bean.VolumeListInfo;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Map-bodied calls (queryEditions through queryVolumes, setConcernTextbookBatch and
 * delClassDiskRes) get no compile-time checks, so key names and value types must match what the
 * server expects; the Retrofit instance's converter serializes them. The RequestBody given to
 * uploadify is sent as-is, without that converter. In getNetDiskCapacity each map entry becomes a
 * query parameter, and a null key or value makes Retrofit throw. The userId in
 * getConcernTextbookList is URL-encoded before substitution. Leading-slash paths resolve from the
 * host root and ignore any path in the base URL.
 */
public interface GatewayService {

    // 公有云盘资源查询
    @POST("/cms-gateway/queryResources")
    Flowable<QueryPublicResourceResult> queryOthersPublicDiskResource(@Body QueryResourceBean queryDiskResourceBody);

    // 我的个人云盘
    @POST("/cms-gateway/personalDisk")
    Flowable<PersonalDiskResult> personalDisk(@Body PersonalDiskBody queryDiskResourceBody);

    // 创建目录结构
    @POST("/cms-gateway/createDiskResource")
    Flowable<BaseResponseResult> createDiskResource(@Body CreateDiskResourceBody createDiskResourceBody);

    /**
     * 创建文件夹
     */
    @POST("/cms-gateway/createFolderJxb")
    Flowable<CreateFolderResult> createFolder(@Body CreateFolderBody body);

    /**
     * 修改文件夹名称
     */
    @POST("/cms-gateway/renameFolder")
    Flowable<BaseResponseResult> renameFolder(@Body RenameFolderBody body);

    /**
     * 删除文件夹
     */
    @POST("/cms-gateway/removeCatalog")
    Flowable<BaseResponseResult> removeCatalog(@Body RemoveCatalogBody body);

    /**
     * 移动文件或文件夹目录
     */
    @POST("/cms-gateway/moveFiles")
    Flowable<BaseResponseResult> moveFiles(@Body MoveFilesBody body);

    /**
     * 获取播放预览地址和缩略图地址
     */
    @POST("/cms-gateway/getPlayPrevAndThumbUrl")
    Flowable<GetPlayPrevAndThumbUrlResult> getPlayPrevAndThumbUrl(@Body GetPlayPrevAndThumbUrlBody body);

    /**
     * 课本版本列表
     */
    @POST("/cms-gateway/queryEditions")
    Flowable<EditionListInfo> queryEditions(@Body HashMap<String, Object> params);

    /**
     * 学段列表
     */
    @POST("/cms-gateway/queryPeriods")
    Flowable<PeriodsListInfo> queryPeriods(@Body HashMap<String, Object> params);

    /**
     * 学科列表
     */
    @POST("/cms-gateway/querySubjects")
    Flowable<SubjectListInfo> querySubjects(@Body HashMap<String, Object> params);

    /**
     * 课本列表
     */
    @POST("/cms-gateway/queryTextbooks")
    Flowable<TextbookListInfo> queryTextbooks(@Body HashMap<String, Object> params);

    /**
     * 分册列表
     */
    @POST("/cms-gateway/queryVolumes")
    Flowable<VolumeListInfo> queryVolumes(@Body HashMap<String, Object> params);

    /**
     * 批量设置用户关注的教材
     */
    @POST("/cms-gateway/userConcernTextbookBatch")
    Flowable<BaseResponseResult> setConcernTextbookBatch(@Body HashMap<String, Object> params);

    /**
     * 根据用户id获取用户教材
     */
    @GET("/cms-gateway/getConcernTextbookList/{userId}")
    Flowable<MyTextbookListInfo> getConcernTextbookList(@Path("userId") String userId);

    /**
     * 上传文件
     */
    @POST("/cms-ft/uploadify")
    Flowable<ResponseBody> uploadify(@Body RequestBody requestBody);

    /**
     * 创建网盘资源
     */
    @POST("/cms-gateway/createNetdisk")
    Flowable<CreateNetdiskResult> createNetdisk(@Body CreateNetdiskBody createNetdiskBody);

    /**
     * 删除个人空间资源
     */
    @POST("/cms-gateway/delDiskRes")
    Flowable<BaseResponseResult> delDiskRes(@Body DelDiskResBody body);

    /**
     * 收藏个人空间的文件
     */
    @POST("/cms-gateway/addOwnerCollects")
    Flowable<BaseResponseResult> addOwnerCollects(@Body CmsAddcollectsBody body);

    // 查询教师云盘的（班级空间）资源
    @POST("/cms-gateway/classResourceList")
    Flowable<ClassFileResp> queryClassResource(@Body ClassFileReq classFileReq);

    // 删除班级空间资源
    @POST("/cms-gateway/removeResource")
    Flowable<BaseResponseResult> delClassDiskRes(@Body HashMap<String, Object> params);

    /**
     * 获取云盘容量
     */
    @GET
    Flowable<ResponseBody> getNetDiskCapacity(@Url String url, @QueryMap HashMap<String, Object> params);

    // 云盘资源查询
    @POST("/cms-gateway/queryDiskResource")
    Flowable<QueryDiskResourceResult> queryDiskResource(@Body QueryDiskResourceBody diskResourceBody);

    // 省级资源分页查询
    @POST("/cms-gateway/solr/listZJResourcePage")
    Flowable<ProvincialResourcesResult> listZJResourcePage(@Body ProvincialResourcesBody provincialResourcesBody);
}
