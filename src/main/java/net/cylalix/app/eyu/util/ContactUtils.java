/*
 * Answers role questions about the logged-in user from the JyUser held by EyuApplication.I. It
 * reads either the contact-v7 org list or the older orgatype and susertype fields, depending on
 * isUseContact7. All methods are static and hold no state.
 */
package net.cylalix.app.eyu.util;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.UserTopOrgBean;
import net.cylalix.edu.common.util.EmptyUtils;

public class ContactUtils {

    /**
     * The result starts at true and only a matching code turns it false. An empty org list, no org
     * whose id equals last_top_org_id, or an unset orgatype all yield true.
     */
    public static boolean isSchool() {
        JyUser jyUser = EyuApplication.I.getJyUser();
        boolean isSchool = true;
        if (jyUser.isUseContact7() && EmptyUtils.isNotEmpty(jyUser.getUserInfo())) {
            List<UserTopOrgBean> orgBeanList = jyUser.getUserInfo().getUser_top_org();
            if (EmptyUtils.isNotEmpty(orgBeanList)) {
                for (UserTopOrgBean bean : orgBeanList) {
                    if (bean.getTop_org_id().equals(jyUser.getUserInfo().getLast_top_org_id())) {
                        isSchool = "2".equals(bean.getOrg_type()) ? true : false;
                        break;
                    }
                }
            }
        } else {
            // An empty orgatype falls back to "1", which is not "4", so it reads as true.
            String orgType = "1";
            if (!TextUtils.isEmpty(jyUser.getOrgatype())) {
                orgType = jyUser.getOrgatype();
            }
            if ("4".equals(orgType)) {
                isSchool = false;
            } else {
                isSchool = true;
            }
        }
        return isSchool;
    }

    public static boolean isSchoolOfContactV7(String orgType) {
        return "2".equals(orgType);
    }

    public static boolean isDeptRool(JyUser jyUser) {
        // Type "4" counts only when isUseContact7 is on, while "3" and "6" count in both modes.
        return (jyUser.isUseContact7() && "4".equals(jyUser.getSusertype()))
                || "3".equals(jyUser.getSusertype())
                || "6".equals(jyUser.getSusertype());
    }
}
