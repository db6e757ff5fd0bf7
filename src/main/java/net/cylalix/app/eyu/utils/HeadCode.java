/*
 * Pinyin site codes, each held in a public static String field. The fields are not final, so their
 * values can be reassigned while the app runs, and any comparison against them reads the current
 * value.
 */
package net.cylalix.app.eyu.utils;

/**
 * 
 * 拼音站点代号
 */
public class HeadCode {
    
    /**
     * Field names and values do not always match: HEADCODE_NINGXIA holds "yuechengzhang". Compare
     * against the field, not against a literal guessed from its name.
     */
    public static String HEADCODE_JIAXIAOBANG = "jiaxiaobang";
    
    public static String HEADCODE_NINGXIA = "yuechengzhang";
    
    public static String HEADCODE_NEIMENG = "neimeng";
    public static String HEADCODE_ZHEJIANG = "zhejiang";
    public static String HEADCODE_ZHEJIANG_STU = "zhejiang_stu";

    public static String HEADCODE_XILING = "xiling";

    public static String HEADCODE_HENAN = "henan";

    public static String HEADCODE_ZHANGJIAKOU = "zhangjiakou";

    public static String HEADCODE_XIANGYANG = "xiangyang";

    public static String HEADCODE_RENRENTONG = "renrentong";

    public static String HEADCODE_JIJIAOTONG = "jijiaotong";

    public static String HEADCODE_KEQIAO = "keqiao";

    public static String HEADCODE_SSZHXY = "sszhxy";

    public static String HEADCODE_LIUZHOU = "liuzhou";

    public static String HEADCODE_YANGZHOU = "yangzhou";

    //广东省定制版拼音头
    public static String HEADCODE_GUANGDONG = "guangdong";

    public static String HEADCODE_CHENGHUA = "chenghua";
    //重庆
    public static String HEADCODE_CHONGQING = "chongqing";
    
}
