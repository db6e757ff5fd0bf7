/*
 * Declares Retrofit endpoints for choosing classes, departments and members, and for managing
 * classes, groups and their join and quit applications. Each method POSTs the caller's HashMap as
 * the request body to a path relative to the Retrofit base URL. The converter configured on that
 * Retrofit instance turns the reply into the declared type. Results come back as RxJava Flowables,
 * so no request is sent until subscription, and each new subscription sends the request again.
 * Parameter keys are not fixed here, so callers must fill the map in the form each endpoint
 * expects.
 */
package net.cylalix.app.eyu.ui.app.choose;

import io.reactivex.Flowable;

import java.util.HashMap;

import net.cylalix.app.eyu.entity.BaseResponse;
import net.cylalix.app.eyu.entity.ClassList;
import net.cylalix.app.eyu.ui.app.beans.DeptResp;
import net.cylalix.app.eyu.ui.app.beans.MemberAllResp;
import net.cylalix.app.eyu.ui.app.beans.MemberResp;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassApplyListResp;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfoResult;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassMemberResp;
import net.cylalix.app.eyu.ui.classinfo.bean.FriendsListResp;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupApplyListResp;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfoResp;
import net.cylalix.app.eyu.ui.classinfo.bean.SchoolResp;
import net.cylalix.app.eyu.ui.classinfo.bean.SchoolTeacherResp;
import net.cylalix.app.eyu.ui.classinfo.bean.StudentLinkInfoResp;
import net.cylalix.app.eyu.ui.classinfo.bean.SubjectResp;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Some paths are bound twice with different result types. orga/dept/member/query is read as
 * MemberResp by getUserList and as MemberAllResp by getUserListAll. zhxy/member/query is read as
 * StudentLinkInfoResp by getStudentLinkInfo but left raw by getOrgTeacherList. Choose between such
 * pairs by the response type the caller needs. getNextMechanismList, getOrgTeacherList,
 * getSchoolDetailByIds and getAllSchoolIds return ResponseBody, so their callers parse the raw
 * reply themselves.
 */
public interface ChooseAPi {
    /**
     * 我的班级列表
     */
    @POST("classinfo/query")
    Flowable<ClassList> getClassList(@Body HashMap<String, Object> params);


    /**
     * 获取组织机构及人员
     */
    @POST("orga/dept/member/query")
    Flowable<MemberResp> getUserList(@Body HashMap<String, Object> params);


    /**
     * 获取组织机构及人员
     */
    @POST("orga/dept/member/query")
    Flowable<MemberAllResp> getUserListAll(@Body HashMap<String, Object> params);

    /**
     * 含班级人员的接口
     */
    @POST("orga/dept/member/queryAll")
    Flowable<MemberResp> getAllUserList(@Body HashMap<String, Object> params);
    /**
     * 获取部门列表
     */
    @POST("orga/dept/query")
    Flowable<DeptResp> getDeptList(@Body HashMap<String, Object> params);


    /**
     * 获取默认学段学科列表
     */
    @POST("teacherSubject/querySubjectsFromCms")
    Flowable<SubjectResp> querySubjectsFromCms(@Body HashMap<String, Object> params);

    /**
     * 获取指定好友列表
     */
    @POST("friend/queryFriendsByName")
    Flowable<FriendsListResp> getFriends(@Body HashMap<String, Object> params);


    /**
     * 查找机构下面的所有子机构
     */
    @POST("ogra/lower")
    Flowable<ResponseBody> getNextMechanismList(@Body HashMap<String, Object> params);

    /**
     * 根据机构id获得机构名
     */
    @POST("proedu/school/info")
    Flowable<SchoolResp> getSchoolInfo(@Body HashMap<String, Object> params);

    /**
     * 机构成员列表
     */
    @POST("member/query")
    Flowable<StudentLinkInfoResp> getOrgMember(@Body HashMap<String, Object> params);

    /**
     * 机构老师列表
     */
    @POST("zhxy/member/query")
    Flowable<ResponseBody> getOrgTeacherList(@Body HashMap<String, Object> params);

    /**
     * 根据多个机构id获取多个机构名称
     */
    @POST("ogra/get")
    Flowable<ResponseBody> getSchoolDetailByIds(@Body HashMap<String, Object> params);

    /**
     * 学校老师列表
     */
    @POST("orga/dept/member/queryNotInDept")
    Flowable<SchoolTeacherResp> getSchoolTeacher(@Body HashMap<String, Object> params);

