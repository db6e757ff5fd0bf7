/*
 * Holds pen and connection settings as mutable static fields shared across the app. It also
 * persists the bound pen MAC and the day and night pen color and width in the private
 * "bluetoothpen" SharedPreferences file. Init copies the stored MAC, color and width into the
 * statics, so it should run before code reads mBTMac, penColor or penWidth. Each setter writes its
 * key with a synchronous commit and updates the matching static, while each getter reads the
 * stored value without touching the statics. Broadcast groups the intent action and extra names
 * used for pen data messages.
 */
package com.jaldazo.bluetooth;

import android.content.Context;
import android.content.SharedPreferences;

public class BluetoothUtils {
	public static String mPenName = "SmartPen";

	public static String mFirmWare = "B736_OID1-V10000";
	
	public static String mMCUFirmWare = "MCUF_R01";
	public static String mCustomerID = "0000";

	public static String mBTMac = "";
	public static int mBattery = 100;
	public static boolean mCharging = false;
	public static int mUsedMem = 0;
	public static boolean mBeep = true;
	public static boolean mPowerOnMode = true;
	public static int mPowerOffTime = 20;
	public static long mTimer =1262275200;   //2010-01-01 00:00:00 (UTC+8)
	public static int mPenSens = 0;
	public static int mPenType = 2;
	public static boolean tmp_mBeep = true;
	public static boolean tmp_mPowerOnMode = true;
	public static int tmp_mPowerOffTime;
	public static long tmp_mTimer;
	public static int tmp_mPenSens;
	public static String tmp_mPenName;

	public static boolean tmp_mEnableLED = false;
	public static boolean tmp_mEnableBleDebug = false;
	
	private static final String SHAREPREFNAME ="bluetoothpen";
	private static final String PENMAC ="penmac";
	private static final String PENCOLOR ="pencolor";
	private static final String PENWIDTH ="penwidth";
	private static final String NPENCOLOR ="npencolor";
	private static final String NPENWIDTH ="npenwidth";
	/**
	 * Default stroke color is opaque black in ARGB form; getPenColor and getNPenColor fall back to
	 * the same value when nothing is stored.
	 */
	public static int penColor=0xFF000000;
	public static int penWidth=1;
	public static int MAXPENWIDTH=1023;
	
	/**
	 * Init does not load the night pen color and width, so they keep these defaults until
	 * setNPenColor or setNPenWidth assigns them.
	 */
	public static int nitepenColor=0xFF000000;
	public static int nitepenWidth=1;
	/**
	 * Loads only the day pen values and the MAC; each read opens the preference file through the
	 * given context.
	 */
	public static void Init(Context context)
	{
		mBTMac = getBindPenMac(context);
		penColor = getPenColor(context);
		penWidth = getPenWidth(context);
	}
	/**
	 * 获取本地存储的上次绑定的笔的MAC
	 * @param context
	 * @return
	 */
	public static String getBindPenMac(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREPREFNAME, Context.MODE_PRIVATE);
		// Returns an empty string when no pen has been bound yet, so callers test for emptiness
		// rather than null.
		String penmac = sharedPreferences.getString(PENMAC, "");
		return penmac;
	}
	
	/**
	 * 设置笔的MAC
	 * @param context
	 * @param penmac
	 */
	public static void setBindPenMac(Context context,String penmac){
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREPREFNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(PENMAC, penmac);
		// The static is updated before commit runs, so mBTMac holds the new MAC even if the disk
		// write fails.
		mBTMac =penmac;
		// commit writes synchronously, and its boolean result is ignored here.
		editor.commit();
	}
	public static int getPenColor(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREPREFNAME, Context.MODE_PRIVATE);
		int color = sharedPreferences.getInt(PENCOLOR, 0xFF000000);
		return color;
	}
	public static void setPenColor(Context context,int color){
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREPREFNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(PENCOLOR, color);
		// Unlike setBindPenMac, this assigns the static after the commit; either way callers see
		// the new value once the method returns.
		editor.commit();
		penColor=color;
	}
	public static int getPenWidth(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREPREFNAME, Context.MODE_PRIVATE);
		int width = sharedPreferences.getInt(PENWIDTH, 1);
		return width;
	}
	public static void setPenWidth(Context context,int width){
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREPREFNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(PENWIDTH, width);
		editor.commit();
		penWidth=width;
	}
	public static int getNPenColor(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREPREFNAME, Context.MODE_PRIVATE);
		int color = sharedPreferences.getInt(NPENCOLOR, 0xFF000000);
		return color;
	}
	public static void setNPenColor(Context context,int color){
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREPREFNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(NPENCOLOR, color);
		editor.commit();
		nitepenColor=color;
	}
	public static int getNPenWidth(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREPREFNAME, Context.MODE_PRIVATE);
		int width = sharedPreferences.getInt(NPENWIDTH, 1);
		return width;
	}
	public static void setNPenWidth(Context context,int width){
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREPREFNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(NPENWIDTH, width);
		editor.commit();
		nitepenWidth=width;
	}
	
	/**
	 * Non-static inner class used as a namespace for compile-time constants, read as
	 * BluetoothUtils.Broadcast.ACTION_PEN_DOT and so on without creating an instance.
	 */
	public class Broadcast {

		public static final String ACTION_PEN_DOT = "action_pen_dot";
		public static final String ACTION_PEN_TEMPDOT = "action_pen_tempdot";
		public static final String ACTION_REFRESH_PAGENEXT = "action_refresh_pagenext";
		public static final String EXTRA_DOT = "dot";
		public static final String EXTRA_SECTION_ID = "sectionId";
		public static final String EXTRA_OWNER_ID = "ownerId";
		public static final String EXTRA_BOOKCODE_ID = "bookcodeId";
		public static final String EXTRA_PAGE_NUMBER = "page_number";
	}
}
