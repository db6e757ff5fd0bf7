/*
 * Gathers string ids for user-action analytics events, grouped by feature through their prefixes,
 * such as the me pages, login, check-in, messages, discovery, sharing, video, space, chat,
 * resources and teaching. Each constant is only a fixed string, so the value, not the Java name,
 * is what identifies an event. One int limit for message collection sits among the ids.
 */
package net.cylalix.app.eyu.ui.login;

public class UseAction{
    /**
     * The ME group runs from 001 to 009 with three-digit numbering.
     */
    public static final  String ME_JXB001 = "ME-JXB001"; // 我的:启动我的页面
    public static final  String ME_JXB002 = "ME-JXB002"; // 我的:启动最近访问应用页面
    public static final  String ME_JXB003 = "ME-JXB003"; // 我的:启动应用广场页面
    public static final  String ME_JXB004 = "ME-JXB004"; // 我的:启动帮助页面
    public static final  String ME_JXB005 = "ME-JXB005"; // 我的:启动设置页面
    public static final  String ME_JXB006 = "ME-JXB006"; // 我的:启动个人信息设置页面
    public static final  String ME_JXB007 = "ME-JXB007"; // 我的:消息提醒设置(开启时发送)
    public static final  String ME_JXB008 = "ME-JXB008"; // 我的:关注小微信(发送事件)
    public static final  String ME_JXB009 = "ME-JXB009"; // 我的:正在登录中(发送事件)

    //登陆体系
    public static final  String DL_JXB001 = "DL-JXB001"; // 登陆:原生登陆成功(发送事件)
    public static final  String DL_JXB002 = "DL-JXB002"; // 登陆:微信登陆成功(发送事件)
    public static final  String DL_JXB003 = "DL-JXB003"; // 登陆:QQ登陆成功(发送事件)
    public static final  String DL_JXB004 = "DL-JXB004"; // 登陆:手机号登陆成功(发送事件)
    public static final  String DL_JXB005 = "DL-JXB005"; // 登陆:自动登陆启动ACTIVITY(界面切换)
    public static final  String DL_JXB006 = "DL-JXB006"; // 登陆:引导页展示(界面切换)

    //签到体系
    public static final  String QD_JXB001 = "QD-JXB001"; // 签到:学生签到成功(发送事件)
    public static final  String QD_JXB002 = "QD-JXB002"; // 签到:老师签到成功(发送事件)

    //消息体系
    public static final  String MESSAGE_JXB001 = "MESSAGE-JXB001"; // 消息:发表新主题(发送事件，展示事件)
    public static final  String MESSAGE_JXB002 = "MESSAGE-JXB002"; // 消息:界面启动(ACCESS)
    public static final  String MESSAGE_JXB003 = "MESSAGE-JXB003"; // 消息:接收新消息成功(发送事件)
    public static final  String MESSAGE_JXB004 = "MESSAGE-JXB004"; // 消息:文本消息(发送事件)
    public static final  String MESSAGE_JXB005 = "MESSAGE-JXB005"; // 消息:图片消息(发送事件)
    /**
     * The -1 and -2 suffixes extend the base MESSAGE-JXB005 id for the tap-image and send-image
     * sub-actions.
     */
    public static final  String MESSAGE_JXB005_1 = "MESSAGE-JXB005-1"; // 消息:图片消息(发送事件)点击图片
    public static final  String MESSAGE_JXB005_2 = "MESSAGE-JXB005-2"; // 消息:图片消息(发送事件)发送图片
    public static final  String MESSAGE_JXB006 = "MESSAGE-JXB006"; // 消息:图片转文件(发送事件)
    public static final  String MESSAGE_JXB007 = "MESSAGE-JXB007"; // 消息:文件消息(发送事件)
    public static final  String MESSAGE_JXB008 = "MESSAGE-JXB008"; // 消息:点赞(发送事件)
    public static final  String MESSAGE_JXB009 = "MESSAGE-JXB009"; // 消息:转发(发送事件)
    /**
     * From the tenth message id on, numbering becomes 0010, 0011 and so on, so both constant names
     * and values carry four digits.
     */
    public static final  String MESSAGE_JXB0010 = "MESSAGE-JXB0010"; // 消息:删除(发送事件)
    public static final  String MESSAGE_JXB0011 = "MESSAGE-JXB0011"; // 消息:私聊复制(发送事件)
    public static final  String MESSAGE_JXB0012 = "MESSAGE-JXB0012"; // 消息:私聊转发(发送事件)
    public static final  String MESSAGE_JXB0013 = "MESSAGE-JXB0013"; // 消息:私聊删除(发送事件)
    public static final  String MESSAGE_JXB0014 = "MESSAGE-JXB0014"; // 消息:群聊文本发送(发送事件)
    /**
     * The -1 to -3 suffixes mark group-chat variants of the base 0014 id.
     */
    public static final  String MESSAGE_JXB0014_1 = "MESSAGE-JXB0014-1"; // 消息:群聊群信文本发送(发送事件)
    public static final  String MESSAGE_JXB0014_2 = "MESSAGE-JXB0014-2"; // 消息:群聊网络取消(发送事件)
    public static final  String MESSAGE_JXB0014_3 = "MESSAGE-JXB0014-3"; // 消息:群聊网络重试(发送事件)
    public static final  String MESSAGE_JXB0015 = "MESSAGE-JXB0015"; // 消息:群聊点击群信息(发送事件)
    public static final  String MESSAGE_JXB0015_1 = "MESSAGE-JXB0015-1"; // 消息:群聊输入@(发送事件)
    public static final  String MESSAGE_JXB0015_2 = "MESSAGE-JXB0015_2"; // 消息:群聊点击@(发送事件)
    public static final  String MESSAGE_JXB0016 = "MESSAGE-JXB0016"; // 消息:群聊复制(发送事件)
    public static final  String MESSAGE_JXB0017 = "MESSAGE-JXB0017"; // 消息:群聊转发(发送事件)
    public static final  String MESSAGE_JXB0018 = "MESSAGE-JXB0018"; // 消息:群聊删除(发送事件)

