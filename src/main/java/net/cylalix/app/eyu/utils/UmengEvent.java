/*
 * Holds the event ids the app reports to the Umeng analytics SDK, plus static helpers that send
 * them through MobclickAgent.onEvent with the caller's Context. Most helpers fix the event id and
 * wrap one caller-supplied label under the key "type". The three-argument map overload instead
 * writes the stored platform code and user type into the caller's own map. addHomeEvent sends the
 * id with no attributes at all. The constants at the top name whole modules, and the nested
 * classes group finer ids per screen or flow, to be passed as the action argument of the generic
 * overloads or handed straight to the SDK; the class keeps no state between calls.
 */
package net.cylalix.app.eyu.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import net.cylalix.app.eyu.EyuPreference;

/**
 * All members are static, so the class is used purely as a namespace. Every String here is a
 * compile-time constant, so Java inlines its value into each class that reads it; after changing a
 * value, rebuild all callers, or old class files keep sending the old string.
 */
public class UmengEvent {
    // 首页
    public static final String ACTION_HOME = "action_home";
    // 消息
    public static final String ACTION_MESSAGE = "action_message";
    // 通讯录
    public static final String ACTION_CONTACT = "action_contact";
    // 发现
    public static final String ACTION_DISCOVER = "action_home";
    // 我的
    public static final String ACTION_ME = "action_me";
    // 好友聊天
    public static final String ACTION_CHAT = "action_chat";
    // 班级圈
    public static final String ACTION_CLASS = "action_class_notice";
    /**
     * This is the id addClassEvent sends. ACTION_CLASS above holds a different string, so reports
     * made with the two constants are counted as two separate events.
     */
    public static final String ACTION_CLASS_NEW = "action_class";
    // 校务通告
    public static final String ACTION_NOTICE = "action_notice";
    // 档案
    public static final String ACTION_ARCHIVES = "action_archives";
    // 自由讨论
    public static final String ACTION_DISCUSS = "action_dialog";
    // 工作
    public static final String ACTION_WORK = "action_work";
    /**
     * This is the module-level album id. The nested Alumb class extends the same string with a
     * "_list" segment for its finer event.
     */
    public static final String ACTION_ALUMB = "action_alumb";
    // 第七代资源网盘
    public static final String ACTION_NETDISK = "action_netdisk";
    // 资源库
    public static final String ACTION_RESOURCES = "action_resource";
    // 空间专辑
    public static final String ACTION_SPATIAL = "action_space_zone";
    // 云笔
    public static final String ACTION_YUNBI = "action_yunbi";
    // 一起阅读
    public static final String ACTION_YIQIYUEDU = "action_yiqiyuedu";
    // 每日一问
    public static final String ACTION_DAY_QUESTION = "action_day_question";
    // 影响指数
    public static final String ACTION_INFLUCENCE = "action_influence";
    // 明师工作室
    public static final String ACTION_MINGSHISTUDIO = "action_mingshistudio";
    // 表达空间
    public static final String ACTION_EXPR = "action_expr";
    // 鲜花排行榜
    public static final String ACTION_FLOWER = "action_flower";
    // 王储名堂
    public static final String ACTION_WANCHUMINGTANG = "action_wangchumingtang";
    // 专题社区
    public static final String ACTION_ZHUANTISHEQU = "action_zhuantishequ";
    // 教研通
    public static final String ACTION_TEACHER = "action_teacher";
    // 内部通
    public static final String ACTION_SCHOOL = "action_school";
    // 我的班级
    public static final String ACTION_MY_CLASS = "action_my_class";
    // 邀请家长
    public static final String ACTION_INVITE_PARENT = "action_invite_parent";
    // 孩子信息
    public static final String ACTION_CHILD = "action_child";
    // 班级记录
    public static final String ACTION_CLASSRECORDS = "action_classrecords";
    // 文章详情
    public static final String ACTION_ARTICLE = "action_article";
    // 文章档案
    public static final String ACTION_ARTICLE_RESULT = "action_article_result";
    // 学生加入班级
    public static final String ACTION_STUDENT_JOIN_CLASS = "action_student_join_class";
    // 个人讨论组
    public static final String ACTION_DIALOG_GROUP = "action_dialog_group";
    // 个人讨论-老师
    public static final String ACTION_DIALOG_TT = "action_dialog_tt";
    // 个人讨论-学生
    public static final String ACTION_DIALOG_TS = "action_dialog_ts";
    // 个人聊天
    public static final String ACTION_CHAT_PRIVATE = "action_chat_private";
    // 工作详情
    public static final String ACTION_WORK_DETAIL = "action_job";
    // 互动课堂
    public static final String ACTION_INTERACTIVE_CLASS = "action_interactive_class";
    /**
     * No helper here sends this id. It reaches Umeng only when passed as the action argument of
     * one of the addEvent overloads, or directly to MobclickAgent.
     */
    public static final String ACTION_ACTIVE = "action_active";
    public static final String ACTION_RANGE = "action_ range";
    /**
     * Like ACTION_ACTIVE, this has no dedicated helper. Callers choose the overload, and with it
     * whether platformCode and usertype are attached.
     */
    public static final String ACTION_RESULT = "action_result";

    /**
     * 添加统计
     *
     * @param context 上下文
     * @param action  动作
     * @param params  参数
     */
    public static void addEvent(Context context, String action, HashMap<String, String> params) {
        // The caller's map is changed in place rather than copied, so after the call it still
        // holds these two keys, and any platformCode or usertype the caller put in is overwritten.
        // A null map throws NullPointerException here, before anything is sent. The lookup key is
        // the account joined with a suffix; for account "t1001" it is "t1001_platformCode", so
        // each account keeps its own value.
        params.put("platformCode", EyuPreference.I().getString(EyuPreference.I().getAccount() + "_platformCode", ""));
        // The user type is read again on every call and never cached, so a change to the stored
        // user type shows up in the very next event.
        params.put("usertype", EyuPreference.I().getUserType());
        // The event is sent only after both attributes are in place. For example, a caller map
        // {type=menu} goes out with three entries: type, platformCode and usertype.
        MobclickAgent.onEvent(context, action, params);
    }

    /**
     * This lighter overload wraps one label under "type". Unlike the map overload, it adds neither
     * platformCode nor usertype, so its events cannot be broken down by those attributes.
     */
    public static void addEvent(Context context, String action, String type) {
        // A new map is built on every call, so attributes from one event never carry over into the
        // next.
        HashMap<String, String> params = new HashMap<>();
        // HashMap accepts null values, so a null type is not rejected at this point.
        params.put("type", type);
        MobclickAgent.onEvent(context, action, params);
    }

    /**
     * 添加首页统计
     *
     * @param context 上下文
     * @param action  动作
     */
    public static void addHomeEvent(Context context, String action) {
        // No attribute map is sent. The event carries only its id, so it can be counted but not
        // split by entry point, platform code or user type.
        MobclickAgent.onEvent(context, action);
    }

    /**
     * 添加发现统计
     *
     * @param context 上下文
     * @param type    入口
     */
    public static void addDiscoverEvent(Context context, String type) {
        // Each module helper from here on repeats the three steps of addEvent(Context, String,
        // String) with the event id fixed. The caller supplies only the entry label.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        // The event id is pinned to ACTION_DISCOVER, and the label is the only thing that tells
        // apart the places the user came from. The finer Discover ids are separate events, not
        // values of this attribute.
        MobclickAgent.onEvent(context, ACTION_DISCOVER, params);
    }

    /**
     * 添加资源库统计
     *
     * @param context 上下文
     * @param type    入口
     */
    public static void addResourceEvent(Context context, String type) {
        // A fresh single-entry map is built, just as in the other module helpers.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        // Reports go under ACTION_RESOURCES. The ResourceType ids are distinct events, so this
        // call never increments them.
        MobclickAgent.onEvent(context, ACTION_RESOURCES, params);
    }

    /**
     * 添加第七代资源网盘统计
     *
     * @param context 上下文
     * @param type    入口
     */
    public static void addNetdiskEvent(Context context, String type) {
        // The same single-key map pattern is used, with the label stored under "type".
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        // Reports go under ACTION_NETDISK. The NetDisk nested ids are independent events, so this
        // helper only records which label the caller passed.
        MobclickAgent.onEvent(context, ACTION_NETDISK, params);
    }

