/*
 * Declares the HTTP endpoints Retrofit turns into calls for articles, drafts, categories,
 * comments, likes, favorites, resource collections, follow status, recommendations and the studio,
 * JDX and community spaces. Every method returns an RxJava Flowable, which under Retrofit's RxJava
 * adapter sends its request only when subscribed. Annotated paths resolve against the base URL of
 * the Retrofit instance, while methods taking @Url get their address from the caller. Typed
 * responses are decoded by the configured converter; methods returning ResponseBody or HashMap
 * leave the reading of fields to the caller. Overloads that share a route, such as addArticle or
 * operateDraft, differ only in which request class is serialized as the body.
 */
package net.cylalix.app.eyu.ui.article.api;

import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.ui.article.moudle.AdmireRequest;
import net.cylalix.app.eyu.ui.article.moudle.ArticleContributeRequest;
import net.cylalix.app.eyu.ui.article.moudle.ArticleContributeResponse;
import net.cylalix.app.eyu.ui.article.moudle.ArticleLikeResponse;
import net.cylalix.app.eyu.ui.article.moudle.ArticleTemplateResponse;
import net.cylalix.app.eyu.ui.article.moudle.BaseRequest;
import net.cylalix.app.eyu.ui.article.moudle.BaseResult;
import net.cylalix.app.eyu.ui.article.moudle.CategoryRequest;
import net.cylalix.app.eyu.ui.article.moudle.CommentListResponse;
import net.cylalix.app.eyu.ui.article.moudle.CommunityColumnResponse;
import net.cylalix.app.eyu.ui.article.moudle.CommunityListResponse;
import net.cylalix.app.eyu.ui.article.moudle.ContributeListResult;
import net.cylalix.app.eyu.ui.article.moudle.CopyRequest;
import net.cylalix.app.eyu.ui.article.moudle.DislikeResponse;
import net.cylalix.app.eyu.ui.article.moudle.EditArticleAttributeRequest;
import net.cylalix.app.eyu.ui.article.moudle.GetArticleCatalogResponse;
import net.cylalix.app.eyu.ui.article.moudle.JDXListResponse;
import net.cylalix.app.eyu.ui.article.moudle.ManageCategoryResponse;
import net.cylalix.app.eyu.ui.article.moudle.MusicListResponse;
import net.cylalix.app.eyu.ui.article.moudle.PostArticleRequest;
import net.cylalix.app.eyu.ui.article.moudle.QueryAdmireListResponse;
import net.cylalix.app.eyu.ui.article.moudle.QueryAdmireStatusResponse;
import net.cylalix.app.eyu.ui.article.moudle.RecommendResponse;
import net.cylalix.app.eyu.ui.article.moudle.ReportRequest;
import net.cylalix.app.eyu.ui.article.moudle.ReportResponse;
import net.cylalix.app.eyu.ui.article.moudle.ResourceCommentResponse;
import net.cylalix.app.eyu.ui.article.moudle.ResourceDetailResponse;
import net.cylalix.app.eyu.ui.article.moudle.SidCommentResp;
import net.cylalix.app.eyu.ui.article.moudle.StudioListResponse;
import net.cylalix.app.eyu.ui.article.moudle.SubmitArticleResult;
import net.cylalix.app.eyu.ui.article.moudle.SubmitCommentRequest;
import net.cylalix.app.eyu.ui.article.moudle.SubmitCommentResponse;
import net.cylalix.app.eyu.ui.article.moudle.SyncArticleRequest;
import net.cylalix.app.eyu.ui.article.moudle.TemplateArticleRequest;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Retrofit generates the implementation from these annotations; the interface holds no state, so
 * one instance can serve many calls, and each subscription to a returned Flowable issues a fresh
 * request.
 */
public interface ArticleService {
    /**
     * As an interface field this is implicitly public, static and final, so callers can read it as
     * ArticleService.RESPONSE_OK without an instance; no method in this interface uses it.
     */
    String RESPONSE_OK = "000000";

