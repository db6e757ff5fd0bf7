/*
 * Retrofit interface for the message-board endpoints: listing, publishing and deleting messages.
 * Each call returns a Flowable of the parsed result and sends the token as a query parameter. The
 * list call fixes type=message and pagesize=10 in the path, and publishMessage sends its body as
 * the request body.
 */
package net.cylalix.app.eyu.ui.spatial.api;

import io.reactivex.Flowable;

import net.cylalix.app.eyu.ui.spatial.bean.BaseResponseResult;
import net.cylalix.app.eyu.ui.spatial.bean.MessageListResult;
import net.cylalix.app.eyu.ui.spatial.bean.PublishMessageBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SpatailService {

    @GET("/index.php?r=openapi/messagenew/messagelist&type=message&pagesize=10")
    Flowable<MessageListResult> getMessagelist(@Query("access_token") String token, @Query("objectid") String id, @Query("page") int page);

    @POST("/index.php?r=openapi/messagenew/publishMessage")
    Flowable<BaseResponseResult> publishMessage(@Query("access_token") String token, @Body PublishMessageBody body);

    @GET("/index.php?r=openapi/messagenew/delMessage")
    Flowable<BaseResponseResult> delMessage(@Query("access_token") String token, @Query("id") String id,  @Query("userId") String userId);
}
