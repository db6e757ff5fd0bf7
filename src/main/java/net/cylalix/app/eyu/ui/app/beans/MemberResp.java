/*
 * Response whose user list can arrive at the top level or inside MemberInfo, which also carries a
 * total and a start/end range. convertContact turns one MemberBean into a Contact.
 */
package net.cylalix.app.eyu.ui.app.beans;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.utils.HanziConver;

public class MemberResp implements Serializable{
	public String retCode;
	
	public String retDesc;

	public MemberInfo memberInfo;
	
	public ArrayList<MemberBean> userList;
	
	public static class MemberInfo implements Serializable {

		public int total;
		public int start;
		public int end;
		public ArrayList<MemberBean> userList;
	}

    /**
     * Copies the ids, avatar and roles, and uses usertype for both the user type and the type. The
     * first element from getPinYinFromFile is uppercased in the default locale and stored as the
     * pinyin, and its first letter becomes zimu: "li" is stored as "LI" with zimu "L". An empty
     * result leaves zimu empty. Any exception from the lookup propagates to the caller.
     */
    public static Contact convertContact(Context mContext, MemberBean memberBean) throws Exception {
        Contact contact = new Contact();
        HanziConver hanziConver = HanziConver.getInst(mContext);
        contact.setPersonId(memberBean.personid);
        contact.memberType = memberBean.memberType;
        contact.setUserType(memberBean.usertype);
        contact.setType(memberBean.usertype);
        contact.setAvatar(memberBean.avatar);
        contact.setRole_names(memberBean.role_names);
        String name = memberBean.name;
        String pinyin = hanziConver.getPinYinFromFile(name)[0].toUpperCase(Locale.getDefault());
        contact.setZimu(pinyin.length() > 0 ? pinyin.substring(0, 1) : pinyin);
        contact.setPinYin(pinyin);
        contact.setName(name);
        return contact;
    }
}
