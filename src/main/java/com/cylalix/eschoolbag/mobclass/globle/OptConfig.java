/*
 * Decides which classroom features (OptType values) to show. Each set of features is stored as a
 * string of feature ids joined by "_", saved in preferences under a key. When nothing is saved, a
 * built-in default string is used for each of the four known keys. initConfig chooses the key from
 * the class state, or builds the string from an authority bitmask. getOptTypes or
 * getAuthorityOptTypes then parses the string and maps each id to an OptType through AllConfig.
 * Both fill the one static optTypes list, so each call replaces what the previous call returned.
 */
package com.cylalix.eschoolbag.mobclass.globle;

import static com.cylalix.eschoolbag.mobclass.globle.OptType.*;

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

public class OptConfig {
    private static final String TAG = "OptConfig";

    //默认配置
    public static final String OPTCONFIG = "OPTCONFIG";

    //未授权配置
    public static final String OPTCONFIG_UNAUTH = "OPTCONFIG_UNAUTH";

    //未登录配置
    public static final String OPTCONFIG_UNLOGIN = "OPTCONFIG_UNLOGIN";

    //WK配置
    public static final String OPTCONFIG_WK = "OPTCONFIG_WK";

    /**
     * A non-empty authority code wins and is turned into features by its bitmask. Otherwise only
     * login type 0 with isAuthorized false uses the unauthorised key, and every other case uses
     * the default key. This method never picks OPTCONFIG_UNLOGIN.
     */
    public static List<OptType> initConfig(ClassSuperBean classSuperBean) {

        if (!TextUtil.isEmpty(classSuperBean.getAuthorityCode())) {
            return getAuthorityOptTypes(classSuperBean.getAuthorityCode());

        } else {

            if (classSuperBean.getTeacherLoginType() == 0) {

                if (!classSuperBean.isAuthorized()) {
                    return getOptTypes(OPTCONFIG_UNAUTH);

                } else {

                    return getOptTypes(OPTCONFIG);
                }

            } else {
                return getOptTypes(OPTCONFIG);
            }
        }
    }

    /**
     * The argument is not used; this always returns the WK feature set.
     */
    public static List<OptType> initConfig(String numlist) {

        return getOptTypes(OPTCONFIG_WK);
    }

    public static int pageSize = 6;//默认6个一页

    /**
     * A saved value takes priority. When it is empty, the default string for the matching known
     * key is used, and for any other key the saved value is returned unchanged.
     */
    public static String getConfig(Context context, String optconfig) {
        String config = PreferencesUtil.getStringData(context, optconfig);
        Log.d(TAG, "getConfig: config = " + config);

        if (TextUtil.isEmpty(config)) {
            if (optconfig.equals(OPTCONFIG)) {
                config = Default_Config;
            } else if (optconfig.equals(OPTCONFIG_UNAUTH)) {
                config = UnAuthorized_Config;
            } else if (optconfig.equals(OPTCONFIG_UNLOGIN)) {
                config = UnLogin_Config;
            } else if (optconfig.equals(OPTCONFIG_WK)) {
                config = Wk_Config;
            }

        }
        return config;
    }

    //配置默认值
    private static String Default_Config = PIC.getId() + "_" + LIVE.getId() + "_" + VIDEO.getId() + "_" + UPLOADFILE.getId()
            + "_" + MARK.getId() + "_" + PROJECTION.getId() + "_" + VOTE.getId() + "_" +
            SCORE.getId() + "_" + HONOR.getId() + "_" + RANDOM.getId() + "_" + RANDOM_GROUP.getId() + "_" + VIE.getId() +
            "_" + TIMER.getId() + "_" + ANSWER.getId() +
            "_" + LOCK.getId() + "_" + VIEW.getId() + "_" + DEMO.getId() + "_" + SPOTLIGHT.getId() + "_" + SHUTDOWN.getId() + "_" + SCREENCAST.getId()
            + "_" + RECORDLESSON.getId();

    //未授权配置默认值
    private static String UnAuthorized_Config =
            PIC.getId() + "_" + LIVE.getId() + "_" + VIDEO.getId() + "_"
                    + UPLOADFILE.getId() + "_" + MARK.getId() + "_" + PROJECTION.getId() + "_" + SCORE.getId() + "_" + HONOR.getId()
                    + "_" + RANDOM.getId() + "_" + RANDOM_GROUP.getId() + "_" + TIMER.getId() + "_" + SPOTLIGHT.getId() + "_" + RECORDLESSON.getId();

