/*
 * Holds the client's service addresses as mutable static strings: base hosts, host-free REST
 * paths, and full endpoint URLs made by joining a base host to a path. Field initializers run when
 * the class is first loaded, while nearly every base host is still empty, so most composed
 * endpoints start out as bare paths. initEnvironment picks the hosts for the ENVIRONMENT code,
 * then calls initOnce and init to rebuild the endpoints from those hosts, and, when a local server
 * is configured, rewrites the scheme and host of every public non-final String through toLocal.
 * resetPortalUrl, init_NETDISK_CMS_FT, init_NETDISK_CMS_GATEWAY and init_ICON_INTERFACE each
 * rebuild one more group from a base held in preferences, in fields no method here assigns, or in
 * arguments, so they must run once that base is known.
 */
package net.cylalix.app.eyu.utils;

import net.cylalix.app.eyu.EyuPreference;

/**
 * Every member is static and the class keeps no instance state. Callers read the public Strings
 * directly when they build a request, so a reassignment in any init method affects every later
 * read. A String reference copied out earlier still points at the old address, because Java
 * strings are immutable and nothing here updates copies.
 */
public class HttpActions {

    /**
     * This login path, the next one and the encode-password path are final. The rewrite loop in
     * initEnvironment skips final fields, so these keep their declared values. The two login paths
     * start with a slash and carry no host, so the caller supplies one.
     */
    public static final String AAM_ACCOUNT_BASE_LOGIN_URL = "/aamif/rest/base/commonAccount/login";

    public static final String AAM_ACCOUNT_LOGIN_URL = "/aamif/rest/commonAccount/login";

    /**
     * Unlike the aamif paths, this has no leading slash and ends in '?'. It therefore fits after a
     * base that ends in '/', and the caller appends the query parameters after it.
     */
    public static final String AAM_ENCODE_PASSWORD = "dataService/encodePassword?";

    /**
     * 教学班-根据机构id查询班级
     */
    public static final String CLASS_MANAGEMENT_GET_TEACH_CLASS_INFO = "/aamif/rest/newGroup/queryGroupsByOrgaId";

    /**
     * Declared without an initializer, so it is null until init_NETDISK_CMS_GATEWAY copies
     * NETDISK_CMS_GATEWAY into it. If the rewrite loop in initEnvironment reaches it while it is
     * still null, toLocal hands the null back, so the field stays null.
     */
    public static String CLOUD_COIN;

    /**
     * A final boolean, so the String-only rewrite loop in initEnvironment never touches it, and no
     * method here changes it.
     */
    public static final boolean isJYY = true;

    /*
     * 环境参数
     * 生产环境 1 正式环境 2 游标环境 3 查分测试环境 4
     */
    public static int ENVIRONMENT = 1;

    /**
     * 本地替身服务地址（如 http://127.0.0.1:PORT，由 -Deyu.server 或启动代码给出）；给出时所有服务地址的主机都换成它，路径不变
     */
    public static String LOCAL_SERVER = System.getProperty("eyu.server");

    /**
     * Only cases 1 and 2 of initEnvironment assign this. Under codes 3 or 4 it keeps whatever it
     * held before the call, which on a first call is the declared value.
     */
    public static String QUESTIONNAIRE_URL = "";

    /**
     * Like QUESTIONNAIRE_URL, this is assigned only in cases 1 and 2, each time to a full
     * single-page-app address whose route follows '#/'.
     */
    public static String DATA_REPORT_URL = "";

    /**
     * 账号关系
     */
    public static String ACCOUNT_RELATION = "";

    /**
     * 上门预约服务
     */
    public static String DOOR_TO_DOOR_SERVER_URL = "/ty-reservation-spa/index.html#/";

    /**
     * 帮助中心
     */
    public static String HELP_CENTER_URL = "/ty-helpDocument-spa/index.html#/index?loginPlatformCode=";

    /**
     * 自定义解答页面
     */
    public static String CUSTOM_REPLY_URL = "/ty-helpDocument-spa/index.html#/detail?type=4&id=";

    /**
     * 打卡配置
     */
    public static String PUNCH_IN_LIST = "";

    /*
     * 自定服务服务器地址
     */
    public static String CUSTOM_SERVER_URL = "";

    //新作业系统任务服务
    public static String MS_TASK = "https://ms-task.edu-platform.example";

    /*
     * 新消息中心接口地址
     */
    public static String NEW_MESSAGE_LIST_URL = "";

    /**
     * A non-final boolean, so the rewrite loop, which only handles String fields, leaves it alone.
     * No method in this class reads or sets it.
     */
    public static boolean IS_DIANDI = false;

    /*
     * 云币地址
     */
    public static String YUNBI_URL = "";

    /*
     * 荣誉墙地址
     */
    public static String FLOWER_HOST = "";

    /**
     * Each environment case stores a complete page address here, not a base, and nothing in this
     * class appends a path to it. The local rewrite swaps its scheme and host like any other full
     * address.
     */
    public static String FORCE_URL = "";

    /**
     * 作业地址
     */
    public static String HOST_WORK = "";
    /**
     * 作业地址
     */
    public static String HOST_WORK_EXAM = "";

    /**
     * 资源地址
     */
    public static String HOST_CMS_FT = "";
    /**
     * A base ending in '/'. init appends 'cms-gateway/finishUploadBosFile' to it to build
     * CMS_UPLOAD_BOS_FILE, so that endpoint takes its host from here and not from HOST_CMS_FT.
     */
    public static String HOST_CMS_GATEWAY = "";
    /**
     * Unlike HOST_CMS_GATEWAY, every environment value of this base already ends in
     * 'cms-gateway/'. The question-bank endpoints built from it in init therefore start directly
     * with 'question/' or 'exampoint/'.
     */
    public static String HOST_CMS_QUESTION = "";
    /**
     * Read twice: once at class load, when it is still empty, and again in initOnce. Only the
     * initOnce reads give GET_WORKINFO_BY_SCAN_QRCODE and UPLOAD_MY_QRCODE_ANSWER the host chosen
     * by the environment.
     */
    public static String HOST_CMS_UNIT = "";

    /**
     * Cases 1 and 2 both set this to the same value, and cases 3 and 4 leave it alone. No endpoint
     * in this class is built from it.
     */
    public static String GROWING_HOST_URL = "";

    /**
     * The most widely shared base. Dozens of endpoints append a path with no leading slash, so
     * every environment value here ends in '/'. Fields declared as EDU_MESSAGER + path are
     * evaluated at class load while this is still empty. CLASS_NOTIF_DETAIL, for example, starts
     * as the bare 'classnotification/getNotificationResultData.action' and only gets a host when
     * initOnce runs.
     */
    public static String EDU_MESSAGER = "";

    /**
     * Base for the sign-in and growth-archive endpoints. Like EDU_MESSAGER, every environment
     * value ends in '/', and initOnce rebuilds all the FRIENDCIRCLE-derived fields from it.
     */
    public static String FRIENDCIRCLE = "";

    /**
     * Read only in initOnce, where the message notice, mobile class, portal login and push-id
     * endpoints are built from it. Every environment value ends in '/', and the paths appended to
     * it have no leading slash.
     */
    public static String EDUOPEN = "";

    public static String WWP = "";

    /*
     * 开发平台
     */
    public static String EDU_ASSISTANT = "";

    /**
     * 汇学平台-数字资源
     */
    public static String HOST_HUIXUE = "";

    /**
     * 个人云盘
     */
    public static String NETDISK_CMS_FT = "";
    /**
     * Outside its declaration, no method in this class assigns this. The netdisk, comment and
     * collect endpoints built from it therefore stay bare paths until a value is stored here and
     * init_NETDISK_CMS_GATEWAY runs. The paths that method appends start with '/', so a base
     * without a trailing slash joins them cleanly.
     */
    public static String NETDISK_CMS_GATEWAY = "";

    /*
     * 直播换题提交
     */
    public static String OPENGATE_FILE_CENTER = "https://openapigateway.edu-platform.example/";

    /**
     * Declared with a trailing slash, but each of cases 1 to 4 replaces it with a value that has
     * none. Nothing in this class appends to it.
     */
    public static String COMMENT_URL = "http://notice.t.edu-platform.example/";
    /**
     * Base for the space endpoints. All SPATIAL_* paths begin with '/index.php', so the
     * environment values here carry no trailing slash. The SPATIAL_* fields are recomputed from it
     * in init and again in init_NETDISK_CMS_GATEWAY, so they follow the latest value only after
     * one of those runs.
     */
    public static String SPATIAL = "";

    /**
     * Stays at its declared value until init_NETDISK_CMS_GATEWAY sets it to SPATIAL followed by a
     * single '/'.
     */
    public static String ARTICLE = "";

    // 文章美化预览地址
    public static String ARTICLE_BEAUTY_PREVIEW = "";

    // 视频档案
    public static String VIDEO_DETAIL_URL = "";

    /**
     * Cases 1 to 4 all assign the same address, so switching environments never changes it. Only
     * the local rewrite can.
     */
    public static String FIND_URL = ""; // 发现页面地址

    /**
     * Has a full default, so it is usable before initEnvironment runs. Every environment case
     * reassigns it, and case 1 sets it back to this same default.
     */
    public static String HOME_APP = "http://ms-microapp.edu-platform.example/"; // 首页的地址

    /**
     * Case 4 clears this. A value with no http or https scheme comes back from toLocal unchanged,
     * so the local rewrite does not change a cleared value.
     */
    public static String AAM_URL = "";

    /**
     * Set only in cases 1 and 2. Under codes 3 and 4 it keeps its previous value.
     */
    public static String GATEWAY_URL = "";

    public static String USER_LEVEL = "";

    /**
     * Set in all four cases to a base ending in '/'. Nothing in this class appends to it.
     */
    public static String COLUMN_URL = ""; // 频道栏目url

    /**
     * A host-free path ending in '/'. No method here rebuilds it, and the rewrite loop leaves it
     * unchanged because it has no scheme.
     */
    public static String AAM_DEPT_QUERY = "/aamif/rest/";


    // 腾讯IM
    public static String IM_RELATION = "";

    // 腾讯 IM 统计
    public static String IM_STATISTICS = "";

    /**
     * This int and TENCENT_IM_ACCOUNT_TYPE are skipped by the String-only rewrite loop. Cases 1
     * and 2 assign both, and cases 3 and 4 assign neither, so under those codes they keep their
     * prior values, which is the int default on a first call.
     */
    public static int TENCENT_IM_APPID;

    public static int TENCENT_IM_ACCOUNT_TYPE;

    // H5 相关
    public static String H5_APP_URL = "http://wwp.edu-platform.example";
    /**
     * These route paths end in '#/', so whatever a caller appends becomes the URL fragment, which
     * browsers keep on the client and do not send to the server. Only case 2 replaces them, with
     * '/Separated/.../dist/' variants. A later switch to another code does not restore these
     * defaults.
     */
    public static String H5_NOTIFICATION = "/ty-notification-spa/index.html#/";
    public static String H5_HOMEWORK = "/homework/index.html#/";
    public static String H5_ACTIVIY = "/ty-active-spa/index.html#/";
    public static String H5_CLOCK = "/clock/index.html#/";
    /**
     * Unlike the route paths above, this and H5_GROWNAPP are full addresses. The local rewrite
     * swaps their host and keeps the path and the '#/' fragment.
     */
    public static String H5_GROWNAPPMAIN = "https://wwp.edu-platform.example/growJxb/index.html#/";
    public static String H5_GROWNAPP = "https://wwp.edu-platform.example/growApp/index.html#/"; // 家长成长自建


    /**
     * No environment case touches this address. With a local server set, the rewrite replaces
     * everything, because the address has no '/' after its host and port, so toLocal returns
     * LOCAL_SERVER itself.
     */
    public static String HOME_EDUYUN_APP = "http://gateway.system.eduyun.cn:40032";

    /**
     * Assigned only in cases 1 and 2, both times to the same base ending in '/'.
     */
    public static String DESK_URL = "";

    /**
     * Cases 1 and 2 give this different bases. Cases 3 and 4 leave it as it was.
     */
    public static String WORKBENCH_URL = ""; // 工作台

    /**
     * Like WORKBENCH_URL, this is set only in cases 1 and 2, and nothing here builds further
     * endpoints from it.
     */
    public static String FORM_URL = "";

    /**
     * Cases 1 and 2 give this values that differ in their trailing slash: case 2 ends in '/' and
     * case 1 does not.
     */
    public static String REVIEW_URL = "";

    /**
     * 数字保安 相关
     */
    public static String SAFE_LOGIN = "http://msscy.edu-platform.example";// 客户端登录数字保安

    /**
     * This field and the contacts and address-book fields below keep their declared values until
     * initOnce builds them from EDU_MESSAGER.
     */
    public static String CLASS_MEMBER = "";

    /**
     * DO_SEARCH, GET_TREE and SEARCH_SPACE come from EDU_MESSAGER in initOnce. SHARE_QR_CODE ends
     * in '?', so the caller adds its query.
     */
    public static String DO_SEARCH = "";
    public static String GET_TREE = "";
    public static String SEARCH_SPACE = "";
    public static String SHARE_QR_CODE = "";
    /**
     * Built in initOnce from EDU_MESSAGER plus 'userlogo/getEduyunOS'.
     */
    public static String GET_ORGAID_USER_ICON = "";

    /**
     * All seven address-book endpoints are built together in initOnce under EDU_MESSAGER's
     * 'contacts/' path.
     */
    public static String ADDRESS_BOOK_OFTEN_CONTACT = "";
    public static String ADDRESS_BOOK_DEL_OFTEN_CONTACT = "";
    public static String ADDRESS_BOOK_RECOMMENT_CONTACT = "";
    public static String ADDRESS_BOOK_APPLY_FOR_FRIEND = "";
    public static String ADDRESS_BOOK_CANCEL_FOR_FRIEND = "";
    public static String ADDRESS_BOOK = "";
    public static String ADDRESS_FRIEND = "";

    /**
     * 请求手机验证码（注册、跳转）
     */
    public static String QUERYPHONEACTCODE_ACCOUNT = "";

    /**
     * 校验短信验证码（注册、跳转）
     */
    public static String CHECKPHONEACTCODE_ACCOUNT = "";

    /**
     * 校验为班主任的手机号是否输入正确
     */
    public static String VERITY_TEACHER_HPONE_NUM = "";

    /**
     * 注册并创建关联关系
     */
    public static String BIND_PARENT_WITH_STUDENT = "";

    /**
     * 自动补全学校名称搜索关键字
     */
    public static String QUERY_SCHOOL = "";

    /**
     * 获取该学校下班级列表
     */
    public static String QUERY_CLASSLIST_BY_CHOOLID = "";
    /**
     * 发布信息提醒接口
     */
    public static String MESSAGE_REMIND = "";

    /**
     * 根据机构id查询移动班级信息并根据教师id查询任课班级信息(过滤程序班级)
     */
    public static String QUERY_MOBILE_CLASS = "";

    /**
     * 通过门户url地址，获得网页地址
     */
    public static String GATEWAY_LOGIN = "";

    /**
     * A host-free path ending in '?'. No method here rebuilds it, so the caller supplies both the
     * host and the query.
     */
    public static String APPLIST_KEQIAO = "/microapp/applistforkeqiao?";

    /**
     * 更新客户端PushID到服务端
     */
    public static String GETUI_ADD_CID = "";

    /**
     * 删除服务端的客户端PushID
     */
    public static String GETUI_DELETE_CID = "";

    /**
     * 反馈错误note到汇学服务器
     */
    public static String GET_ERROR_NOTE = "";

    /**
     * 用户登录
     */
    public static String LOGIN = "";

    /**
     * 用户注册
     */
    public static String REGISTER = "";

    /**
     * 第三方账号快速登录
     */
    public static String LOGIN_THIRD = "";

    /**
     * 第三方账号绑定账号
     */
    public static String LOGIN_THIRD_BIND = "";

    /**
     * 第三方账号解绑账号
     */
    public static String LOGIN_THIRD_REMOVE_BIND = "";

    /**
     * 查询第三方账号绑定关系
     */
    public static String LOGIN_THIRD_QUERY = "";
    /**
     * 登录校验
     */
    public static String VERIFY_USER = "";

    /**
     * 学生家长绑定手机号
     */
    public static String STUPARENTBIND = "";

    /**
     * 验证用户名的登录密码接口地址
     */
    public static String VERIFY_ACCOUNT_DEFAULT_PW = "";

    /**
     * 获取发现接口
     */
    public static String DISCOVERY_GETLIST = "";

    /**
     * 家长作业列表
     */
    public static String HOME_WORK_LIST = "";

    /**
     * 老师作业详情
     */
    public static String HOME_WORK_DETAIL_T = "";

    /**
     * 家长作业详情
     */
    public static String HOME_WORK_DETAIL = "";

    /**
     * 家长作业校验
     */
    public static String HOME_WORK_VERIFY = "";

    /**
     * 家长班级通知列表
     */
    public static String CLASS_NOTIF = "";

    /**
     * 班级通知详细
     */
    public static String CLASS_NOTIF_DETAIL = EDU_MESSAGER
            + "classnotification/getNotificationResultData.action";

    /**
     * 学生班级通知详细
     */
    public static String CLASS_NOTIF_STD_DETAIL = EDU_MESSAGER
            + "classnotification/getMStuNotificationResultData.action";

    /**
     * 家长班级通知详细
     */
    public static String CLASS_NOTIF_PARENT_DETAIL = EDU_MESSAGER
            + "classnotification/getMParentNotificationResultData.action";

    /**
     * 相册
     */
    public static String PHOT0_GALLERY_URL = "http://www.s.t.edu-platform.example/index.php?r=wap/album/Index";

    /**
     * 文章
     */
    public static String ARTUCLE_URL = "http://www.s.t.edu-platform.example/index.php?r=wap/blog/index/mine";

    /**
     * 校验session是否过期
     */
    public static String VERIFY_SESSION = "/aamif/rest/account/heartbeat/";

    /**
     * 成绩通知结果列表(教师)
     */
    public static String REUSLT_NOTIF = EDU_MESSAGER + "scoremanage/getmScoreList.action";



    /**
     * 成绩通知结果个人(学生)
     */
    public static String REUSLT_STD_DETAIL = EDU_MESSAGER + "scoremanage/getStuScoreResultData.action";

