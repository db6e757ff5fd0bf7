/*
 * Builds the parameter maps for binding and unbinding a QQ or WeChat account to an existing login,
 * then starts the requests. sendBind sends the third-party id under a key chosen by the operation
 * type, adds optional fields only when non-empty, and always includes the username. sendUnBind
 * puts its fields unconditionally. Both read the session id from preferences under "usessionid",
 * and the response is logged and returned unchanged.
 */
package net.cylalix.app.eyu.manager;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.utils.HttpActions;

public class LoginThirdBindManager extends AbstractWebLoadManager<String> {
	/**
	 * opertype=<br/>
	3：QQ绑定<br/>
	4：微信绑定<br/>
	*/
    public void sendBind(String opertype, String thirdUid, String wxuid, String loginPlatformCode, 
    		String username, String password, String curLoginType, String curLoginThirdUid) {
        Map<String, String> params = new HashMap<>();
        params.put("opertype", opertype);
        // opertype must be non-null. "3" sends thirdUid as qq, "4" sends it as weixin together
        // with wxuid, and any other value sends neither id.
        if (opertype.equals("3")) {
            params.put("qq", thirdUid);
        } else if (opertype.equals("4")) {
        	params.put("weixin", thirdUid);
            params.put("wxuid", wxuid);
        }
        if (!TextUtils.isEmpty(loginPlatformCode)) {
        	params.put("loginPlatformCode", loginPlatformCode);
        }
        params.put("username", username);
        if (!TextUtils.isEmpty(password)) {
        	params.put("password", password);
        }
        if (!TextUtils.isEmpty(curLoginType)) {
        	params.put("loginopertype", curLoginType);
        }
        
        String usessionid = EyuPreference.I().getString("usessionid", "");
        if (!TextUtils.isEmpty(usessionid)) {
        	params.put("usessionid", usessionid);
        }
        
        if (!TextUtils.isEmpty(curLoginThirdUid)) {
        	params.put("loginthirdaccount", curLoginThirdUid);
        }
        startLoadNoHeader(HttpActions.LOGIN_THIRD_BIND, params);
    }
    /**
     * loginType=<br/>
	3：QQ解绑<br/>
	4：微信解绑<br/>
     */
    public void sendUnBind(String loginPlatformCode, String username, String personid, String loginType, String thirdUid) {
    	String usessionid = EyuPreference.I().getString("usessionid", "");
        Map<String, String> params = new HashMap<>();
        params.put("loginPlatformCode", loginPlatformCode);
        params.put("usessionid", usessionid);
        params.put("username", username);
        params.put("personid", personid);
        // Unlike sendBind, loginPlatformCode and usessionid are put even when empty, and this
        // request goes through startLoad rather than startLoadNoHeader. loginType must be
        // non-null; values other than "3" and "4" send no third-party id.
        if (loginType.equals("3")) {
            params.put("qq", thirdUid);
        } else if (loginType.equals("4")) {
        	params.put("weixin", thirdUid);
        }
        startLoad(HttpActions.LOGIN_THIRD_REMOVE_BIND, params);
    }
    
    @Override
    protected String paserJSON(String string) {
    	Log.i("appdebug", "LoginThirdBindManager, string = " + string);
        return string;
    }
}
