/*
 * Retrofit GET endpoint that fetches a DeptTreeInfo for a user on a platform; both arguments are
 * sent as query parameters user_id and platform.
 */
package net.cylalix.app.eyu.ui.classinfo.api;

import io.reactivex.Flowable;

import net.cylalix.app.eyu.ui.classinfo.bean.DeptTreeInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface IDeptService {
    @GET("/drs/api/index/index/user-dept-tree")
    Flowable<DeptTreeInfo> getDeptTree(@Query("user_id") String user_id, @Query("platform") String platform);
}