    /**
     * Evaluated at class load with EDU_MESSAGER still empty. initOnce later assigns the same path
     * with the chosen host in front.
     */
    public static String REUSLT_NEW = EDU_MESSAGER + "score/getNewMScoreList.action";
    /**
     * Like REUSLT_NEW, initOnce recomputes this from the same path.
     */
    public static String REUSLT_DETAIL_NEW = EDU_MESSAGER + "score/getNewMScoreResultData.action";

    /**
     * The parent-side variant of the score detail above. It is rebuilt in initOnce from the same
     * path.
     */
    public static String REUSLT_PT_DETAIL_NEW = EDU_MESSAGER + "score/getNewMParentScoreResultData.action";

    /**
     * 发班级通知
     */
    public static String CLASS_NOTIF_TEACH = EDU_MESSAGER
            + "dataService/insertMClassNotification.action";

    /**
     * 发作业通知
     */
    public static String HOME_WORK_TEACH = EDU_MESSAGER
            + "dataService/insertMWorkMessage.action";

    /**
     * 获取老师所教的学科
     */
    public static String TEACH_SUBJECTS = EDU_MESSAGER
            + "dataService/getSubjects.action";

    /**
     * 获取班级学生信息
     */
    public static String CLASS_STUDENT = EDU_MESSAGER
            + "dataService/getStudentOrParentInfo.action";

    /**
     * 发成绩通知
     */
    public static String PUBLISH_SCORE = EDU_MESSAGER
            + "scoremanage/publishscore.action";

    /**
     * 获取教案
     */
    public static String TEACH_PLAN = EDU_MESSAGER
            + "synClassroom/loadTeachPlanForMobile.action";

    /**
     * 获取教材的学段，教材学科
     */
    public static String TEACH_PLAN_XD = EDU_MESSAGER
            + "dataService/getPeriodsAndSubjects.action";

    /**
     * 获取教材版本
     */
    public static String TEACH_PLAN_XK = EDU_MESSAGER
            + "dataService/getEditions.action";

    /**
     * 获取教材年级和册别
     */
    public static String TEACH_PLAN_VER = EDU_MESSAGER
            + "dataService/getGradeAndVolumes.action";

    /**
     * 获取知识点信息列表
     */
    public static String TEACH_LOAD_KNOWLEDGE = EDU_MESSAGER
            + "synClassroom/loadKnowledge.action";

    /**
     * 资源推送
     */
    public static String TEACH_PUSH_RES = EDU_MESSAGER
            + "synClassroom/pushResource.action";

    /**
     * 删除家长作业
     */
    public static String DELETE_HOMEWORK = EDU_MESSAGER
            + "app/deleteWorkMessageRowDataById.action";

    /**
     * 删除班级通知
     */
    public static String DELETE_CLASS = EDU_MESSAGER
            + "classnotification/delNotifi.action";

    /**
     * 删除成绩通知
     */
    public static String DELETE_REULST = EDU_MESSAGER
            + "scoremanage/delscore.action";

    /**
     * 查询组织架构接口
     */
    public static String GETORGANIZE = EDU_MESSAGER
            + "dataService/getClassMemberList.action";

    /**
     * 获取地区或学校
     */
    public static String GETAAMAREASORSCHOOLS = EDU_MESSAGER
            + "usermanage/getAreasOrSchools.action";

    /**
     * 根据地区id获取学校
     */
    public static String GETAAMSCHOOL = EDU_MESSAGER
            + "usermanage/getAamSchools.action";

    /**
     * 更新android更新版本提示
     */
    public static String VERSIONUPDATE_UPDATE = EDU_MESSAGER
            + "dataService/versionUpdate.action";

    /**
     * 更改密码验证密码是否正确接口
     */
    public static String VALIDATEPWD = EDU_MESSAGER
            + "usermanage/modifyPhonePsdStep1.action";

    /**
     * 校验完老密码以后更改密码
     */
    public static String CHANEGPWD = EDU_MESSAGER
            + "UserData/mobileResetpassword.action";

    /**
     * 上传头像接口
     */
    public static String UPLOADHEAD = EDU_MESSAGER
            + "usermanage/uploadHeadPic.action";

    /**
     * 查询头像接口
     */
    public static String USER_ICON = "/msapi/face/b/";
    /**
     * Null until initOnce sets it to an EDU_MESSAGER address ending in 'diandino='. A later
     * init_ICON_INTERFACE call overwrites it with an ACCOUNT_RELATION-based path. Whichever of the
     * two runs last decides the form callers see.
     */
    public static String QUERYHEADBYID;

    /**
     * Ends in 'diandino=', so the caller appends that value. init_ICON_INTERFACE rebuilds it with
     * platformCode and loginPlatformCode query parameters placed before 'diandino='.
     */
    public static String SAVE_HEAD_LOGO_BY_URL = EDU_MESSAGER
            + "account/saveUserHeadLogoByUrl.action?diandino=";

    /**
     * 手机教研的历史记录(教师)/教案本
     */
    public static String TEACH_APP_HISTORY = EDU_MESSAGER
            + "articleHistory.jsp?";

    /**
     * 手机课堂的历史记录(教师)
     */
    public static String CLASS_APP_HISTORY = EDU_MESSAGER
            + "classroom/classroomHistory.jsp?";

    /**
     * The articleManage group starting here and the teacherArticleManage group after it use the
     * same action names under different path prefixes. initOnce rebuilds each field one for one.
     */
    public static String TEACH_KIND = EDU_MESSAGER
            + "articleManage/findTypeAndIsView.action";

    /**
     * Rebuilt in initOnce from EDU_MESSAGER, like the rest of the articleManage group.
     */
    public static String TEACH_TYPE = EDU_MESSAGER
            + "articleManage/clientSpecialList.action";

    public static String TEACH_LIST = EDU_MESSAGER
            + "articleManage/findAllArticleClient.action";

    public static String TEACH_COMMENTS_LIST = EDU_MESSAGER
            + "articleManage/findArticleComment.action";

    public static String TEACH_COLLECTION = EDU_MESSAGER
            + "articleManage/addArticleCollect.action";

    /**
     * The inline comment travels with the initOnce copy too. Both the declaration and that copy
     * use the same 'insertStatMessageByAnZhuo.action' path.
     */
    public static String TEACH_ADDBROWER = EDU_MESSAGER
            + "articleManage/insertStatMessageByAnZhuo.action"; // 添加浏览量

    public static String TEACH_DELETE_COLLECTION = EDU_MESSAGER
            + "articleManage/cancelArticleCollect.action";

    public static String TEACH_COLLECTION_LIST = EDU_MESSAGER
            + "articleManage/findArticleCollectByUserName.action";

    /**
     *  教研圈专题文章提交
     */
    public  static String TEACH_SENDBLOG= EDU_MESSAGER
            + "articleManage/sendBlog.action";

    /**
     * 手机教研(教师)
     */
    public static String TEACH_KIND_T = EDU_MESSAGER
            + "teacherArticleManage/findTypeAndIsView.action";

    /**
     * Teacher counterpart of TEACH_TYPE. It differs only in the 'teacherArticleManage/' prefix,
     * and initOnce rebuilds it under that prefix.
     */
    public static String TEACH_TYPE_T = EDU_MESSAGER
            + "teacherArticleManage/clientSpecialList.action";

    public static String TEACH_LIST_T = EDU_MESSAGER
            + "teacherArticleManage/findAllArticleClient.action";

    /**
     * The '...ByOneSubject' fields here and below are separate actions from the plain ones, not
     * aliases. initOnce rebuilds each of them separately.
     */
    public static String TEACH_LIST_T_NEW = EDU_MESSAGER
            + "teacherArticleManage/findAllArticleClientNewByOneSubject.action";

    public static String TEACH_TOP_T_NEW = EDU_MESSAGER
            + "teacherArticleManage/findIsTopArticleByOneSubject.action";

    public static String TEACH_DETAIL_T = EDU_MESSAGER
            + "teacherArticleManage/findArticleClient.action";

    /**
     * Unlike its neighbours, this points under 'articleManage/' and not 'teacherArticleManage/',
     * both here and in initOnce.
     */
    public static String TEACH_DETAIL_T_PUSH_NEW = EDU_MESSAGER
            + "articleManage/findArticleClient.action";

    public static String TEACH_PRAISE_T_NEW = EDU_MESSAGER
            + "teacherArticleManage/isGoodByOneSubject.action";

    public static String TEACH_ADD_COMMENTS_T_NEW = EDU_MESSAGER
            + "teacherArticleManage/addArticleCommentByOneSubject.action";

    public static String TEACH_DELETE_COMMENTS_T = EDU_MESSAGER
            + "teacherArticleManage/delComment.action";

    public static String TEACH_COMMENTS_LIST_T = EDU_MESSAGER
            + "teacherArticleManage/findArticleComment.action";

    public static String TEACH_COMMENTS_LIST_T_NEW = EDU_MESSAGER
            + "teacherArticleManage/findArticleCommentByOneSubject.action";

    public static String TEACH_COLLECTION_T = EDU_MESSAGER
            + "teacherArticleManage/addArticleCollect.action";

    public static String TEACH_DELETE_COLLECTION_T = EDU_MESSAGER
            + "teacherArticleManage/cancelArticleCollect.action";

    public static String TEACH_COLLECTION_LIST_T = EDU_MESSAGER
            + "teacherArticleManage/findArticleCollectByUserName.action";

    /**
     *  教研圈专题文章提交(教师)
     */
    public static String TEACH_SENDBLOG_T= EDU_MESSAGER
            + "teacherArticleManage/sendBlog.action";

    /**
     * 导学
     */
    public static String GUIDANCE_COLLECTION = EDU_MESSAGER + "api/collect.action";

    /**
     * 常见问题
     */
    public static String COMMON_PROBLEM = EDU_MESSAGER + "doc/FAQ_android.html";

    /**
     * 保存上传到fezo的附件信息
     */
    public static String SAVE_GUIDANCE_FILE = EDU_MESSAGER
            + "appFile/saveAppFileByUrl.action";

    /**
     * 订阅接口
     **/
    public static String TEACH_GETSUBSCRIBELIST = EDU_MESSAGER
            + "articleManage/getSubscribeList.action";
    /**
     * The subscribe and unsubscribe endpoints share the articleManage prefix. initOnce rebuilds
     * both with the chosen EDU_MESSAGER.
     */
    public static String TEACH_SUBSCRIBEARTICLE = EDU_MESSAGER
            + "articleManage/subscribeArticle.action";
    public static String TEACH_UNSUBSCRIBEARTICLE = EDU_MESSAGER
            + "articleManage/unsubscribeArticle.action";
    /**
     * The last of the subscription group rebuilt in initOnce.
     */
    public static String TEACH_GETARTICLETYPELIST = EDU_MESSAGER
            + "articleManage/getArticleTypeList.action";

    /**
     * 上传到文件
     */
    public static String UPLOADFILE = EDU_MESSAGER
            + "appFile/uploadFile.action";

    /**
     * 获取文件列表接口
     */
    public static String GETAPPFILELIST = EDU_MESSAGER
            + "appFile/getAppFileList.action";

    /**
     * Ends in 'fezoId=', so the caller appends the file id directly. initOnce keeps that suffix
     * when it rebuilds the field.
     */
    public static String DOWNADDRESS = EDU_MESSAGER
            + "appFile/downloadFile.action?fezoId=";

    /**
     * 请求手机验证码
     */
    public static String QUERYPHONEACTCODE = EDU_MESSAGER
            + "UserData/queryPhoneActCode.action";

    /**
     * 绑定手机号
     */
    public static String BINDPHONE = EDU_MESSAGER
            + "UserData/bindPhone.action";

    /**
     * 解绑手机号
     */
    public static String UNBINDPHONE = EDU_MESSAGER
            + "UserData/unbindPhone.action";

    /**
     * 账号校验
     */
    public static String ACCVALIDATE = EDU_MESSAGER
            + "UserData/accValidate.action";

    /**
     * 校验短信验证码
     */
    public static String CHECKPHONEACTCODE = EDU_MESSAGER
            + "UserData/checkPhoneActCode.action";

    /**
     * 重置密码
     */
    public static String RESETPASSWORD = EDU_MESSAGER + "UserData/resetPassWord.action";

    /**
     * 新建提问接口
     */
    public static String ASKAQUESTION = EDU_MESSAGER
            + "questionManage/askAQuestion.action";

    /**
     * 获取用户信息
     */
    public static String GETUSERINFOBYID = EDU_MESSAGER
            + "dataService/getUserInfoById.action";

    /**
     * 添加模板信息
     */
    public static String ADD_TEMPLATE = EDU_MESSAGER
            + "messageManage/insertMessageManage.action";

    /**
     * 修改模板信息
     */
    public static String MODIFY_TEMPLATE = EDU_MESSAGER
            + "messageManage/updateMessageManage.action";

    /**
     * 删除模板信息
     */
    public static String DELETE_TEMPLATE = EDU_MESSAGER
            + "messageManage/delMessageManage.action";

    /**
     * 获取自己的模板信息
     */
    public static String FIND_TEMPLATE = EDU_MESSAGER
            + "messageManage/findAllMessageManage.action";

    /**
     * 获取家长信息
     */
    public static String PARENT_STATE = EDU_MESSAGER
            + "app/getParentVerifyDetail.action";

    /**
     * 活动签到
     */
    public static String ACTIVITY_CHECKIN = FRIENDCIRCLE
            + "userSignIn/insertUserSignIn";

    /**
     * 获取当前活动签到信息
     */
    public static String ACTIVITY_CHECKIN_DETAIL = FRIENDCIRCLE
            + "userSignIn/findUserSignIn";

    /**
     * 获取用户的详细联系方式
     */
    public static String USER_CONTACTS = EDU_MESSAGER
            + "UserData/getUserData.action";

    /**
     * 上传图片到家长课堂相关
     */
    public static String APP_PARENT_SCHOOL = EDU_MESSAGER
            + "learn/insertPRes.action";

    /**
     * 根据用户名获取用户收到的家长课堂列表
     */
    public static String APP_PARENT_SCHOOL_LIST = EDU_MESSAGER
            + "learn/getParentMLearnList.action";

    /**
     * 根据用户名获取用户发送的家长课堂列表
     */
    public static String APP_PARENT_SCHOOL_LIST_P = EDU_MESSAGER
            + "learn/getSendPListData.action";

    /**
     * 添加成长档案
     */
    public static String ARCHIVES_ADD = FRIENDCIRCLE
            + "groupup/add";

    /**
     * 分享连接返回
     */
    public static String ARCHIVES_SHARE_LINK = FRIENDCIRCLE
            + "groupup/addIsUrls";

    /**
     * 添加区间展示
     */
    public static String ARCHIVES_ADDSECTIONSHOW = FRIENDCIRCLE
            + "groupup/addSectionShow";

    /**
     * 获取班集体的成长档案
     */
    public static String ARCHIVES_FINDCLASSSHOW = FRIENDCIRCLE
            + "groupup/findClassShow";

    /**
     * 获取相关联用户的成长档案
     */
    public static String ARCHIVES_FINDSENDWORDLIST = FRIENDCIRCLE
            + "groupup/findSendWordList";

    /**
     * 成长档案good展示
     */
    public static String ARCHIVES_FINDGOOD = FRIENDCIRCLE
            + "groupup/findGoodByPersonId";

    /**
     * 成长档案groupup展示
     */
    public static String ARCHIVES_GROUPUPSHOW = FRIENDCIRCLE
            + "groupup/groupUpShow";

    /**
     * 成长档案schoolShow展示
     */
    public static String ARCHIVES_SCHOOLSHOW = FRIENDCIRCLE
            + "groupup/schoolShow";

    /**
     * 省级校级成长档案发布评论接口
     */
    public static String ARCHIVES_ADDNEWCOMMENTS = FRIENDCIRCLE
            + "groupup/addNewComments";


    /**
     * 查询成长档案所有评论
     */
    public static String ARCHIVES_COMMENTS = FRIENDCIRCLE
            + "groupup/getShowComments";

    /**
     * 对成长档案点赞
     */
    public static String ARCHIVES_ADDPRAISE = FRIENDCIRCLE
            + "groupup/addPraise";

    /**
     * 判断该班级是否可以发布评论
     */
    public static String ARCHIVES_GETPUBLISHTYPE = FRIENDCIRCLE
            + "groupup/getPublishType";

    /**
     * 判断该校级或省级是否可以点赞
     */
    public static String ARCHIVES_CHECKPRAISESUM = FRIENDCIRCLE
            + "groupup/checkPraiseSum";

    /**
     * 相片添加点赞
     * */
    public static String ARCHIVES_ADDPICPRAISE = FRIENDCIRCLE
            + "groupup/addPicPraise";

    /**
     * 删除成长档案
     * */
    public static String ARCHIVES_DELGROUPUP = FRIENDCIRCLE
            + "groupup/delGroupUp";


    /**
     * 新建评论
     * */
    public static String ARCHIVES_NEWCOMMENT = FRIENDCIRCLE
            + "groupup/newComment";

    /**
     * 删除评论
     * */
    public static String ARCHIVES_DELCOMMENTS = FRIENDCIRCLE
            + "groupup/delComment";

    /**
     *删除评论下面的所有回复
     * */
    public static String ARCHIVES_DEL_ALL_COMMENT = FRIENDCIRCLE
            + "groupup/delAllComment";

    /**
     * 删除评论下的某条回复
     * */
    public static String ARCHIVES_DEL_COMMENT = FRIENDCIRCLE
            + "groupup/delAComment";


    /**
     * 查询成长档案详情
     * */
    public static String ARCHIVES_ARCHIVES_DETAIL = FRIENDCIRCLE
            + "groupup/getPicById";


    /**
     * 分享功能
     * */
    public static String ARCHIVES_SHARE = FRIENDCIRCLE
            + "groupup/share";

    /**
     * 校级省级发布时间
     * */
    public static String ARCHIVES_UPDATEPUBLISHTYPE = FRIENDCIRCLE
            + "groupup/updatePublishType";


    /**
     * H5页面分享
     * */
    public static String ARCHIVES_SHAREURL = FRIENDCIRCLE
            + "groupup/shareUrl";

    /**
     * 老师内容分享
     * */
    public static String ARCHIVES_SHARETEACHERCONTENT = FRIENDCIRCLE
            + "groupup/shareTeacherContent";

    /**
     * 获取系统消息条数
     */
    public static String COUNT_SYS_MSG = EDU_MESSAGER + "systemMessage/statMessageCount.action";

