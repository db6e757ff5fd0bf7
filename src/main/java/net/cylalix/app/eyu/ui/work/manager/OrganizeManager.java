/*
 * Requests organization data for the current login. Credentials are read from preferences and sent
 * as form parameters, and the raw response text is returned, or null when it is empty.
 */
package net.cylalix.app.eyu.ui.work.manager;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.utils.EduTools;
import net.cylalix.app.eyu.utils.HttpActions;

public class OrganizeManager extends AbstractWebLoadManager<String> {
    public OrganizeManager() {
        super();
    }

    public void send() {
        try {
            Map<String, String> params = new HashMap<>();
            String pwd = EyuPreference.I().getPwd();
            // With a stored password, the account and password are sent. Otherwise the third-party
            // login type and uid are sent instead, each defaulting to "".
            if (!TextUtils.isEmpty(pwd)) {
                params.put("username", EyuPreference.I().getAccount());
                params.put("password", EyuPreference.I().getPwd());
            } else {
                String opertype = EyuPreference.I().getString("third_login_type", "");
                String thirdaccount = EyuPreference.I().getString("third_login_uid", "");
                params.put("opertype", opertype);
                params.put("thirdaccount", thirdaccount);
            }


            String sessionId = EyuPreference.I().getString("usessionid", "");
            // The session id is added only when one is stored, so a first login sends no
            // "usessionid" key.
            if (!TextUtils.isEmpty(sessionId)) {
                params.put("usessionid", sessionId);
            }

            // The login platform code is looked up under "<account>_loginPlatformCode" and is sent
            // as "" when absent.
            params.put("loginPlatformCode", EyuPreference.I().getString(EyuPreference.I().getAccount() + "_loginPlatformCode", ""));
            // The app's version code is sent as a decimal string.
            params.put("version", String.valueOf(EduTools.getVersionCode(EyuApplication.I)));
            startLoad(HttpActions.GETORGANIZE, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String paserJSON(String string) {

        String result = null;
        if (!TextUtils.isEmpty(string)) {
            result = string;
        }
        return result;
    }

}