    /**
     * 添加空间专辑统计
     *
     * @param context 上下文
     * @param type    入口
     */
    public static void addSpatialEvent(Context context, String type) {
        // A new map is built per call, so no label from an earlier spatial event can remain in it.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        // The id is fixed to ACTION_SPATIAL. Its string starts with "action_space_zone" like many
        // Spatial_Event values, but it is still an event id of its own.
        MobclickAgent.onEvent(context, ACTION_SPATIAL, params);
    }

    /**
     * 添加班级记录统计
     *
     * @param context 上下文
     * @param type    入口
     */
    public static void addClassRecordsEvent(Context context, String type) {
        // This follows the shared pattern of one map with one "type" entry.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        // Reports go under ACTION_CLASSRECORDS. The ClassRecords nested ids are separate events
        // and are not attribute values of this one.
        MobclickAgent.onEvent(context, ACTION_CLASSRECORDS, params);
    }

    /**
     * 互动课堂统计
     *
     * @param context 上下文
     * @param id      记录id
     */
    public static void addClassHistoryEvent(Context context, String id) {
        // The parameter is a record id rather than an entry label, but it travels in the same
        // one-entry map.
        HashMap<String, String> params = new HashMap<>();
        // The record id is stored under "type", the key every other helper uses for an entry
        // label, so ids and labels share one attribute name. For example, id "42" is sent as
        // {type=42} under ACTION_INTERACTIVE_CLASS.
        params.put("type", id);
        // The id is fixed to ACTION_INTERACTIVE_CLASS. The ClassHistory ids are separate events
        // that callers send on their own.
        MobclickAgent.onEvent(context, ACTION_INTERACTIVE_CLASS, params);
    }

    /**
     * 添加文章统计
     *
     * @param context 上下文
     * @param type    入口
     */
    public static void addArticleEvent(Context context, String type) {
        // A single-entry map is built exactly as in the neighbouring helpers.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        // Reports go under ACTION_ARTICLE. The many Article nested ids for the writing and reading
        // flow are independent events.
        MobclickAgent.onEvent(context, ACTION_ARTICLE, params);
    }

    /**
     * 添加文章档案统计
     *
     * @param context 上下文
     * @param type    入口
     */
    public static void addArticleResultEvent(Context context, String type) {
        // The pattern is the same: one map, with the label under "type".
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        // Reports go under ACTION_ARTICLE_RESULT, whose string the ArticleResult ids extend with a
        // further segment.
        MobclickAgent.onEvent(context, ACTION_ARTICLE_RESULT, params);
    }

    /**
     * 添加班级圈统计
     *
     * @param context 上下文
     * @param type    入口
     */
    public static void addClassEvent(Context context, String type) {
        // A new one-entry map is built for each call.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        // This helper uses ACTION_CLASS_NEW, not ACTION_CLASS, so its counts accrue under the
        // plain "action_class" id.
        MobclickAgent.onEvent(context, ACTION_CLASS_NEW, params);
    }

    /**
     * 添加自由讨论统计
     *
     * @param context 上下文
     * @param type    入口
     */
    public static void addDiscussEvent(Context context, String type) {
        // The label is wrapped under "type", as in the other module helpers.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        // ACTION_DISCUSS carries an "action_dialog" id. Most DISCUSS nested ids share that prefix
        // but are counted independently.
        MobclickAgent.onEvent(context, ACTION_DISCUSS, params);
    }

    /**
     * 个人讨论统计
     *
     * @param context 上下文
     * @param type    入口
     */
    public static void addPrivateChatEvent(Context context, String type) {
        // A single-entry map is used, with no platformCode or usertype attached.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        // Reports go under ACTION_CHAT_PRIVATE. The CHAT_PRIVATE nested class holds finer page ids
        // that begin with this same string.
        MobclickAgent.onEvent(context, ACTION_CHAT_PRIVATE, params);
    }

    /**
     * Each step of the join flow has its own id, so the counts can be compared step by step. This
     * is a non-static inner class: its constants are reachable as UmengEvent.StudentJoinClass.NAME
     * only because they are compile-time constants, and before Java 16 such a class could not
     * declare a non-constant static field.
     */
    public class StudentJoinClass {
        // 显示输入班级
        public static final String ACTION_STUDENT_JOIN_CLASS_SHOW_INPUT_CLASSNUMBER = "action_student_join_class_show_input_classnumber";
        // 显示匹配到的班级
        public static final String ACTION_STUDENT_JOIN_CLASS_SHOW_CLASSINFO = "action_student_join_class_show_classinfo";
        // 显示没有匹配到的班级提示
        public static final String ACTION_STUDENT_JOIN_CLASS_SHOW_NOCLASS_TIP = "action_student_join_class_show_noclass_tip";
        // 确认加入
        public static final String ACTION_STUDENT_JOIN_CLASS_SHOW_CONFIRM_TO_JOIN = "action_student_join_class_confirm_to_join";
        // 取消加入
        public static final String ACTION_STUDENT_JOIN_CLASS_SHOW_CANCEL_TO_JOIN = "action_student_join_class_cancel_to_join";
    }

    // 邀请家长
    public class InviteParent {
        /**
         * Every id in this group begins with "action_invite_parent", the value of
         * ACTION_INVITE_PARENT above, so a prefix filter on that string gathers them all.
         */
        public static final String ACTION_INVITE_PARENT_MAIN = "action_invite_parent_main";
        /**
         * Confirming the form, requesting a code and the two pickers each get a separate id,
         * rather than sharing one id with an attribute.
         */
        public static final String ACTION_INVITE_PARENT_MAIN_CONFIRM = "action_invite_parent_main_confirm";
        public static final String ACTION_INVITE_PARENT_MAIN_GET_VIALIED_CODE = "action_invite_parent_main_get_vialied_code";
        public static final String ACTION_INVITE_PARENT_MAIN_PICK_PHONE_SYSTEM = "action_invite_parent_main_pick_phone_system";
        public static final String ACTION_INVITE_PARENT_MAIN_PICK_RELATION = "action_invite_parent_main_pick_relation";
        /**
         * Each share channel has its own id (QQ here, then SMS and WX). Per-channel totals
         * therefore come straight from event counts, with no attribute breakdown needed.
         */
        public static final String ACTION_INVITE_PARENT_SUCCESS_SHARE_QQ = "action_invite_parent_success_share_qq";
        public static final String ACTION_INVITE_PARENT_SUCCESS_SHARE_SMS = "action_invite_parent_success_share_sms";
        public static final String ACTION_INVITE_PARENT_SUCCESS_SHARE_WX = "action_invite_parent_success_share_wx";
    }

    // 我的班级
    public class MyClass {
        /**
         * Values get longer as the screens nest: a "detail" segment follows "myclass", and further
         * segments such as "add_student" or "student_info" come after it.
         */
        public static final String ACTION_MYCLASS_COPY_CLASSNUMBER = "action_myclass_copy_classnumber";
        public static final String ACTION_MYCLASS_DETAIL = "action_myclass_detail";
        public static final String ACTION_MYCLASS_DETAIL_ADD_STUDENT = "action_myclass_detail_add_student";
        /**
         * The confirm and pick-from-phone steps of adding a student are counted separately from
         * opening the add screen.
         */
        public static final String ACTION_MYCLASS_DETAIL_ADD_STUDENT_CONFIRM = "action_myclass_detail_add_student_confirm";
        public static final String ACTION_MYCLASS_DETAIL_ADD_STUDENT_PICK_PHONE_SYSTEM = "action_myclass_detail_add_student_pick_phone_system";
        /**
         * These three share ids mirror the InviteParent share ids, with an "add_student_success"
         * stem in place of "invite_parent_success".
         */
        public static final String ACTION_MYCLASS_DETAIL_ADD_STUDENT_SUCCESS_SHARE_QQ = "action_myclass_detail_add_student_success_share_qq";
        public static final String ACTION_MYCLASS_DETAIL_ADD_STUDENT_SUCCESS_SHARE_SMS = "action_myclass_detail_add_student_success_share_sms";
        public static final String ACTION_MYCLASS_DETAIL_ADD_STUDENT_SUCCESS_SHARE_WX = "action_myclass_detail_add_student_success_share_wx";
        public static final String ACTION_MYCLASS_DETAIL_SEARCH = "action_myclass_detail_search";
        public static final String ACTION_MYCLASS_DETAIL_STUDENT_INFO = "action_myclass_detail_student_info";
        /**
         * Deleting a student, editing a name and resetting a password hang off the student-info
         * segment as three separate events.
         */
        public static final String ACTION_MYCLASS_DETAIL_STUDENT_INFO_DELETE_STUDENT = "action_myclass_detail_student_info_delete_student";
        public static final String ACTION_MYCLASS_DETAIL_STUDENT_INFO_EDIT_NAME = "action_myclass_detail_student_info_edit_name";
        public static final String ACTION_MYCLASS_DETAIL_STUDENT_INFO_RESET_PASSWORD = "action_myclass_detail_student_info_reset_password";
        /**
         * The list id sits last, but declaration order has no effect here, because each constant
         * is independent.
         */
        public static final String ACTION_MYCLASS_LIST = "action_myclass_list";
    }