    /**
     * 班级管理-查询成员信息
     */
    public static String CLASS_MANAGEMENT_QUERY_MEMBER = "/aamif/rest/thirdly/member/query";

    /**
     * 班级管理-根据班级吗加入班级
     */
    public static String CLASS_MANAGEMENT_JOIN_CLASS = "/aamif/rest/classInfo/manage/quicklyJoinClass";

    /**
     * 班级管理-删除班级成员
     */
    public static String CLASS_MANAGEMENT_DEL_MEMBER = "/aamif/rest/member/del";

    /**
     * 班级管理-添加学生
     */
    public static String CLASS_MANAGEMENT_ADD_MEMBER = EDU_MESSAGER + "account/addStudent";

    /**
     * 班级管理-添加家长
     */
    public static String CLASS_MANAGEMENT_ADD_PARENT = EDU_MESSAGER + "account/addParent";

    /**
     * 班级管理-学生和家长绑定关系
     */
    public static String CLASS_MANAGEMENT_STUDENT_BIND_PARENT = EDU_MESSAGER + "account/stubindparent";

    /**
     * 班级管理-发送短信邀请
     */
    public static String CLASS_MANAGEMENT_SEND_SMS_FOR_INVITE = EDU_MESSAGER + "account/sendSmsForInvite";

    /**
     * 班级管理-重置密码
     */
    public static String CLASS_MANAGEMENT_RESET_PASSWORK = "/aamif/rest/user/batchsetpasswd";

    /**
     * 班级管理-修改姓名
     */
    public static String CLASS_MANAGEMENT_MODIFY_NAME = "/aamif/rest/user/setinfo";

    /**
     * 班级管理-查询绑定学生所有的家长和对应的电话号码
     */
    public static String CLASS_MANAGEMENT_GET_BIND_PARENT = "/aamif/rest/linked/%s?start=0&end=100";

    /**
     * 班级管理-根据班级邀请码获取班级信息
     */
    public static String CLASS_MANAGEMENT_GET_CLASSINFO = EDU_MESSAGER + "account/getInfoByClassCode";

    /**
     * 用户信息与任教学科
     */
    public static String GET_SPACE_USERINFO = "/aamif/rest/account/getuserinfo";

    /**
     * These aamif and cms-gateway paths carry no host, and no method here rebuilds them. The
     * rewrite loop leaves them unchanged because they have no scheme, so the caller always
     * provides the host.
     */
    public static String UPDATE_SPACE_USERINFO = "/aamif/rest/classInfo/upgrade/updateUserInfo";

    public static String GET_USER_TEACH_INFO = "/aamif/rest/teacherSubject/queryTeacherMajorSubject";

    /**
     * A '/cms-gateway/' path with a leading slash, unlike the HOST_CMS_QUESTION endpoints whose
     * base already contains that segment.
     */
    public static String GET_USER_TEACH_XUEDUAN_INFO = "/cms-gateway/queryPeriods";

    public static String GET_USER_TEACH_XUEDUAN_SUBJECT_INFO = "/cms-gateway/querySubjects";

    public static String GET_USER_INFO_FROM = "/aamif/rest/get/userFromInfo";

    public static String UPDATE_TEACH_SUBJECT = "/aamif/rest/teacherSubject/updateMajorSubject";

    /**
     *  学校通知回执
     */
    public static String SCHOOL_NOTIFI_RECEIPT= EDU_MESSAGER
            + "schoolnotification/receipt.action";


    /**
     * 教研圈轮播图
     * */
    public static String USER_LATEST_FOUR_PIC = FRIENDCIRCLE + "groupup/findNewGroupUpShowImage";


    /**
     * 教研圈是否推送消息
     * */
    public static String IS_RECEIVE_PUB_MES = EDU_MESSAGER + "articleManage/isSendSubscribe.action";

    /**
     * 推送的内容详情
     * */
    public static String GET_PUB_DETAIL_TEACHER = EDU_MESSAGER + "teacherArticleManage/typeInfoAndIsSendMsg.action";
    /**
     * Unlike the teacher variant above, this ends in '?', both here and in initOnce, so the caller
     * appends a query string directly.
     */
    public static String GET_PUB_DETAIL_PARENT = EDU_MESSAGER + "articleManage/typeInfoAndIsSendMsg.action?";


    /**
     * 获取作业信息二维码
     * */
    public static String GET_WORKINFO_BY_SCAN_QRCODE = HOST_CMS_UNIT + "rest/resCodeInfo/";

    /**
     * 上传图片
     * */
    public static String  UPLOAD_PIC_BY_SCAN_QRCODE = HOST_CMS_FT + "cms-ft/upload";

    /**
     * 获取听说的信息
     * */
    public static String GET_LISTEN_BY_SCAN_QRCODE = EDU_MESSAGER + "answer/getResCodeInfo.action";

    /**
     * Built from HOST_CMS_UNIT at load time, when that base is still empty, and rebuilt from the
     * chosen host in initOnce.
     */
    public static  String UPLOAD_MY_QRCODE_ANSWER = HOST_CMS_UNIT + "rest/submitAnswer";

    /**
     * 开发平台
     * */
    public static String EDU_ASSINTANT_SCAN_LOGIN = EDU_ASSISTANT + "msg/msgHeartbeat/addLoginFlag";

    /**
     * 身份证绑定接口
     * */
    public static String ID_CARD_BIND = EDU_MESSAGER + "account/idcardBind";

    /**
     * 身份证解绑接口
     * */
    public static String ID_CARD_UNBIND = EDU_MESSAGER + "account/cancleidcardBind";

    /**
     * 是否修改改过姓名
     * */
    public static String IS_CHANGE_NAME = EDU_MESSAGER + "account/isChangeName";

    /**
     *  完善用户信息和修改用户信息
     */
    public static String UPDATE_USERINFO = EDU_MESSAGER + "account/updateUserInfo.action";

    /**
     * 云课堂接口
     * */

    public static String GET_CALSSROOM_LIST =HOST_WORK + "coursecenter_api/classRoom/crGeneralList";

    /**
     * 获取云教室科目下拉列表
     */
    public static String GET_STUDENT_SUBJECT_LIST =HOST_WORK + "coursecenter_api/classRoom/getCrSubTyes";

    /**
     * 支持家长删除云教室
     * */
    public static String GET_CALSSROOM_DELETE =HOST_WORK + "coursecenter_api/classRoom/delete";

    /**
     * 教师把个人的云课堂推送到班级的云课堂
     * */
    public static String GET_CLASSROOM_PUSH =HOST_WORK + "coursecenter_api/classRoom/classRoomPush";

    /**
     * 教师对发布的班级圈重命名
     * */
    public static String GET_CLASSROOM_RENAME =HOST_WORK + "coursecenter_api/classRoom/updateClassRoomInfo";

    /**
     * 云课堂详情
     * */
    public static String GET_NEW_CLASSROOM_DETAIL =HOST_WORK + "coursecenter_api/classRoom/crDetailByUserId";

    /**
     * 教师电子讲稿
     * */

    public static String GET_RESOURCES_LIST = HOST_WORK + "coursecenter_api/cloud/cloudList";

    /**
     * 教师精品课程
     * */
    public static String GET_BOUTIQUE_RESOURCES_LIST = HOST_WORK + "coursecenter_api/cloud/courseBoutiqueList";

    /**
     * 资源分类
     * */
    public static String GET_RESOURCES_CLASSFICATION = HOST_WORK + "coursecenter_api/cloud/cloudType";

    /**
     * 资源上传
     * */
    public static String UPLOAD_RESOURCES = HOST_WORK + "coursecenter_api/cloud/cloudUpload3";

    /**
     * 资源删除
     * */
    public static String DELETE_RESOURCES = HOST_WORK + "coursecenter_api/cloud/deleteCloud";

    /**
     * 资源移动和复制
     * */
    public static String MOVE_RESOURCES = HOST_WORK + "coursecenter_api/cloud/moveCloud";

    /**
     * 资源分享
     * */
    public static String SHARE_RESOURCES = HOST_WORK + "coursecenter_api/cloud/shareCloud";

    /**
     * 取消分享
     * */
    public static String CANCEL_SHARE_RESOURCES = HOST_WORK + "coursecenter_api/cloud/cancleShare";

    /**
     * 重命名
     * */
    public static String UPDATE_RESOURCES_INFO = HOST_WORK + "coursecenter_api/cloud/updateResourceInfo";

    /**
     * 更新资源类型
     * */
    public static String UPDATE_RESOURCES_TYPE = HOST_WORK + "coursecenter_api/cloud/updateResType";

    /**
     * 资源收藏
     * */
    public static String COLLECTION_RESOURCES = HOST_WORK + "coursecenter_api/cloud/collectionRes";

    /**
     * 取消资源收藏
     * */
    public static String CANCEL_COLLECTION_RESOURCES = HOST_WORK + "coursecenter_api/cloud/cancleCollect";

    /**
     * 发送短信提醒
     */
    public static String SEND_MESSAGE_TIPS = EDU_MESSAGER + "account/sendSms";

    /**
     * A host-free aamif path. initOnce resets it to this same literal.
     */
    public static String GET_GRADE_INFO = "/aamif/rest/classInfo/manage/liveClassList";

    /**
     * 作业系统（课堂答疑和课后巩固）
     * */
    public static String NEW_DELETE_HONEWORK = HOST_WORK_EXAM + "exam/homeWork/deleteHWById";

    /**
     * Every HOST_WORK_EXAM endpoint starts as a bare 'exam/...' path at load time, and init
     * rebuilds it. Cases 3 and 4 do not assign HOST_WORK_EXAM, so under those codes init rebuilds
     * these from whatever that base already holds.
     */
    public static String NEW_DELETE_GUIDANCE_HONEWORK = HOST_WORK_EXAM + "exam/guidance/deletePublish";

    /**
     * The guidance comment and praise endpoints are rebuilt together in init. Several action names
     * here end in 'Commment' with three m's, matching exactly what init recomputes.
     */
    public static String GUIDANCE_ADD_COMMENT = HOST_WORK_EXAM + "exam/guidance/addCommment";
    public static String GUIDANCE_DELETE_COMMENT =HOST_WORK_EXAM + "exam/guidance/v2/deleteCommment";
    public static String GUIDANCE_ADD_PRAISE = HOST_WORK_EXAM + "exam/guidance/praise";
    public static String GUIDANCE_DEL_PRAISE = HOST_WORK_EXAM + "exam/guidance/cancelPraise";
    public static String GUIDANCE_BATCH_COMMENT = HOST_WORK_EXAM + "exam/guidance/batchCommment";

    /**
     * Rebuilt in init from HOST_WORK_EXAM with the same path.
     */
    public static String NEW_CREATE_HONEWORK = HOST_WORK_EXAM + "exam/homeWork/createHomeWork";

    public static String UN_COMMIT_HOMEWORK_LIST = HOST_WORK_EXAM + "exam/homeWork/submitStudent";

    /**
     * The three spoken-homework endpoints are rebuilt together in init. SPOKEN_HOMEWORK_DETAIL
     * further down is a separate 'v2' path.
     */
    public static String SPONKEN_HW_DETAIL = HOST_WORK_EXAM + "exam/homeWork/spokenHWDetail";
    public static String SAVE_SPONKEN_RESULT = HOST_WORK_EXAM + "exam/homeWork/saveSpokenResult";
    public static String SPONKEN_RESULT_DETAIL = HOST_WORK_EXAM + "exam/homeWork/spokenResultDetail";


    /**
     * Built from EDU_MESSAGER, but rebuilt in init and not in initOnce. Either way it picks up the
     * chosen host, because init runs right after initOnce.
     */
    public static String SEND_REMIND_HOMEWORK = EDU_MESSAGER + "studentwork/sendwork";

    /**
     * Starts with '/coursecenter_api', carries no host, and no method here rebuilds it. The caller
     * supplies the host.
     */
    public static String SEND_NEW_REMIND_HOMEWORK = "/coursecenter_api/homeWork/pushHwMessage";

    /**
     * Rebuilt in init together with the other homework endpoints.
     */
    public static String HOMEWORK_NOTIFICATION_CONFIRM = HOST_WORK_EXAM + "exam/homeWork/commitHomeWorkT4";


    /**
     * The detail endpoint for regular homework. init rebuilds it beside SPOKEN_HOMEWORK_DETAIL.
     */
    public static String NEW_HOMEWORK_DETAIL = HOST_WORK_EXAM + "exam/homeWork/homeWorkDetailNew";

    //口语作业详情
    public static String SPOKEN_HOMEWORK_DETAIL = HOST_WORK_EXAM + "exam/homeWork/v2/spokenHWDetail";

    /**
     * Guidance-side detail and the score endpoint that follows are both rebuilt in init.
     */
    public static String NEW_HOMEWORK_GUIDANCE_DETAIL = HOST_WORK_EXAM + "exam/guidance/guidancePushDetail";
    public static String NEW_HOMEWORK_HW_SCORE = HOST_WORK_EXAM + "exam/homeWork/hwScore";

    /**
     * The praise and evaluation endpoints are rebuilt in init with the same action names.
     */
    public static String POST_HOMEWORK_PRAISE = HOST_WORK_EXAM + "exam/homeWork/praised";
    public static String POST_DEL_HOMEWORK_PRAISE = HOST_WORK_EXAM + "exam/homeWork/deletePraised";
    public static String POST_HOMEWORK_COMMENT = HOST_WORK_EXAM + "exam/homeWork/addEvaluation";
    public static String POST_HOMEWORK_DELETE_COMMENT = HOST_WORK_EXAM + "exam/homeWork/deleteEvaluation";

    /**
     * Both guidance answer endpoints come from HOST_WORK_EXAM in init. The delete variant removes
     * an answer despite the 'COMMENT' in its field name.
     */
    public static String POST_HOMEWORK_GUIDANCE_ADD_ANSWER = HOST_WORK_EXAM + "exam/guidance/addAnswer";
    public static String POST_HOMEWORK_GUIDANCE_DELETE_COMMENT = HOST_WORK_EXAM + "exam/guidance/deleteAnswer";

    /**
     * This and HOMEWORK_FILE_PATH end in 'resourceId=', so the caller appends the id. init keeps
     * that suffix.
     */
    public static String HOMEWORK_DOWNLOAD = HOST_WORK_EXAM + "exam/homeWork/download?resourceId=";
    public static String HOMEWORK_FILE_PATH = HOST_WORK_EXAM + "exam/homeWork/getFilePath?resourceId=";


    /**
     * Rebuilt in init. COMMIT_BLEND_HOMEWORK below is a separate endpoint for the combined mode.
     */
    public static String COMMIT_HOMEWORK = HOST_WORK_EXAM + "exam/homeWork/commit";


    /**
     *
     * 提交组合模式作业
     */
    public static String COMMIT_BLEND_HOMEWORK = HOST_WORK_EXAM + "exam/homeWork/commitBlendHomeWork";

    /**
     * Points under 'exam/guidance/' and not 'exam/homeWork/'. init rebuilds it from the same base.
     */
    public static String COMMIT_GUIDANCE_EXTRA = HOST_WORK_EXAM + "exam/guidance/commit";


    /**
     * Both rebuilt in init. UPLOAD_ATTACHMENT's declaration has no space after '+', which makes no
     * difference to the value.
     */
    public static String DELETE_ANSWER = HOST_WORK_EXAM + "exam/homeWork/deleteAnswers";
    public static String UPLOAD_ATTACHMENT = HOST_WORK_EXAM +"exam/homeWork/uploadify";


    /**
     * 接口
     * 上传图片
     * */
    public static String UPLOAD_CHAT_IMG = EDU_MESSAGER + "teacherArticleManage/uploadFile.action";

    /**
     * 互动功能接口
     */
        //获取评论和点赞列表
    public static String INTERACTIVE_GET_COMMENT = HOST_WORK + "coursecenter_api/comments/allList";
        //发送评论
    public static String INTERACTIVE_SEND_COMMENT = HOST_WORK + "coursecenter_api/comments/add";
        //删除某条评论
    public static String INTERACTIVE_DELETE_COMMENT = HOST_WORK + "coursecenter_api/comments/delete";
        //点赞操作
    public static String INTERACTIVE_ADD_PRAISE = HOST_WORK + "coursecenter_api/common/praise";
        //取消点赞
    public static String INTERACTIVE_DELETE_PRAISE = HOST_WORK + "coursecenter_api/common/canclePraise";
        //获取点赞详情
    public static String INTERACTIVE_PRAISE_INFO = HOST_WORK + "coursecenter_api/common/queryPraiseDetail";
    //图片批改
    public static String WORK_IMAGE_PAINT = HOST_WORK_EXAM + "exam/hwGuidance/paint";
    //删除图片批改
    public static String WORK_DELETE_PAINT = HOST_WORK_EXAM + "exam/hwGuidance/deletePaint";


    //获取作业错题解析与试题库接口
    public static String WORK_MY_QUESTION_LIST = HOST_WORK_EXAM + "exam/exam/myQuesList";

    /**
     * The question-bank group below is rebuilt in init from HOST_WORK_EXAM under 'exam/exam/'.
     */
    public static String WORK_SHARE_QUESTION_LIST = HOST_WORK_EXAM + "exam/exam/shareQuesList";

    public static String WORK_QUESTION_FAV = HOST_WORK_EXAM + "exam/exam/questionFav";

    public static String WORK_EXCELLENT_QUESTION_FAV = HOST_WORK_EXAM + "exam/exam/excellentQuesFav";

    /**
     * Last of the 'exam/exam/' group rebuilt in init.
     */
    public static String WORK_GET_QUESTION_DETAIL = HOST_WORK_EXAM + "exam/exam/getQuestionById";

    // 作业退回订正
    public static String WORK_REVISE = HOST_WORK_EXAM + "exam/homeWork/sendBackHomeWork";


    /**
     * 教材相关接口
     */
    public static String WORK_SAVE_BOOK = HOST_WORK + "coursecenter_api/userTextBook/saveUserTextBook";

    /**
     * The textbook endpoints use HOST_WORK and not HOST_WORK_EXAM, so they follow the
     * course-center host chosen per environment. init rebuilds them.
     */
    public static String WORK_DEL_BOOK = HOST_WORK + "coursecenter_api/userTextBook/delUserTextBook";

    public static String WORK_GET_BOOK = HOST_WORK + "coursecenter_api/resource/queryTextbooks";

