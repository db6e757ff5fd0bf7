/*
 * Generic event carrier: a string tag msg plus one or two untyped payload values, set through the
 * constructors and read back from the public fields. Alongside it, the class declares a catalogue
 * of event-name strings. Each is a literal and so a compile-time constant, and no two share a
 * value, so all of them can be case labels in a single switch on a string such as msg. Matching is
 * exact and case-sensitive, which matters for irregular values such as DELETE_LOCAL_MSG, written
 * in capitals, and TRANSFER_GROUP_MANAGER_SUCCESS, whose value is "transferSuccess".
 */
package net.cylalix.app.eyu.tim.common;

public class EventMsg<T> {

    /**
     * Names and values usually match in lower case, but not always, so use the constant rather
     * than retyping its text: DISCUSS_SEND_FAIL is "discuss_msg_send_fail" and PUNCH_CALLBACK is
     * "punch_finish_callback".
     */
    public static final String DOUBLE_CLICK_CHAT = "double_click_chat";
    public static final String IS_INPUTTING = "is_inputting";
    public static final String SHOW_GUIDE_PAGE = "show_guide_page";
    public static final String DOUBLE_CLICK_MSG = "double_click_msg";
    public static final String GROUP_MEMBER_CHANGE = "group_member_change";
    //消息免打扰
    public static final String USER_NO_DISTURB = "user_no_disturb";
    //更新未读数
    public static final String REFRESH_UNREAD_COUNT = "refresh_unread_count";
    //更新班级未读数
    public static final String REFRESH_CLASS_UNREAD_COUNT = "refresh_class_unread_count";
    //清空指定的未读数
    public static final String CLEAR_CHAT_MSG = "clear_chat_msg";
    //隐藏指定类型的应用消息
    public static final String SET_APP_MSG_INVISIBLE = "set_app_msg_invisible";
    public static final String CLEAR_APP_MSG = "clear_app_msg";
    //用户反馈提交成功
    public static final String FEED_BACK_SUCCESS = "feed_back_success";
    //初始化消息列表完毕
    public static final String INIT_MESSAGE_LIST_FINISH = "init_message_list_finish";
    //初始化免打扰状态
    public static final String MESSAGE_DISTURB_INIT_FINISH = "message_disturb_init_finish";
    //初始化置顶状态
    public static final String MESSAGE_TOP_INIT_FINISH = "message_top_init_finish";
    //初始化c2c消息列表完毕
    public static final String INIT_C2C_CONVERSATION_FINISH = "init_c2c_conversation_finish";

    public static final String NEW_C2C_GROUP_MSG_COME = "new_c2c_group_msg_come";
    public static final String NEW_C2C_GROUP_MSG_DELETE = "new_c2c_group_msg_delete";
  /**
   * Its value contains "c2c" although the name does not, and it shares the "new_c2c_group_msg_"
   * stem with the two constants above.
   */
  public static final String NEW_GROUP_MSG_REVOKED_DELETE = "new_c2c_group_msg_revoked_delete";