    //未登录配置默认值
    private static String UnLogin_Config =
            PIC.getId() + "_" + LIVE.getId() + "_" + VIDEO.getId() + "_"
                    + UPLOADFILE.getId() + "_" + MARK.getId() + "_" + PROJECTION.getId() + "_" + SCORE.getId()
                    + "_" + TIMER.getId() + "_" + SPOTLIGHT.getId() + "_" + RECORDLESSON.getId();

    //WK配置默认值
    private static String Wk_Config =
            PIC.getId() + "_" + VIDEO.getId() + "_"
                    + PROJECTION.getId() + "_" + UPLOADFILE.getId();

    /**
     * The value should be numeric ids joined by "_", because getOptTypes runs Integer.parseInt on
     * every token and a non-numeric token makes it throw NumberFormatException.
     */
    public static void setConfig(Context context, String key, String value) {
        Log.d(TAG, "setConfig: config = " + value);
        PreferencesUtil.setStringData(context, key, value);
    }

    /**
     * Shared result list: getOptTypes and getAuthorityOptTypes both clear and refill this same
     * object and return it, so a caller holding an earlier result sees it change.
     */
    public static List<OptType> optTypes = new ArrayList<>();

    /**
     * 获取配置
     */
    private static List<OptType> getOptTypes(String key) {

        String config = getConfig(AppContext.getContext(), key);

        Log.i(TAG, "eeeeeee+" + config);
        // For example, "1_3_4" splits into ids 1, 3 and 4. An empty string splits into a single
        // empty token, which Integer.parseInt rejects.
        String[] optios = config.split("_");

        List<Integer> optionsId = new ArrayList<>();
        for (int i = 0; i < optios.length; i++) {
            optionsId.add(Integer.parseInt(optios[i]));
        }

        optTypes.clear();
        // The id-to-type map is rebuilt from AllConfig on each call. Ids that match no entry, and
        // types whose id is 0, are skipped in the loop below.
        final Map<Integer, OptType> allconfig = new HashMap<>();
        for (int i = 0; i < AllConfig.size(); i++) {
            OptType optType = AllConfig.get(i);
            allconfig.put(optType.getId(), optType);
        }

        // The output follows the order of the config string, not of AllConfig. A duplicated id in
        // the string is added twice, since there is no dedupe.
        for (int j = 0; j < optionsId.size(); j++) {
            OptType optType = allconfig.get(optionsId.get(j));

            if (null != optType && optType.getId() != 0) {
                optTypes.add(optType);
            }
        }
        return optTypes;
    }

    /**
     * 所有配置列表
     */
    private static List<OptType> AllConfig = new ArrayList<OptType>() {
        {
            //选择图片，
            add(PIC);
            //直播
            add(LIVE);
            //学生看电影，
            add(VIDEO);
            //上传文件，
            add(UPLOADFILE);
            //开启标注屏，
            add(MARK);
            //开启投影屏，
            add(PROJECTION);
            //随堂测试，
            add(VOTE);
            //成绩管理，
            add(SCORE);
            //表彰批评，
            add(HONOR);
            //随机选人，
            add(RANDOM);
            //随机选组，
            add(RANDOM_GROUP);
            //随意选择，
            add(VIE);
            //计时器，
            add(TIMER);
            //抢答器，
            add(ANSWER);
            //加/解锁，
            add(LOCK);
            //查看详细信息，
            add(VIEW);
            //选课，
            add(DEMO);
            //聚光灯，
            add(SPOTLIGHT);
            //一键关机，
            add(SHUTDOWN);
            //投屏电信开关，
            add(SCREENCAST);

            //录课，
            add(RECORDLESSON);
        }
    };

    /**
     * Returns the candidate list for a key, falling back to AllConfig for unknown keys; the
     * context is not used. The static list itself is returned, so changes a caller makes to it
     * apply to every later caller.
     */
    public static List<OptType> getAllConfig(Context context, String key) {

        if (key.equals(OPTCONFIG)) {
            return AllConfig;
        } else if (key.equals(OPTCONFIG_UNAUTH)) {
            return UnAuthConfig;
        } else if (key.equals(OPTCONFIG_UNLOGIN)) {
            return UnLoginConfig;
        } else if (key.equals(OPTCONFIG_WK)) {
            return WkConfig;
        } else {
            return AllConfig;
        }
    }


