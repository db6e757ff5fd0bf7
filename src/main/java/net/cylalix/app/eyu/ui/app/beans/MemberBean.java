/*
 * Serializable member record that MemberResp.convertContact reads to build a Contact.
 */
package net.cylalix.app.eyu.ui.app.beans;

import java.io.Serializable;
import java.util.List;

public class MemberBean implements Serializable{

	public int level;
	/**
	 * 管理员还是副管理员
	 */
	public boolean master;
	/**
	 * 联系方式
	 */
	public String mobnum;
	public String personid;
	public String name;
	public String avatar;
	public String memberType;
	public String memberTypeName;

	public String classid;
	public String account;
	public String usertype;
	public List<String> role_names;

	/**
	 * Transient, so Java serialization drops isChecked and unSelected, and they read back as
	 * false.
	 */
	public transient boolean isChecked;
	
	public transient boolean unSelected;
}