    //发现体系
    public static final  String DISCOVER_JXB001 = "DISCOVER-JXB001"; // 发现:启动发现页面(ACCESS)
    public static final  String DISCOVER_JXB002 = "DISCOVER-JXB002"; // 发现:浏览某一应用(发送事件)
    /**
     * The -1 to -3 ids under DISCOVER-JXB002 describe the same pages as 003, 006 and 007 but are
     * separate strings.
     */
    public static final  String DISCOVER_JXB002_1 = "DISCOVER-JXB002-1"; // 发现------>启动最近访问应用的页面(ACCESS)
    public static final  String DISCOVER_JXB002_2 = "DISCOVER-JXB002-2"; // 发现-----启动应用广场列表(ACCESS)
    public static final  String DISCOVER_JXB002_3 = "DISCOVER-JXB002-3"; // 发现-----启动更多列表页面(ACCESS)
    public static final  String DISCOVER_JXB003 = "DISCOVER-JXB003"; // 发现:启动最近访问应用的页面(ACCESS)
    public static final  String DISCOVER_JXB004 = "DISCOVER-JXB004"; // 发现:灵活显示某一应用(发送事件 FLASH)
    public static final  String DISCOVER_JXB005 = "DISCOVER-JXB005"; // 发现:取消某一应用的灵活显示(发送事件 DEFLASH)
    public static final  String DISCOVER_JXB006 = "DISCOVER-JXB006"; // 发现:启动应用广场列表
    public static final  String DISCOVER_JXB007 = "DISCOVER-JXB007"; // 发现:启动更多列表页面

    //分享：分享到我的,分享到它人
    public static final String PLAY_SHARE_ME = "ERS-SHARE-001";//分享我的
    public static final String PLAY_SHAR_OTHER = "ERS-SHARE-002";//分享他人

    //视频播放
    public static final String PLAY_VIDEO = "ERS-VIDEO-PLAY";// 视频:播放

    //空间：点赞
    public static final String STATISTICS_SPACE001 = "STATISTICS-SPACE001";//空间:点赞

    /**
     * Has no group heading and sits between the space and chat ids.
     */
    public static final String STATISTICS_JOB001 = "STATISTICS-JOB001";// 多行动

    //大学空间:点评点赞
    public static final String STATISTICS_CHAT001 = "STATISTICS-CHAT001";//大学空间:点赞
    public static final String STATISTICS_CHAT002 = "STATISTICS-CHAT002";//大学空间:评论
    public static final String STATISTICS_CHAT003 = "STATISTICS-CHAT003";//大学空间:查看评论

    //资源
    public static final String RESOURCE_JXB001 = "RESOURCE-JXB001";//资源:学习资源
    public static final String RESOURCE_JXB002="RESOURCE-JXB002";//资源:活动资源
    public static final String RESOURCE_JXB003="RESOURCE-JXB003";//资源:分享资源
    public static final String RESOURCE_JXB004="RESOURCE-JXB004";//资源:新闻资源
    public static final String RESOURCE_JXB005="RESOURCE-JXB005";//资源:公众号资源
    public static final String RESOURCE_JXB006="RESOURCE-JXB006";//资源:学习资源列表
    public static final String RESOURCE_JXB007="RESOURCE-JXB007";//资源:活动资源列表
    public static final String RESOURCE_JXB008="RESOURCE-JXB008";//资源:分享资源列表
    public static final String RESOURCE_JXB009="RESOURCE-JXB009";//资源:新闻资源列表

    /**
     * 消息列表消息收集的最大条数
     */
    public static final  int MAX_COUNT = 50;


    //教学：
    public static final  String LEARN_JXB001 = "LEARN-JXB001";//教学:教学启动(学习打卡)
    public static final  String LEARN_JXB002 = "LEARN-JXB002";//作业
    public static final  String LEARN_JXB003 = "LEARN-JXB003";//考试
    public static final  String LEARN_JXB004 = "LEARN-JXB004";//精品课

}
