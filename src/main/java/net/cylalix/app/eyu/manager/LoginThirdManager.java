/*
 * Starts a QQ or WeChat login by sending the third-party id under a key chosen by opertype, then
 * logs and returns the response text unchanged.
 */
package net.cylalix.app.eyu.manager;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.utils.HttpActions;

public class LoginThirdManager extends AbstractWebLoadManager<String> {
	/**
	 * opertype=<br/>
	3：QQ登录<br/>
	4：微信登录<br/>
	*/
    public void sendLogin(String opertype, String thirdUid, String wxuid, String platformCode, String loginPlatformCode) {
        Map<String, String> params = new HashMap<>();
        params.put("opertype", opertype);
        // With opertype "4", both the weixin id and wxuid are sent. Values other than "3" and "4"
        // send only opertype plus any non-empty platform codes.
        if (opertype.equals("3")) {
            params.put("qq", thirdUid);
        } else if (opertype.equals("4")) {
        	params.put("weixin", thirdUid);
            params.put("wxuid", wxuid);
        }
        
        if (!TextUtils.isEmpty(platformCode)) {
        	params.put("platformCode", platformCode);
        }
        
        if (!TextUtils.isEmpty(loginPlatformCode)) {
        	params.put("loginPlatformCode", loginPlatformCode);
        }
        
        startLoadNoHeader(HttpActions.LOGIN_THIRD, params);
    }
 
    
    @Override
    protected String paserJSON(String string) {
    	Log.i("appdebug", "LoginThirdManager, string = " + string);
        return string;
    }
}
