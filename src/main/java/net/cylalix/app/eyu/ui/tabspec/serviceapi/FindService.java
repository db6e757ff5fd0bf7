/*
 * Declares Retrofit endpoints for column categories, contributed content lists, forward lists and
 * image upload and download, each returned as a Flowable. The POST methods send their map as the
 * body, while getforwardList sends it as query parameters to the same forwardlist route
 * DongTaiService uses.
 */
package net.cylalix.app.eyu.ui.tabspec.serviceapi;

import io.reactivex.Flowable;

import java.util.HashMap;

import net.cylalix.app.eyu.ui.article.moudle.BaseResult;
import net.cylalix.app.eyu.ui.tabspec.bean.ColumnInfoResp;
import net.cylalix.app.eyu.ui.tabspec.bean.ColumnResp;
import net.cylalix.app.eyu.ui.tabspec.bean.FirstLevelColumnResp;
import net.cylalix.app.eyu.ui.tabspec.bean.ForwardBean;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface FindService {

    @POST("/index.php?r=api/school/getcontributecate")
    Flowable<FirstLevelColumnResp> getFirstLevelColumn(@Body HashMap<String, Object> map);

    @POST("/index.php?r=api/contribute/getallcategorybyschoolid")
    Flowable<ColumnResp> getAllCategory(@Body HashMap<String, Object> map);

    @Multipart
    @POST
    Flowable<BaseResult> uploadImgs(@Url String url, @Part("image\"; filename=\"avatar.png\"") RequestBody file);

    @GET
    Flowable<ResponseBody> getImags(@Url String url);

    /**
     * 投稿网络请求
     */
    @POST("/index.php?r=api/contribute/getsubcontentlist")
    Flowable<ColumnInfoResp> getContentList(@Body HashMap<String, Object> map);

    @GET("/index.php?r=openapi/trends/forwardlist")
    Flowable<ForwardBean> getforwardList(@QueryMap HashMap<String, Object> map);
}