    public static String WORK_QUERY_BOOK = HOST_WORK + "coursecenter_api/userTextBook/listUserTextBook";

    public static String WORK_QUERY_CHAPTER = HOST_WORK + "coursecenter_api/resource/queryChapters";

    /**
     * The period, subject, edition and volume lookups share the 'coursecenter_api/resource/'
     * prefix and are rebuilt in init.
     */
    public static String WORK_QUERY_PERIODS = HOST_WORK + "coursecenter_api/resource/queryPeriods";

    public static String WORK_QUERY_SUBJECT = HOST_WORK + "coursecenter_api/resource/querySubjects";

    public static String WORK_QUERY_EDITIONS = HOST_WORK + "coursecenter_api/resource/queryEditions";

    public static String WORK_QUERY_VOLUMES = HOST_WORK + "coursecenter_api/resource/queryVolumes";

    /**
     * 导学相关接口
     */

    //导学列表接口
    public static String WORK_MY_GUIDANCEL = HOST_WORK_EXAM + "exam/guidance/myGuidance1";

    //添加导学
    public static String WORK_ADD_GUIDANCEL = HOST_WORK_EXAM + "exam/guidance/addGuidance";

    //更新导学
    public static String WORK_UPDATE_GUIDANCEL = HOST_WORK_EXAM + "exam/guidance/updateGuidance";

    //更新并推送导学
    public static String WORK_UPDATE_AND_PUSH_GUIDANCEL = HOST_WORK_EXAM + "exam/guidance/updateAndPush";

    //发布导学
    public static String WORK_PUBLISH_GUIDANCEL = HOST_WORK_EXAM + "exam/guidance/publishGuidance";

    //导学详情
    public static String WORK_GET_GUIDANCEL = HOST_WORK_EXAM + "exam/guidance/getGuidance";

    /**
     * 创建导学并推送
     * */
    public static String WORK_CREATE_GUIDANCE = HOST_WORK_EXAM + "exam/guidance/createAndpush";

    /**
     * 质量库
     * */
    public static String WORK_QUALITY_QUESTION_LIST = HOST_CMS_QUESTION + "question/pageQuery";

    /**
     * Built from HOST_CMS_QUESTION, whose values already end in 'cms-gateway/'. The path starts
     * straight at 'exampoint/'.
     */
    public static String WORK_QUALITY_QUESTION_POINT = HOST_CMS_QUESTION + "exampoint/getExampointByChapterId";

    public static String WORK_QUALITY_QUESTION_DETAIL = HOST_CMS_QUESTION + "question/getQuestionDetailById";

    /**
     * Although it sits among the quality-library entries, this uses HOST_WORK_EXAM. init rebuilds
     * it from that base.
     */
    public static String WORK_PUBLISH_QUESTION = HOST_WORK_EXAM + "exam/exampublish/examPublish";



    //文件资源断点续传
    public static String CMS_DOWNLOAD_FID = HOST_CMS_FT + "cms-ft/download?fid=";
    /**
     * The resumable-transfer endpoints are rebuilt at the top of init. CMS_DOWNLOAD_FID, just
     * above, ends in 'fid=' so the caller appends the file id.
     */
    public static String CMS_CREATE_FID = HOST_CMS_FT + "cms-ft/createFid";
    public static String CMS_FILE_RESUME = HOST_CMS_FT + "cms-ft/fileResume";
    /**
     * Built from HOST_CMS_GATEWAY, not HOST_CMS_FT, unlike the three transfer endpoints above it.
     */
    public static String CMS_UPLOAD_BOS_FILE = HOST_CMS_GATEWAY + "cms-gateway/finishUploadBosFile";


    /**
     * 已提交作业列表
     * */
    public static String EXAM_HAS_SUBMIT = HOST_WORK_EXAM + "exam/hwGuidance/listHwGuidanceByIds";

    //获取作业批改详情
    public static String EXAM_DETAIL = HOST_WORK_EXAM + "exam/exampublish/analyzeView";

    //分析报告
    public static String EXAM_ANALYZE = HOST_WORK_EXAM + "exam/exampublish/getQuesAnaly";

    //查询单题分析报告详情
    public static String EXAM_ANALYZE_DETAIL = HOST_WORK_EXAM + "exam/exampublish/analyzeDetail";

    /**
     * 查询练习题目、答案 或者发布每题的 每个模型的具体答案
     * */
    public static String EXAM_QUESTION_DETAIL = HOST_WORK_EXAM + "exam/examstu/exerciseInit";

    //提交答案
    public static String EXAM_COMMIT_ANSWER = HOST_WORK_EXAM + "exam/examstu/exerciseSave";

    //删除作业记录
    public static String EXAM_DELETE = HOST_WORK_EXAM + "exam/exampublish/examPaperHistoryDel";



    //获取作业列表
    public static String GET_HONEWORK_LIST = HOST_WORK_EXAM + "exam/hwGuidance/hwGuidanceListNew";



    /**
     * 云盘接口
     * */

    //获取云盘资源
    public static String NETDISK_QUERY_RESOURCES = NETDISK_CMS_GATEWAY+"cms-gateway/queryDiskResource/";

    //创建网盘空间
    public static String NETDISK_CREATE_NETDISK = "/cms-gateway/createNetdisk";

    //检查网盘容量
    public static String NETDISK_CHECK_CAPACITY = "/cms-gateway/getCapacity/";

    //创建和编辑目录
    public static String NETDISK_CREATEDISK_RESOURCES = NETDISK_CMS_GATEWAY+"cms-gateway/createDiskResource";

    //批量创建课堂内容下的课堂文件夹
    public static String NETDISK_CREATEDISK_RESOURCES_CLASSFILE = NETDISK_CMS_GATEWAY+"/cms-gateway/createResource";

    //上传资源
    public static String NETDISK_UPLOAD_CONTENT = NETDISK_CMS_FT+"cms-ft/uploadify";

    //标签编辑
    public static String NETDISK_TAG_EDIT = NETDISK_CMS_GATEWAY+"cms-gateway/updateTags/";

    //标签查询
    public static String NETDISK_TAG_GET = NETDISK_CMS_GATEWAY+"cms-gateway/getTags/";

    //文件下载
    public static String NETDISK_FILEDOWNLOAD_URL =  NETDISK_CMS_FT+ "/cms-ft/downloadRes?resId=";

    //文件删除
    public static String NETDISK_DELFILE_URL= NETDISK_CMS_GATEWAY+"cms-gateway/delDiskRes/";

    //获取播放地址/封面地址
    public static String NETDISK_GETPLAYPREV_URL =NETDISK_CMS_GATEWAY+"cms-gateway/getPlayPrevAndThumbUrl";


    // aamif 粉丝/关注 系统

    // 添加关注
    public static String AAM_ADD_FANS_URL = "/aamif/rest/microblog/addfans";

    // 取消关注
    public static String AAM_CANCEL_FANS_URL = "/aamif/rest/microblog/cancel";

    // 查询关注的人
    public static String AAM_QUERT_ATTENS_URL = "/aamif/rest/microblog/query";

    // 查询粉丝
    public static String AAM_QUERT_FANS_URL = "/aamif/rest/microblog/fans";

    //  我的关注  我的粉丝数量
    public static String AAM_QUERT_FANS_NUM_URL = "/aamif/rest/microblog/fans/stat";

    // 查询指定的人是否关注
    public static final String AAM_ISATTEN_FANS_URL = "/aamif/rest/microblog/isatten";

    // 绑定手机号
    public static String AAM_ACCOUNT_BIND_PHONE = "/aamif/rest/bind/phone";

    // 绑定身份证
    public static String AAM_ACCOUNT_BIND_DCARDBIND = "/aamif/rest/account/IDcardBind";




    /**
     * 天空间
     */

    public static String SPACE_ADD_FANS_URL = "/index.php?r=openapi/friendship/addattention&access_token=";

    /**
     * These space paths end in 'access_token=', so the caller appends the token. They carry no
     * host, no method here rebuilds them, and the rewrite loop skips them because they have no
     * scheme.
     */
    public static String SPACE_CANCEL_FANS_URL = "/index.php?r=openapi/friendship/cancelattention&access_token=";

    public static String SPACE_TRENDS_NUM_URL = "/index.php?r=openapi/trends/gettrendsnum&access_token=";

    public static String SPACE_GET_VISITOR_NUM_URL = "/index.php?r=openapi/visitor/getVisitorcount&access_token=";

    public static String SPACE_GET_VISITOR_LIST_URL = "/index.php?r=openapi/visitor/getVisitorlist&access_token=";

    /**
     * Same form as the other space paths: a host-free '/index.php' route with the token appended
     * by the caller.
     */
    public static String SPACE_GET_SPACE_CENSUS_URL = "/index.php?r=openapi/visitor/spaceCensus&access_token=";

    // 添加空间访问记录
    public static String SPACE_GET_SPACE_ADD_VISITOR_URL = "/index.php?r=openapi/visitor/spaceVisits&access_token=";

    // 修改添加空间动态 日志 相片 通知
    public static String SPACE_GET_SPACE_ADD_VISITOR_ITEM = "/index.php?r=openapi/trends/add&access_token=";

    // 学校职务
    public static String SPACE_GET_GET_SCHOOL_JOS_DESC= "/index.php?r=api/school/schooljob";


    /**
     * 评论接口
     *
     */
    public static String COMMENT = NETDISK_CMS_GATEWAY+"/cms-gateway/comment";

    /**
     * 评论列表
     *
     */
    public static String COMMENTLIST = NETDISK_CMS_GATEWAY+"/cms-gateway/commentList";


    /**
     * 班级接口，收藏
     *
     */
    //个人云中收藏接口
    public static String ADDCOLLECTS = NETDISK_CMS_GATEWAY+"/cms-gateway/addcollects";

    /**
     * Built from NETDISK_CMS_GATEWAY at load time, when that base is still empty, and rebuilt in
     * init_NETDISK_CMS_GATEWAY.
     */
    public static String CANCELCOLLECTS = NETDISK_CMS_GATEWAY+"/cms-gateway/cancelcollects";

    /**
     * Rebuilt in init_NETDISK_CMS_GATEWAY with the same '/cms-gateway/solr/' path.
     */
    public static String LISTZJRESOURCEPAGE = NETDISK_CMS_GATEWAY+"/cms-gateway/solr/listZJResourcePage";

    //优秀课件，优创课堂的接口
    public static String ADDOWNERCOLLECTS = NETDISK_CMS_GATEWAY+"/cms-gateway/addOwnerCollects";



    /**
     * A host-free cms-gateway path that no method here rebuilds.
     */
    public static  String RESOURCE_SHARE_TO_CLASS= "/cms-gateway/diskResourceShareToClass";






    /*
     * 新的班级管理
     */

    /**
     * 教学班班级管理-根据班级吗加入班级
     */
    public static String CLASS_MANAGEMENT_JOIN_TEACH_CLASS = "/aamif/rest/newGroup/quicklyJoinGroup";

    /**
     * 班级管理-根据班级吗加入班级
     */
    public static String CLASS_MANAGEMENT_JOIN_NORMAL_CLASS = "/aamif/rest/apply";

    /**
     * 班级管理-根据班级吗加入班级（V2）
     */
    public static String CLASS_MANAGEMENT_JOIN_NORMAL_CLASS_NEW = "/aamif/rest/classInfo/manage/newquicklyJoinClass";

    /**
     * 获取正在申请中的班级信息
     */
    public static String CLASS_MANAGEMENT_QUERY_CLASS_INFO = "/aamif/rest/apply/query";

    /**
     * 取消加入班级
     */
    public static String CLASS_MANAGEMENT_CANCEL_CLASS = "/aamif/rest/revokeApply";

    /**
     * 班级管理-重置密码
     */
    public static String CLASS_INFO_RESET_PWD = "/aamif/rest/user/batchsetpasswd";


    /**
     * 申请退班
     */
    public static String CLASS_QUIT = "/aamif/rest/classInfo/upgrade/applyQuit";

    /**
     * 教学班移除成员
     */
    public static String CLASS_QUIT_FOR_JIAOXUE = "/aamif/rest/newGroup/kickMembers";




