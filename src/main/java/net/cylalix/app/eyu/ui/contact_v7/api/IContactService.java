/*
 * Declares the contact, organization and account HTTP endpoints as a Retrofit service interface: a
 * Retrofit instance builds the implementation, and each method becomes one request whose relative
 * path is resolved against that instance's base URL. POST methods mostly send a HashMap as the
 * @Body, which the configured converter serializes. GET methods send @Query or @QueryMap
 * arguments. Each call returns an RxJava Flowable, either a typed bean produced by the converter
 * or a raw ResponseBody that callers must read and parse themselves. The methods keep no state and
 * need no call order, except that the caller must first gather any inputs a request depends on,
 * such as ids or tokens.
 */
package net.cylalix.app.eyu.ui.contact_v7.api;

import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.GroupCategoryMiniResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.GroupMiniResult;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassListInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassMemberListInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupListInfo;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.ClassHeadTeacherInfo;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.ClassStudentDetailsInfo;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.ClassStudentListInfo;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.ClassTeacherListInfo;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.EduChildListInfo;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.EduDetailsInfo;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.EduUserTotalNumInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.AllDepartmentListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ChildMenuTree;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ClassInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.DepartmentListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.DepartmentManagerListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.GroupInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.OrgInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.SchoolPeriod;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.SubOrgListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.SubjectListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.TechnicalTitleListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.UserInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.UserListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.UserPowerInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.UserTypeInfo;
import net.cylalix.app.eyu.ui.register_new.moudle.TicketResponse;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface IContactService {
    /**
     * A six-character string constant. As an interface field it is implicitly public static final,
     * so callers read it as IContactService.RESPONSE_OK without an instance. No method in this
     * interface refers to it, and any comparison against response content happens in the code that
     * consumes these Flowables.
     */
    String RESPONSE_OK = "000000";

    /**
     * 登录
     */
    @POST("account/api/account/login")
    Flowable<ResponseBody> login(@Body HashMap<String, Object> params);

    /**
     * 通过token登录
     */
    @POST("account/api/account/login-by-token")
    Flowable<ResponseBody> loginbytoken(@Body HashMap<String, Object> params);

    /**
     * 通过usessionid 获取登录所需的token
     */
    @POST("account/api/account/get-login-token-by-usession-id")
    Flowable<ResponseBody> getlogintokenbyusessionid(@Body HashMap<String, Object> params);

    /**
     * 获取账号用户信息
     * @param account
     * @return
     */
    @GET("account/api/account/get-account-user-info")
    Flowable<ResponseBody> getAccountUserInfo(@Query("account") String account);

    /**
     * 加密
     * @param params
     * @return
     */
    @POST("user/api/common/data-encrypt")
    Flowable<ResponseBody> encryptData(@Body HashMap<String, Object> params);

    /**
     * 解密
     * @param params
     * @return
     */
    @POST("user/api/common/data-decrypt")
    Flowable<ResponseBody> decryptData(@Body HashMap<String, Object> params);

    /**
     * 获取组织成员id列表
     * @param topOrgId
     * @param orgId
     * @param userType
     * @return
     */
    @GET("user/api/user/get-org-member-ids")
    Flowable<ResponseBody> getOrgMemberIds(@Query("top_org_id") String topOrgId, @Query("org_id") String orgId, @Query("user_type") String userType);

    /**
     * 获取Ticket
     *
     * @param params
     * @return
     */
    @POST("account/api/account/create-ticket-by-user-id")
    Flowable<TicketResponse> createTicketByUserId(@Body HashMap<String, String> params);

    /**
     * 获取用户头像
     *
     * @param id
     * @param size
     * @return
     */
    @GET("user/api/common/get-avatar")
    Flowable<ResponseBody> getAvatar(@Query("id") String id, @Query("size") String size);

    /**
     * 设置用户头像
     *
     * @param params
     * @return
     */
    @POST("user/api/common/set-avatar")
    Flowable<ResponseBody> setAvatar(@Body HashMap<String, Object> params);

    /**
     * 获取教育体系信息
     */
    @GET("user/api/org/get-edu-info")
    Flowable<EduDetailsInfo> getEduDetailsInfo(@Query("org_id") String orgId);

    /**
     * 创建学段
     */
    @POST("user/api/org/create-period")
    Flowable<ResponseBody> createPeriod(@Body HashMap<String, Object> params);

    /**
     * 删除教育体系
     */
    @POST("user/api/org/delete-edu")
    Flowable<ResponseBody> deleteEdu(@Body HashMap<String, Object> params);

    /**
     * 创建年级
     */
    @POST("user/api/org/create-grade")
    Flowable<ResponseBody> createGrade(@Body HashMap<String, Object> params);

    /**
     * 创建班级
     */
    @POST("user/api/org/create-class")
    Flowable<ResponseBody> createClass(@Body HashMap<String, Object> params);

    /**
     * 更新教育体系机构
     */
    @POST("user/api/org/update-org")
    Flowable<ResponseBody> updateOrg(@Body HashMap<String, Object> params);

    /**
     * 创建校区
     */
    @POST("user/api/org/create-campus")
    Flowable<ResponseBody> createCampus(@Body HashMap<String, Object> params);

    /**
     * 更新教育体系班级孩子等信息
     */
    @POST("user/api/org/update-class")
    Flowable<ResponseBody> updateClass(@Body HashMap<String, Object> params);

    /**
     * 更新教育体系年级等信息
     */
    @POST("user/api/org/update-grade")
    Flowable<ResponseBody> updateGrade(@Body HashMap<String, Object> params);

    /**
     * 更新教育体系校区名等信息
     */
    @POST("user/api/org/update-campus")
    Flowable<ResponseBody> updateCampus(@Body HashMap<String, Object> params);


    /**
     * 用户忘记密码
     */
    @POST("account/api/account/modify-password-by-user")
    Flowable<ResponseBody> modifyPasswordByUser(@Body HashMap<String, Object> params);

    /**
     * 家长忘记密码
     */
    @POST("account/api/account/modify-password-by-parent")
    Flowable<ResponseBody> modifyPasswordByParent(@Body HashMap<String, Object> params);

    /**
     * 获取完整的加密后密码
     */
    @POST("account/api/account/get-password-md5-encrypt")
    Flowable<ResponseBody> getPasswordMD5Encrypt(@Body HashMap<String, Object> params);


    /**
     * 依据用户id获取usessionid
     */
    @GET("user/api/user/get-usession-info-by-user-id")
    Flowable<ResponseBody> getUserSessionInfo(@Query("user_id") String userId);

    /**
     * 获取通讯录成员信息
     */
    @GET("user/api/user/get-user-info")
    Flowable<UserInfo> getUserInfo(@Query("user_id") String userId);

    /**
     * 修改通讯录成员信息
     */
    @POST("user/api/user/update-user")
    Flowable<ResponseBody> updateUser(@Body HashMap<String, Object> params);

    /**
     * 创建通讯录成员
     */
    @POST("user/api/user/create-user")
    Flowable<ResponseBody> createUser(@Body HashMap<String, Object> params);

    /**
     * 获取子列表（organization）
     */
    @GET("user/api/org-tree/get-child-list")
    Flowable<SubOrgListInfo> getChildList(@Query("org_id") String orgId, @Query("is_filter") Integer isFilter);

    /**
     * 查询组织机构
     */
    @POST("user/api/org/query-org")
    Flowable<ResponseBody> queryOrg(@Body HashMap<String, Object> params);

    /**
     * 获取学校下的年级列表（学校首页）（家校沟通）
     */
    @GET("user/api/org/get-edu-child-list")
    Flowable<EduChildListInfo> getEduChildList(@QueryMap HashMap<String, Object> params);

    /**
     * 根据用户id获取用户网名 或 老师—家长 学生名字
     */
    @GET("user/api/common/get-user-name")
    Flowable<ResponseBody> getUserName(@Query("user_id") String userId, @Query("top_org_id") String topOrgId);

    /**
     * 根据用户id获取组织机构名字
     */
    @GET("user/api/common/get-org-name")
    Flowable<ResponseBody> getOrgName(@Query("org_id") String orgId);

    /**
     * 获取学校老师列表
     */
    @GET("user/api/org/get-school-teacher-list")
    Flowable<ResponseBody> getSchoolTeacherList(@Query("top_org_id") String topOrgId, @Query("user_id") String userId, @Query("page") Integer page, @Query("page_size") Integer page_size);

    /**
     * 获取教育机构用户总数
     */
    @GET("user/api/org/get-edu-user-total")
    Flowable<EduUserTotalNumInfo> getEduUserTotal(@Query("org_id") String orgId);

    /**
     * @param orgId
     * 获取组织机构用户总数
     */
    @GET("user/api/org/get-org-user-total")
    Flowable<ResponseBody> getOrgUserTotal(@Query("org_id") String orgId);

    /**
     * 获取用户角色权限
     */
    @POST("user/api/role/get-user-power")
    Flowable<UserPowerInfo> getUserPower(@Body HashMap<String, Object> params);

    /**
     * 获取组织结构树子菜单
     */
    @GET("user/api/org-tree/get-child-menu-tree")
    Flowable<ChildMenuTree> getChildMenuTree(@Query("org_id") String orgId, @Query("only_menu") Integer only_menu);

    /**
     * 获取组织结构父列表
     */
    @GET("user/api/org-tree/get-parent-list")
    Flowable<ResponseBody> getParentList(@Query("org_id") String orgId);

    /**
     * 获取组通讯录某个org下的会员列表
     */
    @GET("user/api/user/get-org-member-list")
    Flowable<ContactListInfo> getOrgMemberList(@Query("top_org_id") String topOrgId, @Query("org_id") String orgId, @Query("user_type") String userType, @Query("page") int page, @Query("page_size") int pageSize);

    /**
     * 获取通讯录某个org下的会员简单列表
     */
    @GET("user/api/user/get-org-member-simple-list")
    Flowable<ContactListInfo> getOrgMemberSimpleList(@Query("top_org_id") String topOrgId, @Query("org_id") String orgId, @Query("user_type") String userType, @Query("page") int page, @Query("page_size") int pageSize);

    /**
     * 获取未加入部门的用户列表
     */
    @GET("user/api/org/get-not-in-dept-user-list")
    Flowable<UserListInfo> getNotInDeptUserList(@Query("top_org_id") String topOrgId, @Query("page") int page, @Query("page_size") int pageSize);

    /**
     * 创建组织机构
     */
    @POST("user/api/org/create-org")
    Flowable<ResponseBody> createOrg(@Body HashMap<String, Object> params);

    /**
     * 添加成员
     */
    @POST("user/api/org/add-member")
    Flowable<ResponseBody> addMember(@Body HashMap<String, Object> params);

    /**
     * 移除成员
     */
    @POST("user/api/org/del-member")
    Flowable<ResponseBody> delMember(@Body HashMap<String, Object> params);

    /**
     * 更新成员
     */
    @POST("user/api/org/update-member")
    Flowable<ResponseBody> updateMember(@Body HashMap<String, Object> params);

    /**
     * 创建部门
     */
    @POST("user/api/org/create-department")
    Flowable<ResponseBody> createDepartment(@Body HashMap<String, Object> params);

    /**
     * 修改部门
     */
    @POST("user/api/org/update-department")
    Flowable<ResponseBody> updateDepartment(@Body HashMap<String, Object> params);

    /**
     * 删除部门
     */
    @POST("user/api/org/delete-department")
    Flowable<ResponseBody> delDepartment(@Body HashMap<String, Object> params);

    /**
     * 变更用户top_org_id
     */
    @POST("user/api/user/change-user-top-org")
    Flowable<ResponseBody> changeUserTopOrg(@Body HashMap<String, Object> params);

    /**
     * 获取班级成员列表，家校沟通通讯录列表
     */
    @GET("user/api/org/get-class-member-list")
    Flowable<ClassMemberListInfo> getClassMemberList(@QueryMap HashMap<String, Object> params);

    /**
     * 删除班级成员
     */
    @POST("user/api/org/del-class-member")
    Flowable<ResponseBody> delClassMember(@Body HashMap<String, Object> params);


    /**
     * 获取用户所在群组列表
     */
    @GET("user/api/group/get-group-list-by-user-id")
    Flowable<GroupListInfo> getGroupListByUser(@QueryMap HashMap<String, Object> params);

    /**
     * 获取班级老师列表
     */
    @GET("user/api/org/get-class-teacher-list")
    Flowable<ClassTeacherListInfo> getClassTeacherList(@Query("top_org_id") String top_org_id, @Query("org_id") String classId, @Query("page") int page, @Query("page_size") int pageSize);

    /**
     * 获取班级负责人列表
     */
    @GET("user/api/org/get-class-head-teacher-list")
    Flowable<ClassHeadTeacherInfo> getClassHeadTeacher(@Query("top_org_id") String top_org_id, @Query("org_id") String classId);

    /**
     * 班级添加负责人
     */
    @POST("user/api/org/set-class-head-teacher")
    Flowable<ResponseBody> setClassHeadTeacher(@Body HashMap<String, Object> params);

    /**
     * 删除班级负责人
     */
    @POST("user/api/org/del-class-head-teacher")
    Flowable<ResponseBody> deleteClassHeadTeacher(@Body HashMap<String, Object> params);

    /**
     * 获取班级学生列表
     */
    @POST("user/api/org/get-student-list")
    Flowable<ClassStudentListInfo> getClassStudentList(@Query("top_org_id") String top_org_id, @Query("org_id") String classId, @Query("page") int page, @Query("page_size") int pageSize);

    /**
     * 添加学生到班级
     */
    @POST("user/api/org/add-student")
    Flowable<ResponseBody> addClassStudent(@Body HashMap<String, Object> params);

    /**
     * 更新班级某个学生的信息
     */
    @POST("user/api/org/update-student")
    Flowable<ResponseBody> updateClassStudent(@Body HashMap<String, Object> params);

    /**
     * 班级添加老师
     */
    @POST("user/api/org/add-class-teacher")
    Flowable<ResponseBody> addClassTeacher(@Body HashMap<String, Object> params);

    /**
     * 更新老师班级，所教科目
     */
    @POST("user/api/org/update-class-teacher")
    Flowable<ResponseBody> setTeacherSubject(@Body HashMap<String, Object> params);

    /**
     * 获取学生详情
     */
    @GET("user/api/org/get-student-info")
    Flowable<ClassStudentDetailsInfo> getClassStudentDetailsInfo(@Query("top_org_id") String top_org_id, @Query("user_id") String userId);

    /**
     * 获取用户所教的班级信息
     */
    @GET("user/api/org/get-teacher-class-list")
    Flowable<ClassListInfo> getTeacherClassList(@Query("user_id") String userId, @Query("top_org_id") String top_org_id);

    /**
     * 获取家长孩子信息
     */
    @POST("user/api/user/get-user-family")
    Flowable<ResponseBody> getUserFamily(@Body HashMap<String, Object> params);

    /**
     * 获取科目信息列表
     */
    @POST("user/api/subject/get-school-subject")
    Flowable<SubjectListInfo> getSchoolSubject(@Body HashMap<String, Object> params);

    /**
     * 加入班级申请
     */
    @POST("user/api/org/join-class-apply")
    Flowable<ResponseBody> joinClassApply(@Body HashMap<String, Object> params);

    /**
     * 退出班级申请
     */
    @POST("user/api/org/exit-class-apply")
    Flowable<ResponseBody> exitClassApply(@Body HashMap<String, Object> params);

    /**
     * 加入组织
     */
    @POST("user/api/org/join-org")
    Flowable<ResponseBody> joinOrg(@Body HashMap<String, Object> params);

    /**
     * 获取管理员
     */
    @POST("user/api/role/get-manager")
    Flowable<ResponseBody> getManager(@Body HashMap<String, Object> params);

    /**
     * 获取部门管理员列表
     */
    @POST("user/api/role/get-dep-manager-list")
    Flowable<DepartmentManagerListInfo> getDepartmentManager(@Body HashMap<String, Object> params);

    /**
     * 获取学段数据
     */
    @GET("user/api/system/school-period")
    Flowable<SchoolPeriod> getSchoolPeriod();

    /**
     * 获取角色类型和权限列表
     */
    @GET("user/api/system/user-type-by-org")
    Flowable<UserTypeInfo> getUserType(@Query("type") String type);

    /**
     * 获取职称列表
     */
    @GET("user/api/system/technical-title")
    Flowable<TechnicalTitleListInfo> getTechnicalTitle();

    /**
     * 获取组织机构层级类型列表(部门/年级/班级)
     */
    @GET("user/api/system/org-level")
    Flowable<ResponseBody> getOrgLevel();

    /**
     * 获取全校部门森林结构(人员管理)
     */
    @GET("user/api/org/get-org-child-list")
    Flowable<AllDepartmentListInfo> getOrgChildList(@Query("org_id") String org_id, @Query("parent_id") String org_parent_id, @Query("is_all") String is_all);

    /**
     * 查询部门
     */
    @POST("user/api/org/query-department")
    Flowable<DepartmentListInfo> queryDepartment(@Body HashMap<String, Object> params);

    /**
     * 快速加入班级
     */
    @POST("user/api/org/quickly-join-class")
    Flowable<ResponseBody> quicklyJoinClass(@Body HashMap<String, Object> params);

    /**
     * 批量添加用户到部门
     */
    @POST("user/api/org/set-member-department")
    Flowable<ResponseBody> setMemberDepartment(@Body HashMap<String, Object> params);

    /**
     * 组织机构删除用户
     */
    @POST("user/api/org/del-member-department")
    Flowable<ResponseBody> delMemberDepartment(@Body HashMap<String, Object> params);

    /**
     * 重置成员密码
     */
    @POST("user/api/org/reset-member-password")
    Flowable<ResponseBody> resetMemberPassword(@Body HashMap<String, Object> params);

    /**
     * 获取组织结构类型名称
     */
    @GET("user/api/system/org-type")
    Flowable<ResponseBody> getOrgType();

    /**
     * 查询组织信息
     */
    @GET("user/api/org/get-org-info")
    Flowable<OrgInfo> getOrgInfo(@Query("org_id") String org_id, @Query("get_more") String get_more);

    /***************************     群组     ***************************/
    /**
     * 学校创建群组
     */
    @POST("user/api/group/create-group")
    Flowable<ResponseBody> createGroup(@Body HashMap<String, Object> params);

    /**
     * 创建部门群组
     */
    @POST("user/api/group/create-department-Group")
    Flowable<ResponseBody> createDepartmentGroup(@Body HashMap<String, Object> params);

    /**
     * 学校加入群组
     */
    @POST("user/api/group/quickly-join-group")
    Flowable<ResponseBody> quicklyJoinGroup(@Body HashMap<String, Object> params);

    /**
     * 学校修改群组
     */
    @POST("user/api/group/update-group")
    Flowable<ResponseBody> updateGroup(@Body HashMap<String, Object> params);

    /**
     * 学校删除群组
     */
    @POST("user/api/group/delete-group")
    Flowable<ResponseBody> delGroup(@Body HashMap<String, Object> params);

    /**
     * 删除部门群组
     */
    @POST("user/api/group/delete-department-group")
    Flowable<ResponseBody> delDepartmentGroup(@Body HashMap<String, Object> params);

    /**
     * 校园群组管理设置管理员
     */
    @POST("user/api/group/set-group-admin")
    Flowable<ResponseBody> setGroupAdmin(@Body HashMap<String, Object> params);

    /**
     * 设置群组管理者
     */
    @POST("user/api/group/set-group-manage")
    Flowable<ResponseBody> setGroupManager(@Body HashMap<String, Object> params);

    /**
     * 取消群组管理者
     */
    @POST("user/api/group/cancel-group-manage")
    Flowable<ResponseBody> cancelGroupManager(@Body HashMap<String, Object> params);

    /**
     * 部门群组管理员设置
     */
    @POST("user/api/group/set-department-group-admin")
    Flowable<ResponseBody> setDepartmentGroupAdmin(@Body HashMap<String, Object> params);

    /**
     * 学校群组删除用户
     */
    @POST("user/api/group/delete-group-user")
    Flowable<ResponseBody> delGroupUser(@Body HashMap<String, Object> params);

    /**
     * 校园群组加入用户
     */
    @POST("user/api/group/add-group-user")
    Flowable<ResponseBody> addGroupUser(@Body HashMap<String, Object> params);

    /**
     * 校园群组用户退出
     */
    @POST("user/api/group/exit-group")
    Flowable<ResponseBody> exitGroup(@Body HashMap<String, Object> params);

    /**
     * 学校查询群组详情
     */
    @GET("user/api/group/get-group-info")
    Flowable<GroupInfo> getGroupInfo(@Query("group_id") String group_id);

    /**
     * 部门群组详情查询
     */
    @GET("user/api/group/get-department-group-info")
    Flowable<ClassInfo> getDepartmentGroupInfo(@Query("top_org_id") String top_org_id, @Query("dep_id") String dep_id);

    /**
     * 获取当前机构及子机构id
     */
    @GET("user/api/org/get-org-child-ids")
    Flowable<ResponseBody> getOrgChildIds(@Query("org_id") String orgId);

    /**
     * 统计信息
     */
    @GET("user/api/stats/get-org-stats")
    Flowable<ResponseBody> getOrgStats(@Query("top_org_id") String topOrgId);

    /**
     * 根据机构id，查询该机构下用户是否有子机构管理权限，且该机构是否满足
     */
    @GET("user/api/user/get-org-manager-dep-scope")
    Flowable<ResponseBody> getOrgManagerDepScope(@Query("top_org_id") String topOrgId, @Query("user_id") String user_id);


    /**
     * 查询用户是否有权限管理子机构
     */
    @GET("user/api/user/get-org-manager-list")
    Flowable<ResponseBody> getOrgManagerList(@Query("top_org_id") String topOrgId);

    /**
     * 获取组结构
     */
    @GET("user/api/group/get-group-category-mini")
    Flowable<GroupCategoryMiniResult> getGroupCategoryMini(@QueryMap Map<String, String> params);

    /**
     * 获取群组简单列表
     */
    @GET("user/api/group/get-group-mini")
    Flowable<GroupMiniResult> getGroupMini(@QueryMap Map<String, String> params);
}
