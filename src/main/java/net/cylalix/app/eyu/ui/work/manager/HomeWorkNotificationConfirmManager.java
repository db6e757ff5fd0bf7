/*
 * Sends a user id and homework id to the notice-confirm action and passes the server's reply
 * through as text, leaving any reading of it to the listener of the base loader.
 */
package net.cylalix.app.eyu.ui.work.manager;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;

import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirms a notice-type homework (the student or parent has read it); hands back the raw reply.
 */
public class HomeWorkNotificationConfirmManager extends AbstractWebLoadManager<String> {

    public void send(String userId, String hwId) {
        post(HttpActions.HOMEWORK_NOTIFICATION_CONFIRM, "userId", userId, "hwId", hwId);
    }

    @Override
    protected String paserJSON(String string) {
        return string;
    }

    private void post(String url, Object... pairs) {
        try {
            JSONObject json = new JSONObject();
            // Keys sit at even indexes with their values after them; put is the only step that can
            // throw, and when it does the load call is skipped, so nothing is sent.
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
            startWorkJSONObjectLoad(url, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
