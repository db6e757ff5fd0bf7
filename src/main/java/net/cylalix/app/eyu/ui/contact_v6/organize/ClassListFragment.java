/*
 * Both builders read the user cached in onActivityCreated, so they work only after that callback
 * has run. Each builder takes the deepest tab, which is the last element of the list. When that
 * tab has no department id, the builder writes the organisation id into the TabBean itself, so the
 * fallback stays for every later call that uses the same bean.
 */
package net.cylalix.app.eyu.ui.contact_v6.organize;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.ui.contact_v6.ContactBaseFragment;

/**
 * Fragment whose request builders fill in the organisation id of the current user and the
 * department of the current level, the last entry of the "tabBeans" argument.
 */
public class ClassListFragment extends ContactBaseFragment {


    JyUser jyUser;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        jyUser = EyuApplication.I.getJyUser();
    }

    public HashMap<String, Object> getDeptRequest() {
        ArrayList<TabBean> tabBeans = (ArrayList<TabBean>) getArguments().getSerializable("tabBeans");
        // An empty "tabBeans" list makes this index -1 and the call throws.
        TabBean tabBean = tabBeans.get(tabBeans.size() - 1);
        HashMap<String, Object> params = new HashMap<>();
        params.put("orgaId", jyUser.getOrgid());
        // The field names pathLehth and detpId are used as the TabBean declares them.
        params.put("pathLength", tabBean.pathLehth);
        if (TextUtils.isEmpty(tabBean.detpId)) {//根目录
            tabBean.detpId = jyUser.getOrgid();
        }
        params.put("deptId", tabBean.detpId);
        return params;
    }

    public HashMap<String, Object> getMemberRequest() {
        ArrayList<TabBean> tabBeans = (ArrayList<TabBean>) getArguments().getSerializable("tabBeans");
        TabBean tabBean = tabBeans.get(tabBeans.size() - 1);
        HashMap<String, Object> params = new HashMap<>();
        params.put("orgaId", jyUser.getOrgid());
        // The member query always asks for the fixed window 0 to 999, starting at the first
        // member.
        params.put("start", 0);
        params.put("end", 999);
        if (TextUtils.isEmpty(tabBean.detpId)) {
            tabBean.detpId = jyUser.getOrgid();
        }
        params.put("deptId", tabBean.detpId);
        return params;
    }
}