    /**
     * 切换服务器地址
     * （1）生产环境(发布使用) （2）正式环境 （3）游标环境（开发使用）
     */
    public static void initEnvironment() {
        // Only codes 1 to 4 have a case. Any other ENVIRONMENT value matches nothing, so every
        // host keeps its current value, and initOnce, init and the local rewrite still run. Each
        // case assigns only the hosts it lists and clears nothing, so calling again with a
        // different code can leave hosts from the earlier environment in place.
        switch (ENVIRONMENT) {
            // Case 1 assigns the widest set of hosts. Fields it leaves out, such as the H5 route
            // paths and SAFE_LOGIN, keep their declared defaults.
            case 1: {
                // 生产
                HttpActions.HOST_WORK = "https://kc.edu-platform.example:9443/";
                // Cases 1 and 2 set HOST_WORK_EXAM, and cases 3 and 4 do not. That decides whether
                // the exam endpoints rebuilt in init get a host from this call.
                HOST_WORK_EXAM = "http://jxzs-exam.edu-platform.example/";
                HOST_CMS_FT = "http://res.edu-platform.example:22022/";
                HOST_CMS_GATEWAY = "http://res.edu-platform.example:22005/";
                HOST_CMS_QUESTION = "http://res.edu-platform.example:22005/cms-gateway/";
                // Every case sets this base to a value ending in 'cms-unit/', so the 'rest/...'
                // paths that initOnce appends need no extra slash.
                HOST_CMS_UNIT = "http://res.resource-cloud.example/cms-unit/";

                // The value here becomes the prefix of every EDU_MESSAGER endpoint once initOnce
                // and init run.
                HttpActions.EDU_MESSAGER = "https://jxb.edu-platform.example/edu_messenger/";
                HttpActions.GROWING_HOST_URL = "http://jxb.t.edu-platform.example/";
                HttpActions.FRIENDCIRCLE = "http://jxb.edu-platform.example:21025/friendcircle/";
                HttpActions.EDUOPEN = "http://jxb.edu-platform.example:21027/eduopen/";
                HttpActions.EDU_ASSISTANT = "http://jxzs.edu-platform.example:20215/";
                // HOST_HUIXUE is read once, in initOnce, to build GET_ERROR_NOTE.
                HOST_HUIXUE = "http://www.learning-site.example:8080/";
                HttpActions.COMMENT_URL = "http://notice.edu-platform.example";

                HttpActions.SPATIAL = "http://www.edu-platform.example";
                HttpActions.ARTICLE_BEAUTY_PREVIEW = "http://ued.t.edu-platform.example/platform_edu_dev/innovative/article/";
                HttpActions.FIND_URL = "http://203.0.113.10:8080/ers-api/";

                HttpActions.HOME_APP = "http://ms-microapp.edu-platform.example/";

                HttpActions.USER_LEVEL = "http://yun.province-edu.example/";

                HttpActions.VIDEO_DETAIL_URL = "https://css.province-edu.example/Separated_pro/jxb_articles/video_detail.html";

                HttpActions.YUNBI_URL = "https://hishow.edu-platform.example";

                HttpActions.FLOWER_HOST = "https://ashow-flower.edu-platform.example/";

                HttpActions.FORCE_URL = "https://css.province-edu.example/zj_edu/touch/wql_experienceRank/experience_bg.html";

                // AAM_URL gets a port-qualified base here. Nothing in this class appends to it.
                HttpActions.AAM_URL = "http://yun.province-edu.example:20014/";

                HttpActions.GATEWAY_URL = "http://203.0.113.11:20042/";

                // 频道栏目
                HttpActions.COLUMN_URL = "http://yun.province-edu.example/";

                // 腾讯云 im 关系id
                HttpActions.IM_RELATION = "http://nim-api.edu-platform.example/";

                // 腾讯云 统计IM
                HttpActions.IM_STATISTICS = "http://nim-st.edu-platform.example";

                // 腾讯 IM
                HttpActions.TENCENT_IM_APPID = 0;

                //  腾讯 IM
                HttpActions.TENCENT_IM_ACCOUNT_TYPE = 0;

                // 消息中心
                HttpActions.NEW_MESSAGE_LIST_URL = "http://wwp.edu-platform.example:21018";

                // 自定服务服务地址
                HttpActions.CUSTOM_SERVER_URL = "http://ms-support.edu-platform.example";

                // 打卡配置地址
                HttpActions.PUNCH_IN_LIST = "https://wwp-t-card.edu-platform.example";

                //我的课程相关地址
                HttpActions.DESK_URL = "http://desk.t.edu-platform.example/";

                // 工作台
                HttpActions.WORKBENCH_URL = "http://jxb.edu-platform.example:22003/";

                //问卷调查表地址
                HttpActions.FORM_URL = "https://form.edu-platform.example/";

                HttpActions.REVIEW_URL = "http://normal-gateway.edu-platform.example";

                // ACCOUNT_RELATION is the base that init_ICON_INTERFACE puts in front of
                // USER_ICON, so avatar queries follow this value.
                HttpActions.ACCOUNT_RELATION = "https://jxb.edu-platform.example:44303/";

                // The '?menuShow=4' sits after '#/', so it is part of the fragment and is parsed
                // by the page, not sent to the server.
                HttpActions.QUESTIONNAIRE_URL = "https://wwp.edu-platform.example/ty-questionAir-spa/index.html#/?menuShow=4";

                //数据管理地址
                HttpActions.DATA_REPORT_URL = "https://wwp.edu-platform.example/ty-smartForm-spa/index.html#/";
                // Without this break, case 1 would fall through into case 2 and overwrite every
                // host it just set.
                break;
            }
            // Case 2 also replaces the H5 route paths and SAFE_LOGIN, which no other case touches.
            case 2: { // 正式环境
                HttpActions.HOST_WORK = "http://203.0.113.13:30018/";
                HOST_WORK_EXAM = "http://exam.t.edu-platform.example/";
                HOST_CMS_FT = "http://res.t.edu-platform.example:30022/";
                HOST_CMS_GATEWAY = "http://203.0.113.13:30005/";
                HOST_CMS_QUESTION = "http://203.0.113.13:30005/cms-gateway/";
                HOST_CMS_UNIT = "http://res.t.resource-cloud-test.example/cms-unit/";

                HttpActions.EDU_MESSAGER = "http://203.0.113.13:20020/edu_messenger/";
                HttpActions.GROWING_HOST_URL = "http://jxb.t.edu-platform.example/";
                HttpActions.FRIENDCIRCLE = "http://203.0.113.13:20020/friendcircle/";
                HttpActions.EDUOPEN = "http://203.0.113.13:20100/eduopen/";
                HttpActions.EDU_ASSISTANT = "http://203.0.113.13:30140/";
                HOST_HUIXUE = "http://203.0.113.14:30108/";
                HttpActions.COMMENT_URL = "http://notice.t.edu-platform.example";

                HttpActions.SPATIAL = "http://www.t.edu-platform.example";
                HttpActions.ARTICLE_BEAUTY_PREVIEW = "http://ued.t.edu-platform.example/platform_edu_dev/innovative/article/";
                HttpActions.FIND_URL = "http://203.0.113.10:8080/ers-api/";
                HttpActions.HOME_APP = "http://ms-microapp.t.edu-platform.example/";
                HttpActions.USER_LEVEL = "http://yun.t.province-edu-test.example/";

                HttpActions.COLUMN_URL = "http://yun.t.province-edu.example/";

                HttpActions.VIDEO_DETAIL_URL = "http://ued.t.edu-platform.example/Separated/jxb_articles/video_detail.html";

                HttpActions.YUNBI_URL = "http://hishow.t.edu-platform.example";

                HttpActions.FLOWER_HOST = "https://ashow-flower.edu-platform.example/";
                HttpActions.FORCE_URL = "https://css.province-edu.example/zj_edu/touch/wql_experienceRank/experience_bg.html";

                HttpActions.AAM_URL = "http://yun.t.province-edu-test.example:20014/";
                HttpActions.GATEWAY_URL ="http://scgateway.t.province-edu-test.example/";
                HttpActions.IM_RELATION = "http://203.0.113.12:23001";

                HttpActions.IM_RELATION = "http://203.0.113.12:23001";

                HttpActions.IM_STATISTICS = "http://203.0.113.12:23002";

                HttpActions.TENCENT_IM_APPID = 0;

                //  腾讯 IM
                HttpActions.TENCENT_IM_ACCOUNT_TYPE = 0;

                HttpActions.NEW_MESSAGE_LIST_URL = "http://jxb.t.edu-platform.example:20020/";

                HttpActions.CUSTOM_SERVER_URL = "http://ms-support.t.edu-platform.example/";

                HttpActions.PUNCH_IN_LIST = "http://127.0.0.1:42041";

                HttpActions.IM_RELATION = "http://203.0.113.12:23001";

                // Only case 2 rewrites the H5 route paths, switching them to a
                // '/Separated/.../dist/' layout. A later call with another code does not restore
                // the declared defaults.
                HttpActions.H5_NOTIFICATION = "/Separated/ty-notification-spa/dist/index.html#/";
                HttpActions.H5_HOMEWORK = "/Separated/homework/dist/index.html#/";
                HttpActions.H5_ACTIVIY = "/Separated/ty-active-spa/dist/index.html#/";
                HttpActions.H5_CLOCK = "/Separated/clock/dist/index.html#/";
                HttpActions.H5_GROWNAPPMAIN = "http://ued.t.edu-platform.example/Separated/growJxb/dist/index.html#/";
                HttpActions.H5_GROWNAPP = "http://ued.t.edu-platform.example/Separated/growApp/dist/index.html#/";


                //我的课程相关地址
                HttpActions.DESK_URL = "http://desk.t.edu-platform.example/";

                //工作台
                HttpActions.WORKBENCH_URL = "http://jxb.t.edu-platform.example/";
                // SAFE_LOGIN is assigned only in this case. Other codes keep its declared default.
                HttpActions.SAFE_LOGIN = "http://jxb.t.edu-platform.example/";
                HttpActions.FORM_URL = "http://form.t.edu-platform.example/";

                HttpActions.REVIEW_URL = "http://normal-gateway.t.edu-platform.example/";

                HttpActions.ACCOUNT_RELATION = "http://jxb.t.edu-platform.example/";

                HttpActions.QUESTIONNAIRE_URL= "http://ued.t.edu-platform.example/Separated/ty-questionAir-spa/dist/index.html#/?menuShow=4    ";

                HttpActions.DATA_REPORT_URL = "http://ued.t.edu-platform.example/Separated/ty-smartForm-spa/dist/index.html#/";
                break;
            }

            // Case 3 sets fewer fields than cases 1 and 2. HOST_WORK_EXAM, GROWING_HOST_URL,
            // GATEWAY_URL, the IM fields, DESK_URL and FORM_URL, among others, keep their prior
            // values.
            case 3: { // 游标环境 dev
                HttpActions.HOST_WORK = "http://kcapi.p.edu-platform.example/";
                HttpActions.HOST_CMS_FT = "http://ft.p.edu-platform.example/";
                HttpActions.HOST_CMS_GATEWAY = "http://203.0.113.13:20017/";
                HttpActions.HOST_CMS_QUESTION = "http://203.0.113.13:20017/cms-gateway/";
                HttpActions.HOST_CMS_UNIT = "http://res.t.resource-cloud-test.example/cms-unit/";

                HttpActions.EDU_MESSAGER = "http://203.0.113.13:20103/edu_messenger/";
                HttpActions.FRIENDCIRCLE = "http://203.0.113.13:20103/friendcircle/";
                HttpActions.EDUOPEN = "http://203.0.113.13:20104/eduopen/";
                HttpActions.EDU_ASSISTANT = "http://203.0.113.15:21122/";
                HOST_HUIXUE = "http://xue.t.edu-platform.example/";

                HttpActions.COMMENT_URL = "http://notice.p.edu-platform.example";
                HttpActions.SPATIAL = "http://www.t.edu-platform.example";
                HttpActions.ARTICLE_BEAUTY_PREVIEW = "http://ued.t.edu-platform.example/";
                HttpActions.FIND_URL = "http://203.0.113.10:8080/ers-api/";

                HttpActions.HOME_APP = "http://ms-microapp.t.edu-platform.example/";

                HttpActions.USER_LEVEL = "http://yun.t.province-edu-test.example/";


                HttpActions.COLUMN_URL = "http://yun.t.province-edu.example/";


                HttpActions.VIDEO_DETAIL_URL = "http://ued.t.edu-platform.example/Separated/jxb_articles/video_detail.html";

                // In cases 3 and 4 this value already carries a query string, while cases 1 and 2
                // give a bare host.
                HttpActions.YUNBI_URL = "http://yunbi.t.province-edu-test.example/index.php?act=wap/home/detail&isShow=1";

                HttpActions.FORCE_URL = "http://ued.t.edu-platform.example/zj_edu_dev/touch/wql_experienceRank/%E5%BD%B1%E5%93%8D%E5%8A%9B%E5%8D%B3%E5%B0%86%E4%B8%8A%E7%BA%BF.html";

                HttpActions.AAM_URL = "http://192.168.27.208:20014/";

                // Ends case 3 so it does not fall through into case 4.
                break;
            }

            // Case 4 assigns the same set of fields as case 3, with different values.
            case 4: { // 查分测试环境
                HttpActions.HOST_WORK = "http://kcapi.d.edu-platform.example/";
                HttpActions.HOST_CMS_FT = "http://cmsft.d.edu-platform.example/";
                HttpActions.HOST_CMS_GATEWAY = "http://cmsgate.d.edu-platform.example/";
                HttpActions.HOST_CMS_QUESTION = "http://cmsgate.d.edu-platform.example/cms-gateway/";
                HttpActions.HOST_CMS_UNIT = "http://res.t.resource-cloud-test.example/cms-unit/";

                HttpActions.EDU_MESSAGER = "http://203.0.113.13:20013/edu_messenger/";
                HttpActions.FRIENDCIRCLE = "http://203.0.113.13:20013/friendcircle/";
                HttpActions.EDUOPEN = "http://203.0.113.13:20102/eduopen/";
                HttpActions.EDU_ASSISTANT = "kcteach.d.edu-platform.example/cn/";
                HOST_HUIXUE = "http://test.learning-site.example:30081/";

                HttpActions.COMMENT_URL = "http://notice.d.edu-platform.example";
                HttpActions.SPATIAL = "http://www.t.edu-platform.example";
                HttpActions.ARTICLE_BEAUTY_PREVIEW = "http://ued.t.edu-platform.example/";
                HttpActions.FIND_URL = "http://203.0.113.10:8080/ers-api/";

                HttpActions.HOME_APP = "http://ms-microapp.t.edu-platform.example/";

                HttpActions.USER_LEVEL = "http://yun.t.province-edu-test.example/";


                HttpActions.COLUMN_URL = "http://yun.t.province-edu.example/";


                HttpActions.VIDEO_DETAIL_URL = "http://ued.t.edu-platform.example/Separated/jxb_articles/video_detail.html";

                HttpActions.YUNBI_URL = "http://yunbi.t.province-edu-test.example/index.php?act=wap/home/detail&isShow=1";

                HttpActions.FORCE_URL = "http://ued.t.edu-platform.example/zj_edu_dev/touch/wql_experienceRank/%E5%BD%B1%E5%93%8D%E5%8A%9B%E5%8D%B3%E5%B0%86%E4%B8%8A%E7%BA%BF.html";

                // AAM_URL is cleared under this code, and toLocal leaves a value with no scheme
                // unchanged.
                HttpActions.AAM_URL = "";

                break;
            }
        }
        // Must come after the switch, because initOnce concatenates the hosts just chosen. Called
        // first, it would build every endpoint from the previous environment's hosts.
        initOnce();
        //初始化Cms
        HttpActions.init();
        // Reading the property again lets a value set after class load take effect. When the
        // property is absent, LOCAL_SERVER keeps whatever startup code stored in it and is not
        // cleared.
        if (System.getProperty("eyu.server") != null) {
            LOCAL_SERVER = System.getProperty("eyu.server");
        }
        // The rewrite runs after initOnce and init so it also reaches the full literal addresses
        // those methods reassign, such as PHOT0_GALLERY_URL. Those would otherwise be set back to
        // their remote hosts after being rewritten.
        if (LOCAL_SERVER != null && !LOCAL_SERVER.isEmpty()) {
            // getFields returns the public fields, static ones included. Every field here is
            // public static, so every address is visited, including LOCAL_SERVER itself. A
            // LOCAL_SERVER value without a path has no '/' after its host, so toLocal returns it
            // unchanged.
            for (java.lang.reflect.Field f : HttpActions.class.getFields()) {
                // Only non-final String fields are rewritten. int and boolean fields are skipped
                // by the type test. Final Strings are skipped because Field.set rejects static
                // final fields.
                if (f.getType() == String.class && !java.lang.reflect.Modifier.isFinal(f.getModifiers())) {
                    // An IllegalAccessException leaves that one field at its previous value, and
                    // the loop goes on with the next field.
                    try {
                        // A null target works because every field is static. A field still null,
                        // such as CLOUD_COIN, comes back null. Host-free paths like the aamif ones
                        // have no scheme and come back unchanged. For a LOCAL_SERVER with no path,
                        // toLocal on an already rewritten address returns it as is, so a second
                        // initEnvironment call leaves it as it is.
                        f.set(null, toLocal((String) f.get(null)));
                    } catch (IllegalAccessException ignored) {
                    }
                }
            }
            // 调用方都写 IM_RELATION + "/路径"；替身服务（JDK HttpServer）拒收以 "//" 开头的路径
            IM_RELATION = IM_RELATION.replaceAll("/+$", "");
        }
    }

    /**
     * 给出本地替身服务时，把 http(s) 地址的协议和主机换成它（路径保留），否则原样返回
     */
    public static String toLocal(String url) {
        if (LOCAL_SERVER == null || LOCAL_SERVER.isEmpty() || url == null || !url.matches("(?i)https?://.*")) {
            return url;
        }
        int slash = url.indexOf('/', url.indexOf("://") + 3);
        // With no slash after the host, the result is LOCAL_SERVER alone. Otherwise the whole
        // path, query and fragment are kept: an address ending in '/index.php?r=wap/album/Index'
        // becomes LOCAL_SERVER + '/index.php?r=wap/album/Index'.
        return slash < 0 ? LOCAL_SERVER : LOCAL_SERVER + url.substring(slash);
    }


