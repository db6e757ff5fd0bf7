/*
 * Declares, as a Retrofit service interface, the HTTP endpoints the app calls for discussion
 * groups, group chats, message lists, customer-service messaging and homework and punch-card
 * lookups. Each method returns an RxJava Flowable. Most methods POST a HashMap as the request
 * body, so the keys and value types each endpoint expects are set by callers and never checked
 * here. Most replies come back as a raw ResponseBody for the caller to parse. A few are typed
 * response beans, which depend on a converter registered on the Retrofit instance that creates
 * this service.
 */
package net.cylalix.app.eyu.tim.api;

import io.reactivex.Flowable;

import java.util.HashMap;

import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.DiscussMarkRankResponse;
import net.cylalix.app.eyu.tim.timApp.model.GroupChatBannedBean;
import net.cylalix.app.eyu.tim.timApp.model.GroupManagerBean;
import net.cylalix.app.eyu.ui.classinfo.bean.BatchClassAuthResp;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfoResp;
import net.cylalix.app.eyu.ui.classinfo.bean.QueryAuthResp;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.GroupChatInfo;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ITimService {



    /**
     * Fields in an interface are implicitly public, static and final, so this string is a
     * compile-time constant that is copied into each class using it. Changing it therefore
     * requires recompiling those classes. No method declared in this interface reads it.
     */
    String RESPONSE_OK = "000000";


    //获取班级讨论组消息列表
    @POST("ms/discussion/v2/msg/list")
    Flowable<ResponseBody> getDiscussMsgList(@Body HashMap<String, Object> params);

    //获取班级讨论组老师相关消息列表 + 更多消息
    @POST("ms/discussion/v3/team/msg/list")
    Flowable<ResponseBody> getDiscussTeamMsgList(@Body HashMap<String, Object> params);

    //获取班级讨论组主消息, 可以根据mainId获取
    @POST("ms/discussion/v2/msg/detail")
    Flowable<ResponseBody> getMainMsgDetail(@Body HashMap<String, Object> params);

    //转发详情,
    @POST("message/getMessageSaveAndForWard")
    Flowable<ResponseBody> sendAltMsg(@Body HashMap<String, Object> params);

    //转发详情,
    @POST("message/getMessageInfo")
    Flowable<ResponseBody> getAltMsgList(@Body HashMap<String, Object> params);

    //修改消息状态
    @POST("message/modifyMessageStatus")
    Flowable<ResponseBody> setMessageRead(@Body HashMap<String, Object> params);

    //新建讨论组(选择老师)
    @POST("ms/discussion/v2/msg/discuss/add")
    Flowable<ResponseBody> addDiscussPerson(@Body RequestBody requestBody);

    //讨论组消息点赞
    @POST("ms/discussion/v2/msg/praise")
    Flowable<ResponseBody> praiseMsg(@Body HashMap<String, Object> params);

    //登录IM返回identity和usersig
    @GET
    Flowable<ResponseBody> getIdentityAndUserSig(@Url String url);

    //作业提醒
    @POST("exam/homeWork/pushHwMessage")
    Flowable<ResponseBody> workRemain(@Body HashMap<String, Object> params);

    //发表评论
    @POST("statistics/discussion/timely/collect/comment")
    Flowable<ResponseBody> comment(@Body HashMap<String, Object> params);

    //标记消息已读
    @POST("ms/discussion/v2/msg/discuss/readerMsg")
    Flowable<ResponseBody> readerMsg(@Body HashMap<String, Object> params);

    //查询自己未读消息个数
    @POST("ms/discussion/v2/msg/discuss/getNoReaderMsg")
    Flowable<ResponseBody> getNoReaderMsg(@Body HashMap<String, Object> params);

    //查看评论和浏览次数
    @POST("ms/discussion/statistics/batch/query/comment/view")
    Flowable<ResponseBody> queryCommentAndView(@Body HashMap<String, Object> params);

    //查看当日有发言记录和浏览记录的人
    @POST("ms/discussion/queryHaveRecordPersonList")
    Flowable<ResponseBody> queryLookAndSpeakPerson(@Body HashMap<String, Object> params);

    //查询班级讨论组权限
    @POST("ms/discussion/queryClassAuth")
    Flowable<QueryAuthResp> queryClassAuth(@Body java.util.Map<String, Object> params);

    //删除评论
    @POST("ms/discussion/v2/msg/comment/recall")
    Flowable<ResponseBody> deleteComment(@Body HashMap<String, Object> params);

    //删除讨论组成员
    @POST("ms/discussion/v2/msg/discuss/delete")
    Flowable<ResponseBody> deleteDiscussPerson(@Body HashMap<String, Object> params);


    //获取自动回复内容
    @POST("customerservice/remainMessage/getAutoReply")
    Flowable<ResponseBody> getAutoReplyText(@Body HashMap<String, Object> params);

    //获取应用列表
    @POST("customerservice/remainMessage/getAppList")
    Flowable<ResponseBody> getAppList(@Body HashMap<String, Object> params);

    //是否建群权限
    @POST("ms/group/create/checkMember")
    Flowable<ResponseBody> checkCreateGroupAuth(@Body HashMap<String, Object> params);

    //提交字段
    @POST("customerservice/remainMessage/submitComment")
    Flowable<ResponseBody> submitComment(@Body HashMap<String, Object> params);

    //获取留言内容
    @POST("customerservice/remainMessage/getRemainMsgList")
    Flowable<ResponseBody> getLeaveMsgList(@Body HashMap<String, Object> params);

    //获取上次留言内容
    @POST("customerservice/remainMessage/getLatestRemainMessage")
    Flowable<ResponseBody> getLastLeaveMsg(@Body HashMap<String, Object> params);

    //留言
    @POST("customerservice/remainMessage/ctSendRemainMessage")
    Flowable<ResponseBody> sendLeaveMsg(@Body HashMap<String, Object> params);

    //校验访问菜单权限
    @POST("customerservice/visit/authenticateVisitMenu")
    Flowable<ResponseBody> authenticateVisitMenu(@Body HashMap<String, Object> params);


    //获取发言统计
    @POST("/ms/discussion/statistics/query/view")
    Flowable<ResponseBody> getSpeechStatistics(@Body HashMap<String, Object> params);

    //获取发言统计
    @POST("")
    Flowable<ResponseBody> getSpeechStatistics(@Url String lhaoUrl, @Body HashMap<String, Object> params);

    //设置/取消消息免打扰/消息置顶
    @POST("discussion/nodisturbing/toggleNoDisturbingOrMsgTop")
    Flowable<ResponseBody> setMessageDisturbOrTop(@Body HashMap<String, Object> params);

    //获取消息免打扰/消息置顶状态列表
    @POST("discussion/nodisturbing/getNoDisturbingOrMsgTypeList")
    Flowable<ResponseBody> getMessageDisturbOrTopStatus(@Body HashMap<String, Object> params);


    //完成文件上传
    @POST("/filecenter/finishUploadFile")
    Flowable<ResponseBody> finishUploadFile(@Body HashMap<String, Object> params);

    //根据个人ID或驼峰式用户账号查询用户信息
    @GET("dataService/getUserInfoById.action")
    Flowable<ResponseBody> getOtherUserInfoById(@Query("personId") String personId, @Query("platformCode") String platformCode);

    ///discussion/owner/query/msgtime
    //老师发言时间段
    @POST("discussion/owner/query/msgtime")
    Flowable<ResponseBody> queryMsgTime(@Body HashMap<String, Object> params);


    /**
     * 人人通接口
     */
    //根据token获取用户Id
    @GET
    Flowable<ResponseBody> getUserInfoById(@Url String url);

    /**
     * 消息列表
     */
    @POST("messagelist/queryUserMessageList")
    Flowable<ResponseBody> queryMsgList(@Body HashMap<String, Object> params);

    /**
     * 历史消息列表
     */
    @POST("messagelist/history/queryUserMessageList")
    Flowable<ResponseBody> queryHistoryMsgList(@Body HashMap<String, Object> params);

    /**
     * 历史消息列表已读
     */
    @POST("messagelist/history/reportMessageIsRead ")
    Flowable<ResponseBody> setHistoryMsgListMsgRead(@Body HashMap<String, Object> params);

    /**
     * 清空全部消息
     */
    @POST("messagelist/clearUserMessage")
    Flowable<ResponseBody> deleteUserMsg(@Body HashMap<String, Object> params);

    /**
     * 清空历史消息列表
     */
    @POST("messagelist/history/clearUserMessage ")
    Flowable<ResponseBody> deleteUserHistoryMsg(@Body HashMap<String, Object> params);

    /**
     * 消息已读
     */
    @POST("messagelist/reportIsRead")
    Flowable<ResponseBody> setListMsgRead(@Body HashMap<String, Object> params);


    //推荐联系人
    @POST("contacts/tops")
    Flowable<ResponseBody> getRecommendContact(@Body HashMap<String, Object> params);

    //查询工作时间
    @POST("worktime/search")
    Flowable<ResponseBody> queryWorkTime(@Body HashMap<String, Object> params);

    //班级阅读评论统计,异步
    @POST("statistics/discussion/timely/collect/commentSendInTime")
    Flowable<ResponseBody> commentSingle(@Body HashMap<String, Object> params);

    // 班级阅读评论统计,批量
    @POST("statistics/discussion/timely/collect/view")
    Flowable<ResponseBody> view(@Body HashMap<String, Object> params);

    //搜索知识
    @POST("customerservice/knowledge/searchKnowledgeInfo")
    Flowable<ResponseBody> searchKnowledgeInfo(@Body HashMap<String, Object> params);

    //知识反馈
    @POST("customerservice/knowledge/feedback")
    Flowable<ResponseBody> feedback(@Body HashMap<String, Object> params);

    //阅读状态
    @POST("customerservice/readStatus/getReadStatus")
    Flowable<ResponseBody> getReadStatus(@Body HashMap<String, Object> params);

    //获取聊天模式
    @POST("customerservice/knowledge/getChatModel")
    Flowable<ResponseBody> getChatModel(@Body HashMap<String, Object> params);

    //修改聊天模式
    @POST("customerservice/knowledge/changeChatModel")
    Flowable<ResponseBody> changeChatModel(@Body HashMap<String, Object> params);

    //知识详情
    @POST("customerservice/knowledge/showKnowledgeDetail")
    Flowable<ResponseBody> showKnowledgeDetail(@Body HashMap<String, Object> params);

    //未签到接口
    @POST("task/teacher/punchCard/query/queryTaskListForNativeApp")
    Flowable<ResponseBody> getHibitMsgList(@Body HashMap<String, Object> params);

    //获取讨论组类型
    @POST("ms/discussion/discussionView")
    Flowable<ResponseBody> getDiscussionList(@Body HashMap<String, Object> params);



    //确认提醒
    @POST
    Flowable<ResponseBody> confirmNotice(@Body HashMap<String, Object> params, @Url String url);

    //获取当前登录人未提交作业列表
    @POST("/exam/h5homework/stuUndoneList")
    Flowable<ResponseBody> getStuUndoneList(@Body HashMap<String, Object> params);

    //获取当前登录人已提交作业列表
    @POST("/exam/h5homework/stuDoneList")
    Flowable<ResponseBody> getStuDoneList(@Body HashMap<String, Object> params);

    /**
     * 查询班级组信息
     */
    @POST("/ms/discussion/msg/getGroupDetail")
    Flowable<ResponseBody> queryGroupInfo(@Body HashMap<String, Object> params);

    /**
     * 获取讨论组成员
     */
    @POST("ms/discussion/v3/member/msg/list")
    Flowable<ResponseBody> getDiscussMemberMsgList(@Body HashMap<String, Object> params);

    /**
     * 讨论组成员点赞加分
     */
    @POST("ms/discussion/v3/member/mark")
    Flowable<DiscussMarkRankResponse> getDiscussMarkRank(@Body HashMap<String, Object> params);

    /**
     * 第三方操作群聊接口
     */
    @POST("/ms/discussion/msg/appDefinedData")
    Flowable<ResponseBody> setGroupStatus(@Body HashMap<String, Object> params);


    /**
     * 批量查询班级讨论组权限
     */
    @POST("ms/discussion/batchQueryClassAuth")
    Flowable<BatchClassAuthResp> batchQueryClassAuth(@Body HashMap<String, Object> params);


    /**
     * 开通讨论组
     */
    @POST("ms/discussion/reSettingOpenDiscussion")
    Flowable<ResponseBody> reSettingOpenDiscussion(@Body HashMap<String, Object> params);

    /**
     * 删除主消息
     */
    @POST("ms/discussion/v2/msg/recall")
    Flowable<ResponseBody> deleteMsg(@Body HashMap<String, Object> params);

    /**
     * 删除点赞
     */
    @POST("ms/discussion/v2/msg/praise/recall")
    Flowable<ResponseBody> deletePraise(@Body HashMap<String, Object> params);

    /**
     * 评论消息
     */
    @POST("ms/discussion/v2/msg/comment")
    Flowable<ResponseBody> commentMsg(@Body HashMap<String, Object> params);

    /**
     * 绑定编码获取群组信息
     */
    @POST("/ms/discussion/msg/QRcode")
    Flowable<ResponseBody> joinGroup(@Body HashMap<String, Object> params);

    /**
     * 创建多班级讨论组
     */
    @POST("/ms/discussion/createMulitClassDiscussion")
    Flowable<ResponseBody> createClassDiscussion(@Body HashMap<String, Object> params);

    /**
     * 权限变更后重新获取群组信息
     */
    @POST("ms/discussion/changeAuth")
    Flowable<GroupInfoResp> changeAuth(@Body HashMap<String, Object> params);


    /**
     * 批量未打卡的班级列表
     */
    @POST("task/query/have/record/today")
    Flowable<ResponseBody> batchPunchInList(@Body HashMap<String, Object> params);


    /**
     * 获取学生班级组列表v6.0.0
     */
    @POST("coursecenter_api/classGroup/type/query")
    Flowable<ResponseBody> getStudentClassificationListV6(@Body HashMap<String, Object> params);

    /**
     * 获取班级组班级列表
     */
    @POST("coursecenter_api/classGroup/query")
    Flowable<ResponseBody> getStudentGroupList(@Body HashMap<String, Object> params);


    /**
     * 查询处理中的消息
     */
    @GET("cams/api/eavs-activity/list")
    Flowable<ResponseBody> getMsgProcessingList(@Query("personId") String personId, @Query("loginPlatformCode") String loginPlatformCode
            , @Query("status") int status, @Query("page") int page, @Query("pageSize") int pageSize);


    /**
     * 已处理消息列表（流转列表）
     */
    @POST("/message/api/message-query/publish-receive-list")
    Flowable<ResponseBody> getNotifyListByV2(@Body HashMap<String, Object> params);

    /**
     * 入群申请列表
     */
    @POST("aamif/rest/newGroup/queryApplyList")
    Flowable<ResponseBody> queryApplyList(@Body HashMap<String, Object> params);


    /**
     * 待加入的群组详情
     */
    @POST("ms/group/group/get/invite")
    Flowable<ResponseBody> getInviteGroupDetail(@Body HashMap<String, Object> params);


    /**
     * 邀请进群(接受/拒绝)
     */
    @POST("ms/group/group/invite/confirm")
    Flowable<ResponseBody> inviteGroupConfirm(@Body HashMap<String, Object> params);

    /**
     * 邀请入群
     */
    @POST("ms/group/group/set/invite")
    Flowable<ResponseBody> inviteGroupView(@Body HashMap<String, Object> params);


    /**
     * 将讨论组成员添加进群聊
     */
    @POST("ms/group/group/invite")
    Flowable<ResponseBody> inviteGroupMember(@Body HashMap<String, Object> params);

    /**
     * 创建讨论组
     */
    @POST("ms/private/discussion/createPrivateDiscussion")
    Flowable<ResponseBody> createGroup(@Body HashMap<String, Object> params);


    /**
     * 查询自由扩散组权限
     * /ms/group/create/checkMember
     */
    @POST("ms/group/create/checkMember")
    Flowable<ResponseBody> isCreateGroup(@Body HashMap<String, Object> params);

    /**
     * 开放聊天权限
     * ms/group/check/create
     */
    @POST("ms/group/check/create")
    Flowable<ResponseBody> setGroupChatEnable(@Body HashMap<String, Object> params);

    /**
     * 获取聊天权限
     * ms/group/get/groupChatAttribute
     */
    @POST("ms/group/get/groupChatAttribute")
    Flowable<GroupChatInfo> groupChatAttribute(@Body HashMap<String, Object> params);

    /**
     * 设置白名单
     * ms/group/set/createMember
     */
    @POST("ms/group/set/createMember")
    Flowable<ResponseBody> setGroupChatWhiteList(@Body HashMap<String, Object> params);

    /**
     * 删除白名单
     * ms/group/groupChat/deleteWhiteList
     */
    @POST("ms/group/groupChat/deleteWhiteList")
    Flowable<ResponseBody> delWhiteList(@Body HashMap<String, Object> params);

    /**
     * 全成员禁言
     * ms/group/set/attribute
     */
    @POST("ms/group/set/attribute")
    Flowable<ResponseBody> setAllBanned(@Body HashMap<String, Object> params);

    /**
     * 单独禁言
     * /ms/group/set/member/attribute
     */
    @POST("ms/group/set/member/attribute")
    Flowable<ResponseBody> setMemberBanned(@Body HashMap<String, Object> params);

    /**
     * 获取管理员列表
     * /ms/group/group/get/Manager
     */
    @POST("ms/group/group/get/Manager")
    Flowable<GroupManagerBean> getManagerList(@Body HashMap<String, Object> params);

    /**
     * 变更管理员
     * /ms/group/manage/attribute
     */
    @POST("ms/group/manage/attribute")
    Flowable<ResponseBody> modifyGroupManager(@Body HashMap<String, Object> params);

    /**
     * 转让群主
     * ms/group/master/attribute
     */
    @POST("ms/group/master/attribute")
    Flowable<ResponseBody> transferGroupMaster(@Body HashMap<String, Object> params);

    /**
     * 禁言成员列表
     * ms/group/get/member/attribute
     */
    @POST("ms/group/get/member/attribute")
    Flowable<GroupChatBannedBean> getMemberBannedList(@Body HashMap<String, Object> params);

    /**
     * 我加入的群聊（收藏）
     * ms/discussion/chatGroupManager/collectChatGroup
     */
    @POST("ms/discussion/chatGroupManager/collectChatGroup")
    Flowable<ResponseBody> addGroupCollect(@Body HashMap<String, Object> params);

    /**
     * 修改群主（转让群聊）
     * ms/group/change_group_owner
     */
    @POST("ms/group/change_group_owner")
    Flowable<ResponseBody> changeGroupOwner(@Body HashMap<String, Object> params);

    //查询最近申请
    @POST("aamif/rest/apply/findJoinAndQuitApplay")
    Flowable<ResponseBody> findJoinAndQuitApplay(@Body HashMap<String, Object> params);

    //取消收藏（我加入的群聊）
    @POST("ms/discussion/chatGroupManager/delCollectGroup")
    Flowable<ResponseBody> deleteCollectGroup(@Body HashMap<String, Object> params);

    //查询群组列表（我加入的群聊）
    @POST("ms/discussion/chatGroupManager/getChatGroupList")
    Flowable<ResponseBody> queryGroupCollectList(@Body HashMap<String, Object> params);

    //获取用户
    @POST("aamif/rest/users/get")
    Flowable<ResponseBody> getUserInfoList(@Body HashMap<String, Object> params);

    //移除群成员
    @POST("ms/private/discussion/delete_group_member")
    Flowable<ResponseBody> delMemberByGroupManager(@Body HashMap<String, Object> params);


    //普通成员退出群聊
    @POST("ms/private/discussion/quitGroup")
    Flowable<ResponseBody> quitGroupChat(@Body HashMap<String, Object> params);

    //更改群主
    @POST("ms/private/discussion/updateGroupMamager")
    Flowable<ResponseBody> updateGroupMamager(@Body HashMap<String, Object> params);

    //解散群组
    @POST("/ms/discussion/msg/destroyGroup")
    Flowable<ResponseBody> destroyGroup(@Body HashMap<String, Object> params);

    //终止讨论组
    @POST("ms/discussion/pauseDiscussion")
    Flowable<ResponseBody> pauseDiscussion(@Body HashMap<String, Object> params);

    //重新开启讨论组
    @POST("ms/discussion/reSettingDiscussionEndTime")
    Flowable<ResponseBody> setEndTime(@Body HashMap<String, Object> params);

    //设置课堂讨论的免费时间
    @POST("ms/discussion/openMessageFree")
    Flowable<ResponseBody> openMessageFree(@Body HashMap<String, Object> params);


    //查询讨论组列表
    @POST("ms/discussion/queryDiscussionList")
    Flowable<ResponseBody> queryDiscussionList(@Body HashMap<String, Object> params);

    //退出讨论组
    @POST("ms/discussion/quitDiscussion")
    Flowable<ResponseBody> quitDiscussion(@Body HashMap<String, Object> params);

    //解散讨论组
    @POST("ms/discussion/dismissDiscussion")
    Flowable<ResponseBody> dismissDiscussion(@Body HashMap<String, Object> params);

    //添加我的文件
    @POST("/cms/manage/insert")
    Flowable<ResponseBody> reportFileToCms(@Body HashMap<String, Object> params);

}