    /**
     * This group holds a single id whose value is the ACTION_ALUMB string with "_list" appended.
     */
    public class Alumb {
        // 专辑列表
        public static final String ACTION_ALUMB_LIST = "action_alumb_list";
    }

    // 发现
    public class Discover {
        /**
         * This holds the same string as Alumb.ACTION_ALUMB_LIST, so reports through either
         * constant are counted as one event.
         */
        public static final String ACTION_ALUMB_LIST = "action_alumb_list";
        /**
         * The FORCUS ids share the prefix "action_discover_forcus", the RECOMMOND ids
         * "action_discover_recommond", and the VIDEO ids "action_discover_video", so one prefix
         * filter gathers each sub-feed.
         */
        public static final String ACTION_DISCOVER_FORCUS_ALBUM_BROWE_IMAGE = "action_discover_forcus_album_browe_image";
        public static final String ACTION_DISCOVER_FORCUS_CANCEL_ATTENTION = "action_discover_forcus_cancel_attention";
        /**
         * Cancelling attention and cancelling praise have their own ids, so undo actions are
         * counted as events of their own rather than subtracted.
         */
        public static final String ACTION_DISCOVER_FORCUS_CANCEL_PARISE = "action_discover_forcus_cancel_parise";
        public static final String ACTION_DISCOVER_FORCUS_COMMENT = "action_discover_forcus_comment";
        public static final String ACTION_DISCOVER_FORCUS_DELETE_DYMAIC = "action_discover_forcus_delete_dymaic";
        /**
         * The value contains a "dymaic_detail" segment that the constant name leaves out. The next
         * two constants do the same, so search the dashboard by value, not by name.
         */
        public static final String ACTION_DISCOVER_FORCUS_DETAIL_COMMENT = "action_discover_forcus_dymaic_detail_comment";
        public static final String ACTION_DISCOVER_FORCUS_DETAIL_FROWARD = "action_discover_forcus_dymaic_detail_froward";
        public static final String ACTION_DISCOVER_FORCUS_DETAIL_PARISE = "action_discover_forcus_dymaic_detail_parise";
        /**
         * This is the detail entry id, and the three constants above it extend its string with
         * comment, forward and praise.
         */
        public static final String ACTION_DISCOVER_FORCUS_DYMAIC_DETAIL = "action_discover_forcus_dymaic_detail";
        public static final String ACTION_DISCOVER_FORCUS_FORWARD = "action_discover_forcus_forward";
        public static final String ACTION_DISCOVER_FORCUS_MAIN = "action_discover_forcus_main";
        /**
         * Praise from the feed list has its own id, apart from the praise ids that carry the
         * detail segment.
         */
        public static final String ACTION_DISCOVER_FORCUS_PARISE = "action_discover_forcus_parise";
        public static final String ACTION_DISCOVER_FORCUS_SMALLVIDEO_BROWE = "action_discover_forcus_smallvideo_browe";
        public static final String ACTION_DISCOVER_RECOMMOND_ARTICLE_DETAIL = "action_discover_recommond_article_detail";
        /**
         * The dislike step and its commit are separate ids, so the two steps can be counted
         * independently.
         */
        public static final String ACTION_DISCOVER_RECOMMOND_DISLIKE = "action_discover_recommond_dislike";
        public static final String ACTION_DISCOVER_RECOMMOND_DISLIKE_COMMIT = "action_discover_recommond_dislike_commit";
        /**
         * This is the entry id of the recommend branch, separate from the forcus and video entry
         * ids.
         */
        public static final String ACTION_DISCOVER_RECOMMOND_MAIN = "action_discover_recommond_main";
        public static final String ACTION_DISCOVER_VIDEO_COMMENT = "action_discover_video_comment";
        public static final String ACTION_DISCOVER_VIDEO_DETAIL = "action_discover_video_detail";
        /**
         * Admire, collect and cancel-collect on video detail each get their own event.
         */
        public static final String ACTION_DISCOVER_VIDEO_DETAIL_ADMIRE = "action_discover_video_detail_admire";
        public static final String ACTION_DISCOVER_VIDEO_DETAIL_CANCEL_COLLECT = "action_discover_video_detail_cancel_collect";
        public static final String ACTION_DISCOVER_VIDEO_DETAIL_COLLECT = "action_discover_video_detail_collect";
        /**
         * Opening the video branch and starting playback are separate events.
         */
        public static final String ACTION_DISCOVER_VIDEO_MAIN = "action_discover_video_main";
        public static final String ACTION_DISCOVER_VIDEO_PLAY = "action_discover_video_play";
        /**
         * Generic share has one id, and the two share targets that follow each add a "share_to_"
         * segment.
         */
        public static final String ACTION_DISCOVER_VIDEO_SHARE = "action_discover_video_share";
        public static final String ACTION_DISCOVER_VIDEO_SHARE_TO_PENGYOUQUAN = "action_discover_video_share_to_pengyouquan";
        public static final String ACTION_DISCOVER_VIDEO_SHARE_TO_WECHAT = "action_discover_video_share_to_wechat";
        /**
         * This holds the same string as Spatial_Event.action_space_zone_space_list, so both
         * constants feed one event.
         */
        public static final String ACTION_SPACE_ZONE_SPACE_LIST = "action_space_zone_space_list";
    }

    /**
     * Each value is the matching module id above with "_main" appended; for example,
     * ACTION_DAY_QUESTION's "action_day_question" becomes "action_day_question_main".
     */
    public class ThirdApp {
        // 每日一问
        public static final String ACTION_DAY_QUESTION_MAIN = "action_day_question_main";
        // 影响指数
        public static final String ACTION_INFLUENCE_MAIN = "action_influence_main";
        // 明师工作室
        public static final String ACTION_MINGSHISTUDIO_MAIN = "action_mingshistudio_main";
        // 表达空间
        public static final String ACTION_EXPR_MAIN = "action_expr_main";
        // 鲜花排行榜
        public static final String ACTION_FLOWER_MAIN = "action_flower_main";
        // 王储名堂
        public static final String ACTION_WANGCHUMINGTANG = "action_wangchumingtang_main";
        // 专题社区
        public static final String ACTION_ZHUANTISHEQU_MAIN = "action_zhuantishequ_main";
        // 一起阅读
        public static final String ACTION_YIQIYUEDU_MAIN = "action_yiqiyuedu_main";
        // 云笔主界面
        public static final String ACTION_YUNBI_MAIN = "action_yunbi_main";
    }

    /**
     * These ids use the upper-case STATISTICS-CHATnnn form with a hyphen rather than the
     * lower-case action_ scheme, and the three values differ only in their last digit.
     */
    public class ChatType {
        // 好友聊天
        public static final String CHAT_SINGLE = "STATISTICS-CHAT001";
        // 群聊
        public static final String CHAT_GROUP = "STATISTICS-CHAT002";
        // 聊天室
        public static final String CHAT_CLASS = "STATISTICS-CHAT003";
    }

    /**
     * Every value starts with "action_notice_", and ACTION_NOTICE above is "action_notice" alone,
     * so a prefix search on it also matches this whole group.
     */
    public class NotifyMessage {
        // 班级圈公告
        public static final String NOTIFY_CLASS = "action_notice_class";
        // 校务通告
        public static final String NOTIFY_SCHOOL = "action_notice_school";
        // 新班级
        public static final String NOTIFY_NEW_CLASS = "action_notice_new_class";
        // 成绩
        public static final String NOTIFY_SCORE = "action_notice_score";
        // 公告详情
        public static final String NOTIFY_ANNOUNCEMENT = "action_notice_detail";

    }