    /**
     * 获取文章分类
     *
     * @param access_token
     * @param userid
     * @return
     */
    @GET("index.php?r=openapi/post/category")
    Flowable<GetArticleCatalogResponse> getArticleCatalog(@Query("access_token") String access_token, @Query("userid") String userid);


    /**
     * 新增文章
     *
     * @param parm
     * @return
     */
    @POST("index.php?r=openapi/post/add")
    Flowable<SubmitArticleResult> addArticle(@Body PostArticleRequest parm);

    /**
     * 模板文章
     *
     * @param parm
     * @return
     */
    @POST("index.php?r=openapi/post/add")
    Flowable<SubmitArticleResult> addArticle(@Body TemplateArticleRequest parm);

    @POST("index.php?r=openapi/post/categoryadd")
    Flowable<ManageCategoryResponse> addCategory(@Body CategoryRequest parm);

    /**
     * 获取模板文章
     *
     * @param access_token
     * @return
     */
    @GET("index.php?r=openapi/post/template")
    Flowable<ArticleTemplateResponse> getTemplateList(@Query("access_token") String access_token);

    /**
     * 文章编辑
     *
     * @param parm
     * @return
     */
    @POST("index.php?r=openapi/post/edit")
    Flowable<SubmitArticleResult> editArticle(@Body PostArticleRequest parm);

    /**
     * 模板文章编辑
     *
     * @param parm
     * @return
     */
    @POST("index.php?r=openapi/post/edit")
    Flowable<SubmitArticleResult> editArticle(@Body TemplateArticleRequest parm);

    /**
     * 文章删除
     *
     * @param parm
     * @return
     */
    @POST("index.php?r=openapi/post/del")
    Flowable<BaseResult> delArticle(@Body PostArticleRequest parm);

    /**
     * Posts the same CategoryRequest shape as addCategory and delCategory; only the r route
     * differs, so every field the server needs for an edit must be set on that object by the
     * caller.
     */
    @POST("index.php?r=openapi/post/categoryedit")
    Flowable<ManageCategoryResponse> editCategory(@Body CategoryRequest parm);

    /**
     * Deleting also reuses CategoryRequest and ManageCategoryResponse, so callers can read the
     * replies of all three category actions with the same type.
     */
    @POST("index.php?r=openapi/post/categorydel")
    Flowable<ManageCategoryResponse> delCategory(@Body CategoryRequest parm);

    /**
     * 复制文章
     *
     * @param parm
     * @return
     */
    @POST("index.php?r=openapi/post/copy")
    Flowable<BaseResult> copyArticle(@Body CopyRequest parm);

    /**
     * 文章评论
     *
     * @param parm
     * @return
     */
    @POST("index.php?r=openapi/trends/subcomment")
    Flowable<SubmitCommentResponse> submitComment(@Body SubmitCommentRequest parm);

    /**
     * 评论列表
     */
    @GET("index.php?r=openapi/trends/getcomment")
    Flowable<CommentListResponse> getCommentList(@QueryMap Map<String, Object> map);

    /**
     * 删除评论
     *
     * @param parm
     * @return
     */
    @POST("index.php?r=openapi/trends/delcomment")
    Flowable<SubmitCommentResponse> deleteComment(@Body SubmitCommentRequest parm);

    /***
     * 检查是否点赞
     * @param params
     * @return
     */
    @GET("index.php?r=openapi/post/likestatus")
    Flowable<BaseResult<Integer>> getLikeStatus(@QueryMap Map<String, Object> params);

    /***
     * 文章点赞
     * @param params
     * @return
     */
    @GET("index.php?r=openapi/post/like")
    Flowable<ArticleLikeResponse> submitLike(@QueryMap Map<String, Object> params);

