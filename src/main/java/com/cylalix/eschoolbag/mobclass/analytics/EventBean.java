/*
 * Holds one session's analytics record: device and app details gathered at construction, user
 * fields copied from an EventUser, start and end time strings, and a count per event id.
 * EventManager creates it in onStart and feeds addEvent during the session. It then calls end in
 * onStop and serializes the record with toJson for EventCache to write.
 */
package com.cylalix.eschoolbag.mobclass.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventBean {
    public String userId;
    public String platformCode;
    public String userSessionId;
    public String loginPlatformCode;
    public String courseNum;

    public String systemVersion = "";//手机系统
    public String terminalType = "";//手机类型
    public String mobileBrand = "";//手机特征
    public String mobileID = "";//手机唯一标识
    public String applyVersion = "";//App版本
    public String exceptionTime = "";//异常时间
    public String exceptionInfo = "no exception";//异常信息

    public String startTime;//开始时间
    public String endTime;//结束时间
    /**
     * Maps an event id to how often it was recorded. It is created by the first addEvent, so it
     * stays null for a session with no events.
     */
    public Map<Integer, Integer> dataMap;

    public EventBean(Context mContext) {
        initSysInfo(mContext);
        // The course number is read from the app's current class, so a current class must exist
        // when the bean is built.
        courseNum = AppData.getData().getCurrentClass().getCourseNum();
    }

    public void setEventUser(EventUser eventUser) {
        // A null user leaves the four user fields null, and toJson then leaves them out.
        if (eventUser != null) {
            userId = eventUser.getUserId();
            platformCode = eventUser.getPlatformCode();
            userSessionId = eventUser.getUserSessionId();
            loginPlatformCode = eventUser.getLoginPlatformCode();
        }
    }

    private void initSysInfo(Context mActivity) {
        TelephonyManager mTelephonyMgr = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        // 系统
        systemVersion = android.os.Build.VERSION.RELEASE;
        // 手机类型
        terminalType = "Android";
        // 手机特征
        mobileBrand = android.os.Build.MODEL;
        // 手机唯一标识
        mobileID = mTelephonyMgr.getDeviceId();
        // If the telephony device id is null or empty, the ANDROID_ID setting is used instead. An
        // exception while reading that setting is ignored, and mobileID keeps the telephony value.
        try {
            String android_id = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(mobileID)) {
                mobileID = android_id;
            }
        } catch (Exception e) {
        }

        // app版本
        try {
            PackageManager pm = mActivity.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(mActivity.getPackageName(), 0);
            // If the package lookup fails, applyVersion stays the empty string.
            applyVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void addEvent(int data) {
        if (dataMap == null) {
            dataMap = new HashMap<>();
        }
        Log.d("EventBean", "addEvent: " + dataMap.toString() + " data=" + data);
        // Counts per id: recording PICKTIMES (id 6) three times leaves 6 mapped to 3.
        int total = dataMap.get(data) == null ? 0 : dataMap.get(data);
        total++;
        dataMap.put(data, total);
    }

    public void start(String startTime) {
        this.startTime = startTime;
    }

    public void end(String endTime) {
        this.endTime = endTime;
        // The end time also fills exceptionTime.
        this.exceptionTime = endTime;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {

            // Empty or null user and course fields are left out of the JSON rather than sent as
            // empty values.
            if (!TextUtil.isEmpty(userId)) {
                jsonObject.put("userId", userId);
            }
            if (!TextUtil.isEmpty(platformCode)) {
                jsonObject.put("platformCode", platformCode);
            }
            if (!TextUtil.isEmpty(userSessionId)) {
                jsonObject.put("userSessionId", userSessionId);
            }
            if (!TextUtil.isEmpty(loginPlatformCode)) {
                jsonObject.put("loginPlatformCode", loginPlatformCode);
            }
            if (!TextUtil.isEmpty(courseNum)) {
                jsonObject.put("courseNum", courseNum);
            }

            jsonObject.put("systemVersion", systemVersion);
            jsonObject.put("terminalType", terminalType);
            jsonObject.put("mobileBrand", mobileBrand);
            jsonObject.put("mobileID", mobileID);
            jsonObject.put("applyVersion", applyVersion);
            // exceptionTime is written from endTime, and exceptionInfo as fixed text, whatever
            // those fields hold.
            jsonObject.put("exceptionTime", endTime);
            jsonObject.put("exceptionInfo", "no exception");
            JSONArray dataArray = new JSONArray();
            if (dataMap != null) {
                // Each counter becomes one object in the data array; for example, {6:3} gives
                // [{"dataType":6,"num":3}]. The order follows HashMap iteration, not event id.
                Iterator<Map.Entry<Integer, Integer>> ite = dataMap.entrySet().iterator();
                while (ite.hasNext()) {
                    Map.Entry<Integer, Integer> entry = ite.next();
                    JSONObject data = new JSONObject();
                    data.put("dataType", entry.getKey());
                    data.put("num", entry.getValue());
                    dataArray.put(data);
                }
            }
            jsonObject.put("startTime", startTime);
            jsonObject.put("endTime", endTime);
            jsonObject.put("data", dataArray);

            Log.d("EventBean", "toJson: " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException is only printed, so the object comes back with whatever keys were added
        // before it.
        return jsonObject;
    }

}