    /**
     * The values start with "action_dialog_" like ACTION_DISCUSS, not with ACTION_CHAT's string. A
     * chat filter on "action_chat" would therefore miss them.
     */
    public class ChatMessage {
        // 发送模块
        public static final String CHAT_SEND_VOICE = "action_dialog_send_voice";
        /**
         * Text, picture and voice sends each have an id, so per-kind totals need no attribute.
         */
        public static final String CHAT_SEND_TEXT = "action_dialog_send_text";
        public static final String CHAT_SEND_PIC = "action_dialog_send_pic";
        // 阅读统计
        public static final String CHAT_READ_LIST = "action_dialog_read_message";

    }

    /**
     * These values start with "archives_" rather than "action_", so a filter on ACTION_ARCHIVES's
     * string does not include them.
     */
    public class ArchivesType {
        // 档案详情
        public static final String ARCHIVES_DETAIL = "archives_detail";
        // 新增档案
        public static final String ARCHIVES_PUBLISH = "archives_publish";
        // 班级成员
        public static final String ARCHIVES_CLASS = "archives_class";
        // 档案点赞
        public static final String ARCHIVES_PRISE = "archives_prise";
        // 档案评论
        public static final String ARCHIVES_COMMENT = "archives_comment";
        // 成长档案
        public static final String ARCHIVES_GROUP_UP = "archives_group_up";
    }

    /**
     * Two schemes are mixed here: STATISTICS_JOB001 follows the STATISTICS-xxx form used by
     * ChatType, and the rest start with "work_". The suffixes _homework, _guidance and _exam mark
     * which kind of work an id belongs to.
     */
    public class WorkType {
        // 工作tab
        public static final String STATISTICS_JOB001 = "STATISTICS-JOB001";

        // 作业:老师布置/老师删除
        public static final String WORK_HOMEWORK = "work_homework";
        /**
         * Publish, delete, remind and commit each have one homework id, and the guidance block
         * below mirrors them with a guidance suffix.
         */
        public static final String WORK_TEACHER_PUBLISH_HOMEWORK = "work_teacher_publish_homework";
        public static final String WORK_TEACHER_DELETE_HOMEWORK = "work_teacher_delete_homework";
        public static final String WORK_TEACHER_SEND_REMIND_HOMEWORK = "work_teacher_send_remind_homework";
        public static final String WORK_COMMIT_HOMEWORK = "work_commit_homework";

        // 指导书:老师布置/老师删除
        public static final String WORK_GUIDANCE = "work_guidance";
        public static final String WORK_TEACHER_PUBLISH_GUIDANCE = "work_teacher_publish_guiance";
        public static final String WORK_TEACHER_DELETE_GUIDANCE = "work_teacher_delete_guidance";
        public static final String WORK_TEACHER_SEND_REMIND_GUIDANCE = "work_teacher_send_remind_guidance";
        public static final String WORK_COMMIT_GUIDANCE = "work_commit_guidance";

        // 作业通知
        public static final String WORK_NOTIFICATION = "work_notification";

        // 作业:点赞：老师删除点赞/点赞
        public static final String WORK_PRAISE_DELETE_HOMEWORK = "work_praise_delete_homework";
        /**
         * Praise and delete-praise on homework are separate events.
         */
        public static final String WORK_PRAISE_HOMEWORK = "work_praise_homework";
        // 作业:前往点评/发布点评/删除点评
        public static final String WORK_COMMENT_HOMEWORK = "work_comment_homework";
        /**
         * The comment ids end in "_homework", in step with the praise pair above.
         */
        public static final String WORK_COMMENT_DELETE_HOMEWORK = "work_comment_delete_homework";

        // 指导书:点赞：删除点赞/点赞/发布点评/删除点评
        public static final String WORK_PRAISE_DELETE_GUIDANCE = "work_praise_delete_guidance";
        /**
         * These mirror the homework praise and comment ids, with guidance as the final segment.
         */
        public static final String WORK_PRAISE_GUIDANCE = "work_praise_guidance";
        public static final String WORK_COMMENT_GUIDANCE = "work_comment_guidance";
        public static final String WORK_COMMENT_DELETE_GUIDANCE = "work_comment_delete_guidance";

        // 作业和指导书加减资源
        public static final String WORK_ADD_EXTRA_AUDIO_HOMEWORK = "work_add_extra_audio_homework";
        /**
         * Homework extras have audio, video and picture ids. The guidance group that follows has
         * those three plus a res id, making four kinds against homework's three.
         */
        public static final String WORK_ADD_EXTRA_VIDEO_HOMEWORK = "work_add_extra_video_homework";
        public static final String WORK_ADD_EXTRA_PIC_HOMEWORK = "work_add_extra_pic_homework";
        /**
         * This res id has no homework counterpart among the constants here.
         */
        public static final String WORK_ADD_EXTRA_RES_GUIDANCE = "work_add_extra_res_guidance";
        public static final String WORK_ADD_EXTRA_AUDIO_GUIDANCE = "work_add_extra_audio_guidance";
        public static final String WORK_ADD_EXTRA_VIDEO_GUIDANCE = "work_add_extra_video_guidance";
        public static final String WORK_ADD_EXTRA_PIC_GUIDANCE = "work_add_extra_pic_guidance";

        // 作业提交列表跳转到学生详情
        public static final String WORK_STUDENT_LIST = "work_student_list";
        // 作业提交列表跳转到老师批阅
        public static final String WORK_TEACHER_CHECK = "work_teacher_check";

        // 考试
        // 班级列表
        public static final String WORK_EXAM_TEACHER_DETAIL = "work_exam_teacher_detail";
        /**
         * The exam ids use a teacher/student segment to split the two sides, and this pair covers
         * deleting and publishing.
         */
        public static final String WORK_TEACHER_DELETE_EXAM = "work_teacher_delete_exam";
        public static final String WORK_TEACHER_PUBLISH_EXAM = "work_teacher_publish_exam";
        // 题解析列表
        public static final String WORK_EXAM_TEACHER_STUDENT_ANALYZ = "work_exam_teacher_student_analyz";
        // 题解析详情
        public static final String WORK_EXAM_TEACHER_QUESTION_ANALYZ = "work_exam_teacher_question_analyz";
        // 提醒考试
        public static final String WORK_TEACHER_SEND_REMIND_EXAM = "work_teacher_send_remind_exam";

        /**
         * The student side of exams follows a detail → do → submit → analysis sequence, with each
         * stage as its own event.
         */
        public static final String WORK_EXAM_STUDENT_DETAIL = "work_exam_student_detail";
        public static final String WORK_EXAM_STUDENT_DO_DETAIL = "work_exam_student_do_detail";
        /**
         * Submit extends the do-detail id with "_submit", so the two can be counted apart.
         */
        public static final String WORK_EXAM_STUDENT_DO_DETAIL_SUBMIT = "work_exam_student_do_detail_submit";
        public static final String WORK_EXAM_STUDENT_QUESTION_ANALYZ = "work_exam_student_question_analyz";

        // 作业首页统计变量
        public static final String WORK_TEACHER_HOME = "work_teacher_home";
        /**
         * Teacher and student home ids differ by their role segment, and the teacher publish entry
         * adds "publish".
         */
        public static final String WORK_TEACHER_PUBLISH_HOME = "work_teacher_publish_home";
        public static final String WORK_STUDENT_HOME = "work_student_home";

        // 学生错题本
        public static final String WORK_ERROR_NOTE = "work_error_note_home";
        /**
         * WORK_ERROR_NOTE's value ends in "_home" although its name does not. These three ids
         * replace that with a step segment after "work_error_note".
         */
        public static final String WORK_ERROR_NOTE_QUESTION = "work_error_note_question";
        public static final String WORK_ERROR_NOTE_REDO = "work_error_note_redo";
        public static final String WORK_ERROR_NOTE_ANALYZ = "work_error_note_analyz";
    }

    /**
     * Each constant name here equals its string value exactly, so the name can be typed directly
     * as the dashboard id.
     */
    public class Work_Event {
        // 工作tab
        public static final String action_work_main = "action_work_main";
        // 每日待办列表
        public static final String action_work_todo = "action_work_todo";
    }

