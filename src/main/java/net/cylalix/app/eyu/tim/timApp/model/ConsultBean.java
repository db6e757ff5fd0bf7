/*
 * Plain data holder for a consultation card: app id, name, avatar and jump address.
 */
package net.cylalix.app.eyu.tim.timApp.model;

public class ConsultBean {
	public String appId;
	public String appName;
	public String headUrl;
	//卡片页面跳转地址
	public String redirectUrl;

}