    /**
     * Rebuilds every endpoint whose declaration was evaluated while EDUOPEN, EDU_MESSAGER,
     * FRIENDCIRCLE, HOST_HUIXUE, HOST_CMS_UNIT, HOST_CMS_FT or EDU_ASSISTANT was still empty. It
     * also sets some host-free or full literals, such as VERIFY_SESSION and the aamif
     * class-management paths. Nothing guards against repeated calls: each call recomputes the same
     * strings from whatever the hosts hold at that time.
     */
    public static void initOnce() {
        // The four EDUOPEN endpoints are built only here, since their declarations are plain
        // values with no base.
        HttpActions.MESSAGE_REMIND = HttpActions.EDUOPEN + "message/notice/send";

        HttpActions.QUERY_MOBILE_CLASS = HttpActions.EDUOPEN + "mobileclass/queryMobileClass";

        // Ends in '?', so the caller appends the portal query directly.
        HttpActions.GATEWAY_LOGIN = HttpActions.EDUOPEN + "microapp/getMicroPortalDetail?";

        HttpActions.GETUI_ADD_CID = HttpActions.EDUOPEN + "message/addCid";

        // The contacts endpoints, declared with plain values, get their only composed value here.
        HttpActions.DO_SEARCH = HttpActions.EDU_MESSAGER + "contacts/search";
        HttpActions.SHARE_QR_CODE = HttpActions.EDU_MESSAGER + "class/queryQRCodeJoinClass?";
        HttpActions.GET_TREE = HttpActions.EDU_MESSAGER + "contacts/orga/dept/tree";
        HttpActions.GETUI_DELETE_CID = HttpActions.EDUOPEN + "message/deleteCid";

        // The only place HOST_HUIXUE is read. If a case does not set that base, this endpoint
        // keeps the old host.
        HttpActions.GET_ERROR_NOTE = HttpActions.HOST_HUIXUE + "hxx_interface/router";
        // LOGIN, REGISTER and the third-party login endpoints below are declared with plain values
        // and become usable only after this method has run.
        HttpActions.LOGIN = HttpActions.EDU_MESSAGER + "dataService/mockLogin.action";

        HttpActions.REGISTER = HttpActions.EDU_MESSAGER + "UserData/registerUser.action";

        HttpActions.LOGIN_THIRD = HttpActions.EDU_MESSAGER + "dataService/thirdAccountLogin";

        HttpActions.LOGIN_THIRD_BIND = HttpActions.EDU_MESSAGER + "account/thirdAccountBind.action";

        HttpActions.LOGIN_THIRD_REMOVE_BIND = HttpActions.EDU_MESSAGER + "account/unbindThirdAccount.action";

        HttpActions.LOGIN_THIRD_QUERY = HttpActions.EDU_MESSAGER + "account/queryAccountBindInfo.action";

        HttpActions.VERIFY_USER = HttpActions.EDU_MESSAGER + "dataService/verifyUser.action";

        HttpActions.STUPARENTBIND = HttpActions.EDU_MESSAGER + "account/stuParentBind";

        HttpActions.VERIFY_ACCOUNT_DEFAULT_PW = HttpActions.EDU_MESSAGER + "account/isDefaultPassword";

        HttpActions.DISCOVERY_GETLIST = HttpActions.EDU_MESSAGER + "clientMenu/getDiscoveryMenu.action";

        // The homework message endpoints below are built here from EDU_MESSAGER; their
        // declarations hold plain values.
        HttpActions.HOME_WORK_LIST = HttpActions.EDU_MESSAGER + "app/getMWorkMessageList.action";
        HttpActions.HOME_WORK_DETAIL_T = HttpActions.EDU_MESSAGER + "app/getWorkDataById.action";
        HttpActions.HOME_WORK_DETAIL = HttpActions.EDU_MESSAGER + "app/getParentWorkMessageResultData.action";
        HttpActions.HOME_WORK_VERIFY = HttpActions.EDU_MESSAGER + "app/verifyParentState.action";

        HttpActions.CLASS_NOTIF = HttpActions.EDU_MESSAGER + "classnotification/getMClassNotificationList.action";
        // These three detail endpoints were evaluated at class load as bare paths. Here they get
        // EDU_MESSAGER in front of the same paths.
        HttpActions.CLASS_NOTIF_DETAIL = HttpActions.EDU_MESSAGER + "classnotification/getNotificationResultData.action";
        HttpActions.CLASS_NOTIF_STD_DETAIL = HttpActions.EDU_MESSAGER + "classnotification/getMStuNotificationResultData.action";
        HttpActions.CLASS_NOTIF_PARENT_DETAIL = HttpActions.EDU_MESSAGER + "classnotification/getMParentNotificationResultData.action";
        // Reassigning this full literal undoes any earlier local rewrite of it. That is why
        // initEnvironment runs the rewrite loop only after this method returns.
        HttpActions.PHOT0_GALLERY_URL = "http://www.s.t.edu-platform.example/index.php?r=wap/album/Index";
        HttpActions.ARTUCLE_URL = "http://www.s.t.edu-platform.example/index.php?r=wap/blog/index/mine";

        // Reset to the same host-free path, which ends in '/' so the caller can append a segment.
        HttpActions.VERIFY_SESSION = "/aamif/rest/account/heartbeat/";

        HttpActions.REUSLT_NOTIF = HttpActions.EDU_MESSAGER + "scoremanage/getmScoreList.action";

        HttpActions.REUSLT_STD_DETAIL = HttpActions.EDU_MESSAGER + "scoremanage/getStuScoreResultData.action";

        HttpActions.REUSLT_NEW = HttpActions.EDU_MESSAGER + "score/getNewMScoreList.action";

        HttpActions.REUSLT_DETAIL_NEW = HttpActions.EDU_MESSAGER + "score/getNewMScoreResultData.action";

        HttpActions.REUSLT_PT_DETAIL_NEW = HttpActions.EDU_MESSAGER + "score/getNewMParentScoreResultData.action";

        HttpActions.CLASS_NOTIF_TEACH = HttpActions.EDU_MESSAGER + "dataService/insertMClassNotification.action";
        HttpActions.HOME_WORK_TEACH = HttpActions.EDU_MESSAGER + "dataService/insertMWorkMessage.action";

        HttpActions.TEACH_SUBJECTS = HttpActions.EDU_MESSAGER + "dataService/getSubjects.action";

        HttpActions.CLASS_STUDENT = HttpActions.EDU_MESSAGER + "dataService/getStudentOrParentInfo.action";

        HttpActions.PUBLISH_SCORE = HttpActions.EDU_MESSAGER + "scoremanage/publishscore.action";

        HttpActions.TEACH_PLAN = HttpActions.EDU_MESSAGER + "synClassroom/loadTeachPlanForMobile.action";

        HttpActions.TEACH_PLAN_XD = HttpActions.EDU_MESSAGER + "dataService/getPeriodsAndSubjects.action";

        HttpActions.TEACH_PLAN_XK = HttpActions.EDU_MESSAGER + "dataService/getEditions.action";

        HttpActions.TEACH_PLAN_VER = HttpActions.EDU_MESSAGER + "dataService/getGradeAndVolumes.action";

        HttpActions.TEACH_LOAD_KNOWLEDGE = HttpActions.EDU_MESSAGER + "synClassroom/loadKnowledge.action";

        HttpActions.TEACH_PUSH_RES = HttpActions.EDU_MESSAGER + "synClassroom/pushResource.action";

        HttpActions.DELETE_HOMEWORK = HttpActions.EDU_MESSAGER + "app/deleteWorkMessageRowDataById.action";

        HttpActions.DELETE_CLASS = HttpActions.EDU_MESSAGER
                + "classnotification/delNotifi.action";

        HttpActions.DELETE_REULST = HttpActions.EDU_MESSAGER
                + "scoremanage/delscore.action";

        HttpActions.GETORGANIZE = HttpActions.EDU_MESSAGER
                + "dataService/getClassMemberList.action";

        HttpActions.GETAAMAREASORSCHOOLS = HttpActions.EDU_MESSAGER
                + "usermanage/getAreasOrSchools.action";

        HttpActions.GETAAMSCHOOL = HttpActions.EDU_MESSAGER
                + "usermanage/getAamSchools.action";

        HttpActions.VERSIONUPDATE_UPDATE = HttpActions.EDU_MESSAGER
                + "dataService/versionUpdate.action";

        HttpActions.VALIDATEPWD = HttpActions.EDU_MESSAGER
                + "usermanage/modifyPhonePsdStep1.action";

        HttpActions.CHANEGPWD = HttpActions.EDU_MESSAGER
                + "UserData/mobileResetpassword.action";

        HttpActions.UPLOADHEAD = HttpActions.EDU_MESSAGER
                + "usermanage/uploadHeadPic.action";

        // Gives QUERYHEADBYID its first value, ending in 'diandino='. init_ICON_INTERFACE, if
        // called later, replaces it with the ACCOUNT_RELATION form.
        HttpActions.QUERYHEADBYID = HttpActions.EDU_MESSAGER
                + "usermanage/queryUserLogoByDiandiNo.action?diandino=";

        HttpActions.SAVE_HEAD_LOGO_BY_URL = HttpActions.EDU_MESSAGER
                + "account/saveUserHeadLogoByUrl.action?diandino=";

        HttpActions.TEACH_APP_HISTORY = HttpActions.EDU_MESSAGER
                + "articleHistory.jsp?";

        HttpActions.CLASS_APP_HISTORY = HttpActions.EDU_MESSAGER
                + "classroom/classroomHistory.jsp?";

        HttpActions.TEACH_KIND = HttpActions.EDU_MESSAGER
                + "articleManage/findTypeAndIsView.action";

        HttpActions.TEACH_TYPE = HttpActions.EDU_MESSAGER
                + "articleManage/clientSpecialList.action";

        HttpActions.TEACH_LIST = HttpActions.EDU_MESSAGER
                + "articleManage/findAllArticleClient.action";

        HttpActions.TEACH_COMMENTS_LIST = HttpActions.EDU_MESSAGER
                + "articleManage/findArticleComment.action";

        HttpActions.TEACH_COLLECTION = HttpActions.EDU_MESSAGER
                + "articleManage/addArticleCollect.action";

        HttpActions.TEACH_ADDBROWER = HttpActions.EDU_MESSAGER
                + "articleManage/insertStatMessageByAnZhuo.action"; // 添加浏览量

        HttpActions.TEACH_DELETE_COLLECTION = HttpActions.EDU_MESSAGER
                + "articleManage/cancelArticleCollect.action";

        HttpActions.TEACH_COLLECTION_LIST = HttpActions.EDU_MESSAGER
                + "articleManage/findArticleCollectByUserName.action";


        HttpActions.TEACH_SENDBLOG = HttpActions.EDU_MESSAGER
                + "articleManage/sendBlog.action";// 教研圈专题文章提交

        HttpActions.TEACH_KIND_T = HttpActions.EDU_MESSAGER
                + "teacherArticleManage/findTypeAndIsView.action";

        HttpActions.TEACH_TYPE_T = HttpActions.EDU_MESSAGER
                + "teacherArticleManage/clientSpecialList.action";

        HttpActions.TEACH_LIST_T = HttpActions.EDU_MESSAGER
                + "teacherArticleManage/findAllArticleClient.action";

        HttpActions.TEACH_LIST_T_NEW = HttpActions.EDU_MESSAGER
                + "teacherArticleManage/findAllArticleClientNewByOneSubject.action";

        HttpActions.TEACH_TOP_T_NEW = HttpActions.EDU_MESSAGER
                + "teacherArticleManage/findIsTopArticleByOneSubject.action";

        HttpActions.TEACH_DETAIL_T = HttpActions.EDU_MESSAGER
                + "teacherArticleManage/findArticleClient.action";

        HttpActions.TEACH_DETAIL_T_PUSH_NEW = HttpActions.EDU_MESSAGER
                + "articleManage/findArticleClient.action";

        HttpActions.TEACH_PRAISE_T_NEW = HttpActions.EDU_MESSAGER
                + "teacherArticleManage/isGoodByOneSubject.action";

        HttpActions.TEACH_ADD_COMMENTS_T_NEW = HttpActions.EDU_MESSAGER
                + "teacherArticleManage/addArticleCommentByOneSubject.action";

        HttpActions.TEACH_DELETE_COMMENTS_T = HttpActions.EDU_MESSAGER
                + "teacherArticleManage/delComment.action";

        HttpActions.TEACH_COMMENTS_LIST_T = HttpActions.EDU_MESSAGER
                + "teacherArticleManage/findArticleComment.action";

        HttpActions.TEACH_COMMENTS_LIST_T_NEW = HttpActions.EDU_MESSAGER
                + "teacherArticleManage/findArticleCommentByOneSubject.action";

        HttpActions.TEACH_COLLECTION_T = HttpActions.EDU_MESSAGER
                + "teacherArticleManage/addArticleCollect.action";

        HttpActions.TEACH_DELETE_COLLECTION_T = HttpActions.EDU_MESSAGER
                + "teacherArticleManage/cancelArticleCollect.action";

        HttpActions.TEACH_COLLECTION_LIST_T = HttpActions.EDU_MESSAGER
                + "teacherArticleManage/findArticleCollectByUserName.action";

        HttpActions.TEACH_SENDBLOG_T = HttpActions.EDU_MESSAGER
                + "teacherArticleManage/sendBlog.action";// 教研圈专题文章提交

        HttpActions.GUIDANCE_COLLECTION = HttpActions.EDU_MESSAGER
                + "api/collect.action";

        HttpActions.COMMON_PROBLEM = HttpActions.EDU_MESSAGER
                + "doc/FAQ_android.html";

        HttpActions.SAVE_GUIDANCE_FILE = HttpActions.EDU_MESSAGER
                + "appFile/saveAppFileByUrl.action";

        HttpActions.TEACH_GETSUBSCRIBELIST = HttpActions.EDU_MESSAGER
                + "articleManage/getSubscribeList.action";

        HttpActions.TEACH_SUBSCRIBEARTICLE = HttpActions.EDU_MESSAGER
                + "articleManage/subscribeArticle.action";

        HttpActions.TEACH_UNSUBSCRIBEARTICLE = HttpActions.EDU_MESSAGER
                + "articleManage/unsubscribeArticle.action";

        HttpActions.TEACH_GETARTICLETYPELIST = HttpActions.EDU_MESSAGER
                + "articleManage/getArticleTypeList.action";

        HttpActions.UPLOADFILE = HttpActions.EDU_MESSAGER
                + "appFile/uploadFile.action";

        HttpActions.GETAPPFILELIST = HttpActions.EDU_MESSAGER
                + "appFile/getAppFileList.action";

        HttpActions.DOWNADDRESS = HttpActions.EDU_MESSAGER
                + "appFile/downloadFile.action?fezoId=";

        HttpActions.QUERYPHONEACTCODE = HttpActions.EDU_MESSAGER
                + "UserData/queryPhoneActCode.action";

        HttpActions.BINDPHONE = HttpActions.EDU_MESSAGER
                + "UserData/bindPhone.action";

        HttpActions.UNBINDPHONE = HttpActions.EDU_MESSAGER
                + "UserData/unbindPhone.action";

        HttpActions.ACCVALIDATE = HttpActions.EDU_MESSAGER
                + "UserData/accValidate.action";

        HttpActions.CHECKPHONEACTCODE = HttpActions.EDU_MESSAGER
                + "UserData/checkPhoneActCode.action";

        HttpActions.RESETPASSWORD = HttpActions.EDU_MESSAGER
                + "UserData/resetPassWord.action";

        HttpActions.ASKAQUESTION = HttpActions.EDU_MESSAGER
                + "questionManage/askAQuestion.action";

        HttpActions.GETUSERINFOBYID = HttpActions.EDU_MESSAGER
                + "dataService/getUserInfoById.action";

        HttpActions.ADD_TEMPLATE = HttpActions.EDU_MESSAGER
                + "messageManage/insertMessageManage.action";

        HttpActions.MODIFY_TEMPLATE = HttpActions.EDU_MESSAGER
                + "messageManage/updateMessageManage.action";

        HttpActions.DELETE_TEMPLATE = HttpActions.EDU_MESSAGER
                + "messageManage/delMessageManage.action";

        HttpActions.FIND_TEMPLATE = HttpActions.EDU_MESSAGER
                + "messageManage/findAllMessageManage.action";

        HttpActions.PARENT_STATE = HttpActions.EDU_MESSAGER
                + "app/getParentVerifyDetail.action";

        // The blank line inside this expression does not split it. The value is FRIENDCIRCLE
        // followed by the sign-in path.
        HttpActions.ACTIVITY_CHECKIN = HttpActions.FRIENDCIRCLE

                + "userSignIn/insertUserSignIn";

        HttpActions.ACTIVITY_CHECKIN_DETAIL = HttpActions.FRIENDCIRCLE
                + "userSignIn/findUserSignIn";

        HttpActions.USER_CONTACTS = HttpActions.EDU_MESSAGER
                + "UserData/getUserData.action";

        HttpActions.APP_PARENT_SCHOOL = HttpActions.EDU_MESSAGER
                + "learn/insertPRes.action";

        HttpActions.APP_PARENT_SCHOOL_LIST = HttpActions.EDU_MESSAGER
                + "learn/getParentMLearnList.action";

        HttpActions.APP_PARENT_SCHOOL_LIST_P = HttpActions.EDU_MESSAGER
                + "learn/getSendPListData.action";

        // 成长档案新加
        HttpActions.ARCHIVES_ADD =HttpActions.FRIENDCIRCLE
                + "groupup/add";

        // The growth-archive endpoints below all sit under FRIENDCIRCLE's 'groupup/' path and are
        // rebuilt here one for one with their declarations.
        HttpActions.ARCHIVES_SHARE_LINK = HttpActions.FRIENDCIRCLE
                + "groupup/addIsUrls";

        HttpActions.ARCHIVES_ADDSECTIONSHOW = HttpActions.FRIENDCIRCLE
                + "groupup/addSectionShow";

        HttpActions.ARCHIVES_FINDCLASSSHOW = HttpActions.FRIENDCIRCLE
                + "groupup/findClassShow";

        HttpActions.ARCHIVES_FINDSENDWORDLIST = HttpActions.FRIENDCIRCLE
                + "groupup/findSendWordList";

        HttpActions.ARCHIVES_FINDGOOD = HttpActions.FRIENDCIRCLE
                + "groupup/findGoodByPersonId";

        HttpActions.ARCHIVES_GROUPUPSHOW = HttpActions.FRIENDCIRCLE
                + "groupup/groupUpShow";

        HttpActions.ARCHIVES_SCHOOLSHOW = HttpActions.FRIENDCIRCLE
                + "groupup/schoolShow";

        HttpActions.ARCHIVES_ADDNEWCOMMENTS = HttpActions.FRIENDCIRCLE
                + "groupup/addNewComments";

        HttpActions.ARCHIVES_GETPUBLISHTYPE = HttpActions.FRIENDCIRCLE
                + "groupup/getPublishType";

        HttpActions.ARCHIVES_CHECKPRAISESUM = HttpActions.FRIENDCIRCLE
                + "groupup/checkPraiseSum";

        HttpActions.ARCHIVES_ADDPICPRAISE = HttpActions.FRIENDCIRCLE
                + "groupup/addPicPraise";

        HttpActions.ARCHIVES_DELGROUPUP = HttpActions.FRIENDCIRCLE
                + "groupup/delGroupUp";

        HttpActions.ARCHIVES_NEWCOMMENT = HttpActions.FRIENDCIRCLE
                + "groupup/newComment";

        HttpActions.ARCHIVES_DELCOMMENTS = HttpActions.FRIENDCIRCLE
                + "groupup/delComment";

        HttpActions.ARCHIVES_DEL_ALL_COMMENT = HttpActions.FRIENDCIRCLE
                + "groupup/delAllComment";

        HttpActions.ARCHIVES_DEL_COMMENT = HttpActions.FRIENDCIRCLE
                + "groupup/delAComment";

        HttpActions.ARCHIVES_ARCHIVES_DETAIL = HttpActions.FRIENDCIRCLE
                + "groupup/getPicById";

        HttpActions.ARCHIVES_SHARE = HttpActions.FRIENDCIRCLE
                + "groupup/share";

        HttpActions.ARCHIVES_UPDATEPUBLISHTYPE = HttpActions.FRIENDCIRCLE
                + "groupup/updatePublishType";

        HttpActions.ARCHIVES_SHAREURL = HttpActions.FRIENDCIRCLE
                + "groupup/shareUrl";

        HttpActions.ARCHIVES_SHARETEACHERCONTENT = HttpActions.FRIENDCIRCLE
                + "groupup/shareTeacherContent";


        // Built after the share endpoints, but the order makes no difference: every assignment
        // here reads only base hosts, never another endpoint.
        HttpActions.ARCHIVES_COMMENTS = HttpActions.FRIENDCIRCLE
                + "groupup/getShowComments";

        HttpActions.ARCHIVES_ADDPRAISE = HttpActions.FRIENDCIRCLE
                + "groupup/addPraise";

        // Built from EDU_MESSAGER like the other system-message endpoints.
        HttpActions.COUNT_SYS_MSG = HttpActions.EDU_MESSAGER + "systemMessage/statMessageCount.action";

        /**
         *  班级管理
         */
        HttpActions.CLASS_MANAGEMENT_QUERY_MEMBER="/aamif/rest/thirdly/member/query";

        // These aamif class-management assignments repeat the declared literals. They carry no
        // host, so the rewrite loop leaves them as they are.
        HttpActions.CLASS_MANAGEMENT_JOIN_CLASS = "/aamif/rest/classInfo/manage/quicklyJoinClass";

        HttpActions.CLASS_MANAGEMENT_DEL_MEMBER = "/aamif/rest/member/del";

        HttpActions.CLASS_MANAGEMENT_ADD_MEMBER = HttpActions.EDU_MESSAGER + "account/addStudent";

        HttpActions.CLASS_MANAGEMENT_ADD_PARENT = HttpActions.EDU_MESSAGER + "account/addParent";

        HttpActions.CLASS_MANAGEMENT_STUDENT_BIND_PARENT = HttpActions.EDU_MESSAGER + "account/stubindparent";

        HttpActions.CLASS_MANAGEMENT_SEND_SMS_FOR_INVITE = HttpActions.EDU_MESSAGER + "account/sendSmsForInvite";

        HttpActions.CLASS_MANAGEMENT_RESET_PASSWORK = "/aamif/rest/user/batchsetpasswd";

        HttpActions.CLASS_MANAGEMENT_MODIFY_NAME = "/aamif/rest/user/setinfo";

        // Contains a %s conversion, so the id must be filled in, for example by String.format,
        // before use. With id '42' the result is '/aamif/rest/linked/42?start=0&end=100'. The
        // start and end values are fixed at 0 and 100.
        HttpActions.CLASS_MANAGEMENT_GET_BIND_PARENT = "/aamif/rest/linked/%s?start=0&end=100";

        HttpActions.CLASS_MANAGEMENT_GET_CLASSINFO = HttpActions.EDU_MESSAGER + "account/getInfoByClassCode";

        //学校通知回执
        HttpActions.SCHOOL_NOTIFI_RECEIPT =  HttpActions.EDU_MESSAGER
                + "schoolnotification/receipt.action";


        // 教研圈前4张轮播图片
        HttpActions.USER_LATEST_FOUR_PIC =  HttpActions.FRIENDCIRCLE + "groupup/findNewGroupUpShowImage";


        // 教研圈是否推送消息
        HttpActions.IS_RECEIVE_PUB_MES = HttpActions.EDU_MESSAGER+"articleManage/isSendSubscribe.action";

        // 推送的内容详情
        HttpActions.GET_PUB_DETAIL_TEACHER = HttpActions.EDU_MESSAGER+ "teacherArticleManage/typeInfoAndIsSendMsg.action";
        // Keeps the trailing '?' of its declaration, so callers can append the query directly.
        HttpActions.GET_PUB_DETAIL_PARENT = HttpActions.EDU_MESSAGER+ "articleManage/typeInfoAndIsSendMsg.action?";

        // 获取作业信息二维码
        HttpActions.GET_WORKINFO_BY_SCAN_QRCODE =  HttpActions.HOST_CMS_UNIT + "rest/resCodeInfo/";

        // 上传图片
        HttpActions.UPLOAD_PIC_BY_SCAN_QRCODE = HttpActions.HOST_CMS_FT + "cms-ft/upload";

        // 获取听说的信息
        HttpActions.GET_LISTEN_BY_SCAN_QRCODE = HttpActions.EDU_MESSAGER + "answer/getResCodeInfo.action";

        // 上传回答信息
        HttpActions.UPLOAD_MY_QRCODE_ANSWER = HttpActions.HOST_CMS_UNIT + "rest/submitAnswer";


        // 开发平台
        HttpActions.EDU_ASSINTANT_SCAN_LOGIN = HttpActions.EDU_ASSISTANT + "msg/msgHeartbeat/addLoginFlag";

        // 身份证信息
        HttpActions.ID_CARD_BIND = HttpActions.EDU_MESSAGER + "account/idcardBind";

        // The id-card bind and unbind endpoints share EDU_MESSAGER's 'account/' path.
        HttpActions.ID_CARD_UNBIND = HttpActions.EDU_MESSAGER + "account/cancleidcardBind";

        //是否修改过姓名
        HttpActions.IS_CHANGE_NAME = HttpActions.EDU_MESSAGER + "account/isChangeName";

        // 完善用户信息和修改用户信息
        HttpActions.UPDATE_USERINFO = HttpActions.EDU_MESSAGER + "account/updateUserInfo.action";

        // Like the other 'account/' endpoints, this is rebuilt from EDU_MESSAGER each time
        // initOnce runs.
        HttpActions.SEND_MESSAGE_TIPS = HttpActions.EDU_MESSAGER + "account/sendSms";

        // Set back to its declared host-free path.
        HttpActions.GET_GRADE_INFO ="/aamif/rest/classInfo/manage/liveClassList";

        // These two use EDU_MESSAGER's 'account/' path. QUERYPHONEACTCODE and CHECKPHONEACTCODE
        // use 'UserData/', so the two pairs are separate endpoints.
        HttpActions.QUERYPHONEACTCODE_ACCOUNT = HttpActions.EDU_MESSAGER + "account/queryPhoneActCode.action";

        HttpActions.CHECKPHONEACTCODE_ACCOUNT = HttpActions.EDU_MESSAGER + "account/checkPhoneActCode.action";

        // The parent registration endpoints below, declared with plain values, get their only
        // composed value here.
        HttpActions.VERITY_TEACHER_HPONE_NUM = HttpActions.EDU_MESSAGER + "parent/findClass.action";

        HttpActions.BIND_PARENT_WITH_STUDENT = HttpActions.EDU_MESSAGER + "parent/registerJoinCreateLinkBindLogin";

        HttpActions.QUERY_SCHOOL = HttpActions.EDU_MESSAGER + "parent/searchSchool";

        HttpActions.QUERY_CLASSLIST_BY_CHOOLID = HttpActions.EDU_MESSAGER + "parent/getOrgaClassList";

        // The seven address-book endpoints are built here and nowhere else.
        HttpActions.ADDRESS_BOOK_OFTEN_CONTACT = HttpActions.EDU_MESSAGER + "contacts/tops";
        HttpActions.ADDRESS_BOOK_DEL_OFTEN_CONTACT = HttpActions.EDU_MESSAGER + "contacts/tops/del";
        HttpActions.ADDRESS_BOOK_RECOMMENT_CONTACT = HttpActions.EDU_MESSAGER + "contacts/recommend";
        HttpActions.ADDRESS_BOOK_APPLY_FOR_FRIEND = HttpActions.EDU_MESSAGER + "contacts/pal";
        HttpActions.ADDRESS_BOOK = HttpActions.EDU_MESSAGER + "contacts/get";
        HttpActions.ADDRESS_BOOK_CANCEL_FOR_FRIEND = HttpActions.EDU_MESSAGER + "contacts/cancelFriend";
        HttpActions.ADDRESS_FRIEND = HttpActions.EDU_MESSAGER + "contacts/getfriends";
        HttpActions.CLASS_MEMBER = HttpActions.EDU_MESSAGER + "contacts/orga/class/members";
        // Declared with a plain value and given its host only here.
        HttpActions.GET_ORGAID_USER_ICON = HttpActions.EDU_MESSAGER + "userlogo/getEduyunOS";
        // The last assignment in initOnce. Nothing in the method reads an endpoint it built
        // earlier, so the order of these statements does not matter.
        HttpActions.SEARCH_SPACE = HttpActions.EDU_MESSAGER+"contacts/searchFromPlatformV2";
    }