    // 我的
    public class Me_Event {
        /**
         * Every id is "action_me_" plus a feature word, and each constant name is identical to its
         * value.
         */
        public static final String action_me_album = "action_me_album";
        public static final String action_me_article = "action_me_article";
        public static final String action_me_collection = "action_me_collection";
        public static final String action_me_evaluate = "action_me_evaluate";
        public static final String action_me_experience = "action_me_experience";
        public static final String action_me_flower = "action_me_flower";
        public static final String action_me_information = "action_me_information";
        public static final String action_me_jifen = "action_me_jifen";
        /**
         * This is the main id of the personal section. The other Me_Event ids are separate events,
         * not attributes of it.
         */
        public static final String action_me_main = "action_me_main";
        public static final String action_me_question = "action_me_question";
        public static final String action_me_relation = "action_me_relation";
        public static final String action_me_report = "action_me_report";
        public static final String action_me_resource = "action_me_resource";
        public static final String action_me_setting = "action_me_setting";
        public static final String action_me_swich_identifiy = "action_me_swich_identifiy";
        public static final String action_me_task = "action_me_task";
        public static final String action_me_worktime = "action_me_worktime";
        public static final String action_me_yunbi = "action_me_yunbi";
    }

    /**
     * Every constant name ends in "_main", but each value stops before that suffix; for example,
     * action_work_app_jdx_main sends "action_work_app_jdx". Search the dashboard by value.
     */
    public class App_Event {
        /**
         * All values share the prefix "action_work_app_", so that single prefix gathers every app
         * in this group.
         */
        public static final String action_work_app_jdx_main = "action_work_app_jdx";
        public static final String action_work_app_bjq_main = "action_work_app_bjq";
        public static final String action_work_app_xqgz_main = "action_work_app_xqgz";
        public static final String action_work_app_wjdc_main = "action_work_app_wjdc";
        // 习惯养成
        public static final String action_work_app_xgyc_main = "action_work_app_xgyc";
        public static final String action_work_app_xsdp_main = "action_work_app_xsdp";
        // 公文流转
        public static final String action_work_app_gwlz_main = "action_work_app_gwlz";
        public static final String action_work_app_zttl_main = "action_work_app_zttl";
        public static final String action_work_app_dxjc_main = "action_work_app_dxjc";
        public static final String action_work_app_ctb_main = "action_work_app_ctb";
        // 班牌功能
        public static final String action_work_app_bpgl_main = "action_work_app_bpgl";
        // 移动讲台
        public static final String action_work_app_ydjt_main = "action_work_app_ydjt";
        // 其他
        public static final String action_work_app_other_main = "action_work_app_other";
        public static final String action_work_app_jxzs_main = "action_work_app_jxzs";
        public static final String action_work_app_jczy_main = "action_work_app_jczy";
        // 校园考勤
        public static final String action_work_app_kqdk_main = "action_work_app_kqdk";
        // 课程申请
        public static final String action_work_app_kcsq_main = "action_work_app_kcsq";
        public static final String action_work_app_sxfx_main = "action_work_app_sxfx";
        public static final String action_work_app_yykt_main = "action_work_app_yykt";
        // 通知公告
        public static final String action_work_app_tzgg_main = "action_work_app_tzgg";

    }

    /**
     * Each name in this group matches its value; the two ids count the message tab and
     * app-reminder messages as separate events.
     */
    public class Message_Event {
        // 消息tab
        public static final String action_message_space_main = "action_message_space_main";
        // 应用提醒消息
        public static final String action_message_app_remind_msg = "action_message_app_remind_msg";
    }

    /**
     * Three conversation kinds (group, ts, tt) each get an entry id plus send_text, send_pic and
     * send_voice, twelve ids in all. They are separate from the ChatMessage send ids, which lack
     * the kind segment.
     */
    public class Chat_Event {
        public static final String action_dialog_group_chat = "action_dialog_group_chat";
        public static final String action_dialog_group_chat_send_text = "action_dialog_group_chat_send_text";
        public static final String action_dialog_group_chat_send_pic = "action_dialog_group_chat_send_pic";
        public static final String action_dialog_group_chat_send_voice = "action_dialog_group_chat_send_voice";
        /**
         * The ts ids repeat the group pattern, with "ts_chat" in place of "group_chat".
         */
        public static final String action_dialog_ts_chat = "action_dialog_ts_chat";
        public static final String action_dialog_ts_chat_send_text = "action_dialog_ts_chat_send_text";
        public static final String action_dialog_ts_chat_send_pic = "action_dialog_ts_chat_send_pic";
        public static final String action_dialog_ts_chat_send_voice = "action_dialog_ts_chat_send_voice";
        /**
         * The tt ids complete the set with the same four-id pattern.
         */
        public static final String action_dialog_tt_chat = "action_dialog_tt_chat";
        public static final String action_dialog_tt_chat_send_text = "action_dialog_tt_chat_send_text";
        public static final String action_dialog_tt_chat_send_pic = "action_dialog_tt_chat_send_pic";
        public static final String action_dialog_tt_chat_send_voice = "action_dialog_tt_chat_send_voice";
    }

    // 通讯录统计细分
    public class Contact_Event {
        /**
         * The main id and three sub-list ids share the prefix "action_contact_", and each name
         * matches its value.
         */
        public static final String action_contact_main = "action_contact_main";
        public static final String action_contact_group = "action_contact_group";
        public static final String action_contact_friend = "action_contact_friend";
        public static final String action_contact_department = "action_contact_department";
    }

    // 第七代资源网盘
    public class NetDisk {
        // 文件夹列表
        public static final String action_person_resource_list = "action_person_resource_list";
        // 文件夹列表的编辑模式编辑标签
        public static final String action_person_resource_edit_tag = "action_person_resource_edit_tag";
        // 文件夹列表的编辑模式删除数据
        public static final String action_person_resource_delete = "action_person_resource_delete";
        // 文件夹列表的编辑模式推送到班级
        public static final String action_person_resource_push_to_class = "action_person_resource_push_to_class";
        // 浏览文件
        public static final String action_person_resource_brower_video = "action_person_resource_brower_video";
        /**
         * The browse ids share one stem and add the file kind at the end. There are ten kinds in
         * all, matching the ten ResourceType BROWER ids except for the "person_resource" stem.
         */
        public static final String action_person_resource_brower_audio = "action_person_resource_brower_audio";
        public static final String action_person_resource_brower_image = "action_person_resource_brower_image";
        public static final String action_person_resource_brower_pdf = "action_person_resource_brower_pdf";
        public static final String action_person_resource_brower_txt = "action_person_resource_brower_txt";
        public static final String action_person_resource_brower_word = "action_person_resource_brower_word";
        public static final String action_person_resource_brower_excel = "action_person_resource_brower_excel";
        public static final String action_person_resource_brower_ppt = "action_person_resource_brower_ppt";
        public static final String action_person_resource_brower_html = "action_person_resource_brower_html";
        /**
         * This is the counterpart of ResourceType.ACTION_RESOURCE_BROWER_UNKNOWN under the
         * person_resource stem.
         */
        public static final String action_person_resource_brower_unknown = "action_person_resource_brower_unknown";
        // 搜索输入
        public static final String action_person_resource_search_from_input = "action_person_resource_search_from_input";
        // 搜索标签
        public static final String action_person_resource_search_from_tag = "action_person_resource_search_from_tag";
        // 搜索分类视频
        public static final String action_person_resource_search_from_video = "action_person_resource_search_from_video";
        // 搜索分类图片
        public static final String action_person_resource_search_from_image = "action_person_resource_search_from_image";
        // 搜索分类文档
        public static final String action_person_resource_search_from_doc = "action_person_resource_search_from_doc";
        // 搜索分类链接
        public static final String action_person_resource_search_from_link = "action_person_resource_search_from_link";
        // 搜索分类其余
        public static final String action_person_resource_search_from_other = "action_person_resource_search_from_other";
        // 点击上传列表
        public static final String action_person_resource_upload_list = "action_person_resource_upload_list";
        // 上传暂停
        public static final String action_person_resource_upload_pause = "action_person_resource_upload_pause";
        // 上传恢复
        public static final String action_person_resource_upload_resume = "action_person_resource_upload_resume";
        // 上传删除
        public static final String action_person_resource_upload_delete = "action_person_resource_upload_delete";
        // 上传视频
        public static final String action_person_resource_upload_video = "action_person_resource_upload_video";
        // 上传图片
        public static final String action_person_resource_upload_image = "action_person_resource_upload_image";
        // 上传文件
        public static final String action_person_resource_upload_docs = "action_person_resource_upload_docs";
        // 上传其他
        public static final String action_person_resource_upload_others = "action_person_resource_upload_others";
        // 分享给同事
        public static final String action_person_resource_share_to_colleague = "action_person_resource_share_to_colleague";
        // 分享给学生
        public static final String action_person_resource_share_to_student = "action_person_resource_share_to_student";
        // 帮助中心
        public static final String action_person_resource_helpdesk = "action_person_resource_helpdesk";
    }

