/*
 * Retrofit endpoint declarations for the contact-choosing screens. Each method POSTs a map as the
 * JSON body to a relative path and returns a Flowable, either of a typed response bean or of a raw
 * ResponseBody.
 */
package net.cylalix.app.eyu.ui.app.choose;

import io.reactivex.Flowable;

import java.util.HashMap;

import net.cylalix.app.eyu.ui.app.beans.ClassDeptResp;
import net.cylalix.app.eyu.ui.app.beans.DeptMemberResp;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface DeptApi {

    @POST("contacts/orga/dept/tree")
    Flowable<ClassDeptResp> getDeptTree(@Body HashMap<String, Object> map);

    // 获取班级人员
    @POST("contacts/orga/class/members")
    Flowable<DeptMemberResp> getMembers(@Body HashMap<String, Object> map);

    /*
    获取所有人员
     */
    @POST("contacts/get")
    Flowable<ResponseBody>getAllPerson(@Body HashMap<String, Object> map);
    /**
     * These two endpoints, like getAllPerson, return a raw ResponseBody, so the caller must parse
     * it.
     */
    @POST("contacts/cacheClearGet")
    Flowable<ResponseBody>cacheClearGet(@Body HashMap<String, Object> map);
    @POST("invitingSMS/teacherReminding")
    Flowable<ResponseBody> sendMessage(@Body HashMap<String, Object> maps);
}
