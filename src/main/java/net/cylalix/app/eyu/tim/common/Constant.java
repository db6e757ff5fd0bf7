/*
 * Central table of shared constants: numeric codes for actions, message types, wire package types,
 * group operations and work reminders, plus broadcast action strings, server request keys, return
 * codes and push identifiers, grouped into nested classes. Fields declared directly in the
 * interface are implicitly public static final, and nested classes are implicitly public static,
 * so everything is reached as Constant.X or Constant.Pusher.X without creating anything.
 * Pusher.isChannel is the only method, and it is a prefix test. Two key strings call
 * EyuPreference.I().getPersonId() while the interface initializes, so their values depend on when
 * they are first read.
 */
package net.cylalix.app.eyu.tim.common;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.edu.common.util.EmptyUtils;

public interface Constant {

    int ACTION_MAX_NUMBER = 99;
    /**
     * Action type codes reuse numbers across families: 1 is DEFAULLIKE, GETFRIENDSINFO and
     * GETWEIBOLIST, 3 is ADDFRIENDS and DELETEWEIBO, and 5 is CHANGEUSERINFO and DELETECOMMENT. A
     * bare value therefore cannot be mapped back to one constant, and constants sharing a number
     * cannot be case labels of the same switch.
     */
    int ACTION_TYPE_ADDFRIENDS = 3;
    int ACTION_TYPE_ADDPRAISE = 7;
    int ACTION_TYPE_ADDTURN = 8;
    int ACTION_TYPE_CHANGEUSERINFO = 5;
    int ACTION_TYPE_COMMENTWEIBO = 4;
    int ACTION_TYPE_DEFAULLIKE = 1;
    int ACTION_TYPE_DELETECOMMENT = 5;
    int ACTION_TYPE_DELETEWEIBO = 3;
    int ACTION_TYPE_DELFRIENDS = 4;
    int ACTION_TYPE_DELPRAISE = 9;
    int ACTION_TYPE_GETFRIENDSINFO = 1;
    int ACTION_TYPE_GETFRIENDSLIST = 2;
    int ACTION_TYPE_GETWEIBOLIST = 1;
    int ACTION_TYPE_GPSLIKE = 2;
    int ACTION_TYPE_POSTWEIBO = 2;
    int ACTION_TYPE_QUERYRELATELIST = 10;
    int ACTION_TYPE_QUERYWEIBO = 11;
    int ACTION_TYPE_QUERYWEIBOLISTBYID = 12;
    int ACTION_TYPE_QUERYWEIBOLISTBYTYPE = 6;
    int ACTION_TYPE_SEARCHUSERINFO = 7;
    int ACTION_TYPE_SEARCHUSERLIST = 6;
    int ACTION_TYPE_WEIBORELATE = 14;

    String KeyboardHeight = "keyboard_height";//缓存键盘高度
    String ALT_TEXT = "[有人@你]";
    String ALT_TEXT_ALL = "[@所有人]";
    String INVITE_TEXT = "[1条进群申请]";
    /**
     * These are six distinct values from 541324223 to 541324229, with 541324224 not among them;
     * they must stay distinct wherever they are used as keys, since equal ids cannot be told
     * apart.
     */
    int MESSAGE_NOTIFICATIONID = 541324223;
    int MESSAGE_NOTIFICATIONID_SINGLE = 541324226;
    int MESSAGE_NOTIFICATIONID_WORK = 541324225;
    int MESSAGE_NOTIFYCATION_WORK_CREATE = 541324227;
    int MESSAGE_NOFIFYCATION_WORK_ANNOTATION = 541324228;
    int MESSAGE_NOTIFICATIONID_DOWNLOAD_APK = 541324229;
    //常用联系人
    String Contacts_KEY = "contact_key";
    /**
     * This is not a compile-time constant. Its value is built when Constant is initialized, by
     * appending EyuPreference.I().getPersonId() to the prefix, and it then stays fixed for the
     * rest of the process even if that id changes. Reading this field triggers that
     * initialization; reading the literal constants does not.
     */
    String ALERTARCHIVEMSGDOT = "alertArchiveDot" + EyuPreference.I().getPersonId();//学习档案红点
    /**
     * Built the same way with its own prefix, so both keys carry the person id captured at the
     * same moment.
     */
    String ALERTARCHIVEMSGDOTFROM = "alertArchiveDotFrom" + EyuPreference.I().getPersonId();//学习档案来至关注的时间

