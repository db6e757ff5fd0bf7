/*
 * Declares the desk app-management HTTP API as a Retrofit interface, from which Retrofit builds
 * the client at runtime. Every method is a POST whose HashMap argument is serialized as the
 * request body, and each returns an RxJava Flowable that emits when the call completes. The group
 * list and app list calls map the reply into bean types. The create, delete, sort, edit and
 * visibility calls return the raw ResponseBody for the caller to read.
 */
package net.cylalix.app.eyu.ui.tabspec.appManage.api;

import io.reactivex.Flowable;

import java.util.HashMap;

import net.cylalix.app.eyu.ui.tabspec.appManage.bean.GroupAppListInfo;
import net.cylalix.app.eyu.ui.tabspec.appManage.bean.GroupListInfo;
import net.cylalix.app.eyu.ui.tabspec.appManage.bean.OtherAppListInfo;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IWorkService {

    /**
     * Interface fields are implicitly public static final, so this is a shared constant that
     * callers reach through the interface name.
     */
    String RESPONSE_OK = "000000";

    /**
     * 获取其他应用
     *
     */
    @POST("desk/api/desk/get-other-app")
    Flowable<OtherAppListInfo> getOtherAppList(@Body HashMap<String, Object> hs);

    /**
     * 创建分组
     *
     */
    @POST("desk/api/desk/add-group")
    Flowable<ResponseBody> createGroup(@Body HashMap<String, Object> hs);

    /**
     * 删除分组
     *
     */
    @POST("desk/api/desk/delete-group")
    Flowable<ResponseBody> deleteGroup(@Body HashMap<String, Object> hs);

    /**
     * 分组排序
     *
     */
    @POST("desk/api/desk/group-order")
    Flowable<ResponseBody> groupSort(@Body HashMap<String, Object> hs);

    /**
     * 修改分组名称
     *
     */
    @POST("desk/api/desk/edit-group")
    Flowable<ResponseBody> editGroup(@Body HashMap<String, Object> hs);

    /**
     * 获取分组应用列表
     *
     */
    @POST("desk/api/desk/group-app")
    Flowable<GroupAppListInfo> getGroupAppList(@Body HashMap<String, Object> hs);

    /**
     * 设置可见范围
     *
     */
    @POST("desk/api/desk/set-app")
    Flowable<ResponseBody> setVisibleRange(@Body HashMap<String, Object> hs);

    /**
     * 获取分组列表
     *
     */
    @POST("desk/api/desk/groups")
    Flowable<GroupListInfo> getGroupList(@Body HashMap<String, Object> hs);
}
