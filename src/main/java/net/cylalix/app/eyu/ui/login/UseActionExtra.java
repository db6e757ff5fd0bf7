/*
 * Plain holder of four public string fields, each null until set.
 */
package net.cylalix.app.eyu.ui.login;

public class UseActionExtra{
    public String type;
    public String areacode;//地区代号
    public String orgaid;//组织结构的编码
    public String networkstatus;//网络状态
}
