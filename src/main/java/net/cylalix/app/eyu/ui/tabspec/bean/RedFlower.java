/*
 * Response record with counts kept as strings; data nests another RedFlower of the same shape.
 */
package net.cylalix.app.eyu.ui.tabspec.bean;

/**
 * 查看眼灵活动要求
 */
public class RedFlower {
    public String code;
    public String result;
    public String message;
    public String total;
    public String sumFlower;
    public RedFlower data;
    public String runtime;
    public String successCode;
    public String desc;
}
