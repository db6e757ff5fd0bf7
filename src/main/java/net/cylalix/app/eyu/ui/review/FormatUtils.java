/*
 * Static helpers that turn numbers into display text or round them: comma grouping for whole
 * numbers, prices scaled down by ten thousand, two-decimal half-up rounding for double and float,
 * and up-to-four-decimal text with trailing zeros dropped. The String overload of
 * formatFloatDeleteEndZero parses its text and delegates to the float overload.
 */
package net.cylalix.app.eyu.ui.review;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 格式工具类
 */
public class FormatUtils {

    /**
     * 以千分位的格式格式化数字
     * 如 12,345,678
     *
     * @param number 数字
     * @return 格式化后的字符串
     */
    public static String formatNumberByComma(long number) {
        String strNum = String.valueOf(number);
        String numberStr;
        // n is the size of the short leading group, e.g. 1234567 has length 7, so n is 1 and the
        // result is "1" + ",234,567".
        int n = strNum.length() % 3;
        if (n == 0) {
            // With a length divisible by three, e.g. 123456, every group gets a leading comma
            // (",123,456"), and substring(1) drops the first one.
            numberStr = strNum.replaceAll("(\\d{3})", ",$1").substring(1);
        } else {
            numberStr = strNum.substring(0, n) + strNum.substring(n).replaceAll("(\\d{3})", ",$1");
        }
        return numberStr;
    }

    /**
     * 将价格保留小数点后两位并以‘万’为单位
     *
     * @param price 价格
     * @return 价格
     */
    public static String formatPrice(double price) {
        String priceStr;
        if (price == 0) {
            priceStr = "0";
        } else {
            DecimalFormat df = new DecimalFormat("#.##");
            // e.g. 123456 becomes 12.3456 and prints as "12.35"; "#.##" drops trailing zeros, so
            // 50000 prints as "5".
            priceStr = df.format(price / 10000);
        }
        return priceStr;
    }

    /**
     * 保留小数点后两位
     *
     * @param dst double原值
     * @return 格式化后的
     */
    public static double formatDouble(double dst) {
        java.math.BigDecimal bigDecimal = java.math.BigDecimal.valueOf(dst);
        double valueDouble;
        valueDouble = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return valueDouble;
    }

    /**
     * 保留小数点后两位
     *
     * @param dst float原值
     * @return 格式化后的
     */
    public static float formatFloat(float dst) {
        // BigDecimal has no float overload of valueOf, so the float is widened to double first and
        // rounding starts from its exact binary value.
        BigDecimal bigDecimal = BigDecimal.valueOf(dst);
        float valueDouble;
        valueDouble = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        return valueDouble;
    }

    /**
     * 保留4小数,去掉有结尾0的数(10.5000>10.5)
     *
     * @param dst float原值
     * @return 格式化后的
     */
    public static String formatFloatDeleteEndZero(float dst) {
        DecimalFormat df = new DecimalFormat("###.####");
        return df.format(dst) + "";
    }

    /**
     * 保留4小数,去掉有结尾0的数(10.5000>10.5)
     *
     * @param dst String
     * @return 格式化后的
     */
    public static String formatFloatDeleteEndZero(String dst) {
        String result;
        // Empty text and text that Float.parseFloat rejects both give "", e.g. "10.5000" gives
        // "10.5" while "abc" gives "".
        if (StringUtils.isEmpty(dst)) result = "";
        else {
            try {
                result = formatFloatDeleteEndZero(Float.parseFloat(dst));
            } catch (NumberFormatException e) {
                result = "";
                e.printStackTrace();
            }
        }
        return result;
    }


}