    /**
     * 未授权配置列表
     */
    private static List<OptType> UnAuthConfig = new ArrayList<OptType>() {
        {
            //选择图片，
            add(PIC);
            //直播
            add(LIVE);
            //学生看电影，
            add(VIDEO);
            //上传文件，
            add(UPLOADFILE);
            //开启标注屏，
            add(MARK);
            //开启投影屏，
            add(PROJECTION);

            //成绩管理，
            add(SCORE);
            //表彰批评，
            add(HONOR);
            //随机选人，
            add(RANDOM);
            //随机选组，
            add(RANDOM_GROUP);
            //计时器，
            add(TIMER);

            add(SPOTLIGHT);

            // VOTE is a candidate here, but the built-in UnAuthorized_Config string leaves it out,
            // so it appears only when a saved config includes its id.
            add(VOTE);
            add(RECORDLESSON);
        }
    };


    /**
     * 未登录配置列表
     */
    private static List<OptType> UnLoginConfig = new ArrayList<OptType>() {
        {
            //选择图片，
            add(PIC);
            //直播
            add(LIVE);
            //学生看电影，
            add(VIDEO);
            //上传文件，
            add(UPLOADFILE);
            //开启标注屏，
            add(MARK);
            //开启投影屏，
            add(PROJECTION);

            //成绩管理，
            add(SCORE);

            //计时器，
            add(TIMER);

            add(SPOTLIGHT);

            // As in the unauthorised list, VOTE is offered here but is absent from UnLogin_Config,
            // so only a saved config can switch it on.
            add(VOTE);
            add(RECORDLESSON);
        }
    };

    /**
     * WK配置列表：
     1.选择图片，2.学生看电影，3.开启投影屏，4.上传文件
     */
    private static List<OptType> WkConfig = new ArrayList<OptType>() {
        {
            //选择图片，
            add(PIC);
            //学生看电影，
            add(VIDEO);
            //开启投影屏，
            add(PROJECTION);
            //上传文件，
            add(UPLOADFILE);

        }
    };


    /**
     * Same parse-and-map steps as getOptTypes, but the id string comes from getAuthorityConfig,
     * which uses the authority code as the preferences key.
     */
    public static List<OptType> getAuthorityOptTypes(String authorityCode) {

        String config = getAuthorityConfig(AppContext.getContext(), authorityCode);

        Log.i(TAG, "eeeeeee+" + config);
        String[] optios = config.split("_");

        List<Integer> optionsId = new ArrayList<>();
        for (int i = 0; i < optios.length; i++) {
            optionsId.add(Integer.parseInt(optios[i]));
        }

        optTypes.clear();
        final Map<Integer, OptType> allconfig = new HashMap<>();
        for (int i = 0; i < AllConfig.size(); i++) {
            OptType optType = AllConfig.get(i);
            allconfig.put(optType.getId(), optType);
        }

        for (int j = 0; j < optionsId.size(); j++) {
            OptType optType = allconfig.get(optionsId.get(j));

            if (null != optType && optType.getId() != 0) {
                optTypes.add(optType);
            }
        }
        return optTypes;

    }

    /**
     * A string saved under the authority code is used when present. Otherwise the string is built
     * from the bitmask: each AllConfig type whose pcCode bits are all set in the authority is
     * added, in AllConfig order. For example, pcCode 0x4 with authority 0x6 gives 0x6 & 0x4 = 0x4,
     * so that type is included, while authority 0x2 gives 0 and it is skipped. A non-numeric key
     * makes Long.parseLong throw NumberFormatException, and if no type matches the string stays
     * empty.
     */
    public static String getAuthorityConfig(Context context, String key) {
        String config = PreferencesUtil.getStringData(context, key);
        Log.d(TAG, "getConfig: config = " + config + "   getConfig: authorityCode = " + key);
        if (TextUtil.isEmpty(config)) {
            for (int i = 0; i < AllConfig.size(); i++) {
                OptType optType = AllConfig.get(i);
                long authority = Long.parseLong(key);

                if (optType.getPcCode() == (authority & optType.getPcCode())) {

                    // The first matching id starts the string without a separator, and later ids
                    // are each joined with "_".
                    if (TextUtil.isEmpty(config)) {

                        config = optType.getId() + "";
                    } else {
                        config = config + "_" + optType.getId();
                    }
                }
            }
        }

        return config;
    }

    /**
     * Returns true when the code is empty, or when bit 0x20000 is set in it. For example, 0x30000
     * gives true and 0x10000 gives false. A non-numeric code throws NumberFormatException from
     * Long.parseLong.
     */
    public static boolean sendBroadAuthority(String authorityCode) {

        boolean isSend = true;
        if (!TextUtil.isEmpty(authorityCode)) {
            long authority = Long.parseLong(authorityCode);
            if (0x20000L != (authority & 0x20000L)) {

                isSend = false;
            }
        }

        return isSend;
    }
}