    /**
     * 文章收藏
     */
    @POST("index.php?r=openapi/post/favorite")
    Flowable<HashMap<String, String>> favorite(@Body HashMap<String, String> map);

    /**
     * 文章收藏状态
     */
    @GET("index.php?r=openapi/post/favoritestatus")
    Flowable<HashMap<String, String>> favoriteStatus(@Query("access_token") String access_token, @Query("id") String id,
            @Query("from_userid") String from_userid);

    /**
     * 文章不喜欢原因ers
     * @param url
     * @return
     */
    @GET()
    Flowable<DislikeResponse> getDislikeMap(@Url String url);

    /**
     * 文章不喜欢
     */
    @POST("ers-api/behavior/dislike")
    Flowable<ReportResponse> dislikeArticle(@Body ReportRequest request);


    @GET()
    Flowable<HashMap<String, Object>> getAccessToken(@Url String url);

    /**
     * 获取我的动态列表
     * @return
     */
    @GET("index.php?r=openapi/post/mine")
    Flowable<ResponseBody> getMineArticleList(@QueryMap HashMap<String, Object> map);

    /**
     * 获取草稿箱列表
     * @return
     */
    @GET("index.php?r=openapi/post/draftlist")
    Flowable<ResponseBody> getDraftList(@QueryMap HashMap<String, Object> map);

    /**
     * 文章草稿
     * @param parm
     * @return
     */
    @POST("index.php?r=openapi/post/draft")
    Flowable<HashMap<String, Object>> operateDraft(@Body PostArticleRequest parm);

    /**
     * 模板文章草稿
     * @param parm
     * @return
     */
    @POST("index.php?r=openapi/post/draft")
    Flowable<HashMap<String, Object>> operateDraft(@Body TemplateArticleRequest parm);

    /**
     * 获取用户账户
     */
    @POST()
    Flowable<HashMap<String, Object>> getUserAccount(@Url String url, @Body AdmireRequest request);

    /**
     * 赠送云币
     */
    @POST()
    Flowable<HashMap<String, Object>> presentCloudCoin(@Url String url, @Body AdmireRequest request);

    /***
     * 添加收藏
     */
    @POST("cms-gateway/addcollects")
    Flowable<HashMap<String, Object>> addCollect(@Body HashMap<String, Object> body);

    /***
     * 取消收藏
     */
    @POST("cms-gateway/cancelCollects")
    Flowable<HashMap<String, Object>> cancelCollect(@Body HashMap<String, Object> body);

    /***
     * 检查是否收藏
     * @param body
     * @return
     */
    @POST("cms-gateway/getcollects")
    Flowable<HashMap<String, Object>> queryResCollectStatus(@Body HashMap<String, Object> body);

    /**
     * 删除云盘资源
     */
    @POST("cms-gateway/delDiskRes")
    Flowable<HashMap<String, Object>> delOwnerRes(@Body HashMap<String, Object> body);

    /**
     * 获取文章详情
     * @param access_token
     * @param id
     * @return
     */
    @GET("index.php?r=openapi/post/view")
    Flowable<ResponseBody> getArticleDetail(@Query("access_token") String access_token, @Query("id") String id);

    /**
     * 关注
     * @param url
     * @param params
     * @return
     */
    @GET
    Flowable<HashMap<String, Object>> addAttention(@Url String url, @QueryMap HashMap<String, Object> params);

    /**
     * 取关
     */
    @POST
    Flowable<HashMap<String, Object>> cancelAttention(@Url String url, @Body HashMap<String, Object> body);

    /***
     * 关注状态
     * @param params
     * @return
     */
    @POST("/aamif/rest/microblog/isatten")
    Flowable<HashMap<String, String>> attentionStatus(@Body BaseRequest params);

    /**
     * 获取云端资源
     */
    @POST("cms-gateway/queryDiskResource")
    Flowable<ResponseBody> musicList(@Body Map<String,Object> map);
    /***
     * 发表评论（旧的）
     * @param params
     * @return
     */
    @POST("cms-gateway/comment")
    Flowable<HashMap<String, Object>> addCommentOld(@Body HashMap<String, Object> params);