    // 互动课堂记录
    public class ClassHistory {
        /**
         * The values keep mixed-case segments such as "childWork" and "courseVideo", so a search
         * using an all-lower-case string will not match them exactly.
         */
        public static final String ACTION_CLASS_HISTIORY_DETAIL_BLACKBORAD = "action_class_histiory_detail_blackborad";
        public static final String ACTION_CLASS_HISTIORY_DETAIL_CHILDANSWER = "action_class_histiory_detail_childanswer";
        public static final String ACTION_CLASS_HISTIORY_DETAIL_CHILDWORK = "action_class_histiory_detail_childWork";
        public static final String ACTION_CLASS_HISTIORY_DETAIL_COURSEVIDEO = "action_class_histiory_detail_courseVideo";
        /**
         * The detail id lacks the extra segment the four ids above add, so it counts entries to
         * the detail page on its own.
         */
        public static final String ACTION_CLASS_HISTORY_DETAIL = "action_class_history_detail";
        /**
         * Reading a message is counted separately from opening the detail page.
         */
        public static final String ACTION_CLASS_HISTORY_READ_MESSAGE = "action_class_history_read_message";
    }

    // 班级记录
    public class ClassRecords {
        /**
         * These values insert "_http" into the same stems that ClassHistory uses, which keeps the
         * two groups' events apart even though the rest of each string is alike.
         */
        public static final String action_class_histiory_http_detail_blackborad = "action_class_histiory_http_detail_blackborad";
        public static final String action_class_histiory_http_detail_childWork = "action_class_histiory_http_detail_childWork";
        public static final String action_class_histiory_http_detail_childanswer = "action_class_histiory_http_detail_childanswer";
        public static final String action_class_histiory_http_detail_courseVideo = "action_class_histiory_http_detail_courseVideo";
        /**
         * This is the detail id, and delete, push and rename each extend it with one segment.
         */
        public static final String action_class_history_http_detail = "action_class_history_http_detail";
        public static final String action_class_history_http_detail_delete = "action_class_history_http_detail_delete";
        public static final String action_class_history_http_detail_push = "action_class_history_http_detail_push";
        public static final String action_class_history_http_detail_rename = "action_class_history_http_detail_rename";
        /**
         * The list id and its filter variant are separate events, so filtering is counted apart
         * from opening the list.
         */
        public static final String action_class_history_http_list = "action_class_history_http_list";
        public static final String action_class_history_http_list_filter_suject = "action_class_history_http_list_filter_suject";
    }

    // 空间专辑
    public class Spatial_Event {
        // XXXX Action b-前缀表示网络请求 u-前缀表示界面统计 s-前缀表示服务器交互统计
        // space_zone 表示空间专辑模块 XXXX动作

        // -----空间专辑模块--------//
        // b-s 最新动态列表
        public static final String action_spatial_list = "actSpaHomeion_space_zone_dymaic_list";
        // b-s 关注中列表
        public static final String action_spatial_me_list = "action_spatial_me_list";
        // b-s 点赞
        public static final String action_spatial_dianzan_action = "action_spatial_dianzan_action";
        // b-s 评论
        public static final String action_spatial_pinglun_action = "action_spatial_pinglun_action";
        // b-s 转发
        public static final String action_spatial_zhuanfa_action = "action_spatial_zhuanfa_action";
        // b-s 发布说说
        public static final String action_spatial_shuoshuo_pulish = "action_spatial_shuoshuo_pulish";
        // b-s 发布相册
        public static final String action_spatial_xiangce_pulish = "action_spatial_xiangce_pulish";
        // b-s 发布文章
        public static final String action_spatial_wenzhang_pulish = "action_spatial_wenzhang_pulish";
        // u action_filter进入首页动态信息筛选页面,
        public static final String action_space_zone_filter = "action_space_zone_filter";
        // u action_dymaic_delete删除动态(不包括评论与留言)
        public static final String action_space_zone_dymaic_delete = "action_space_zone_dymaic_delete";
        // 空间专辑主界面
        public static final String STATISTICS_SPACE001 = "STATISTICS-SPACE001";
        // 空间列表
        public static final String action_space_zone_space_list = "action_space_zone_space_list";
        // 我的留言列表
        public static final String action_space_zone_message_list = "action_space_zone_message_list";
        // 关注
        public static final String action_space_zone_attention = "action_space_zone_attention";
        // 关于我的列表
        public static final String action_space_zone_about_me_list = "action_space_zone_about_me_list";
        // 空间专辑访客列表
        public static final String action_space_zone_visitor_list = "action_space_zone_visitor_list";
        // 发表文章
        public static final String action_space_zone_send_article = "action_space_zone_send_article";
        // 写留言
        public static final String action_space_zone_write_message = "action_space_zone_write_message";
        // 删除留言
        public static final String action_space_zone_write_message_delete = "action_space_zone_write_message_delete";
        // 专辑列表
        public static final String action_space_zone_alumb_list = "action_space_zone_alumb_list";
        // 文章列表
        public static final String action_space_zone_article_list = "action_space_zone_article_list";
        // 查看名片
        public static final String action_space_zone_check_bussinesscard = "action_space_zone_check_bussinesscard";
        // 聊天回复
        public static final String action_space_zone_chat = "action_space_zone_chat";
        // 取消关注
        public static final String action_space_zone_attention_cancel = "action_space_zone_attention_cancel";
        // 评论
        public static final String action_space_zone_comment = "action_space_zone_comment";
        // 发表图片进入
        public static final String action_space_zone_send_photo = "action_space_zone_send_photo";
        // 发表说说进入
        public static final String action_space_zone_send_talk = "action_space_zone_send_talk";
        // 转发入口
        public static final String action_space_zone_forward = "action_space_zone_forward";
        // 点赞
        public static final String action_space_zone_praise = "action_space_zone_praise";
        // 评论删除
        public static final String action_space_zone_comment_delete = "action_space_zone_comment_delete";
        // 查看文章详情
        public static final String action_space_zone_article_detail = "action_space_zone_article_detail";
        // 查看说说详情
        public static final String action_space_zone_talk_detail = "action_space_zone_talk_detail";
        // 查看专辑详情
        public static final String action_space_zone_alumb_detail = "action_space_zone_alumb_detail";
    }

    // 第七代资源
    public class ResourceType {
        // 第七代资源库
        public static final String ACTION_RESOURCE_MAIN_SCHOOL = "action_resource_main_school";// 校园精选
        /**
         * Each resource tab has its own id, so tab visits are compared by event count.
         */
        public static final String ACTION_RESOURCE_MAIN_PRIME = "action_resource_main_prime";// 名师智库
        public static final String ACTION_RESOURCE_MAIN_MY = "action_resource_main_my";// 我的
        public static final String ACTION_RESOURCE_MAIN_SHARE = "action_resource_main_share";// 共享情况
        /**
         * Upload ids cover only video and image, while the browse ids below cover ten file kinds,
         * including an unknown fallback.
         */
        public static final String ACTION_RESOURCE_UPLOAD_VIDEO = "action_resource_upload_video";// 资源上传的视频个数统计
        public static final String ACTION_RESOURCE_UPLOAD_IMAGE = "action_resource_upload_image";// 资源上传的图片个数统计
        /**
         * Browse ids end in the file kind; UNKNOWN is the only one that does not name a concrete
         * format.
         */
        public static final String ACTION_RESOURCE_BROWER_VIDEO = "action_resource_brower_video";// 浏览资源的视频个数统计
        public static final String ACTION_RESOURCE_BROWER_AUDIO = "action_resource_brower_audio";// 浏览资源的音频个数统计
        public static final String ACTION_RESOURCE_BROWER_IMAGE = "action_resource_brower_image";// 浏览资源的图片个数统计
        public static final String ACTION_RESOURCE_BROWER_PDF = "action_resource_brower_pdf";// 浏览资源的pdf个数统计
        public static final String ACTION_RESOURCE_BROWER_TXT = "action_resource_brower_txt";// 浏览资源的txt个数统计
        public static final String ACTION_RESOURCE_BROWER_WORD = "action_resource_brower_word";// 浏览资源的word个数统计
        public static final String ACTION_RESOURCE_BROWER_EXCEL = "action_resource_brower_excel";// 浏览资源的excel个数统计
        public static final String ACTION_RESOURCE_BROWER_PPT = "action_resource_brower_ppt";// 浏览资源的ppt个数统计
        public static final String ACTION_RESOURCE_BROWER_HTML = "action_resource_brower_html";// 浏览资源的html个数统计
        public static final String ACTION_RESOURCE_BROWER_UNKNOWN = "action_resource_brower_unknown";// 浏览资源的未知个数统计