    int appendpart = 3;
    int creategroup = 4;
    int sendmessage = 1;

    /**
     * Result codes are kept as String, so compare them with equals, because == checks identity.
     * Here "1" is user_pass_error and "2" is server_inner_error.
     */
    String user_pass_success = "0";
    String server_inner_error = "2";
    String user_pass_error = "1";

    /**
     * These ints share digits with the string codes above but are a separate type; moving between
     * them needs Integer.parseInt or String.valueOf.
     */
    int USERLOGIN_SUCCESS = 0;
    int USERLOGIN_FAILED = 1;
    int USERLOGIN_NETFAILED = 2;

    /**
     * 广播的action
     */
    class BroadCast {
        /**
         * Prefix joined to each suffix below. Because KEY and the suffixes are literals, every
         * result is a compile-time constant usable as a case label; for example, SEARCH_LIST
         * becomes "net.cylalix.app.eyu.broadcast.SearchList".
         */
        private static final String KEY = "net.cylalix.app.eyu.broadcast";

        public static final String SEARCH_LIST = KEY + ".SearchList";
        public static final String MSG_SEND = KEY + ".MsgSend";
        public static final String MSG_PUSH = KEY + ".MsgPush";
        public static final String FRIENDS = KEY + ".Friends";
        public static final String GROUP = KEY + ".Group";
        public static final String USERINFO = KEY + ".UserInfo";
        public static final String REGIST = KEY + ".Regist";
        public static final String LOGIN = KEY + ".Login";
        public static final String EXIT = KEY + ".exit";
        public static final String LIKE_FRIENDS = KEY + ".LikeFriends";
        public static final String ERROR_NOTE = KEY + ".errorNote";
        public static final String NOTICERESULT = KEY + ".NoticeResult";
        public static final String DISCOVERY = KEY + ".discovery";
        public static final String ARCHIVES = KEY + ".archives";
        /**
         * Matching is case-sensitive, so ".WORK" and ".WORKfRAGMENT" must be compared exactly as
         * written.
         */
        public static final String WORK = KEY + ".WORK";
        public static final String WORKfRAGMENT = KEY + ".WORKfRAGMENT";
        public static final String APPCLASSLIST = KEY + ".AppClassList";
        public static final String ARCHIVE = KEY + ".Archive";

        //新sdk侦听网络

        public static final String ACTION_MESSAGE_RECEIVED = "net.cylalix.app.eyu.im.MESSAGE_RECEIVED";
        /**
         * These actions use the separate prefix "net.cylalix.app.eyu.im.", written out in full
         * rather than built from KEY, so changing KEY leaves them untouched.
         */
        public static final String ACTION_CONNECTION_OPEN = "net.cylalix.app.eyu.im.CONNECTION_OPEN";
        public static final String ACTION_REPLY_RECEIVED = "net.cylalix.app.eyu.im.REPLY_RECEIVED";
        public static final String ACTION_SENT_FAILED = "net.cylalix.app.eyu.im.SENT_FAILED";
        public static final String ACTION_SENT_SUCCESS = "net.cylalix.app.eyu.im.SENT_SUCCESS";
        public static final String ACTION_UNCAUGHT_EXCEPTION = "net.cylalix.app.eyu.im.UNCAUGHT_EXCEPTION";

        public static final String ACTION_CONNECTION_FAILED = "net.cylalix.app.eyu.im.CONNECTION_FAILED";
        public static final String ACTION_CONNECTION_SUCCESS = "net.cylalix.app.eyu.im.CONNECTION_SUCCESS";
        public static final String ACTION_CONNECTION_CLOSED = "net.cylalix.app.eyu.im.CONNECTION_CLOSED";


        /**
         * Uses neither prefix: the value is "net.cylalix.app.eyu." followed by "subcribe".
         */
        public static final String ACTION_SUBCRIBE = "net.cylalix.app.eyu.subcribe";

    }

    /**
     * States are digit strings, so compare them with equals rather than parsing them.
     */
    class GroupState {
        public static final String NORT = "2";// 已经在群里了
        public static final String RNOT = "1";// 同意进群
        public static final String RANDT = "0";// 未同意进群
    }

    /**
     * Sequential int codes 0, 1 and 2 with no gaps.
     */
    class MsgLb {
        public static final int SINGLE = 0;
        public static final int GROUP = 1;
        public static final int MUTI = 2;
    }