    /**
     * 根据ID获取动态详情
     * @param url
     * @return
     */
    @GET
    Flowable<ResponseBody> getResourceDetailById(@Url String url);

    /**
     * 查询资源详情(searchType=byurl)
     * @param url
     * @return
     */
    @GET
    Flowable<ResourceDetailResponse> getResourceDetail(@Url String url);

    /**
     * 获取资源评论列表
     */
    @POST("cms-gateway/commentlist")
    Flowable<ResourceCommentResponse> getResourceComment(@Body HashMap<String, Object> hashMap);

    /***
     * 删除资源评论
     */
    @POST("cms-gateway/deleteResourceComment")
    Flowable<HashMap<String, String>> deleteResourceComment(@Body HashMap<String, Object> hashMap);

    /***
     * 判断好友
     */
    @POST("aamif/rest/friend/isfriend")
    Flowable<HashMap<String, String>> isFriend(@Body HashMap<String, Object> hashMap);

    /***
     * 相关推荐
     * @param hashMap
     * @return
     */
    @POST("ers-api/rcmd/related")
    Flowable<RecommendResponse> relatedRecommend(@Body HashMap<String, Object> hashMap);

    /**
     * 赞名单
     */
    @POST("shop-gateway/queryResAdmireList")
    Flowable<QueryAdmireListResponse> queryResAdmireList(@Body HashMap<String, Object> hashMap);

    /**
     * 是否赞
     */
    @POST("shop-gateway/queryResIsAdmire")
    Flowable<QueryAdmireStatusResponse> queryResIsAdmire(@Body HashMap<String, Object> hashMap);


    /*------动态文章获取、展现、评论、点赞、资源发现收藏列表-----*/
    /***
     * 获取好友文章列表
     * @param hashMap
     * @return
     */
    @GET("index.php?r=openapi/post/friendlist")
    Flowable<ResponseBody> getFriendArticleList(@QueryMap HashMap<String, Object> hashMap);

    /***
     * 收藏列表
     * @param hashMap
     * @return
     */
    @GET("index.php?r=openapi/post/favoritelist")
    Flowable<ResponseBody> getFavoriteList(@QueryMap HashMap<String, Object> hashMap);

    /***
     * 资源收藏列表
     * @param url
     * @return
     */
    @GET
    Flowable<ResponseBody> getCollectResourceList(@Url String url);

    /***
     * TA的动态列表
     * @param hashMap
     * @return
     */
    @GET("index.php?r=openapi/post/ta")
    Flowable<ResponseBody> getTaArticleList(@QueryMap HashMap<String, Object> hashMap);

    /**
     * Serializes the map with the configured converter as the body for the cms-gateway
     * getCollectsRes route and returns the raw ResponseBody, which the caller must read and close.
     * Like the other cms-gateway routes it has no leading slash, so it resolves under the base
     * URL's path.
     */
    @POST("cms-gateway/getCollectsRes")
    Flowable<ResponseBody> searchRes(@Body Map<String, Object> map);

    /**
     * The two fixed headers label the body as application/binary and ask for JSON in return. The
     * caller supplies both the full upload URL and the RequestBody bytes, so this method does no
     * encoding of its own, and the reply comes back as a ResponseBody to parse.
     */
    @Headers({"Content-Type: application/binary", "Accept: application/json"})
    @POST
    Flowable<ResponseBody> uploadPostPhoto(@Url String url, @Body RequestBody requestBody);

    /**
     * Sends the map to the api/contribute/Submishionjxb route, outside the openapi/post group that
     * contributeArticle uses, and returns the unparsed ResponseBody.
     */
    @POST("index.php?r=api/contribute/Submishionjxb")
    Flowable<ResponseBody> contributeToDiscovery(@Body Map<String, Object> map);

