/*
 * Holds app-wide constants and mutable static state: request parameter keys, a feature switch, the
 * public DCIM directory path resolved once at class load, and flags shared across screens.
 */
package net.cylalix.app.eyu.config;

import android.os.Environment;

public class AppConfigs {
	public static final boolean OPEN_DISCUSS_STUDY_GROUP = false;

	public static final String POSITIONS_PARAM = "positions";
	public static final String RANK_PARAM = "rank";
	public static final String HONOR_PARAM = "honor";

	public static final String albumPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();

	public static String upGradeApkPath = "";

	public static boolean hasChild = false;

	public static boolean hasUpdate = false;

}
