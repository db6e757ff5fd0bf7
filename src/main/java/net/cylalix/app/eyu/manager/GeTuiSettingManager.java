/*
 * Registers and removes this device's push client id with the server on behalf of the stored user.
 * Both requests read the user saved under "eyu.user" and send identity values as request headers.
 * settingCid adds the client id, login platform code and alias, while deleteCid sends only the
 * person id and platform code. The response is logged and returned unchanged.
 */
package net.cylalix.app.eyu.manager;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.utils.HttpActions;

public class GeTuiSettingManager extends AbstractWebLoadManager<String> {

    public void settingCid(String cid, String alias) {
        Map<String, String> headers = new HashMap<>();
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        headers.put("personid", jyUser.getPersonid());
        headers.put("cid", cid);
        headers.put("platformCode", jyUser.getPlatformCode());
        headers.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        headers.put("alias", alias);
        startJsonLoad(HttpActions.GETUI_ADD_CID, headers);
    }

    public void deleteCid() {
        Map<String, String> headers = new HashMap<>();
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        headers.put("personid", jyUser.getPersonid());
        headers.put("platformCode", jyUser.getPlatformCode());
        startJsonLoad(HttpActions.GETUI_DELETE_CID, headers);
    }

    @Override
    protected String paserJSON(String string) {
        Log.i("T9", "setting getui, string = " + string);
        return string;
    }

}
