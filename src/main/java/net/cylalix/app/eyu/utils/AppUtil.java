/*
 * Both checks compare two fixed literals, so isDiscussApp always returns false and isShanghai
 * always returns true.
 */
package net.cylalix.app.eyu.utils;

public class AppUtil {

    public static boolean isDiscussApp(){
        return "shanghai_rline".equals("discuss_rline");
    }

    public static boolean isShanghai(){
        return "shanghai_rline".equals("shanghai_rline");
    }
}
