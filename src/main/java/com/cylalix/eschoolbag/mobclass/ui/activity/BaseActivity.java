/*
 * Base for the app's screens: it fixes the setup order, keeps the display awake and closes the
 * screen on connection events. onCreate hides the title bar, records mInstance, relaxes
 * StrictMode, calls initParams and registers with EventBus. The overridden setContentView then
 * runs initView, resetViewSize and setMonitorHighLight, so subclasses call setContentView after
 * super.onCreate and read their inputs in initParams. EventPcControl and EventOffline events
 * finish the screen unless a subclass clears the matching flag. checkPermissions and
 * onRequestPermissionsResult route each permission outcome to one of three overridable hooks.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventOffline;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventPcControl;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.DialogUtil;
import com.cylalix.xplayer.SDLActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基础的Activity
 */

public abstract class BaseActivity extends FragmentActivity {
    /**
     * Simple class name of the concrete subclass, used as the log tag and as the page name passed
     * to MobclickAgent.
     */
    protected final String TAG = getClass().getSimpleName();
	/** 当前activity的实例 */
	public BaseActivity mInstance;
	/**
	 * Static, so it holds the code of the latest checkPermissions call made by any BaseActivity;
	 * results that carry another code are ignored.
	 */
	protected static int lastPermsRequestCode = 200;

	protected PowerManager.WakeLock mWakeLock;