    /**
     * Like the other ResponseBody methods, this one hands the raw reply to the caller, which must
     * read and close it to release the OkHttp connection and must parse it itself. Unlike most
     * paths here, this one has no module prefix, so it resolves directly under the base URL.
     */
    @POST("queryLowerSchools")
    Flowable<ResponseBody> getAllSchoolIds(@Body HashMap<String, Object> params);

    //---------------------------------------------------------------------------------------聊天设置相关


    /**
     * 获取学生关联信息
     */
    @POST("zhxy/member/query")
    Flowable<StudentLinkInfoResp> getStudentLinkInfo(@Body HashMap<String, Object> params);

    //---------------------------------------------------------------------------------------班级相关


    /**
     * 修改班级名称
     */
    @POST("classinfo")
    Flowable<BaseResponse> changeClassName(@Body HashMap<String, Object> params);

    //---------------------------------------------------------------------------------------群相关

    /**
     * 获取群信息
     */
    @POST("newGroup/querySingleGroupInfo")
    Flowable<GroupInfoResp> getGroupInfo(@Body HashMap<String, Object> params);

    /**
     * 获取群成员
     */
    @POST("newGroup/queryMemberList")
    Flowable<ClassMemberResp> getGroupMember(@Body HashMap<String, Object> params);

    /**
     * 修改群信息
     */
    @POST("newGroup/update")
    Flowable<GroupInfoResp> upLoadGroup(@Body HashMap<String, Object> params);

    /**
     * 解散群组
     */
    @POST("newGroup/dissolve")
    Flowable<GroupInfoResp> dissolve(@Body HashMap<String, Object> params);

    /**
     * 成员退群
     */
    @POST("newGroup/memberQuitGroup")
    Flowable<GroupInfoResp> memberQuitGroup(@Body HashMap<String, Object> params);

    /**
     * 转让组长
     */
    @POST("newGroup/setGroupMaster")
    Flowable<GroupInfoResp> setGroupMaster(@Body HashMap<String, Object> params);

    /**
     * 添加群成员
     */
    @POST("newGroup/addMembers")
    Flowable<GroupInfoResp> addMembers(@Body HashMap<String, Object> params);

    /**
     * 删除成员
     */
    @POST("member/del")
    Flowable<GroupInfoResp> deletePerson(@Body HashMap<String, Object> params);

    //---------------------------------------------------------------------------------------网上班级申请相关

    /**
     * 查询群申请列表
     */
    @POST("newGroup/queryApplyList")
    Flowable<GroupApplyListResp> queryApplyList(@Body HashMap<String, Object> params);

    /**
     * 群审批
     */
    @POST("newGroup/approve")
    Flowable<GroupInfoResp> approve(@Body HashMap<String, Object> params);

    /**
     * 班级申请列表
     */
    @POST("apply/findJoinAndQuitApplay")
    Flowable<GroupApplyListResp> queryClassApplyList(@Body HashMap<String, Object> params);

    /**
     * 班级审批
     */
    @POST("apply/approve")
    Flowable<GroupInfoResp> classApprove(@Body HashMap<String, Object> params);

    //---------------------------------------------------------------------------------------网上班级相关

    /**
     * 获取班级详情
     */
    @POST("classInfo/manage/querySingle")
    Flowable<ClassInfoResult> getClassInfo(@Body HashMap<String, Object> params);

    /**
     * 微校群角标设置
     */
    @POST("flagPic/edit")
    Flowable<GroupInfoResp> flagPicEdit(@Body HashMap<String, Object> params);

    /**
     * 解散接口
     */
    @POST("classInfo/manage/dissolve")
    Flowable<GroupInfoResp> dissolveClass(@Body HashMap<String, Object> params);

    /**
     * 改动关闭班级等等
     */
    @POST("classInfo/manage/update")
    Flowable<GroupInfoResp> updateClassInfo(@Body HashMap<String, Object> params);

    /**
     * 申请退出班级
     */
    @POST("classInfo/upgrade/applyQuit")
    Flowable<GroupInfoResp> applyQuit(@Body HashMap<String, Object> params);

    /**
     * 申请退出班级列表
     */
    @POST("classInfo/upgrade/applyQuit/list")
    Flowable<ClassApplyListResp> applyQuitList(@Body HashMap<String, Object> params);
}
