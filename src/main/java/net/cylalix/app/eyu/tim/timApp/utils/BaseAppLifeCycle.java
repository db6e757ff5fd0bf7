/*
 * Tracks activity lifecycles across the app to detect foreground and background switches and to
 * run eye-protection features for logged-in students. A counter of started activities marks the
 * first start and the last stop. Each resume calls restartCount, which starts a 20-minute usage
 * timer if none is running and shows the elapsed time in a floating window; it also starts
 * light-sensor listening. When the timer completes, a one-minute rest dialog counts down and then
 * restarts the timer. A dark reading held for 10 seconds raises a brightness warning.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.meizu.cloud.pushsdk.PushManager;
import com.tencent.imsdk.utils.IMFunc;
import com.cylalix.analytics.StatisticsBiz;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.floatwindow.FloatWindow;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.settings.SettingsActivity;

import org.greenrobot.eventbus.EventBus;

public class BaseAppLifeCycle implements Application.ActivityLifecycleCallbacks, SensorEventListener {
    //程序可见可不可见标记符
    private int mCount = 0;
    /**
     * Event posted on the default EventBus when the last started activity stops.
     */
    public static final String SWITCH_TO_BACKGROUND = "switch_to_background";

    /**
     * Most recently started activity. It is set on every start and never cleared here, so it may
     * refer to an activity that has since stopped or been destroyed.
     */
    private static Activity topActivity;
    private SensorManager mSensroMgr;

    /**
     * Must run once before any activity resumes, because the resume and pause callbacks use the
     * sensor manager fetched here.
     */
    public void init(Application application){
        application.registerActivityLifecycleCallbacks(this);

        mSensroMgr = (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        //可见状态下计数的判断
        if(mCount++ == 0) {
            // Reached only on the zero-to-one change of the started count, that is, when the app
            // returns to the foreground.
            Log.e("应用回到前台");
            StatisticsBiz.trackActivityStarted(activity);
        }
        topActivity = activity;
    }

    public static Activity getTopActivity(){
        return topActivity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Kept for the dialogs and the floating window, which need the current activity.
        this.activity=activity;
        if(activity instanceof MainActivity){
            // Clears all of this app's notifications whenever the main screen comes back into
            // view; the brand checks below also clear those held by vendor push clients.
            NotificationManager nm = (NotificationManager) activity.getSystemService(Activity.NOTIFICATION_SERVICE);
            nm.cancelAll();
        }
        if (IMFunc.isBrandXiaoMi()) {
            MiPushClient.clearNotification(activity);
        }
        if (IMFunc.isBrandMeizu()) {
            PushManager.clearNotification(activity);
        }
        // The usage timer starts here only if none is running. The light sensor is registered on
        // each resume and unregistered on each pause, so readings arrive only while an activity is
        // in front.
        restartCount();
        mSensroMgr.registerListener(this, mSensroMgr.getDefaultSensor(Sensor.TYPE_LIGHT),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Tears down the timer only when the app is already out of the foreground; otherwise the
        // running timer carries on into the next activity.
        resetCount();
        mSensroMgr.unregisterListener(this);
        // Cancels the pending 10-second brightness check so that a dark reading from the paused
        // activity cannot open a dialog later.
        if (brightDisposable != null && !brightDisposable.isDisposed()) {
            brightDisposable.dispose();
        }
        brightDisposable = null;
        boolean isLogin=EyuPreference.I().getBoolean("ifhaslogin",false);
        // For a logged-in user who is not a student, or whose user object is missing, the floating
        // timer window is removed.
        if(isLogin){
            JyUser jyUser = EyuApplication.I.getJyUser();
            if(jyUser==null||!isLogin||!UserType.STUDENT.toString().equals(jyUser.getUsertype())) {
                FloatWindow.destroy();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        //可见状态下计数的判断
        if(--mCount == 0) {
            // Reached only when the started count drops back to zero, that is, when the whole app
            // goes to the background.
            EventBus.getDefault().post(SWITCH_TO_BACKGROUND);
            StatisticsBiz.trackActivityStopped(activity);
        }
        resetCount();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        resetCount();
    }

    /**
     * Runs only when the app is not in the foreground. It stops the usage timer and hides the
     * floating window, and clears goingON unless the rest dialog is showing; in that case the
     * dialog's own completion decides when counting restarts.
     */
    private void resetCount(){
        if(!AppUtils.isAppForeground()) {
            if (disposable != null) {
                disposable.dispose();
            }
            if (dialog == null || !dialog.isShowing()) {
                goingON = false;
            }
            FloatWindow.destroy();
        }
    }

    /**
     * Text view inside the floating window that shows elapsed time. It is null whenever the
     * float-time preference is off.
     */
    TextView timeTv;
    private Activity activity;
    private Dialog dialog;
    /**
     * True while a usage timer or its rest dialog is active; restartCount starts a new timer only
     * when this is false.
     */
    private boolean goingON = false;
    Disposable disposable;
    /**
     * For a logged-in student, this shows or builds the floating window. If no cycle is running,
     * it starts a one-second interval limited to 1201 ticks, with values 0 to 1200, observed on
     * the main thread. For anyone else the window is destroyed.
     */
    private void restartCount(){

        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        if (isLoginStudent()) {
            initFloatWindow(activity.getApplicationContext());

            if (!goingON) {
                goingON = true;

                disposable = Flowable.interval(1, TimeUnit.SECONDS).take(1201)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {
                            // The preference is checked again on every tick, so turning it on or
                            // off takes effect within a second.
                            if (EyuPreference.I().getBoolean("isOpenProtectFloatTime", false)) {
                                if (FloatWindow.get() == null) {
                                    initFloatWindow(activity.getApplicationContext());
                                }
                            } else {
                                FloatWindow.destroy();
                                timeTv = null;
                            }
                            if (timeTv != null) {
                                // Ticks below 1200 show elapsed time: aLong 75 becomes 75000 ms
                                // and displays 01:15. At tick 1200 the display stays at 20:00.
                                if (aLong < 20 * 60) {
                                    Date date = new Date(aLong * 1000);
                                    timeTv.setText(sdf.format(date));
                                } else {
                                    timeTv.setText(sdf.format(20 * 60 * 1000L));
                                }
                            }
                            // Logging out mid-cycle ends the timer right away and clears the cycle
                            // flag.
                            if (!isLoginStudent()) {
                                disposable.dispose();
                                goingON = false;
                                FloatWindow.destroy();
                            }

                        }, t -> {
                            Log.e("异常：" + t.getMessage());
                        }, () -> {
                            // Completion comes after the last tick, about 20 minutes in, and opens
                            // the rest dialog. goingON stays true during the rest, so resumes do
                            // not start a second timer.
                            if (!isLoginStudent()) {
                                goingON = false;
                            } else {
                                showProtectEyesDialog();
                            }
                        });
            }

        } else {
            FloatWindow.destroy();
        }
    }

    /**
     * True only when the stored login flag is set, a current user exists and that user reports
     * itself as a student.
     */
    private boolean isLoginStudent(){
        boolean isLogin = EyuPreference.I().getBoolean("ifhaslogin", false);
        if (isLogin) {
            JyUser jyUser = EyuApplication.I.getJyUser();
            if (jyUser != null && jyUser.isStudent()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clamps the level to 10..80 and interpolates linearly from the start toward the end channel
     * values, so a higher level gives a more opaque, darker colour. For 40 the factor is 0.5,
     * giving argb(90, 105, 95, 30); for 10 it gives argb(22, 176, 158, 52).
     */
    @ColorInt
    public static int getColor(int alpha) {
        int startA = 200;
        int endA = 20;
        int startR = 200;
        int endR = 10;
        int startG = 180;
        int endG = 10;
        int startB = 60;
        int endB = 0;

        if(alpha < 10) {
            alpha = 10;
        }else if(alpha > 80){
            alpha = 80;
        }

        int _alpha = (int) (alpha / 80f * (startA - endA));
        int _r = (int) (startR - (alpha / 80f * (startR - endR)));
        int _g = (int) (startG - (alpha / 80f * (startG - endG)));
        int _b = (int) (startB - (alpha / 80f * (startB - endB)));
        return Color.argb(_alpha, _r, _g, _b);
    }

    /**
     * Shows a non-cancelable rest dialog for a logged-in user with a user object, unless one is
     * already showing. A one-minute countdown ticks once per second over 61 values: tick 0 shows
     * 01:00, tick 30 shows 00:30 and tick 60 shows 00:00.
     */
    private void showProtectEyesDialog() {
        boolean isLogin = EyuPreference.I().getBoolean("ifhaslogin",false);
        if(isLogin){
            JyUser jyUser = EyuApplication.I.getJyUser();
            boolean isregister = true;
            if(jyUser==null||!isLogin||!isregister) {
                return;
            } else {
                if(dialog == null || !dialog.isShowing()) {
                    dialog = new Dialog(activity, R.style.dialogStyle);
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    View view = inflater.inflate(R.layout.dialog_protected_eyes, null);
                    TextView time = view.findViewById(R.id.time);

                    SimpleDateFormat formatter = new SimpleDateFormat ("mm:ss");
                    final int min = 1;
                    TextView skip = view.findViewById(R.id.skip);
                    final Disposable disposable = Flowable.interval(1, TimeUnit.SECONDS).take(min * 60 + 1)
                            .subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(aLong -> {
                                Date date = new Date((min * 60 - aLong) * 1000 );
                                time.setText(formatter.format(date));
                            }, throwable -> {
                                Log.e("异常：" + throwable.getMessage());
                            }, () -> {
                                // When the countdown ends, the dialog closes and the cycle flag
                                // clears. A new usage timer starts at once only if the app is in
                                // the foreground; otherwise the next resume starts it.
                                time.setText("00:00");
                                dialog.dismiss();
                                goingON = false;
                                if (AppUtils.isAppForeground()) {
                                    restartCount();
                                }
                            });
                    skip.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            // Skipping cancels the countdown so its completion handler never runs,
                            // then starts the next usage timer straight away.
                            dialog.dismiss();
                            disposable.dispose();
                            goingON = false;

                            restartCount();
                        }
                    });
                    dialog.setContentView(view);
                    dialog.setCancelable(false);
                    dialog.show();
                    WindowManager.LayoutParams lp =  dialog.getWindow().getAttributes();
                    Resources resources= activity.getResources();
                    DisplayMetrics dm= resources.getDisplayMetrics();
                    // The width is 90% of the display width, for example 972 px on a 1080 px
                    // screen.
                    lp.width= (int)(dm.widthPixels * 0.9);
                    dialog.getWindow().setAttributes(lp);
                }
            }
        }
    }

    Dialog brightNessDialog;
    /**
     * Shows a non-cancelable low-light warning whose skip button only dismisses it. Nothing is
     * shown when there is no current user or while a warning is already visible.
     */
    private void showBrightNessDialog(){
        if(brightNessDialog == null || !brightNessDialog.isShowing()) {
            JyUser jyUser = EyuApplication.I.getJyUser();
            boolean isregister = true;
            if(jyUser==null||!isregister) {
                return;
            } else {
                if(brightNessDialog == null || !brightNessDialog.isShowing()) {
                    brightNessDialog = new Dialog(activity, R.style.dialogStyle);
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    View view = inflater.inflate(R.layout.dialog_protected_brightness_eyes, null);

                    TextView skip = view.findViewById(R.id.skip);
                    skip.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            brightNessDialog.dismiss();
                        }
                    });
                    brightNessDialog.setContentView(view);
                    brightNessDialog.setCancelable(false);
                    brightNessDialog.show();
                    WindowManager.LayoutParams lp =  brightNessDialog.getWindow().getAttributes();
                    Resources resources= activity.getResources();
                    DisplayMetrics dm= resources.getDisplayMetrics();
                    lp.width= (int)(dm.widthPixels * 0.9);
                    brightNessDialog.getWindow().setAttributes(lp);
                }
            }
        }
    }

    /**
     * Overrides the brightness of this window only. A value of -1 hands control back to the system
     * setting. Other values are treated as 0..255 and divided by 255, with zero or below raised to
     * 1; for example, 128 gives about 0.50. The context must be an Activity, or the cast throws.
     */
    public void changeAppBrightness(Context context, int brightness) {
        Window window = ((Activity)context).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (brightness == -1){
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        }else{
            lp.screenBrightness = (brightness <= 0 ? 1 : brightness) / 255f;
        }
        window.setAttributes(lp);
    }

    /**
     * The pending 10-second check started by a dark reading; it is null or disposed when nothing
     * is pending.
     */
    Disposable brightDisposable;
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_LIGHT){
            float light_strength = event.values[0];
            boolean isLogin = EyuPreference.I().getBoolean("ifhaslogin",false);

            // A reading counts as dark only when it is above 0 and below 10 and all the other
            // conditions hold: eye protection running, app in the foreground, user logged in, and
            // a student user.
            if (SettingsActivity.isEyeProtectServiceWork(EyuApplication.I) && AppUtils.isAppForeground() && isLogin && EyuApplication.I.getJyUser() != null && UserType.STUDENT.toString().equals(EyuApplication.I.getJyUser().getUsertype()) && light_strength < 10 && light_strength > 0) {
              // Dark readings that arrive while a check is pending or the warning is up do
              // nothing, so the 10 seconds run from the first dark reading, not the latest one.
              if ((brightDisposable == null || brightDisposable.isDisposed()) && (brightNessDialog == null || !brightNessDialog.isShowing())) {
                  brightDisposable = Flowable.timer(10, TimeUnit.SECONDS).subscribeOn(Schedulers.computation())
                          .observeOn(AndroidSchedulers.mainThread())
                          .subscribe(aLong -> {
                              showBrightNessDialog();
                              // Clearing the field after firing lets a later dark reading schedule
                              // a new check once this warning is dismissed.
                              if (brightDisposable != null && !brightDisposable.isDisposed()) {
                                  brightDisposable.dispose();
                                  brightDisposable = null;
                              }
                          });
              }

            } else {
                // A reading that is not dark, or a change in any other condition, cancels the
                // pending check and closes a visible warning.
                if (brightDisposable != null && !brightDisposable.isDisposed()) {
                    brightDisposable.dispose();
                    brightDisposable = null;
                }

                if (brightNessDialog != null && brightNessDialog.isShowing()) {
                    brightNessDialog.dismiss();
                }
            }
        }
    }

    /**
     * Makes the floating time window match the preference. When it is off, the window is destroyed
     * and the text view dropped. When it is on, an existing window is shown while the app is in
     * the foreground; otherwise a new window is built around a fresh text view, which the usage
     * timer updates on each tick.
     */
    private void initFloatWindow(Context context) {
        if (!EyuPreference.I().getBoolean("isOpenProtectFloatTime", false)) {
            FloatWindow.destroy();
            timeTv = null;
        } else {
            if (FloatWindow.get() != null) {

                if (AppUtils.isAppForeground()) {
                    FloatWindow.get().show();
                }

            } else {
                timeTv  = new TextView(context);
                timeTv.setBackgroundColor(0x33000000);
                timeTv.setTextColor(0xFFFFFFFF);
                timeTv.setTextSize(15);
                timeTv.setText("00:00");
                timeTv.setPadding(20, 5, 20, 5);

                FloatWindow
                        .with(context)
                        .setView(timeTv)
                        .setX(0, 0.8f)
                        .setY(1, 0.1f)
                        .setMoveType(3)
                        .setMoveStyle(500, new BounceInterpolator())
                        .setDesktopShow(true)//桌面显示
                        .build()
                        .show();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