	/**
	 * Both flags default to true; a subclass calls the setters below to stay open when the
	 * matching event arrives.
	 */
	protected boolean isPcControledNeedFinish = true;
	protected boolean isOffLineNeedFinish = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate...");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mInstance = this;
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			// Permits every thread-policy action, so disk and network access on the main thread is
			// not reported.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// Installs a VM policy built with no detections, replacing any VM policy set before.
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
		}
		// Runs before the subclass calls setContentView, so fields set here are ready when
		// initView runs.
		initParams();
		// Registers the subclass instance, so its own @Subscribe methods receive events as well as
		// the ones declared here; onDestroy unregisters it.
		EventBus.getDefault().register(mInstance);

		PowerManager powerManager =(PowerManager)
				getSystemService(POWER_SERVICE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Building the views from here gives every subclass initView, resetViewSize and the wake
		// lock, in this order, right after its layout is inflated.
		super.setContentView(layoutResID);
		initView();
		resetViewSize();
		setMonitorHighLight();
	}

	public void setMonitorHighLight(){
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(
				PowerManager.FULL_WAKE_LOCK,
				"MainActivity");
		// With reference counting off, a single release frees the lock however many times it was
		// acquired, so the acquire here and the one in onResume need only the release in onPause.
		mWakeLock.setReferenceCounted(false);
		mWakeLock.acquire();
	}

	/** * 初始化参数 * */
	protected abstract void initParams();

	/** * 初始化组件 * */
	protected abstract void initView();

	/** * 调整页面布局大小 * */
	protected abstract void resetViewSize();

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventPcControl eventPcControl){
		if (eventPcControl != null && eventPcControl.isPcControled() && isPcControledNeedFinish){
			CCToast.toastOnce(R.string.pc_controlled_please_not_control);
			myFinish();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventOffline eventOffline){
		Log.d(TAG, "onEventMainThread: EventOffline");
		// Finishing depends on the flag, but SDLActivity.exit below is called for every
		// EventOffline, whether or not the event reports offline.
		if (eventOffline != null && eventOffline.isOffline() && isOffLineNeedFinish){
			myFinish();
		}
		SDLActivity.exit(mInstance);
	}


	/**
	 * Runs on a background thread for the same EventOffline the main-thread handler above
	 * receives, so both handlers run for each event.
	 */
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onEventAsyncThread(EventOffline eventOffline){
		Log.d(TAG, "onEventAsyncThread: EventOffline");
		if (eventOffline != null && eventOffline.isOffline() && isOffLineNeedFinish){
			myFinish();
		}
		SDLActivity.exit(mInstance);
	}

	protected void myFinish(){
		finish();
	}

	protected boolean sendData(byte[] bytes){
		return MainSocket.getSocket().sendData(bytes);
	}

	protected void setPcControledNeedFinish(boolean isNeed){
		isPcControledNeedFinish = isNeed;
	}

	protected void setOffLineNeedFinish(boolean isNeed){
		isOffLineNeedFinish = isNeed;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Log.d(TAG, "onBackPressed");
	}

	/**
	 * Created when the activity is constructed, so it posts to the looper of that thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			overridePendingTransition(0,0);
		}
	};

	@Override
	public void finish() {
		super.finish();
		// Posting the message makes overridePendingTransition(0, 0) run after finish returns,
		// which turns off the closing animation.
		mHandler.sendEmptyMessage(0);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "onStart...");
	}

	@Override
	protected void onResume() {
		super.onResume();
		log("onResume...");
		if (mWakeLock != null){
			mWakeLock.acquire();
		}
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		log("onPause...");
		super.onPause();
		if (mWakeLock !=null){
			mWakeLock.release();
		}
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "onStop...");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(mInstance);
		log("onDestroy...");
		if (mWakeLock != null){
			mWakeLock.release();
		}
		DialogUtil.dismissDialog();
	}

	/** * 获取资源中的颜色 * */
	public int color(int id) {
		return mInstance.getResources().getColor(id);
	}

	/** * 获取资源中的文字 * */
	public String string(int id) {
		return mInstance.getResources().getString(id);
	}

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		// setToDefaults resets values such as the font scale to 1, so each caller of getResources,
		// color and string included, gets resources that ignore the system text size setting.
		Configuration config=new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config,res.getDisplayMetrics());
		return res;
	}
	protected void log(String s) {
		if (!TextUtils.isEmpty(s)) {
			Log.d(TAG, s);
		}
	}

	protected void toast(int id) {
		CCToast.toastOnce(id);
	}

	protected void toast(String s) {
		if (!TextUtils.isEmpty(s)) {
			showToast(s);
		}
	}

	private Toast toast;
	/**
	 * One Toast is kept and reused, so quick repeated calls replace the shown text instead of
	 * queuing new toasts.
	 */
	public void showToast(String s) {
		if (null == toast) {
			toast = Toast.makeText(this, s,
					Toast.LENGTH_SHORT);
		} else {
			toast.setText(s);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	protected boolean isForeground() {
		// TAG is empty for anonymous subclasses, so those are never treated as foreground.
		if (TextUtils.isEmpty(TAG)) {
			return false;
		}

		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Only the top task is fetched; the screen counts as foreground when that task's top
		// activity has this object's fully qualified class name.
		List<ActivityManager.RunningTaskInfo> list = am
				.getRunningTasks(1);
		if (list != null && list.size() > 0) {
			ComponentName cpn = list.get(0).topActivity;

			// topActivity reports the fully qualified class name
			if (getClass().getName().equals(cpn.getClassName())) {
				return true;
			}
		}

		return false;
	}

	/**
	 *
	 * @param requestCode  申请权限的code码，其他系统结果返回时，识别使用
	 * @param perms 需要检测的权限名
	 */
	protected void checkPermissions(int requestCode, @NonNull String[] perms) {
		// Below Android M, or when every permission is already granted, the success hook gets
		// needCheck false, because no request dialog was shown.
		if(shouldCheckPermission()) {
			lastPermsRequestCode = requestCode;
			for (String perm : perms) {
				if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
					// On the first missing permission the whole array is requested at once, and
					// the outcome arrives in onRequestPermissionsResult.
					ActivityCompat.requestPermissions(this, perms, requestCode);
					return;
				}
			}
			onRequestPermissionsSuccess(false, requestCode);
		}else{
			onRequestPermissionsSuccess(false, requestCode);
		}
	}

	protected boolean shouldCheckPermission(){
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.i(TAG, "BaseActivioty onRequestPermissionsResult:" +requestCode);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(requestCode == lastPermsRequestCode) {
			int len = grantResults.length;
			// An empty result array, as returned when the request is interrupted, counts as a
			// failure.
			if (len == 0) {
				onRequestPermissionsFailed(requestCode, grantResults);
				return;
			}
			for (int index = 0; index < len; index++) {
				int result = grantResults[index];
				if (result != PackageManager.PERMISSION_GRANTED) {
					// The first refused permission decides the outcome: if it is denied and no
					// rationale should be shown, as after "don't ask again", the denied hook runs
					// with null results; otherwise the failed hook runs. For example, [GRANTED,
					// DENIED] with a rationale still allowed goes to the failed hook.
					if (result == PackageManager.PERMISSION_DENIED) {
						if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[index])) { //拒绝后不再询问
							onRequestPermissionsDenide(requestCode, null);
							return;
						}
					}
					onRequestPermissionsFailed(requestCode, grantResults);
					return;
				}
			}
			// Reached only when every result was granted and grantResults is not empty.
			onRequestPermissionsSuccess(true, requestCode);
		}
	}

	protected void onRequestPermissionsSuccess(boolean needCheck, int requestCode){}

	protected void onRequestPermissionsFailed(int requestCode, int[] grantResults){}

	protected void onRequestPermissionsDenide(int requestCode, int[] grantResults){}

	protected boolean isAuthorized(){
		return AppData.getData().getCurrentClass().isAuthorized();
	}
}