    //目前消息接收单独，群用 消息线程编码，中间消息检索用
    class MsgWay {
        /**
         * Declared static but not final, so the value can be reassigned at runtime and is not a
         * constant expression; it cannot serve as a switch case label.
         */
        public static int RECEIVE = 1;
        public static int SEND = 2;
    }

    class SessionStatus {
        /**
         * Same as MsgWay: these are non-final statics, so they cannot be case labels and any code
         * may overwrite them.
         */
        public static int STATUS_OK = 0;// 好的
        public static int STATUS_CLOSED = 1;// 被挤了
    }

    class CollectionType {
        /**
         * Non-final digit strings; compare them with equals.
         */
        public static String COLLECTION_FOR_ARTICLE = "1";
        public static String COLLECTION_FOR_CIRCLE = "2";
        public static String COLLECTION_FOR_FILE = "3";

    }

    class RequestKey {
        /**
         * Non-final strings. Name and value differ for CLIENT_OFFLINE_MESSAGE, whose value is
         * "client_get_offline_message".
         */
        public static String CLIENT_CONNECT = "client_connect";
        public static String CLIENT_AUTH = "client_auth";
        public static String CLIENT_HEARTBEAT = "client_heartbeat";
        public static String CLIENT_LOGOUT = "client_logout";
        public static String CLIENT_OFFLINE_MESSAGE = "client_get_offline_message";
        public static String CLIENT_STOP = "client_stop";
    }

    class ReturnCode {
        /**
         * Codes are kept as text, so "200".equals(code) matches a string code, but nothing here
         * compares equal to the int 200.
         */
        public static String CODE_200 = "200";
        public static String CODE_403 = "403";
        public static String CODE_404 = "404";
        public static String CODE_405 = "405";
        public static String CODE_206 = "206";
        public static String CODE_500 = "500";
    }

    /**
     * Byte codes must fit in -128 to 127, so the highest, HEARTBEAT, is exactly 127, with LOGOUT
     * at 126 and OFFLINE at 125 counting down from it.
     */
    class PackageType {
        // 注册
        public static final byte REG = 1;
        // 登录
        public static final byte LOGIN = 2;
        // 个人信息
        public static final byte USERINFO = 3;
        // 个人消息
        public static final byte USERMSG = 4;
        // 批量消息
        public static final byte MSGGROUP = 5;
        // 「回复」、「邀请好友」、「被删除」、「赞」、「转发」
        public static final byte RESPONSE = 6;
        // 推送设置
        public static final byte PUSHSETUP = 7;
        // 猜你喜欢
        public static final byte LIKEFRIENDS = 8;
        // 附近的人
        public static final byte GPSSET = 9;
        // 微群
        public static final byte TELLIST = 10;
        // 微群反馈
        public static final byte MSGGROUPRESP = 11;
        // 关注、取消动态
        public static final byte WEIBOACTION = 12;
        // 微群响应包
        public static final byte WEIBOLISTRESP = 13;
        // 用户信息响应包
        public static final byte USERMSGLIST = 14;
        // 评论请求包
        public static final byte REPLYMSG = 15;
        // 系统信息
        public static final byte SYSMSG = 16;
        // 系统信息列表请求包
        public static final byte REPLYMSGLIST = 17;
        // 系统信息列表
        public static final byte SYSMSGLIST = 18;
        // 回复列表
        public static final byte RESPONSELIST = 19;
        /**
         * Declared int because 130 is outside the byte range; cast to byte, it would become -126.
         */
        public static final int ASKAUTH = 130;

        //业务消息处理
        public static final byte ALERTMSG = 99;

        //作业
        public static final int WORKMSG = 91;
        /**
         * WORKMSG and WORKMSGLIST are int although 91 and 92 fit a byte; a byte compared with them
         * is widened to int first, which gives the same result for these positive values.
         */
        public static final int WORKMSGLIST = 92;

        /**
         * These match MsgType.ZHXYMSG (80), and WORKMSG 91 and ALERTMSG 99 match their MsgType
         * namesakes, so the two tables agree on these codes.
         */
        public static final int ZHXYMSG = 80;
        public static final int ZHXYMSGLIST = 81;
        //自定义包服务器


        public static final byte HEARTBEAT = 127;
        public static final byte LOGOUT = 126;
        public static final byte OFFLINE = 125;

    }

    /**
     * Message type codes range from 0 to 893 in no order. Every value is distinct except 110,
     * which both OLD_TEACH and APP_NEW use, so those two cannot be case labels in the same switch.
     */
    class MsgType {

