/*
 * Builds the property set for one analytics event as a fluent builder: each put method writes into
 * one string map and returns the same instance, and bulid copies the map into a JSONObject for
 * AnalyticsManager.track. putObject also stamps six attributes of the current user, read from
 * EyuApplication, putting "-1" in place of any missing value. Later writes to a key replace
 * earlier ones, so call order decides which value is sent.
 */
package com.cylalix.analytics;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.edu.common.util.EmptyUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsInfo {
    /**
     * Keys are mostly AnalyticsEvent constants. HashMap accepts null values, and the unconditional
     * setters can store them.
     */
    private HashMap<String, String> values = new HashMap<>();

    /**
     * An empty or null type or id is skipped rather than stored, so an earlier value for that key
     * survives.
     */
    public AnalyticsInfo putObject(String type, String id) {
        if (!TextUtils.isEmpty(id)) {
            values.put(AnalyticsEvent.KEY_OBJECT_ID, id);
        }
        if (!TextUtils.isEmpty(type)) {
            values.put(AnalyticsEvent.KEY_OBJECT_TYPE, type);
        }

        // This runs after the object fields and refreshes the user attributes from whichever user
        // is current at this call.
        putCommentObject();
        return this;
    }

    /**
     * Writes six user keys on each call. Each key takes the user's value, or "-1" when EmptyUtils
     * reports it empty; with no user, all six are "-1". For example, a user with usertype "2" and
     * an empty org name yields user_type "2" and org_name "-1".
     */
    public AnalyticsInfo putCommentObject()
    {
        JyUser user = EyuApplication.I.getJyUser();
        if (user != null) {

            if (EmptyUtils.isEmpty(user.getUsertype())) {
                values.put(AnalyticsEvent.KEY_OBJECT_USERTYPE, "-1");
            }
            else {
                values.put(AnalyticsEvent.KEY_OBJECT_USERTYPE, user.getUsertype());
            }

            if (EmptyUtils.isEmpty(user.getLoginPlatformCode())) {
                values.put(AnalyticsEvent.KEY_OBJECT_PLATFORM_CODE, "-1");
            }
            else {
                values.put(AnalyticsEvent.KEY_OBJECT_PLATFORM_CODE, user.getLoginPlatformCode());
            }

            if (EmptyUtils.isEmpty(user.getPlatformCode())) {
                values.put(AnalyticsEvent.KEY_OBJECT_VIRTUAL_PLATFORM_CODE, "-1");
            }
            else {
                values.put(AnalyticsEvent.KEY_OBJECT_VIRTUAL_PLATFORM_CODE, user.getPlatformCode());
            }

            if (EmptyUtils.isEmpty(user.getOrgid())) {
                values.put(AnalyticsEvent.KEY_OBJECT_ORG_ID, "-1");
            }
            else {
                values.put(AnalyticsEvent.KEY_OBJECT_ORG_ID, user.getOrgid());
            }

            if (EmptyUtils.isEmpty(user.getOrganame())) {
                values.put(AnalyticsEvent.KEY_OBJECT_ORG_NAME, "-1");
            }
            else {
                values.put(AnalyticsEvent.KEY_OBJECT_ORG_NAME, user.getOrganame());
            }

            if (EmptyUtils.isEmpty(user.getAreaCode())) {
                values.put(AnalyticsEvent.KEY_OBJECT_AREA, "-1");
            }
            else {
                values.put(AnalyticsEvent.KEY_OBJECT_AREA, user.getAreaCode());
            }

        }
        else
        {
            values.put(AnalyticsEvent.KEY_OBJECT_USERTYPE, "-1");
            values.put(AnalyticsEvent.KEY_OBJECT_PLATFORM_CODE, "-1");
            values.put(AnalyticsEvent.KEY_OBJECT_VIRTUAL_PLATFORM_CODE, "-1");
            values.put(AnalyticsEvent.KEY_OBJECT_ORG_ID, "-1");
            values.put(AnalyticsEvent.KEY_OBJECT_ORG_NAME, "-1");
            values.put(AnalyticsEvent.KEY_OBJECT_AREA, "-1");
        }

        return this;
    }

    /**
     * Stores the name when it is non-empty, stamps the user attributes, then delegates to
     * putObject(type, id), which stamps them again. Both passes write the same keys, so the later
     * one is what remains.
     */
    public AnalyticsInfo putObject(String type, String id, String name) {
        if (!TextUtils.isEmpty(name)) {
            values.put(AnalyticsEvent.KEY_OBJECT_NAME, name);
        }
        putCommentObject();

        return putObject(type, id);
    }

    /**
     * Unlike putObject, this writes the value even when it is null or empty.
     */
    public AnalyticsInfo putObjectId(String value) {
        values.put(AnalyticsEvent.KEY_OBJECT_ID, value);
        return this;
    }

    public AnalyticsInfo putObjectName(String value) {
        values.put(AnalyticsEvent.KEY_OBJECT_NAME, value);
        return this;
    }


    public AnalyticsInfo putObjectType(String value) {
        values.put(AnalyticsEvent.KEY_OBJECT_TYPE, value);
        return this;
    }

    public AnalyticsInfo putContext(String parent, String team)
    {
        values.put(AnalyticsEvent.KEY_CONTEXT_PARENT, parent);
        values.put(AnalyticsEvent.KEY_CONTEXT_TEAM, team);
        return this;
    }


    public AnalyticsInfo putResult(String completion, String response)
    {
        values.put(AnalyticsEvent.KEY_RESULT_COMPLETION, completion);
        values.put(AnalyticsEvent.KEY_RESULT_RESPONSE, response);
        return this;
    }


    public AnalyticsInfo put(String key, String value) {
        values.put(key, value);
        return this;
    }

    /**
     * Copies each entry into a new JSONObject. org.json's put drops the key when the value is
     * null. An entry it rejects is printed and skipped, while the others are still copied.
     */
    public JSONObject bulid() {
        JSONObject ob = new JSONObject();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            try {
                ob.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return ob;
    }
}
