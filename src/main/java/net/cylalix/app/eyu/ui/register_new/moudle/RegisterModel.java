/*
 * Serializable registration payload: account, password and a nested user info record, all as
 * public fields.
 */
package net.cylalix.app.eyu.ui.register_new.moudle;

import java.io.Serializable;

public class RegisterModel implements Serializable{
	public static final long serialVersionUID = 1L;

	public String account;

	public String password;

	public UserInfoModel userinfo;
}
