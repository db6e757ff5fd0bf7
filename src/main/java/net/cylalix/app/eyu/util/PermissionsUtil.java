/*
 * Requests Android runtime permissions through RxPermissions and reports one granted-or-denied
 * boolean to a RequestListener. Each public helper funnels into request, which asks for all given
 * permissions together. requestInstall also checks whether installs are allowed before it reports
 * success.
 */
package net.cylalix.app.eyu.util;

import android.Manifest;
import android.os.Build;
import android.support.v4.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * 权限申请工具
 */
public class PermissionsUtil {

	public static final String[] PEIMISSIONS_RECORD_AUDIO = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
	};

	public static String[] PERMISSIONS_RECORD_VIDEO = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.CAMERA};

	public static String[] PERMISSIONS_TAKE_PICTURE = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA};

	public static String[] PERMISSIONS_WIFI_INFO = {
			Manifest.permission.ACCESS_WIFI_STATE,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION};

	public static final int REQUEST_CODE_RECORD_AUDIO = 100;
	public static final int REQUEST_CODE_RECORD_MIC = 101;

	/**
	 * 在SD卡中 写入 数据
	 * @param fragmentActivity
	 * @param listener
	 */
	public static void requestWrite(FragmentActivity fragmentActivity,
									RequestListener listener) {
		request(fragmentActivity, listener, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * 安装应用 权限申请
	 * @param fragmentActivity
	 * @param listener
	 */
	public static void requestInstall(FragmentActivity fragmentActivity,
									RequestListener listener) {
		// The result is true only when the grant succeeded and, from Android O on, the package
		// manager also lets this app request installs; below O the grant alone decides. A null
		// listener is passed on as null, so nothing is reported.
		request(fragmentActivity, listener == null ? null : isSuc -> listener.onResult(isSuc
						&& (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
						|| fragmentActivity.getPackageManager().canRequestPackageInstalls())),
				Manifest.permission.REQUEST_INSTALL_PACKAGES);
	}



	/**
	 * 动态请求 权限
	 *
	 * @param mContext
	 * @param listener
	 * @param permissions
	 */
	public static void request(FragmentActivity mContext,
							   RequestListener listener, String... permissions) {
		// A new RxPermissions is built on each call from the given activity. requestEachCombined
		// emits one combined Permission whose granted flag is true only when every requested
		// permission was granted, so one denial among several yields false.
		RxPermissions mRxPermissions = new RxPermissions(mContext);
		mRxPermissions
				.requestEachCombined(permissions)
				.subscribe(
						permission -> {
							// A null listener still triggers the system prompt; only the callback
							// is skipped.
							if (listener != null) {
								listener.onResult(permission.granted);
							}
						}

				);
	}

	public interface RequestListener {
		void onResult(boolean isSuc);
	}

}
