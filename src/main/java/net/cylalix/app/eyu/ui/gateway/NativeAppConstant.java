/*
 * App identifiers that gateway micro-app entries carry in their appid, and that MicroAppAdapter
 * compares against to pick a native screen.
 */
package net.cylalix.app.eyu.ui.gateway;

/**
 * Most values use the form native_ followed by a number; four hold package-style names instead.
 * MicroAppAdapter branches on eight of these constants, and an appid equal to any other constant
 * opens nothing there.
 */
public class NativeAppConstant {

    // 个人档案
    public static final String APP_ARCHIVES = "native_820";
    // 天翼云课堂
    public static final String APP_EDUCLOUND = "native_821";
    // 消息中心
    public static final String APP_ANNOUNCEMENT = "native_826";
    // 民信会议
    public static final String APP_THIRD_MINXING = "cn.com.homedoor.phonecal";
    // 作业
    public static final String APP_HOMEWORK = "native_825";
    // 班级圈
    public static final String APP_CLASSES = "native_823";
    // 二维码扫描
    public static final String APP_QRCODE = "native_824";
    // 更多
    public static final String APP_MORE = "native_832";
    // 第三方班级直播
    public static final String APP_MOBILE_CLASSROOM = "native_827";
    // 成绩
    public static final String APP_SCORES = "native_822";
    // 智慧课堂
    public static final String APP_CLASS_REC = "native_828";
    // 空中课堂
    public static final String APP_BOOKS_RES = "native_829";
    // 第三方掌通通讯录
    public static final String APP_THIRD_EDUSOA = "com.edusoa.nmjspx";
    // 云网盘
    public static final String NET_DISK_RES = "native_830";
    // 错题本
    public static final String ERROR_BOOK = "native_831";
    // 国威会议
    public static final String APP_THIRD_KEDACOM = "com.kedacom.platform2mc";
    // polycom会议
    public static final String APP_THIRD_POLYCOM = "com.polycom.cmad.mobile.android.phone";

    // 慧学阅卷
    public static final String APP_HUIXUE_YUEJUAN = "native_900";

    // 慧学阅卷（学生版）
    public static final String APP_HUIXUE_STUDENT = "native_901";

    /**
     * The only constant without a label, and the only native_ value with no number.
     */
    public static final String FUNCTION_FACECOLLECT = "native_facecollect";

}