        /**
         * These management actions are single events. Collect and share each pair with a "_cancel"
         * id, so undoing is counted separately rather than subtracted.
         */
        public static final String ACTION_RESOURCE_ADD_MATERIAL = "action_resource_add_material";// 添加到备课本
        public static final String ACTION_RESOURCE_COLLECT = "action_resource_collect";// 收藏
        public static final String ACTION_RESOURCE_COLLECT_CANCEL = "action_resource_collect_cancel";// 取消收藏
        public static final String ACTION_RESOURCE_DELETE = "action_resource_delete";// 删除
        /**
         * Move, rename and recatagory are independent ids, so one edit screen can report several
         * of them.
         */
        public static final String ACTION_RESOURCE_MOVE = "action_resource_move";// 移动
        public static final String ACTION_RESOURCE_RENAME = "action_resource_rename";// 重命名
        public static final String ACTION_RESOURCE_RECATAGORY = "action_resource_recatagory";// 重新分类
        /**
         * Share and cancel-share mirror the collect pair above.
         */
        public static final String ACTION_RESOURCE_SHARE = "action_resource_share";// 共享
        public static final String ACTION_RESOURCE_SHARE_CANCEL = "action_resource_share_cancel";// 取消共享
    }

    /**
     * Most values begin with "action_article_send_" for the writing flow or "action_article_" for
     * reading actions. Each step gets its own id, so drop-off between steps shows in the counts.
     */
    public class Article {
        // 文章代替图片编辑界面统计
        public static final String ACTION_ARTICLE_SEND_EDITE_CHANGE_EDITOR = "action_article_send_edite_change_editor";
        // 同步到班级
        public static final String ACTION_ARTICLE_SEND_SETTING_TONGBU_TO_CLASS = "action_article_send_setting_tongbu_to_class";
        // 同步到学校
        public static final String ACTION_ARTICLE_SEND_SETTING_TONGBU_TO_SCHOOL = "action_article_send_setting_tongbu_to_school";
        /**
         * Unlike its neighbours, this value is the upper-case constant name itself, so it shares
         * no prefix with the lower-case action_article_ ids.
         */
        public static final String ACTION_ARTICLE_TONGBU_TO_JIDIXIAO = "ACTION_ARTICLE_TONGBU_TO_JIDIXIAO";
        // 进入权限对应的文章分类列表界面
        public static final String ACTION_ARTICLE_SEND_SETTING_CATAGORY = "action_article_send_setting_catagory";
        // 进入消息提醒对人员选择界面
        public static final String ACTION_ARTICLE_SEND_SETTING_RANG = "action_article_send_setting_rang";
        // 转发设置
        public static final String ACTION_ARTICLE_SEND_SETTING_FORWARD = "action_article_send_setting_forward";
        // 评论设置
        public static final String ACTION_ARTICLE_SEND_SETTING_COMMENT = "action_article_send_setting_comment";
        // 取消转发设置
        public static final String ACTION_ARTICLE_SEND_SETTING_CANCEL = "action_article_send_setting_cancel";
        // 置顶设置
        public static final String ACTION_ARTICLE_SEND_SETTING_TOP = "action_article_send_setting_top";
        // 完成转发设置
        public static final String ACTION_ARTICLE_SEND_SETTING_OK = "action_article_send_setting_ok";
        // 进入转发设置界面
        public static final String ACTION_ARTICLE_SEND_SETTING = "action_article_send_setting";
        // 选择封面图片
        public static final String ACTION_ARTICLE_SEND_SELECT_FRONT_IMAGE = "action_article_send_select_front_image";
        /**
         * This shares the "action_article_send_edite_" prefix with the editing-step ids around it.
         */
        public static final String ACTION_ARTICLE_SEND_EDITE_FISHER_GUIDE = "action_article_send_edite_fisher_guide";
        // 确认音乐统计
        public static final String ACTION_ARTICLE_SEND_EDITE_MUSIC_OK = "action_article_send_edite_music_ok";
        // 选择音乐统计
        public static final String ACTION_ARTICLE_SEND_EDITE_MUSIC_SELECT = "action_article_send_edite_music_select";
        // 添加音乐统计
        public static final String ACTION_ARTICLE_SEND_EDITE_MUSIC = "action_article_send_edite_music";
        // 取消预览
        public static final String ACTION_ARTICLE_SEND_PREVIEW_CANCEL = "action_article_send_preview_cancel";
        // 确认标题
        public static final String ACTION_ARTICLE_SEND_EDITE_TITLE_OK = "action_article_send_edite_title_ok";
        // 取消标题
        public static final String ACTION_ARTICLE_SEND_EDITE_TITLE_CANCEL = "action_article_send_edite_title_cancel";
        // 进入标题编辑界面
        public static final String ACTION_ARTICLE_SEND_EDITE_TITLE = "action_article_send_edite_title";
        // 取消选择图片
        public static final String ACTION_ARTICLE_SEND_CANCEL_SELECT_PHOTO = "action_article_send_cancel_select_photo";
        // 取消编辑
        public static final String ACTION_ARTICLE_SEND_EDITE_CANCEL = "action_article_send_edite_cancel";
        // 完成编辑
        public static final String ACTION_ARTICLE_SEND_EDITE_OK = "action_article_send_edite_ok";
        // 编辑图片段落
        public static final String ACTION_ARTICLE_SEND_EDITE_IMAGE_PHASE_EDITE = "action_article_send_edite_image_phase_edite";
        // 添加图片段落
        public static final String ACTION_ARTICLE_SEND_EDITE_ADD_IMAGE_PHASE = "action_article_send_edite_add_image_phase";
        // 添加文字段落
        public static final String ACTION_ARTICLE_SEND_EDITE_ADD_TEXT_PHASE = "action_article_send_edite_add_text_phase";
        // 预览时选择模板
        public static final String ACTION_ARTICLE_SEND_PREVIEW_SELECT_TEMPLATE = "action_article_send_preview_select_template";
        // 预览时点击下一步
        public static final String ACTION_ARTICLE_SEND_PREVIEW_NEXT = "action_article_send_preview_next";
        // 预览时编辑
        public static final String ACTION_ARTICLE_SEND_PREVIEW_EDITE = "action_article_send_preview_edite";
        // 进入预览
        public static final String ACTION_ARTICLE_SEND_PREVIEW = "action_article_send_preview";
        // 编辑文字段落
        public static final String ACTION_ARTICLE_SEND_EDITE_TEXT_PHASE_EDITE = "action_article_send_edite_text_phase_edite";
        // 图片选择列表点击下一步
        public static final String ACTION_ARTICLE_SEND_SELECT_PHOTO_LIST_NEXT = "action_article_send_select_photo_list_next";
        // 点击已选图片，查看已选图片
        public static final String ACTION_ARTICLE_SEND_SELECT_PHOTO_LIST_BROWE_SELECTED_IMAGE = "action_article_send_select_photo_list_browe_selected_image";
        // 点击可选图片，查看可选图片
        public static final String ACTION_ARTICLE_SEND_SELECT_PHOTO_LIST_BROWE_IMAGE = "action_article_send_select_photo_list_browe_image";
        // 进入图片选择列表
        public static final String ACTION_ARTICLE_SEND_SELECT_PHOTO_LIST = "action_article_send_select_photo_list";
        // 进入选择图片
        public static final String ACTION_ARTICLE_SEND_SELECT_PHOTO = "action_article_send_select_photo";