    /*------------精典空间----------*/

    /***
     * 学操同步学科空间
     */
    @POST("index.php?r=openapi/post/studiosync")
    Flowable<BaseResult<Integer>> syncStudio(@Body SyncArticleRequest request);

    /**
     * 学操同步精典空间
     */
    @POST("index.php?r=openapi/post/jdxsync")
    Flowable<BaseResult<Integer>> syncJDX(@Body SyncArticleRequest request);
    /**
     * 精典空间动态列表
     */
    @POST("index.php?r=openapi/post/jdx")
    Flowable<JDXListResponse> getJDXList(@Body SyncArticleRequest request);

    /**
     * 学科空间动态列表
     */
    @POST("index.php?r=openapi/post/studio")
    Flowable<StudioListResponse> getStudioList(@Body SyncArticleRequest request);

    /**
     * 精典空间文章分类
     */
    @POST("index.php?r=openapi/post/jdxcategory")
    Flowable<ArticleContributeResponse> getJDXCategory(@Body ArticleContributeRequest request);

    /**
     * 学科空间文章归档
     */
    @POST("index.php?r=openapi/post/studiocategory")
    Flowable<ArticleContributeResponse> getStudioCategory(@Body ArticleContributeRequest request);

    /**
     * 投稿
     */
    @POST("index.php?r=openapi/post/contribute")
    Flowable<ArticleContributeResponse> contributeArticle(@Body ArticleContributeRequest request);

    /**
     * 投稿列表
     */
    @GET("index.php?r=openapi/post/contributelist")
    Flowable<ContributeListResult> getContributeList(@QueryMap HashMap<String, Object> map);

    /**
     * 学科动态文章详情
     */
    @POST("index.php?r=api/studiojxb/postdetail")
    Flowable<HashMap<String, Object>> getStudioArticleDetail(@Body HashMap<String, Object> map);

    /**
     * 学科空间点赞
     */
    @POST("index.php?r=api/studiojxb/like")
    Flowable<HashMap<String, Object>> studioArticleLike(@Body HashMap<String, Object> map);

    /**
     * 学科空间点赞状态
     */
    @POST("index.php?r=api/studiojxb/checklike")
    Flowable<HashMap<String, Object>> studioArticleLikeStatus(@Body HashMap<String, Object> map);

    /**
     * 学科空间获取评论
     */
    @POST("index.php?r=api/studiojxb/Commentlist")
    Flowable<SidCommentResp> getSidComment(@Body HashMap<String, Object> map);

    /**
     * 学科空间添加评论
     */
    @POST("index.php?r=api/studiojxb/Commentadd")
    Flowable<SidCommentResp> addSidComment(@Body HashMap<String, Object> map);

    /**
     * 获取音乐列表
     */
    @GET("index.php?r=openapi/post/music")
    Flowable<MusicListResponse> getMusicList(@Query("access_token") String accessToken);

    /**
     * 同步到我的社区
     */
    @POST("index.php?r=api/sns/SetPostToMySns")
    Flowable<Map<String, String>> syncToCommunity(@Body HashMap<String, Object> map);

    /**
     * 获取同步后的社区列表
     */
    @POST("index.php?r=api/sns/GetMySnsList")
    Flowable<CommunityListResponse> getCommunityList(@Body HashMap<String, Object> map);

    /**
     * 获取同步后的社区列表(新)
     */
    @POST("index.php?r=api/sns/GetMySnsInfoListNew")
    Flowable<CommunityColumnResponse> getCommunityActInfo(@Body HashMap<String, Object> map);

    /**
     * 文章修改属性（复制允许或禁止复制、投稿允许或禁止投稿）
     */
    @POST("index.php?r=openapi/post/attribute")
    Flowable<BaseResult> updateAttribute(@Body EditArticleAttributeRequest parm);

}
