/*
 * Keeps the teacher PC software version as a four-digit number in the static pcVersion, set from a
 * ClassSuperBean and starting at 2330. The helper methods compare it with fixed thresholds written
 * as the version digits followed by zeros, so 2.6.1 is stored as 2610. Every check reads the
 * shared static value, so results change right after setClass.
 */
package com.cylalix.eschoolbag.mobclass.globle;

import android.util.Log;

import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;

public class NewVersion {

    public static final int Version240 = 2400;
    public static final int Version250 = 2500;
    public static final int Version255 = 2550;
    public static final int Version260 = 2600;
    public static final int Version261 = 2610;
    public static final int Version262 = 2620;
    public static final int Version263 = 2630;
    public static final int Version270 = 2700;

    public static int pcVersion = 2330;

    public static void setClass(ClassSuperBean classBean) {
        try {
            int version;
            String tempVersion = classBean.getTeacherSoftwareVersion().replace(".", "").trim();
            while (tempVersion.length() < 4) {
                StringBuffer stringBuffer = new StringBuffer(tempVersion);
                stringBuffer.append("0");
                tempVersion = stringBuffer.toString();
            }
            if (tempVersion.length() > 4) {
                tempVersion = tempVersion.substring(0, 4);
            }

            version = Integer.parseInt(tempVersion);

            Log.d("NewVersion", "getCurrClassVersion: version=" + version);
            pcVersion = version;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isLow240() {
        return pcVersion < Version240;
    }

    public static boolean isLow250() {
        return pcVersion < Version250;
    }

    /**
     * Strictly above the threshold, so version 2500 itself gives false, unlike the isLow checks,
     * which use <.
     */
    public static boolean isHigh250() {
        return pcVersion > Version250;
    }

    public static boolean isLow255() {
        return pcVersion < Version255;
    }

    public static boolean isLow260() {
        return pcVersion < Version260;
    }

    public static boolean isLow261() {
        return pcVersion < Version261;
    }

    public static boolean isLow262() {
        return pcVersion < Version262;
    }

    public static boolean isLow263() {
        return pcVersion < Version263;
    }

    public static boolean isLow270() {
        return pcVersion < Version270;
    }

    /**
     * A required version of 0 means no minimum and always passes. Any other value passes when
     * pcVersion is at least that value.
     */
    public static boolean isCanUse(int version) {
        if (version == 0) {
            return true;
        }
        return pcVersion >= version;
    }

}
