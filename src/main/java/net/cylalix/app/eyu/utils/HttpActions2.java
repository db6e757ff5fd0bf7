/*
 * Request path constants for contact, class group and discussion group endpoints, grouped in three
 * nested interfaces whose fields are implicitly public static final. Some paths start with a slash
 * and others do not, so code joining them to a base URL must handle both forms.
 */
package net.cylalix.app.eyu.utils;

/** 通讯录接口 */
public class HttpActions2 {
    /** 添加班主任  */
    public interface  ContactV7{
        /** 给班级添加班主任 */
        String ADD_CLASS_TEACHER = "user/api/org/add-class-teacher";
        /** 重置成员密码 */
        String RESET_MEMBER_PASSWORD="/user/api/org/reset-member-password";
    }

    /** 联络簿班级组群接口*/
    public interface MSAPI{

        String MSAPI_NOTE="/msapi/note/classinform";

        /** 获取班级组群and每个组群下的成员 */
        String GET_VIEW="msapi/addresslist/get-view";

        /** 获取讨论组所有任务  */
        String DISCUSS_NOTE="msscy/note/discussnote";
    }
    /**讨论组接口 */
    public interface IM_RELATION{
        /** 修改多班讨论组信息  */
        String UPDATE_CLASS_DISCUSSION= "ms/discussion/v3/updateMulitClassDiscussion";
        /** 查询讨论组浏览量*/
        String QUERY_DISCUSSION_VIEW="/ms/discussion/statistics/query/view";
        /** 查询讨论组评论数 */
        String QUERY_DISCUSSION_COMMENT="/ms/discussion/statistics/query/comment";
        /** 撤回讨论组消息*/
        String RECALL_GROUP_MSG = "ms/private/discussion/msg/recallPrivateMsgEntity";
    }
}
