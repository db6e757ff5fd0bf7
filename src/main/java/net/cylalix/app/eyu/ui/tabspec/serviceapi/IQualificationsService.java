/*
 * Declares two Retrofit calls whose paths lack a leading slash, so they resolve under the base
 * URL's path; the person id fills the path segment and the positions parameters are posted as the
 * body.
 */
package net.cylalix.app.eyu.ui.tabspec.serviceapi;

import io.reactivex.Flowable;

import java.util.Map;

import net.cylalix.app.eyu.ui.tabspec.bean.PositionsBean;
import net.cylalix.app.eyu.ui.tabspec.bean.QualificationsBean;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface IQualificationsService {
    @GET("aamif/rest/user/{personid}")
    Flowable<QualificationsBean> getQualifications(@Path("personid") String personId);

    @POST("index.php?r=api/school/post_job")
    Flowable<PositionsBean> getPositions(@Body Map<String, Object> params);
}
