/*
 * Turns a stored, underscore-separated list of operation ids into an ordered OptType list for one
 * of four preference keys. getConfig reads the string and falls back to a built-in default per key
 * when none is stored. getOptTypes parses that string and maps each id through AllConfig. The
 * result goes into the one static optTypes list. getAllConfig instead returns the fixed candidate
 * list for a key.
 */
package com.cylalix.eschoolbag.mobclass.globle;

import android.content.Context;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OptConfig_New {
    private static final String TAG = "OptConfig";

    public static final String OPTCONFIG = "OPTCONFIG";//常态(已授权,已登录)
    public static final String OPTCONFIG_UNAUTH = "OPTCONFIG_UNAUTH";//未授权
    public static final String OPTCONFIG_UNLOGIN = "OPTCONFIG_UNLOGIN";//未登录
    public static final String OPTCONFIG_WK = "OPTCONFIG_WK";//微课
    public static int pageSize = 6;
    /**
     * getOptTypes clears and refills this one instance on every call and returns it, so a list a
     * caller got earlier changes when any configuration is loaded again.
     */
    public static List<OptType> optTypes = new ArrayList<OptType>();

    /**
     * Used when nothing is stored under OPTCONFIG: the ids in AllConfig order joined with "_", the
     * format getOptTypes parses.
     */
    private static String Default_Config = OptType.PIC.getId() + "_" + OptType.LIVE.getId() + "_"
            + OptType.VIDEO.getId() + "_" + OptType.UPLOADFILE.getId() + "_"
            + OptType.MARK.getId() + "_" + OptType.PROJECTION.getId() + "_"
            + OptType.SCORE.getId() + "_" + OptType.HONOR.getId() + "_"
            + OptType.RANDOM.getId() + "_" + OptType.RANDOM_GROUP.getId() + "_"
            + OptType.VIE.getId() + "_" + OptType.TIMER.getId() + "_"
            + OptType.ANSWER.getId() + "_" + OptType.LOCK.getId() + "_"
            + OptType.VIEW.getId() + "_" + OptType.DEMO.getId() + "_"
            + OptType.SPOTLIGHT.getId() + "_" + OptType.SHUTDOWN.getId() + "_"
            + OptType.SCREENCAST.getId() + "_" +  OptType.RECORDLESSON.getId();

    private static String UnAuthorized_Config = OptType.PIC.getId() + "_" + OptType.LIVE.getId() + "_"
            + OptType.VIDEO.getId() + "_" + OptType.UPLOADFILE.getId() + "_"
            + OptType.MARK.getId() + "_" + OptType.PROJECTION.getId() + "_"
            + OptType.SCORE.getId() + "_" + OptType.HONOR.getId()
            + "_" + OptType.RANDOM.getId() + "_" + OptType.RANDOM_GROUP.getId()
            + "_" + OptType.TIMER.getId() + "_" + OptType.SPOTLIGHT.getId()
            + "_" +  OptType.RECORDLESSON.getId();
    private static String UnLogin_Config = OptType.PIC.getId() + "_" + OptType.LIVE.getId() + "_"
            + OptType.VIDEO.getId() + "_" + OptType.UPLOADFILE.getId() + "_"
            + OptType.MARK.getId() + "_" + OptType.PROJECTION.getId() + "_"
            + OptType.SCORE.getId() + "_" + OptType.TIMER.getId() + "_"
            + OptType.SPOTLIGHT.getId() + "_" +  OptType.RECORDLESSON.getId();

    /**
     * With the enum's ids this is "1_3_6_4".
     */
    private static String Wk_Config = OptType.PIC.getId() + "_" + OptType.VIDEO.getId() + "_"
            + OptType.PROJECTION.getId() + "_" + OptType.UPLOADFILE.getId();

    /**
     * Double-brace initialization, an anonymous ArrayList subclass whose initializer adds each
     * entry. It is also the only id lookup table in getOptTypes, so a type left out here, such as
     * VOTE or NONE, is dropped from any stored config even if its id appears.
     */
    private static List<OptType> AllConfig = new ArrayList<OptType>() {
        {
            add(OptType.PIC);
            add(OptType.LIVE);
            add(OptType.VIDEO);
            add(OptType.UPLOADFILE);
            add(OptType.MARK);
            add(OptType.PROJECTION);
            add(OptType.SCORE);
            add(OptType.HONOR);
            add(OptType.RANDOM);
            add(OptType.RANDOM_GROUP);
            add(OptType.VIE);
            add(OptType.TIMER);
            add(OptType.ANSWER);
            add(OptType.LOCK);
            add(OptType.VIEW);
            add(OptType.DEMO);
            add(OptType.SPOTLIGHT);
            add(OptType.SHUTDOWN);
            add(OptType.SCREENCAST);
            add(OptType.RECORDLESSON);
        }
    };

    /**
     * Returned by getAllConfig for OPTCONFIG_UNAUTH, with the same entries and order as
     * UnAuthorized_Config; UnLoginConfig and WkConfig likewise match their strings.
     */
    private static List<OptType> UnAuthConfig = new ArrayList<OptType>() {
        {
            add(OptType.PIC);
            add(OptType.LIVE);
            add(OptType.VIDEO);
            add(OptType.UPLOADFILE);
            add(OptType.MARK);
            add(OptType.PROJECTION);
            add(OptType.SCORE);
            add(OptType.HONOR);
            add(OptType.RANDOM);
            add(OptType.RANDOM_GROUP);
            add(OptType.TIMER);
            add(OptType.SPOTLIGHT);
            add(OptType.RECORDLESSON);
        }
    };

    private static List<OptType> UnLoginConfig = new ArrayList<OptType>() {
        {
            add(OptType.PIC);
            add(OptType.LIVE);
            add(OptType.VIDEO);
            add(OptType.UPLOADFILE);
            add(OptType.MARK);
            add(OptType.PROJECTION);
            add(OptType.SCORE);
            add(OptType.TIMER);
            add(OptType.SPOTLIGHT);
            add(OptType.RECORDLESSON);
        }
    };


    private static List<OptType> WkConfig = new ArrayList<OptType>() {
        {
            add(OptType.PIC);
            add(OptType.VIDEO);
            add(OptType.PROJECTION);
            add(OptType.UPLOADFILE);
        }
    };


    public static List<OptType> initConfig(ClassSuperBean superBean) {
        List<OptType> optTypes = null;
        // Only login type 0 with isAuthorized() false selects the unauthorized set. Every other
        // case, including any nonzero login type, loads OPTCONFIG. OPTCONFIG_UNLOGIN is never
        // chosen here.
        if (superBean.getTeacherLoginType() == 0) {
            if (!superBean.isAuthorized()) {
                optTypes = getOptTypes(OPTCONFIG_UNAUTH);
            } else {
                optTypes = getOptTypes(OPTCONFIG);
            }
        } else {
            optTypes = getOptTypes(OPTCONFIG);
        }
        return optTypes;
    }

    /**
     * Always loads the OPTCONFIG_WK set; numlist does not affect the result.
     */
    public static List<OptType> initConfig(String numlist) {
        List<OptType> optTypes = getOptTypes(OPTCONFIG_WK);
        return optTypes;
    }


    public static String getConfig(Context context, String key) {
        String config = PreferencesUtil.getStringData(context, key);
        Log.d(TAG, "getConfig: config = " + config);
        // If the stored value is empty, each of the four known keys gets its built-in default. Any
        // other key returns the stored value as it was read.
        if (TextUtil.isEmpty(config)) {
            if (key.equals(OPTCONFIG)) {
                config = Default_Config;
            } else if (key.equals(OPTCONFIG_UNAUTH)) {
                config = UnAuthorized_Config;
            } else if (key.equals(OPTCONFIG_UNLOGIN)) {
                config = UnLogin_Config;
            } else if (key.equals(OPTCONFIG_WK)) {
                config = Wk_Config;
            }
        }
        return config;
    }

    /**
     * Stores config verbatim. Each "_"-separated token must parse as an int, or the next
     * getOptTypes for this key throws NumberFormatException.
     */
    public static void setConfig(Context context, String key, String config) {
        Log.d(TAG, "setConfig: config = " + config);
        PreferencesUtil.setStringData(context, key, config);
    }

    private static List<OptType> getOptTypes(String key) {

        // Takes the context from AppContext, so callers need no Context of their own.
        String config = OptConfig_New.getConfig(AppContext.getContext(), key);
        Log.i(TAG, "eeeeeee+" + config);
        String configs[] = config.split("_");
        List<Integer> configId = new ArrayList<Integer>();
        for (int i = 0; i < configs.length; i++) {
            configId.add(Integer.parseInt(configs[i]));
        }
        optTypes.clear();
        Map<Integer, OptType> allConfigMap = new HashMap<Integer, OptType>();
        for (int i = 0; i < AllConfig.size(); i++) {
            OptType optType = AllConfig.get(i);
            allConfigMap.put(optType.getId(), optType);
        }
        // The result follows the stored order, not AllConfig's. For "6_99_1": 6 maps to
        // PROJECTION, 99 has no entry and is skipped, 1 maps to PIC, giving [PROJECTION, PIC]. A
        // repeated id adds the same type twice.
        for (int i = 0; i < configId.size(); i++) {
            OptType optType = allConfigMap.get(configId.get(i));
            if (optType != null && optType.getId() != 0) {
                optTypes.add(optType);
            }
        }
        return optTypes;
    }

    /**
     * Context is not used. An unrecognized key falls back to AllConfig. The static lists are
     * returned directly, so changing a returned list changes what later callers see.
     */
    public static List<OptType> getAllConfig(Context context, String key) {
        if (key.equals(OPTCONFIG)) {
            return AllConfig;
        } else if (key.equals(OPTCONFIG_UNAUTH)) {
            return UnAuthConfig;
        } else if (key.equals(OptConfig_New.OPTCONFIG_UNLOGIN)) {
            return UnLoginConfig;
        } else if (key.equals(OPTCONFIG_WK)) {
            return WkConfig;
        }
        return AllConfig;
    }
}