    //删除本地消息
    public static final String DELETE_LOCAL_MSG = "DELETE_LOCAL_MSG";
    //标记消息为已读
    public static final String SET_MESSAGE_READ = "set_message_read";
    //消息已读回执
    public static final String MESSAGE_READ_RECEIPT = "message_read_receipt";
    //圈子消息加载完毕
    public static final String LOAD_DISCUSS_MSG_END = "load_discuss_msg_end";
    //最新圈子评论
    public static final String DISCUSS_COMMENT_MSG_COME = "discuss_comment_msg_come";
    //新圈子评论移除
    public static final String DISCUSS_COMMENT_MSG_DELETE = "discuss_comment_msg_delete";
    //最新的圈子主消息
    public static final String DISCUSS_MAIN_MSG_COME = "discuss_main_msg_come";
    //新圈子主消息移除
    public static final String DISCUSS_MAIN_MSG_DELETE = "discuss_main_msg_delete";
    //发送圈子赞消息
    public static final String DISCUSS_PRAISE_MSG_COME = "discuss_praise_msg_come";
    //删除圈子赞消息
    public static final String DISCUSS_PRAISE_MSG_DELETE = "discuss_praise_msg_delete";
    //绑定孩子消息
    public static final String BIND_CHILD_MSG = "bind_child_msg";
    //解绑孩子消息
    public static final String UNBIND_CHILD_MSG = "unbind_child_msg";
    //刷新微无纸任务标题
    public static final String REFRESH_WORKBENCH_TITLE = "refresh_workbench_title";
    //双击按钮
    public static final String DOUBLE_CLICK_BTN = "double_click_btn";
    //查看圈子
    public static final String DISCUSS_LOOK = "discuss_look";
    //发送文件的事件
    public static final String SEND_FILE_IN_DISCUSS_CHAT = "send_file_in_discuss_chat";
    //发送失败
    public static final String DISCUSS_SEND_FAIL = "discuss_msg_send_fail";
    //发送成功
    public static final String DISCUSS_SEND_SUCCESS = "discuss_msg_send_success";
    //圈子消息到达
    public static final String DISCUSS_MSG_ARRIVED = "discuss_msg_arrived";
    //群发@的列表
    public static final String ALT_MSG_LIST = "alt_msg_list";
    //群发@的发邀请的列表
    public static final String GROUP_INVITE_MSG_LIST = "group_invite_msg_list";
    //确认群邀请
    public static final String GROUP_INVITE_CONFIRM = "group_invite_confirm";
    //通知指定页面刷新
    public static final String NOTIFY_APPOINT_PAGE_REFRESH = "notify_appoint_page_refresh";
    //查询未打开的圈子完毕
    public static final String QUERY_NOT_OPEN_DISCUSS_FINISH = "query_not_open_discuss_finish";
    //刷新群聊item的头像和群成员数或者群名
    public static final String REFRESH_GROUPCHAT_ITEM = "refresh_groupchat_item";
    //查询收藏群组成功
    public static final String QUERY_COLLECT_GROUP_SUCCESS = "query_collect_group_success";
    //查询新的圈子消息
    public static final String QUERY_NEW_DISCUSS_MSG = "query_new_discuss_msg";
    //删除常用群组
    public static final String COMMON_GROUP_DELETE = "common_group_delete";
    //新增或更新常用群组
    public static final String COMMON_GROUP_INSERT_OR_UPDATE = "common_group_insert_or_update";
    //部分禁言
    public static final String PART_FORBIDDEN_WORDS = "part_forbidden_words";
    //移除部分禁言
    public static final String REMOVE_PART_FORBIDDEN = "remove_part_forbidden";
    //全员禁言
    public static final String WHOLE_FORBIDDEN_WORDS = "whole_forbidden_words";
    //获取打卡logNo
    public static final String PUNCH_CALLBACK = "punch_finish_callback";
    //打卡封面页消息提醒 card号
    public static final String PUNCH_CALLBACK_NOTICE = "punch_callback_notice";
    //被移出群组
    public static final String GROUP_KICK_OFF_FROM_GROUP = "group_kick_off_from_group";
    //确认通知回调
    public static final String CONFIRM_NOTICE_CALLBACK = "confirm_notice_callback";
    //转让群主
    public static final String GROUP_TRANSFER_OWNER = "group_transfer_owner";
    //班级圈转让群消息管理者成功
    public static final String TRANSFER_GROUP_MANAGER_SUCCESS = "transferSuccess";
    //群仅群主可管理
    public static final String GROUP_ONLY_OWNER_MANAGE = "group_only_owner_manage";
    //服务号返回模式改变
    public static final String CUSTOM_SERVER_CHANGE = "custom_server_change";
    /**
     * Differs from CUSTOM_SERVER_CHANGE only by the "_model" part, so both must be spelled
     * exactly.
     */
    public static final String CUSTOM_SERVER_MODEL_CHANGE = "custom_server_model_change";

    /**
     * The payload is stored as Object, so receivers cast it to the type the sender used; a wrong
     * cast fails with ClassCastException at the receiver, not here.
     */
    public Object value;
    /**
     * Set only by the three-argument constructor; after the two-argument one it stays null, the
     * default for reference fields.
     */
    public Object value2;
    /**
     * The constructors store the tag without checking it, so null or an unknown string is kept as
     * given.
     */
    public String msg;

    /**
     * Leaves value2 null, for events that carry a single payload.
     */
    public EventMsg(Object value, String msg) {

        this.value = value;
        this.msg = msg;
    }

    /**
     * Stores all three arguments as given; the fields stay public and can be reassigned after
     * construction.
     */
    public EventMsg(Object value, Object value2, String msg) {

        this.value = value;
        this.value2 = value2;
        this.msg = msg;
    }


}
