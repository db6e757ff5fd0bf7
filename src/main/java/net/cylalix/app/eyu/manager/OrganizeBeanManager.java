/*
 * Loads the current organization's department list and returns it sorted. getOrganize builds the
 * request address from the stored user's aamif URL and sends a JSON body with the organization id,
 * path length and an optional department id. paserJSON maps the reply with Gson and orders
 * deptList by sortNum.
 */
package net.cylalix.app.eyu.manager;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.Comparator;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.OrganizeBean;

import org.json.JSONObject;

public class OrganizeBeanManager extends AbstractWebLoadManager<OrganizeBean>{

    public void getOrganize(String deptId, int pathLength) {
        JyUser currentUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String action = currentUser.getAamifUrl() + "/aamif/rest/orga/dept/query";
        try {
            JSONObject jsObject = new JSONObject();
            jsObject.put("orgaId", currentUser.getOrgid());
            // pathLength is sent as a string, and deptId is left out entirely when empty.
            jsObject.put("pathLength", pathLength + "");
            if (!TextUtils.isEmpty(deptId)) {
                jsObject.put("deptId", deptId);
            }
            startClassJSONObjectLoad(action, jsObject);
            Log.d("orgdebug", " request = " + jsObject.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Orders departments by ascending sortNum: comparing sortNum 3 with 5 gives -2, so the
     * department with 3 comes first.
     */
    public static Comparator<OrganizeBean.DeptBean> comparator = new Comparator<OrganizeBean.DeptBean>() {
        @Override
        public int compare(OrganizeBean.DeptBean lhs, OrganizeBean.DeptBean rhs) {
            return lhs.sortNum - rhs.sortNum;
        }
    };

    @Override
    protected OrganizeBean paserJSON(String string) {
        OrganizeBean bean = new Gson().fromJson(string, OrganizeBean.class);
        // Gson yields null for an empty reply, and deptList may be absent; either case skips the
        // in-place sort.
        if (bean != null && bean.deptList != null) {
            Collections.sort(bean.deptList, comparator);
        }
        return bean;
    }
}
