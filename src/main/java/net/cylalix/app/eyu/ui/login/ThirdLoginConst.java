/*
 * Holds the login type codes for QQ and WeChat, plus the scope and state strings sent with a
 * WeChat auth request.
 */
package net.cylalix.app.eyu.ui.login;

public class ThirdLoginConst {
	// QQ登录
	public static final String TYPE_LOGIN_QQ = "3";
	// WX登录
	public static final String TYPE_LOGIN_WX = "4";
	// WX登录scope参数
	public static final String WX_SCOPE = "snsapi_userinfo";
	// WX登录state参数
	public static final String WX_STATE = "jiaxiaobang_login";
}
