/*
 * Requests a person's head image record by appending the person id straight to the query action
 * with an empty parameter map, then logs and returns the raw response.
 */
package net.cylalix.app.eyu.manager;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.utils.HttpActions;

public class LogoManager extends AbstractWebLoadManager<String> {
    public void send(String persionid) {
        Map<String, String> params = new HashMap<>();
        startLoad(HttpActions.QUERYHEADBYID + persionid, params);
    }

    @Override
    protected String paserJSON(String string) {
        Log.i("appdebug", "LogoManager, string = " + string);
        return string;
    }
}
