/*
 * Sends a phone-binding request with the verification code and the current login identity from
 * preferences, and returns the reply body as plain text.
 */
package net.cylalix.app.eyu.manager;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.utils.HttpActions;

public class BindManager extends AbstractWebLoadManager<String> {

    public void bind(String phone, String code, String isBind) {
        Map<String, String> params = new HashMap<>();
        String pwd = EyuPreference.I().getPwd();
        // A stored password takes precedence: account and password are sent; otherwise the
        // third-party login type and uid are sent, each defaulting to an empty string.
        if (!TextUtils.isEmpty(pwd)) {
            params.put("username", EyuPreference.I().getAccount());
            params.put("password", EyuPreference.I().getPwd());
        } else {
            String opertype = EyuPreference.I().getString("third_login_type", "");
            String thirdaccount = EyuPreference.I().getString("third_login_uid", "");
            params.put("opertype", opertype);
            params.put("thirdaccount", thirdaccount);
        }
        String usessionid = EyuPreference.I().getString("usessionid", "");
        if (!TextUtils.isEmpty(usessionid)) {
            params.put("usessionid", usessionid);
        }
        // The login platform code is stored per account, so its key is built from the account
        // name: account a1 reads a1_loginPlatformCode.
        params.put("loginPlatformCode", EyuPreference.I().getString(EyuPreference.I().getAccount() + "_loginPlatformCode", ""));
        params.put("phone", phone);
        params.put("validNum", code);
        params.put("isBind", isBind);
        startLoad(HttpActions.BINDPHONE, params);
    }

    @Override
    protected String paserJSON(String string) {
        // An empty reply becomes null; any other text is returned untouched, leaving parsing to
        // the caller.
        if (TextUtils.isEmpty(string))
            return null;
        return string;
    }
}