        //单聊消息
        public static final int CHAT_TEXT = 0;//0聊天消息 聊天文字
        public static final int CHAT_AUDIO = 1;//1聊天语音
        public static final int CHAT_IMG = 2;//2聊天图片
        public static final int CHAT_MAP = 3;//3聊天地图
        public static final int CHAT_FILE = 4;//4聊天文件
        public static final int FRIEND_REQUEST = 5;//5新的好友请求(跟服务器交互)
        public static final int GROUP_REQUEST = 6;//6群组添加(邀请，移出等)
        public static final int CHAT_TIP = 0xFE;//254系统消息聊天提示
        /**
         * 0xFF is the largest unsigned byte value; CHAT_UNREAD further down is 0x100, which is
         * 256, the next value after it.
         */
        public static final int SYSINFO = 0xFF;//255系统消息

        //直播
        public static final int BUITY = 26;  //被直播人收到的消息
        public static final int BUITY_T = 27;  //主播收到的消息

        //消息
        public static final int TEACH = 11;  //教学消息（老版本的，不需要了）
        public static final int CLASSROOM = 10;

        public static final int UPFILE = 18;      //上传文件
        public static final int MSG_DEL = 210;      //消息删除
        public static final int SPATIAL = 100;      //空间消息
        public static final int PUNCH_IN = 140;      //成绩管理消息-打卡
        public static final int FRIEND_CIRCLE_NOTICE = 150;      //朋友圈点评
        public static final int JOIN_CLASS_APPLY = 151;      //申请加入班级
        public static final int STU_COMMENT = 180;      //通知-学生点评
        public static final int MSG_REMAIN = 160;     //留言
        public static final int ZHXYMSG = 80;     //综合素质评价消息
        public static final int ANNOUNCEMENT = 84;     //通知公告消息
        public static final int AUDIT = 85;     //审批消息
        public static final int PLAT_SYSTEM_MSG = 86;     //平台公告-系统消息
        public static final int PLAT_ADVISORY = 87;     //平台公告-资讯快报
        public static final int SCHOOL_ADVISORY = 88;     //平台公告-校园资讯
        public static final int PLAT_ACTIVITY = 89;     //平台公告-相关活动
        public static final int SURVEY = 90;     //通用-问卷/调查
        public static final int WORKMSG = 91;     //教学-作业
        public static final int SCORE_NOTIFI = 9;      //成绩（老版本的，不需要了）
        public static final int WEIBO_NEW = 15;      //新消息同步（更新通知中心）
        public static final int ARTICLE = 17;      //文章消息
        public static final int INTERACTIVE_CLASS = 38;      //互动课堂
        public static final int NEW_FRIEND = 101;      //新的好友请求
        public static final int CLASS_NOTIFI = 8;      //班级圈(默认第一条消息)
        public static final int NEW_SYS_MSG = 130;      //通知中心的消息(摇一摇)

        public static final int TEACH_T = 12;  //教师主播收到的消息
        public static final int TEACH_WORK = 40; //教师收到的作业消息
        public static final int TEACH_INTERACTIVE_CLASS = 41; //教师收到的互动课堂消息

        public static final int NOTI_CENTER = 16;      //通知中心更新消息
        public static final int SCHOOL_NOTIFI = 19;      //校园圈(学校最新)
        public static final int SYSTEM_NOTIFI = 20;      //系统通知(作业/考试动态)
        public static final int ACTIVITY_NOTIFI = 21;      //精彩活动
        public static final int REPLY_NOTIFI = 22;      //回复我的
        public static final int EXCITING_ACTIVITY = 23;      //精彩活动
        public static final int SUBNUMBER = 24;      //头条号
        public static final int SUBNUMBER_T = 25;      //教师头条号（管理者的）
        public static final int ALERTMSG = 99;      //消息提醒
        public static final int CLASS_NOTIFI_NEW = 28;      //权限变更通知
        public static final int WORK_NOTIFI = 7;      //作业通知（老版本的，不需要了）
        /**
         * 110 is shared with APP_NEW on the next line, so a check for 110 matches both, and the
         * type alone cannot tell them apart.
         */
        public static final int OLD_TEACH = 110;      //老版本的教学（直接打开H5页面）
        public static final int APP_NEW = 110;      //应用页面-新的应用
        public static final int OLD_TEACH_T = 120;      //老版本的教学-教师（直接打开H5页面）
        public static final int ARCHIVES_DOT = 33;      //学习档案红点
        /**
         * The 888 to 893 block is declared out of order (890, 889, 888, 891, 892, 893), but each
         * value appears only once.
         */
        public static final int CUSTOM_SERVER_KNOWLEDGE = 890;//服务号应用消息-云服务/引导做任务
        public static final int CUSTOM_SERVER_RECOMMEND = 889;//服务号应用消息-当前需处理的服务
        public static final int APP_CONSULT = 888;//服务号应用消息-近期资讯
        public static final int CUSTOM_SERVER_APPRAISE = 891;//服务号应用消息-云服务/评价框
        public static final int CUSTOM_SERVER_CHANGE_TIP = 892;//服务号应用消息-云服务/切换医生
        public static final int CUSTOM_SERVER_TIP_KNOWLEDGE = 893;//服务号应用消息-自定义标准知识
        //=======================================
        public static final int CHAT_UNREAD = 0x100;//系统消息 - 更新未读消息数

