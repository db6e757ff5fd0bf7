/*
 * Level record with every value as a string; data nests another UserLevel of the same shape.
 */
package net.cylalix.app.eyu.ui.tabspec.bean;

/**
 * 查看本年眼豆/眼粮/等级
 */
public class UserLevel {
    public String experience;//眼豆总数
    public String message;
    public String result;
    public UserLevel data;
    public String level;
    public String name;
    public String start;
    public String end;
}