    /**
     * init
     */
    public static void init() {

        // init HOST_CMS_FT
        HttpActions.CMS_DOWNLOAD_FID = HttpActions.HOST_CMS_FT + "cms-ft/download?fid=";
        // Together with the line above, init rebuilds everything derived from HOST_CMS_FT,
        // HOST_CMS_GATEWAY, HOST_CMS_QUESTION, HOST_WORK, HOST_WORK_EXAM and SPATIAL. It only
        // reads base hosts, so, like initOnce, it must run after the environment switch.
        HttpActions.CMS_CREATE_FID = HttpActions.HOST_CMS_FT + "cms-ft/createFid";
        HttpActions.CMS_FILE_RESUME = HttpActions.HOST_CMS_FT + "cms-ft/fileResume";
        // Uses HOST_CMS_GATEWAY, so this endpoint follows the gateway host and not the
        // file-transfer host.
        HttpActions.CMS_UPLOAD_BOS_FILE = HttpActions.HOST_CMS_GATEWAY + "cms-gateway/finishUploadBosFile";


        //init WORK_REVISE
        HttpActions.WORK_REVISE = HttpActions.HOST_WORK_EXAM + "exam/homeWork/sendBackHomeWork";

        // The textbook endpoints get their HOST_WORK prefix here. Their declarations were bare
        // paths at class load.
        HttpActions.WORK_SAVE_BOOK = HttpActions.HOST_WORK + "coursecenter_api/userTextBook/saveUserTextBook";

        HttpActions.WORK_DEL_BOOK = HttpActions.HOST_WORK + "coursecenter_api/userTextBook/delUserTextBook";

        HttpActions.WORK_GET_BOOK = HttpActions.HOST_WORK + "coursecenter_api/resource/queryTextbooks";

        HttpActions.WORK_QUERY_BOOK = HttpActions.HOST_WORK + "coursecenter_api/userTextBook/listUserTextBook";

        HttpActions.WORK_QUERY_CHAPTER = HttpActions.HOST_WORK + "coursecenter_api/resource/queryChapters";

        HttpActions.WORK_QUERY_PERIODS = HttpActions.HOST_WORK + "coursecenter_api/resource/queryPeriods";

        HttpActions.WORK_QUERY_SUBJECT = HttpActions.HOST_WORK + "coursecenter_api/resource/querySubjects";

        HttpActions.WORK_QUERY_EDITIONS = HttpActions.HOST_WORK + "coursecenter_api/resource/queryEditions";

        HttpActions.WORK_QUERY_VOLUMES = HttpActions.HOST_WORK + "coursecenter_api/resource/queryVolumes";

        // The guidance endpoints below use HOST_WORK_EXAM. Under codes 3 and 4 that base is not
        // set by the switch, so it keeps its earlier value.
        HttpActions.WORK_MY_GUIDANCEL = HttpActions.HOST_WORK_EXAM + "exam/guidance/myGuidance1";

        HttpActions.WORK_ADD_GUIDANCEL = HttpActions.HOST_WORK_EXAM + "exam/guidance/addGuidance";

        HttpActions.WORK_UPDATE_GUIDANCEL = HttpActions.HOST_WORK_EXAM + "exam/guidance/updateGuidance";

        HttpActions.WORK_UPDATE_AND_PUSH_GUIDANCEL = HttpActions.HOST_WORK_EXAM + "exam/guidance/updateAndPush";

        HttpActions.WORK_PUBLISH_GUIDANCEL = HttpActions.HOST_WORK_EXAM + "exam/guidance/publishGuidance";

        HttpActions.WORK_GET_GUIDANCEL = HttpActions.HOST_WORK_EXAM + "exam/guidance/getGuidance";

        HttpActions.WORK_CREATE_GUIDANCE = HttpActions.HOST_WORK_EXAM + "exam/guidance/createAndpush";

        // HOST_CMS_QUESTION already ends in 'cms-gateway/', so these paths begin at 'question/' or
        // 'exampoint/'.
        HttpActions.WORK_QUALITY_QUESTION_LIST = HttpActions.HOST_CMS_QUESTION + "question/pageQuery";

        HttpActions.WORK_QUALITY_QUESTION_POINT = HttpActions.HOST_CMS_QUESTION + "exampoint/getExampointByChapterId";

        HttpActions.WORK_QUALITY_QUESTION_DETAIL = HttpActions.HOST_CMS_QUESTION + "question/getQuestionDetailById";

        HttpActions.WORK_PUBLISH_QUESTION = HttpActions.HOST_WORK_EXAM + "exam/exampublish/examPublish";

        // The exam analysis and submission endpoints below are rebuilt with the same paths as
        // their declarations.
        HttpActions.EXAM_HAS_SUBMIT = HttpActions.HOST_WORK_EXAM + "exam/hwGuidance/listHwGuidanceByIds";

        HttpActions.EXAM_DETAIL = HttpActions.HOST_WORK_EXAM + "exam/exampublish/analyzeView";

        HttpActions.EXAM_ANALYZE = HttpActions.HOST_WORK_EXAM + "exam/exampublish/getQuesAnaly";

        HttpActions.EXAM_ANALYZE_DETAIL = HttpActions.HOST_WORK_EXAM + "exam/exampublish/analyzeDetail";

        HttpActions.EXAM_QUESTION_DETAIL = HttpActions.HOST_WORK_EXAM + "exam/examstu/exerciseInit";

        HttpActions.EXAM_COMMIT_ANSWER = HttpActions.HOST_WORK_EXAM + "exam/examstu/exerciseSave";

        HttpActions.EXAM_DELETE = HttpActions.HOST_WORK_EXAM + "exam/exampublish/examPaperHistoryDel";

        HttpActions.GET_HONEWORK_LIST = HttpActions.HOST_WORK_EXAM + "exam/hwGuidance/hwGuidanceListNew";

        // The delete endpoints for homework and guidance are rebuilt here, before the comment and
        // praise group.
        HttpActions.NEW_DELETE_HONEWORK = HttpActions.HOST_WORK_EXAM + "exam/homeWork/deleteHWById";

        HttpActions.NEW_DELETE_GUIDANCE_HONEWORK = HttpActions.HOST_WORK_EXAM + "exam/guidance/deletePublish";

        HttpActions.GUIDANCE_ADD_COMMENT = HttpActions.HOST_WORK_EXAM + "exam/guidance/addCommment";
        HttpActions.GUIDANCE_DELETE_COMMENT = HttpActions.HOST_WORK_EXAM + "exam/guidance/v2/deleteCommment";
        HttpActions.GUIDANCE_ADD_PRAISE = HttpActions.HOST_WORK_EXAM + "exam/guidance/praise";
        HttpActions.GUIDANCE_DEL_PRAISE = HttpActions.HOST_WORK_EXAM + "exam/guidance/cancelPraise";
        HttpActions.GUIDANCE_BATCH_COMMENT = HttpActions.HOST_WORK_EXAM + "exam/guidance/batchCommment";

        // 新的作业系统接口
        HttpActions.NEW_CREATE_HONEWORK = HttpActions.HOST_WORK_EXAM + "exam/homeWork/createHomeWork";

        // Rebuilt from HOST_WORK_EXAM along with the other new homework system endpoints that
        // follow.
        HttpActions.UN_COMMIT_HOMEWORK_LIST = HttpActions.HOST_WORK_EXAM + "exam/homeWork/submitStudent";

        HttpActions.SPONKEN_HW_DETAIL = HttpActions.HOST_WORK_EXAM + "exam/homeWork/spokenHWDetail";
        HttpActions.SAVE_SPONKEN_RESULT = HttpActions.HOST_WORK_EXAM + "exam/homeWork/saveSpokenResult";
        HttpActions.SPONKEN_RESULT_DETAIL = HttpActions.HOST_WORK_EXAM + "exam/homeWork/spokenResultDetail";

        // The one EDU_MESSAGER endpoint rebuilt in init rather than initOnce. It still gets the
        // chosen host, because init runs after the switch.
        HttpActions.SEND_REMIND_HOMEWORK = HttpActions.EDU_MESSAGER + "studentwork/sendwork";

        HttpActions.HOMEWORK_NOTIFICATION_CONFIRM = HttpActions.HOST_WORK_EXAM + "exam/homeWork/commitHomeWorkT4";

        HttpActions.NEW_HOMEWORK_DETAIL = HttpActions.HOST_WORK_EXAM + "exam/homeWork/homeWorkDetailNew";

        HttpActions.SPOKEN_HOMEWORK_DETAIL = HttpActions.HOST_WORK_EXAM + "exam/homeWork/v2/spokenHWDetail";

        HttpActions.NEW_HOMEWORK_GUIDANCE_DETAIL = HttpActions.HOST_WORK_EXAM + "exam/guidance/guidancePushDetail";

        HttpActions.NEW_HOMEWORK_HW_SCORE = HttpActions.HOST_WORK_EXAM + "exam/homeWork/hwScore";

        HttpActions.POST_HOMEWORK_PRAISE = HttpActions.HOST_WORK_EXAM + "exam/homeWork/praised";
        HttpActions.POST_DEL_HOMEWORK_PRAISE = HttpActions.HOST_WORK_EXAM + "exam/homeWork/deletePraised";
        HttpActions.POST_HOMEWORK_COMMENT = HttpActions.HOST_WORK_EXAM + "exam/homeWork/addEvaluation";
        HttpActions.POST_HOMEWORK_DELETE_COMMENT = HttpActions.HOST_WORK_EXAM + "exam/homeWork/deleteEvaluation";

        HttpActions.POST_HOMEWORK_GUIDANCE_ADD_ANSWER = HttpActions.HOST_WORK_EXAM + "exam/guidance/addAnswer";
        HttpActions.POST_HOMEWORK_GUIDANCE_DELETE_COMMENT = HttpActions.HOST_WORK_EXAM + "exam/guidance/deleteAnswer";

        // Keeps the trailing 'resourceId=', so the caller appends the resource id directly.
        HttpActions.HOMEWORK_DOWNLOAD = HttpActions.HOST_WORK_EXAM + "exam/homeWork/download?resourceId=";

        HttpActions.HOMEWORK_FILE_PATH = HttpActions.HOST_WORK_EXAM + "exam/homeWork/getFilePath?resourceId=";

        HttpActions.COMMIT_HOMEWORK = HttpActions.HOST_WORK_EXAM + "exam/homeWork/commit";
        HttpActions.COMMIT_BLEND_HOMEWORK = HttpActions.HOST_WORK_EXAM + "exam/homeWork/commitBlendHomeWork";

        HttpActions.COMMIT_GUIDANCE_EXTRA = HttpActions.HOST_WORK_EXAM + "exam/guidance/commit";

        HttpActions.DELETE_ANSWER = HttpActions.HOST_WORK_EXAM + "exam/homeWork/deleteAnswers";

        HttpActions.UPLOAD_ATTACHMENT = HttpActions.HOST_WORK_EXAM + "exam/homeWork/uploadify";

        // Built from EDU_MESSAGER here, not in initOnce; the result is the same because both run
        // after the switch.
        HttpActions.UPLOAD_CHAT_IMG = HttpActions.EDU_MESSAGER + "teacherArticleManage/uploadFile.action";

        // The interactive comment and praise endpoints below use HOST_WORK's 'coursecenter_api/'
        // paths.
        HttpActions.INTERACTIVE_GET_COMMENT = HttpActions.HOST_WORK + "coursecenter_api/comments/allList";
        HttpActions.INTERACTIVE_SEND_COMMENT = HttpActions.HOST_WORK + "coursecenter_api/comments/add";
        HttpActions.INTERACTIVE_DELETE_COMMENT = HttpActions.HOST_WORK + "coursecenter_api/comments/delete";
        HttpActions.INTERACTIVE_ADD_PRAISE = HttpActions.HOST_WORK + "coursecenter_api/common/praise";
        HttpActions.INTERACTIVE_DELETE_PRAISE = HttpActions.HOST_WORK + "coursecenter_api/common/canclePraise";
        HttpActions.INTERACTIVE_PRAISE_INFO = HttpActions.HOST_WORK + "coursecenter_api/common/queryPraiseDetail";

        HttpActions.WORK_IMAGE_PAINT = HttpActions.HOST_WORK_EXAM + "exam/hwGuidance/paint";
        HttpActions.WORK_DELETE_PAINT = HttpActions.HOST_WORK_EXAM + "exam/hwGuidance/deletePaint";

        // The cloud classroom endpoints get the course-center host here. Their declarations were
        // evaluated while HOST_WORK was still empty.
        HttpActions.GET_CALSSROOM_LIST = HttpActions.HOST_WORK + "coursecenter_api/classRoom/crGeneralList";

        HttpActions.GET_STUDENT_SUBJECT_LIST = HttpActions.HOST_WORK + "coursecenter_api/classRoom/getCrSubTyes";

        HttpActions.GET_CALSSROOM_DELETE = HttpActions.HOST_WORK + "coursecenter_api/classRoom/delete";

        HttpActions.GET_CLASSROOM_PUSH = HttpActions.HOST_WORK + "coursecenter_api/classRoom/classRoomPush";

        HttpActions.GET_CLASSROOM_RENAME = HttpActions.HOST_WORK + "coursecenter_api/classRoom/updateClassRoomInfo";

        HttpActions.GET_NEW_CLASSROOM_DETAIL = HttpActions.HOST_WORK + "coursecenter_api/classRoom/crDetailByUserId";

        // The resource endpoints below, from cloud list to cancel collect, are rebuilt in
        // declaration order under 'coursecenter_api/cloud/'.
        HttpActions.GET_RESOURCES_LIST = HttpActions.HOST_WORK + "coursecenter_api/cloud/cloudList";

        HttpActions.GET_BOUTIQUE_RESOURCES_LIST = HttpActions.HOST_WORK + "coursecenter_api/cloud/courseBoutiqueList";

        HttpActions.GET_RESOURCES_CLASSFICATION = HttpActions.HOST_WORK + "coursecenter_api/cloud/cloudType";

        HttpActions.UPLOAD_RESOURCES = HttpActions.HOST_WORK + "coursecenter_api/cloud/cloudUpload3";

        HttpActions.DELETE_RESOURCES = HttpActions.HOST_WORK + "coursecenter_api/cloud/deleteCloud";

        HttpActions.MOVE_RESOURCES = HttpActions.HOST_WORK + "coursecenter_api/cloud/moveCloud";

        HttpActions.SHARE_RESOURCES = HttpActions.HOST_WORK + "coursecenter_api/cloud/shareCloud";

        HttpActions.CANCEL_SHARE_RESOURCES = HttpActions.HOST_WORK + "coursecenter_api/cloud/cancleShare";

        HttpActions.UPDATE_RESOURCES_INFO = HttpActions.HOST_WORK + "coursecenter_api/cloud/updateResourceInfo";

        HttpActions.UPDATE_RESOURCES_TYPE = HttpActions.HOST_WORK + "coursecenter_api/cloud/updateResType";

        HttpActions.COLLECTION_RESOURCES = HttpActions.HOST_WORK + "coursecenter_api/cloud/collectionRes";

        HttpActions.CANCEL_COLLECTION_RESOURCES = HttpActions.HOST_WORK + "coursecenter_api/cloud/cancleCollect";

        // The question-bank endpoints are rebuilt last among the HOST_WORK_EXAM groups.
        HttpActions.WORK_MY_QUESTION_LIST = HttpActions.HOST_WORK_EXAM + "exam/exam/myQuesList";

        HttpActions.WORK_SHARE_QUESTION_LIST = HttpActions.HOST_WORK_EXAM + "exam/exam/shareQuesList";

        HttpActions.WORK_QUESTION_FAV = HttpActions.HOST_WORK_EXAM + "exam/exam/questionFav";
        HttpActions.WORK_EXCELLENT_QUESTION_FAV = HttpActions.HOST_WORK_EXAM + "exam/exam/excellentQuesFav";

        HttpActions.WORK_GET_QUESTION_DETAIL = HttpActions.HOST_WORK_EXAM + "exam/exam/getQuestionById";

        /**
         * 天空间
         */

        HttpActions.SPATIAL_HOME_LIST = HttpActions.SPATIAL + "/index.php?r=openapi/trends/list";

        // The SPATIAL_* group is recomputed here and again in init_NETDISK_CMS_GATEWAY. Whichever
        // runs later uses the SPATIAL value current at that time.
        HttpActions.SPATIAL_COMMENT = HttpActions.SPATIAL + "/index.php?r=openapi/trends/getcomment";

        HttpActions.SPATIAL_INFO_DETIAL = HttpActions.SPATIAL + "/index.php?r=openapi/trends/info";

        HttpActions.SPATIAL_SUB_COMMENT = HttpActions.SPATIAL + "/index.php?r=openapi/trends/subcomment";

        HttpActions.SPATIAL_ADD_PRAISE = HttpActions.SPATIAL + "/index.php?r=openapi/trends/addpraise";

        HttpActions.SPATIAL_DEL_SPATAIL = HttpActions.SPATIAL + "/index.php?r=openapi/trends/del";

        HttpActions.SPATIAL_DEL_COMMENT = HttpActions.SPATIAL + "/index.php?r=openapi/trends/delcomment";

        HttpActions.SPATIAL_FORWARD = HttpActions.SPATIAL + "/index.php?r=openapi/trends/forward";

        HttpActions.SPATIAL_ALBUM_LIST = HttpActions.SPATIAL + "/index.php?r=openapi/photo/albumlist";

        HttpActions.SPATIAL_PHOTO_LIST = HttpActions.SPATIAL + "/index.php?r=openapi/photo/photolist";

        HttpActions.SPATIAL_CREATE_ALBUM = HttpActions.SPATIAL + "/index.php?r=openapi/photo/albumcreate";

        // The photo upload and its save step are separate endpoints, both rebuilt from SPATIAL.
        HttpActions.SPATIAL_UPLOAD_ALBUM_PHOTO = HttpActions.SPATIAL + "/index.php?r=openapi/photo/photoupload";

        HttpActions.SPATIAL_UPLOAD_ALBUM_PHOTO_SAVE = HttpActions.SPATIAL + "/index.php?r=openapi/photo/photouploadsave";

        HttpActions.SPATIAL_POST_CATEGORY = HttpActions.SPATIAL + "/index.php?r=openapi/post/category";

        HttpActions.SPATIAL_POST_ADD = HttpActions.SPATIAL + "/index.php?r=openapi/post/add";

        HttpActions.SPATIAL_POST_UPLOAD = HttpActions.SPATIAL + "/index.php?r=openapi/post/upload";

        // The last SPATIAL_* assignment in init. The post endpoints share the 'openapi/post/'
        // route.
        HttpActions.SPATIAL_POST_DETAIL = HttpActions.SPATIAL + "/index.php?r=openapi/post/view";
    }