        //=====================指导====================//
        public static final int GUIDANCE_FORWORD = 82;      //指导题目推送消息

    }

    class Offline {
        //离线消息
        public static final int OFFLINE_ALL = 0;
    }


    /**
     * Group operation codes run from 1 to 11 without gaps, one per constant.
     */
    class Group {
        // 新的群组(老版本)
        public static final int GROUP_LIST = 1;
        // 加入群
        public static final int JOIN_GROUP = 2;
        // 退出群
        public static final int EXIT_GROUP = 3;
        // 改变组名
        public static final int CHANGE_GROUP_NAME = 4;
        // 查询群
        public static final int SEARCH_GROUP = 5;
        // 删除群
        public static final int DELETE_GROUP = 6;
        // 更新群头像
        public static final int UPDATE_GROUP_PHOTO = 7;
        // 改变群状态
        public static final int GROUP_STATE = 8;
        // 加入公开群
        public static final int GROUP_LIST_OPEN = 9;
        //经常访问的群
        public static final int GROUP_OFTEN = 10;
        // 查询群信息
        public static final int GROUP_INFO = 11;
    }

    class Net {

        public static final int ERROR = 0;
        public static final int SUCCESS = 1;
    }


    /**
     * Four states numbered 0 to 3 without gaps.
     */
    class MsgState {
        public static final int STATUS_ING = 0;
        public static final int STATUS_OK = 1;
        public static final int STATUS_ERROR = 2;
        public static final int STATUS_UNTRY = 3;
    }

    /**
     * 腾讯推送参数定义
     */
    class Pusher {
        /**
         * isChannel reports true for identifiers that begin with this prefix.
         */
        public static final String IM_CHANNEL_PREFIX = "_msgpush_";
        // 通知
        public static final String NOTICE_CENTER = "notice";
        // 打开好友圈
        public static final String FRIEND_CIRCLE = "friendcircle";
        // 好友圈点评 点赞(记住～点h和c是小写的）
        public static final String DISCUSS_PRAISE_COMMENT = "huke1234";
        // 群邀请
        public static final String GROUP_INVITE = "groupinvite";
        public static final String INTERACTIVE_CLASS = "mobilecourse";
        // 群里被@
        public static final String GROUP_ALT = "groupalt";

        // 打开作业页面
        public static final String HOMEWORK_NOTICE = "studentwork";

        public static final String CUSTOM_SERVICE = "customerservice";
        // 个人免打扰
        public static final String USER_DISTURB = "nodisturb";


        /**
         * Returns true only for a non-empty identifier that begins with "_msgpush_": "_msgpush_12"
         * gives true, while "msgpush_12" and "x_msgpush_" give false. The emptiness check runs
         * first and && stops there, so startsWith is not reached when EmptyUtils reports the value
         * empty.
         */
        public static boolean isChannel(String identify) {
            return !EmptyUtils.isEmpty(identify) && identify.startsWith(IM_CHANNEL_PREFIX);
        }
    }

    /**
     * 作业，考试，任务，活动 推送推送消息类型
     */
    class WorkRemindType {