        // 进入编辑界面
        public static final String ACTION_ARTICLE_SEND_EDITE = "action_article_send_edite";
        // 文章操作
        public static final String ACTION_ARTICLE_OPERATION = "action_article_operation";
        // 删除文章
        public static final String ACTION_ARTICLE_DELETE = "action_article_delete";
        // 编辑文章
        public static final String ACTION_ARTICLE_EDITE = "action_article_edite";
        // 转发文章
        public static final String ACTION_ARTICLE_FORWAR = "action_article_forwar";
        // 进入文章作者主页
        public static final String ACTION_ARTICLE_AUTHOR_SPACE = "action_article_author_space";
        // 发表评论
        public static final String ACTION_ARTICLE_COMMENT = "action_article_comment";
        // 删除评论
        public static final String ACTION_ARTICLE_COMMENT_DELETE = "action_article_comment_delete";
        // 进入文章详情统计
        public static final String ACTION_ARTICLE_DETAIL = "action_article_detail";
        // 不喜欢文章
        public static final String ACTION_ARTICLE_DISLIKE = "action_article_dislike";
    }

    // 文章档案
    public class ArticleResult {
        /**
         * Opening drafts and deleting a draft are two events that share the "draft" stem.
         */
        public static final String ACTION_ARTICLE_RESULT_DRAFT = "action_article_result_draft";
        public static final String ACTION_ARTICLE_RESULT_DRAFT_DELETE = "action_article_result_draft_delete";
        /**
         * Each list in the result section has its own id ending in a single list word.
         */
        public static final String ACTION_ARTICLE_RESULT_FAV = "action_article_result_fav";
        public static final String ACTION_ARTICLE_RESULT_FRIEND = "action_article_result_friend";
        /**
         * MY, MYCONTRIBUTE and MY_CATAGORY all start with "action_article_result_my", so a prefix
         * filter on that string returns all three.
         */
        public static final String ACTION_ARTICLE_RESULT_MY = "action_article_result_my";
        public static final String ACTION_ARTICLE_RESULT_MYCONTRIBUTE = "action_article_result_mycontribute";
        public static final String ACTION_ARTICLE_RESULT_MY_CATAGORY = "action_article_result_my_catagory";
        /**
         * Searching is counted separately from opening any of the lists above.
         */
        public static final String ACTION_ARTICLE_RESULT_SEARCH = "action_article_result_search";
    }

    /**
     * Most values carry "action_dialog_discuss_", but ACTION_DISCUSS_PIC's value is
     * "action_discuss_picture", so a prefix filter on "action_dialog_discuss" does not include it.
     */
    public class DISCUSS {
        // 自由讨论
        public static final String ACTION_DISCUSS_MAIN = "action_dialog_discuss_main";
        // 创建按钮入口统计
        public static final String ACTION_DISCUSS_CHOOSE = "action_dialog_discuss_choose";
        // 创建普通讨论-班级
        public static final String ACTION_DISCUSS_CREATE_CLASS = "action_dialog_discuss_create_class";
        // 创建普通讨论-学校
        public static final String ACTION_DISCUSS_CREATE_SCHOOL = "action_dialog_discuss_create_school";
        // 创建讨论-消息
        public static final String ACTION_DISCUSS_CREATE_MESSAGE = "action_dialog_discuss_create_message";
        // 讨论组设置进入入口统计
        public static final String ACTION_DISCUSS_SETTING = "action_dialog_discuss_setting";
        // 讨论组聊天主页
        public static final String ACTION_DISCUSS_CHAT = "action_dialog_discuss_chat";
        // 讨论组人数统计
        public static final String ACTION_DISCUSS_COUNT = "action_dialog_discuss_count";
        // 讨论组主题
        public static final String ACTION_DISCUSS_THEME = "action_dialog_discuss_theme";
        // 讨论组聊天发送文字
        public static final String ACTION_DISCUSS_TEXT = "action_dialog_discuss_text";
        // 讨论组聊天视频格式分类
        public static final String ACTION_DISCUSS_VIDEO = "action_dialog_discuss_video";
        // 讨论组聊天图片格式分类
        public static final String ACTION_DISCUSS_PIC = "action_discuss_picture";
    }

    /**
     * Every id here starts with "action_home_". The app-manager edit steps (save, delete, add,
     * move, cancel) each have their own id, and ACTION_HOME_EDIT_MOVE_MYAPP's name drops "MANAGER"
     * although its value keeps "manager_edit".
     */
    public class Home {
        // 主页
        public static final String ACTION_HOME_MAIN = "action_home_main";
        // 进入个人中心统计
        public static final String ACTION_HOME_USERINFO = "action_home_userinfo";
        // 应用管理主页
        public static final String ACTION_HOME_MANAGER_MAIN = "action_home_manager_main";
        // 应用管理编辑
        public static final String ACTION_HOME_MANAGER_EDIT = "action_home_manager_edit";
        // 保存应用管理
        public static final String ACTION_HOME_MANAGER_EDIT_SAVE = "action_home_manager_edit_save";
        // 应用管理-删除app
        public static final String ACTION_HOME_MANAGER_EDIT_DELETE_FROME_MYAPP = "action_home_manager_edit_delete_from_myapp";
        // 应用管理-添加到我的应用
        public static final String ACTION_HOME_MANAGER_EDIT_ADD_TO_MYAPP = "action_home_manager_edit_add_to_myapp";
        // 应用管理-移动我的应用
        public static final String ACTION_HOME_EDIT_MOVE_MYAPP = "action_home_manager_edit_move_myapp";
        // 取消应用管理
        public static final String ACTION_HOME_MANAGER_EDIT_CANCEL = "action_home_manager_edit_cancel";
        // 轮播图统计
        public static final String ACTION_HOME_BANNER = "action_home_banner";
    }

    /**
     * This is the only nested class declared static, so it has no tie to an enclosing instance;
     * its constants are still read the same way as those in the other groups.
     */
    public static class CHAT_PRIVATE {
        // 个人聊天主页
        public static final String ACTION_CHAT_PRIVATE_MAIN = "action_chat_private_main";
        // 老师聊天列表
        public static final String ACTION_CHAT_PRIVATE_TEACHER = "action_chat_private_teacher";
        // 班级聊天列表
        public static final String ACTION_CHAT_PRIVATE_CLASS = "action_chat_private_class";
    }

    /**
     * Upper-case and lower-case constant names are mixed here, and every value starts with
     * "action_class_". ACTION_CLASS above and the ClassHistory ids start with that string too, so
     * a prefix filter on it also picks them up.
     */
    public class UClass {
        // 班级圈主页
        public static final String ACTION_CLASS_MAIN = "action_class_main";
        // 班级圈内部界面 这里统计的是点击班级进入
        public static final String ACTION_CLASS_INSIDE_MAIN = "action_class_inside_main";
        // 新建班级
        public static final String action_class_create = "action_class_create";
        // 搜索加入班级
        public static final String action_class_join = "action_class_join";
        // 班级点名
        public static final String action_class_sign = "action_class_sign";
        // 发布公告
        public static final String action_class_send_notice = "action_class_send_notice";
        // 班级资源
        public static final String action_class_file = "action_class_file";
        // 互动课堂
        public static final String action_class_activity = "action_class_activity";
        // 班级讨论
        public static final String action_class_discusss = "action_class_discusss";
        // 作业
        public static final String action_class_homework = "action_class_homework";
        // 班级消息
        public static final String action_class_message = "action_class_message";
        // 联系老师
        public static final String action_class_contact_teacher = "action_class_contact_teacher";
        // 班级群
        public static final String action_class_group = "action_class_group";
        // 设置
        public static final String action_class_setting = "action_class_setting";
        // 退出班级
        public static final String ACTION_ENTER_EXIT = "action_class_enter_exit";
        // 班级成员统计
        public static final String ACTION_CLASS_MEMBER = "action_class_member";
        // 班级用户信息
        public static final String ACTION_CLASS_USERINFO = "action_class_userinfo";
        // 班级添加
        public static final String ACTION_ADD = "action_class_add";
        // 班级邀请
        public static final String ACTION_INVITE = "action_class_invite";
        // 班级二维码
        public static final String ACTION_QCODE = "action_class_qcode";


    }
}
