/*
 * Registration response: result and desc strings, session values and the user info record.
 */
package net.cylalix.app.eyu.ui.register_new.moudle;

public class RegisterResponse {
	public String desc;
	public String result;
	public String usessionid;
	public String tgcticke;
	public UserInfoModel userinfo;
}
