/*
 * Holds event ids for a separate analytics channel, each value equal to its constant name, plus a
 * message-collection limit of 50.
 */
package net.cylalix.app.eyu.ui.login;

public class UsePointAction {

    //友盟事件收集：
    public static final  String JF000063 = "JF000063";//老师身份登陆
    public static final  String JF000064 = "JF000064";//学生身份登陆
    public static final  String JF000065 = "JF000065";//小助手(学习打卡)点击事件
    public static final  String JF000066 = "JF000066";//大学空间点击事件
    public static final  String JF000067 = "JF000067";//我的点击事件
    public static final  String JF000085 = "JF000085";//消息界面消息快捷方式
    public static final  String JF000068 = "JF000068";//老师消息界面消息快捷方式
    public static final  String JF000070 = "JF000070";//家长身份登录
    public static final  String JF000071 = "JF000071";//打开学习资源
    public static final  String JF000075 = "JF000075";//多行动
    public static final  String JF000356 = "JF000356";//老师打开设备判断(学习打卡)
    public static final  String JF000359 = "JF000359";// 扫描功能使用次数
    public static final  String JF000362 = "JF000362";//最近使用点击事件
    public static final  String JF000370 = "JF000370";//精品课


    /**
     *  消息列表消息收集的最大条数
     */
    public static final  int MAX_COUNT = 50;


}
