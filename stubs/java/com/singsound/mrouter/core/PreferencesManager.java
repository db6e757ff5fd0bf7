// Stand-in for SingSound's PreferencesManager: the SDK's cached app info, in SharedPreferences.
package com.singsound.mrouter.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PreferencesManager {
    private static final String SYSTEM_INFO = "system_info_array_json";
    private static final String ATS_SYSTEM_INFO = "ats_system_info_array_json";
    private static PreferencesManager instance;
    private final SharedPreferences prefs;

    private PreferencesManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("singsound_config", Context.MODE_PRIVATE);
    }

    public static synchronized PreferencesManager getInstance(Context context) {
        if (instance == null) {
            instance = new PreferencesManager(context);
        }
        return instance;
    }

    public String readSystemInfoArrayJson() {
        return prefs.getString(SYSTEM_INFO, "");
    }

    public void writeSystemInfoArrayJson(String json) {
        prefs.edit().putString(SYSTEM_INFO, json).apply();
    }

    public String readAtsSystemInfoArrayJson() {
        return prefs.getString(ATS_SYSTEM_INFO, "");
    }

    public void writeAtsSystemInfoArrayJson(String json) {
        prefs.edit().putString(ATS_SYSTEM_INFO, json).apply();
    }

    public boolean hasBaseInfo() {
        return !TextUtils.isEmpty(readSystemInfoArrayJson());
    }
}