        /**
         * Every value in this class is distinct, so all can be case labels of one switch, but they
         * are not declared in numeric order; for example, EXAM_WORK_CREATE 8 follows
         * EXAM_WORK_ANNOTATION 9.
         */
        public static final int GUIDANCE_WORK_CREATE = 4;
        public static final int GUIDANCE_WORK_ANNOTATION = 5;  // 批改引导题消息提醒
        public static final int GUIDANCE_WORK = 6;  // 引导作业消息提醒
        public static final int EXAM_WORK = 7;  // 网络考试消息提醒
        public static final int EXAM_WORK_ANNOTATION = 9;  // 网络考试批改消息提醒
        public static final int EXAM_WORK_CREATE = 8;  // 网络考试创建消息提醒
        /**
         * 94 and 95 sit inside the 91 to 98 run between the like and cancel codes, and neither
         * belongs to a three-kind set.
         */
        public static final int SCHOOL_WORK_MARKING = 94;// 批阅结果消息提醒
        public static final int AFTER_SCHOOL_REVISE = 95;

        /**
         * After-school codes are 1 to 3, guidance 4 to 6 and exam 7 to 9, but the order of base,
         * annotation and create differs within each group: after-school uses 2, 1, 3, guidance 6,
         * 5, 4, and exam 7, 9, 8.
         */
        public static final int AFTER_SCHOOL_WORK = 2; // 课后作业（小组任务/调查问卷/投票任务）消息提醒
        public static final int AFTER_SCHOOL_WORK_ANNOTATION = 1; // 课后作业被点评
        public static final int AFTER_SCHOOL_WORK_CREATE = 3; // 课后作业发布

        /**
         * From 99 on, each reminder kind comes in sets of three ordered guidance, after-school,
         * exam: ALL_SUBMIT is 99, 100, 101, TIME_OUT is 102, 103, 104 and ANSWER_OUT is 105, 106,
         * 107.
         */
        public static final int AFTER_SCHOOL_WORK_ALL_SUBMIT = 100; // 课后作业全部提交消息提醒
        public static final int GUIDANCE_WORK_ALL_SUBMIT = 99;  // 引导作业全部提交消息提醒
        public static final int EXAM_WORK_ALL_SUBMIT = 101; // 网络考试全部提交消息提醒

        public static final int AFTER_SCHOOL_WORK_TIME_OUT = 103; // 课后作业超时提醒
        public static final int GUIDANCE_WORK_TIME_OUT = 102;  // 引导作业超时提醒
        public static final int EXAM_WORK_TIME_OUT = 104; // 网络考试超时提醒

        public static final int AFTER_SCHOOL_WORK_ANSWER_OUT = 106; // 课后作业答案提醒
        public static final int GUIDANCE_WORK_ANSWER_OUT = 105;  // 引导作业答案提醒
        public static final int EXAM_WORK_ANSWER_OUT = 107; // 网络考试答案提醒

        /**
         * This is the only entry between the ANSWER_OUT codes (105 to 107) and the JOIN codes (109
         * to 111).
         */
        public static final int GUIDANCE_WORK_REVISE = 108;  // 引导作业要求讲评消息提醒

        /**
         * JOIN is 109 to 111 and SEND is 112 to 114, both keeping the guidance, after-school, exam
         * order.
         */
        public static final int GUIDANCE_WORK_JOIN = 109;  // 引导作业消息提醒
        public static final int AFTER_SCHOOL_WORK_JOIN = 110; // 课后作业消息提醒
        public static final int EXAM_WORK_JOIN = 111; // 网络考试消息提醒

        public static final int GUIDANCE_WORK_SEND = 112;  // 引导作业点评ALL消息提醒
        public static final int AFTER_SCHOOL_WORK_SEND = 113; // 课后作业点评ALL消息提醒
        public static final int EXAM_WORK_SEND = 114; // 网络考试点评ALL消息提醒

        //社交-相关互动 91-100
        public static final int AFTER_SCHOOL_WORK_LIKE = 91; // 课后作业被点赞
        /**
         * Like codes 91 to 93 run after-school, guidance, exam, unlike the sets from 96 upward,
         * which lead with guidance.
         */
        public static final int GUIDANCE_WORK_LIKE = 92;  // 引导作业被点赞
        public static final int EXAM_WORK_LIKE = 93; // 网络考试被点赞

        /**
         * Cancel codes 96 to 98 run guidance, after-school, exam, the same order as the sets from
         * 99 upward.
         */
        public static final int CANCEL_WORK_GUIDANCE = 96; // 引导作业被取消提醒
        public static final int CANCEL_WORK_AFTER_SCHOOL = 97; // 课后作业被取消提醒
        public static final int CANCEL_WORK_EXAM = 98; //网络考试被取消提醒

    }

}