    // 班级圈地址
    public static String PORTAL_URL = EyuPreference.I().getString(EyuPreference.I().getAccount() + "_spaceUrl", "http://www.city-edu.example");
    /**
     * PORTAL_URL, declared just above, is the only base whose load-time value comes from
     * preferences. Its initializer reads the key formed from the account plus '_spaceUrl' (account
     * 'abc' gives 'abc_spaceUrl') with a fixed default. This runs during class initialization, so
     * an exception there surfaces as ExceptionInInitializerError on first use of HttpActions.
     */
    public static String NOTICE_PUBLISH = HttpActions.PORTAL_URL + "/index.php?r=api/classnotice/publishnotice";
    public static String NOTICE_LIST = HttpActions.PORTAL_URL + "/index.php?r=api/classnotice/getnoticelist";
    public static String NOTICE_DETAIL = HttpActions.PORTAL_URL + "/index.php?r=api/classnotice/getnoticedetail";
    public static String NOTICE_DELETE = HttpActions.PORTAL_URL + "/index.php?r=api/classnotice/delnoticebyid";
    public static String NOTICE_CONFIRM = HttpActions.PORTAL_URL + "/index.php?r=api/classnotice/confirmwork";

    /**
     * The score endpoints are built from PORTAL_URL at load time and rebuilt in resetPortalUrl. No
     * environment case touches them.
     */
    public static String SCORE_LIST_P = HttpActions.PORTAL_URL + "/index.php?r=api/score/parentgetscoredata";
    public static String SCORE_LIST_S = HttpActions.PORTAL_URL + "/index.php?r=api/score/studentgetscoredata";
    public static String SCORE_DETAIL_P = HttpActions.PORTAL_URL + "/index.php?r=api/score/parentgetscoreinfo";
    public static String SCORE_LIST_T = HttpActions.PORTAL_URL + "/index.php?r=api/score/getmpscorelist";
    public static String SCORE_DETAIL_T = HttpActions.PORTAL_URL + "/index.php?r=api/score/getscorepresultdata";

    /**
     * The last PORTAL_URL-derived fields. resetPortalUrl rebuilds this same list.
     */
    public static String USER_GET_INFO = HttpActions.PORTAL_URL + "/index.php?r=api/version/getinfo";
    public static String USER_SET_INFO = HttpActions.PORTAL_URL + "/index.php?r=api/version/setinfo";

    /**
     * 天空间
     */
    public static String SPATIAL_HOME_LIST = HttpActions.SPATIAL + "/index.php?r=openapi/trends/list";
    /**
     * At load time SPATIAL is still empty, so these start as bare '/index.php?r=...' routes until
     * init or init_NETDISK_CMS_GATEWAY rebuilds them.
     */
    public static String SPATIAL_COMMENT = HttpActions.SPATIAL + "/index.php?r=openapi/trends/getcomment";
    public static String SPATIAL_INFO_DETIAL = HttpActions.SPATIAL + "/index.php?r=openapi/trends/info";
    public static String SPATIAL_SUB_COMMENT = HttpActions.SPATIAL + "/index.php?r=openapi/trends/subcomment";
    public static String SPATIAL_ADD_PRAISE = HttpActions.SPATIAL + "/index.php?r=openapi/trends/addpraise";
    public static String SPATIAL_DEL_SPATAIL = HttpActions.SPATIAL + "/index.php?r=openapi/trends/del";
    public static String SPATIAL_DEL_COMMENT = HttpActions.SPATIAL + "/index.php?r=openapi/trends/delcomment";
    public static String SPATIAL_FORWARD = HttpActions.SPATIAL + "/index.php?r=openapi/trends/forward";
    public static String SPATIAL_ALBUM_LIST = HttpActions.SPATIAL + "/index.php?r=openapi/photo/albumlist";
    public static String SPATIAL_PHOTO_LIST = HttpActions.SPATIAL + "/index.php?r=openapi/photo/photolist";
    public static String SPATIAL_CREATE_ALBUM = HttpActions.SPATIAL + "/index.php?r=openapi/photo/albumcreate";
    public static String SPATIAL_UPLOAD_ALBUM_PHOTO = HttpActions.SPATIAL + "/index.php?r=openapi/photo/photoupload";
    /**
     * Split across two lines only for width; the value is SPATIAL plus the photo-save route.
     */
    public static String SPATIAL_UPLOAD_ALBUM_PHOTO_SAVE = HttpActions.SPATIAL
            + "/index.php?r=openapi/photo/photouploadsave";
    public static String SPATIAL_POST_CATEGORY = HttpActions.SPATIAL + "/index.php?r=openapi/post/category";
    public static String SPATIAL_POST_ADD = HttpActions.SPATIAL + "/index.php?r=openapi/post/add";
    public static String SPATIAL_POST_UPLOAD = HttpActions.SPATIAL + "/index.php?r=openapi/post/upload";
    /**
     * The last SPATIAL_* field. Its route is rebuilt identically in init and
     * init_NETDISK_CMS_GATEWAY.
     */
    public static String SPATIAL_POST_DETAIL = HttpActions.SPATIAL + "/index.php?r=openapi/post/view";

    /**
     * Reads the preference again under the current account's key, then rebuilds every
     * PORTAL_URL-derived field, so a field added to that group must be added both here and to the
     * declarations. Nothing here calls toLocal, so these addresses point wherever the stored
     * preference says.
     */
    public static void resetPortalUrl() {
        // Reads getAccount again on each call, so after an account change this picks up that
        // account's '_spaceUrl' entry.
        PORTAL_URL = EyuPreference.I().getString(EyuPreference.I().getAccount() + "_spaceUrl", "http://www.city-edu.example");
        HttpActions.NOTICE_PUBLISH = HttpActions.PORTAL_URL + "/index.php?r=api/classnotice/publishnotice";
        HttpActions.NOTICE_LIST = HttpActions.PORTAL_URL + "/index.php?r=api/classnotice/getnoticelist";
        HttpActions.NOTICE_DETAIL = HttpActions.PORTAL_URL + "/index.php?r=api/classnotice/getnoticedetail";
        HttpActions.NOTICE_DELETE = HttpActions.PORTAL_URL + "/index.php?r=api/classnotice/delnoticebyid";
        HttpActions.NOTICE_CONFIRM = HttpActions.PORTAL_URL + "/index.php?r=api/classnotice/confirmwork";

        // The five score endpoints are rebuilt in the same order as their declarations.
        HttpActions.SCORE_LIST_P = HttpActions.PORTAL_URL + "/index.php?r=api/score/parentgetscoredata";
        HttpActions.SCORE_LIST_S = HttpActions.PORTAL_URL + "/index.php?r=api/score/studentgetscoredata";
        HttpActions.SCORE_DETAIL_P = HttpActions.PORTAL_URL + "/index.php?r=api/score/parentgetscoreinfo";
        HttpActions.SCORE_LIST_T = HttpActions.PORTAL_URL + "/index.php?r=api/score/getmpscorelist";
        HttpActions.SCORE_DETAIL_T = HttpActions.PORTAL_URL + "/index.php?r=api/score/getscorepresultdata";

        HttpActions.USER_GET_INFO = HttpActions.PORTAL_URL + "/index.php?r=api/version/getinfo";
        HttpActions.USER_SET_INFO = HttpActions.PORTAL_URL + "/index.php?r=api/version/setinfo";
    }


    /**
     * init NETDISK_CMS_FT
     */
    public static void init_NETDISK_CMS_FT() {
        // NETDISK_CMS_FT is not assigned anywhere in this class after its declaration, so a value
        // must be stored in it before this call. The paths appended here start with '/', and the
        // result is not passed through toLocal.
        HttpActions.NETDISK_UPLOAD_CONTENT = HttpActions.NETDISK_CMS_FT + "/cms-ft/uploadify";
        // Replaces the declared 'downloadRes?resId=' form with a path ending in '/download/'.
        // After this call, a caller's appended id becomes the last path segment, not a query
        // value.
        HttpActions.NETDISK_FILEDOWNLOAD_URL = HttpActions.NETDISK_CMS_FT + "/cms-ft/noauth/resource/download/";
    }

    /**
     * init NETDISK_CMS_GATEWAY
     */
    public static void init_NETDISK_CMS_GATEWAY() {
        // NETDISK_CMS_GATEWAY has to be set before this call. Every path appended here begins with
        // '/', and none of the results go through toLocal.
        HttpActions.NETDISK_QUERY_RESOURCES = HttpActions.NETDISK_CMS_GATEWAY + "/cms-gateway/queryDiskResource";
        HttpActions.NETDISK_CREATEDISK_RESOURCES = HttpActions.NETDISK_CMS_GATEWAY + "/cms-gateway/createDiskResource";
        HttpActions.NETDISK_CREATEDISK_RESOURCES_CLASSFILE = HttpActions.NETDISK_CMS_GATEWAY + "/cms-gateway/createResource";
        HttpActions.NETDISK_TAG_EDIT = HttpActions.NETDISK_CMS_GATEWAY + "/cms-gateway/updateTags";
        // Of the gateway paths rebuilt here, only getTags keeps a trailing slash, so an id
        // appended to NETDISK_TAG_GET lands as a path segment.
        HttpActions.NETDISK_TAG_GET = HttpActions.NETDISK_CMS_GATEWAY + "/cms-gateway/getTags/";
        HttpActions.NETDISK_DELFILE_URL = HttpActions.NETDISK_CMS_GATEWAY + "/cms-gateway/delDiskRes";
        HttpActions.NETDISK_GETPLAYPREV_URL = HttpActions.NETDISK_CMS_GATEWAY + "/cms-gateway/getPlayPrevAndThumbUrl";

        // Recomputes the whole SPATIAL_* group from the current SPATIAL, the same way init does,
        // so calling this method also refreshes them.
        SPATIAL_HOME_LIST = SPATIAL + "/index.php?r=openapi/trends/list";
        SPATIAL_COMMENT = SPATIAL + "/index.php?r=openapi/trends/getcomment";
        SPATIAL_INFO_DETIAL = SPATIAL + "/index.php?r=openapi/trends/info";
        SPATIAL_SUB_COMMENT = SPATIAL + "/index.php?r=openapi/trends/subcomment";
        SPATIAL_ADD_PRAISE = SPATIAL + "/index.php?r=openapi/trends/addpraise";
        SPATIAL_DEL_SPATAIL = SPATIAL + "/index.php?r=openapi/trends/del";
        SPATIAL_DEL_COMMENT = SPATIAL + "/index.php?r=openapi/trends/delcomment";
        SPATIAL_FORWARD = SPATIAL + "/index.php?r=openapi/trends/forward";
        SPATIAL_ALBUM_LIST = SPATIAL + "/index.php?r=openapi/photo/albumlist";
        SPATIAL_PHOTO_LIST = SPATIAL + "/index.php?r=openapi/photo/photolist";
        SPATIAL_CREATE_ALBUM = SPATIAL + "/index.php?r=openapi/photo/albumcreate";
        SPATIAL_UPLOAD_ALBUM_PHOTO = SPATIAL + "/index.php?r=openapi/photo/photoupload";
        SPATIAL_UPLOAD_ALBUM_PHOTO_SAVE = SPATIAL + "/index.php?r=openapi/photo/photouploadsave";
        SPATIAL_POST_CATEGORY = SPATIAL + "/index.php?r=openapi/post/category";
        SPATIAL_POST_ADD = SPATIAL + "/index.php?r=openapi/post/add";
        SPATIAL_POST_UPLOAD = SPATIAL + "/index.php?r=openapi/post/upload";
        SPATIAL_POST_DETAIL = SPATIAL + "/index.php?r=openapi/post/view";
        // Article pages live on the space host; tips (cloud coin / shop gateway) on the user's gateway host.
        ARTICLE = SPATIAL + "/";
        // Gives CLOUD_COIN its first value; until this line it is null.
        CLOUD_COIN = NETDISK_CMS_GATEWAY;

        //评论
        COMMENT = HttpActions.NETDISK_CMS_GATEWAY + "/cms-gateway/comment";

        // The comment list and the collect endpoints below are rebuilt from NETDISK_CMS_GATEWAY
        // under '/cms-gateway/'.
        COMMENTLIST = HttpActions.NETDISK_CMS_GATEWAY + "/cms-gateway/commentList";

        ADDCOLLECTS = HttpActions.NETDISK_CMS_GATEWAY + "/cms-gateway/addcollects";

        LISTZJRESOURCEPAGE = HttpActions.NETDISK_CMS_GATEWAY + "/cms-gateway/solr/listZJResourcePage";

        CANCELCOLLECTS = HttpActions.NETDISK_CMS_GATEWAY + "/cms-gateway/cancelcollects";

        // The last assignment here. None of these statements read an endpoint built earlier, so
        // their order does not matter.
        ADDOWNERCOLLECTS = HttpActions.NETDISK_CMS_GATEWAY + "/cms-gateway/addOwnerCollects";
    }

    /**
     * Reads ACCOUNT_RELATION and EDU_MESSAGER, so it depends on initEnvironment having set them.
     * If that run used a local server, both bases are already rewritten, so these results point at
     * the local server too. Both codes are concatenated without URL encoding and must already be
     * safe in a URL.
     */
    public static void init_ICON_INTERFACE(String platformCode, String loginPlatformCode) {
        // With loginPlatformCode 'L' and platformCode 'P', the result is ACCOUNT_RELATION +
        // '/msapi/face/b/L/P/': the login code comes first in the path. This overwrites the value
        // initOnce set.
        HttpActions.QUERYHEADBYID = ACCOUNT_RELATION + HttpActions.USER_ICON + loginPlatformCode + "/" + platformCode + "/";
        // With the same codes, the query becomes '?platformCode=P&loginPlatformCode=L&diandino=',
        // so the order is reversed from the path above. 'diandino=' is still last, so the caller
        // appends that value.
        HttpActions.SAVE_HEAD_LOGO_BY_URL = HttpActions.EDU_MESSAGER + "account/saveUserHeadLogoByUrl.action?platformCode=" + platformCode + "&loginPlatformCode=" + loginPlatformCode + "&diandino=";
    }
}
