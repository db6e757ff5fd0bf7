/*
 * Application object for the app's main process. On startup it stores itself in static fields,
 * wires a lifecycle helper, queues a fixed list of init tasks on a dispatcher and registers a
 * connectivity receiver. Around that it offers shared services reached through the static
 * instance: image display presets, a hand-kept activity stack, Java-serialized objects cached in
 * private files with an optional age limit, device identifiers, name lookup across the database
 * and cached contact lists, lazy social SDK handles, a video cache proxy, and posting work to the
 * main thread. Helpers that use the static instance or the main-thread handler need onCreate to
 * have run in the main process first.
 */
package net.cylalix.app.eyu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;

import com.MobClass;
import com.blankj.utilcode.util.Utils;
import com.danikula.videocache.HttpProxyCacheServer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tencent.imsdk.session.SessionWrapper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.tauth.Tencent;
import com.cylalix.analytics.StatisticsBiz;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.UUID;

import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.User;
import net.cylalix.app.eyu.entity.ContactClass;
import net.cylalix.app.eyu.entity.ContactEducator;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.launch.TaskDispatcher;
import net.cylalix.app.eyu.launch.task.InitAnalyticsTask;
import net.cylalix.app.eyu.launch.task.InitCrashTask;
import net.cylalix.app.eyu.launch.task.InitEmojiTask;
import net.cylalix.app.eyu.launch.task.InitEnvTask;
import net.cylalix.app.eyu.launch.task.InitFaceTask;
import net.cylalix.app.eyu.launch.task.InitIMTask;
import net.cylalix.app.eyu.launch.task.InitImageLoaderTask;
import net.cylalix.app.eyu.launch.task.InitMobClassTask;
import net.cylalix.app.eyu.launch.task.InitShareTask;
import net.cylalix.app.eyu.launch.task.InitSingSoundTask;
import net.cylalix.app.eyu.launch.task.InitThemeTask;
import net.cylalix.app.eyu.launch.task.InitX5WebCoreTask;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.UserDao;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.utils.SPUtils;
import net.cylalix.app.eyu.tim.timApp.utils.BaseAppLifeCycle;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.growing.utils.AudioUtils;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesUploadBean;
import net.cylalix.app.eyu.ui.register_new.widget.model.Address;
import net.cylalix.app.eyu.util.NetworkChange;
import net.cylalix.app.eyu.utils.FileUtil;

import org.greenrobot.greendao.query.QueryBuilder;

public class EyuApplication extends Application {
    public static final int LENGTH = 6;
    /**
     * Static handle to the application, set only inside the main-process branch of onCreate, so
     * getDM and other static callers must run after that point in that process.
     */
    public static EyuApplication I;
    public static Context context;
    public static String token = "";
    private IWXAPI mWXApi;
    private Tencent mTencent;
    private HttpProxyCacheServer proxy;
    public static boolean debugMode = false;
    public static HashMap<String, String> REGIDMAP = new HashMap<String, String>();
    public static List<ResourcesUploadBean> ResourcesUploadList = new ArrayList<ResourcesUploadBean>();
    public static List<String> collectFidList = new ArrayList<String>();//收藏后的fileid
    public static List<Address> addressList = new ArrayList<Address>();
    // 缓存好友信息
    public static LruCache<String, JyUser> userMap = new LruCache<String, JyUser>(10);
    private List<String> memberShowFiled;
    public static final boolean EyeProtectMode = true; //护眼模式

    /**
     * Current user kept in memory: saveObject sets it when a JyUser is written, setJyUser replaces
     * it, and getJyUser loads it lazily from the "eyu.user" file.
     */
    JyUser jyUser;

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // 5.0以下需手动安装MultiDex
            MultiDex.install(this);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs once in every process of the app; this guard keeps the static fields, SDK
        // init and receiver to the main process only.
        if (SessionWrapper.isMainProcess(this)) {
            I = this;
            context = this;
            new BaseAppLifeCycle().init(this);

            // Until this line runs, postOnUI, postDelayOnUI and removeCallBacks silently do
            // nothing, and in other processes they never do anything.
            mainHandler = new Handler(getMainLooper());

            Utils.init(this);

            // Tasks are added in this order and start() launches them; whether they run in
            // sequence or in parallel is decided by TaskDispatcher.
            TaskDispatcher.getInstance(this)
                    .addTask(new InitIMTask())
                    .addTask(new InitFaceTask())
                    .addTask(new InitX5WebCoreTask())
                    .addTask(new InitEnvTask())
                    .addTask(new InitAnalyticsTask())
                    .addTask(new InitCrashTask())
                    .addTask(new InitImageLoaderTask())
                    .addTask(new InitThemeTask())
                    .addTask(new InitEmojiTask())
                    .addTask(new InitShareTask())
                    .addTask(new InitMobClassTask())
                    .addTask(new InitSingSoundTask())
                    .start();

            // The reflective change is only needed from Android 9 on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                //关闭Android P的隐藏API警告弹窗
                closeAndroidPDialog();
            }

            //网络监听
            IntentFilter mFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // The receiver is registered on the application context, so it is not tied to any
            // activity.
            registerReceiver(NetworkChange.getInstance(), mFilter);

        }
    }


    /**
     * 清除系统通知，包括push推送的通知统一清除
     */
    public void clearNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, whatever component posted it.
        nm.cancelAll();
    }


    //预初始化X5浏览器内核
    private void preinitX5WebCore() {
        // preInit is only requested when the core is not yet initialized, so repeated calls do no
        // repeated work.
        if (!QbSdk.isTbsCoreInited()) {
            QbSdk.preInit(getApplicationContext(), null);
        }
    }

    /**
     * 建立文件系统
     */
    private void initFileSys() {
        // A ".nomedia" file in the base folder tells media scanners to skip it; the parent is
        // created first because createNewFile fails when its folder is missing, and an IOException
        // is only logged.
        File mediaFile = new File(FileUtil.BASEPATH + File.separator + ".nomedia");

        if (!mediaFile.getParentFile().exists()) {
            mediaFile.getParentFile().mkdirs();
        }
        if (!mediaFile.exists()) {
            try {
                mediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public DaoSession getDaoSession() {
        // Each call asks DbManager for the session, so after resetData the next call gets whatever
        // DbManager builds then.
        return DbManager.getDaoSession(this);
    }

    /**
     * Held only in memory by getter and setter; nothing in this class reads it.
     */
    private String chatingId;

    public String getChatingId() {
        return chatingId;
    }

    public void setChatingId(String chatingId) {
        this.chatingId = chatingId;
    }

    /**
     * Caches in memory and on disk, applies EXIF rotation, subsamples by an integer factor, and
     * decodes as RGB_565, which takes 2 bytes per pixel instead of 4 but has no alpha.
     */
    public static DisplayImageOptions defaultOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        builder.displayer(new SimpleBitmapDisplayer());
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        return builder.build();
    }

    /**
     * Same decoding as defaultOptions() but not cached on disk, and rId is shown both for an empty
     * URI and on a failed load.
     */
    public static DisplayImageOptions defaultOptions(int rId) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(false);
        builder.considerExifParams(true);
        builder.showImageForEmptyUri(rId);
        builder.showImageOnFail(rId);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        return builder.build();
    }

    /**
     * Caller picks both caching flags; no placeholders are set, so nothing is shown while loading
     * or on failure.
     */
    public static DisplayImageOptions displayOptions(boolean cacheInMemory,
                                                     boolean cacheOnDisk) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(cacheInMemory);
        builder.cacheOnDisk(cacheOnDisk);
        builder.considerExifParams(true);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        return builder.build();
    }

    public static DisplayImageOptions displayOptionsForChatImg(
            boolean cacheInMemory, boolean cacheOnDisk, boolean isSend) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(cacheInMemory);
        builder.cacheOnDisk(cacheOnDisk);
        builder.considerExifParams(true);
        // 按发送方/接收方设置加载中的默认图
        if (isSend) {
            builder.showImageOnLoading(R.drawable.chat_to_bg);
        }
        else {
            builder.showImageOnLoading(R.drawable.chat_from_new_bg);
        }
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        return builder.build();
    }


    /**
     * Decodes as ARGB_8888 so transparency survives; rId 0 means no placeholder, since 0 is never
     * a valid resource id.
     */
    public static DisplayImageOptions defaultGraffitiOptions(int rId) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(false);
        builder.considerExifParams(true);
        if (rId != 0) {
            builder.showImageForEmptyUri(rId);
            builder.showImageOnFail(rId);
        }
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        builder.graffitiUrl(true);
        return builder.build();
    }

    @Override
    public void onTerminate() {
        // The platform calls onTerminate only in emulated processes, never on production devices,
        // so exit logic must not rely on it.
        Log.e("onTerminate执行");
        super.onTerminate();
    }

    /**
     * Created lazily in addActivity; currentActivity, both finishActivity overloads and
     * finishAllActivity dereference it directly, so addActivity must have been called at least
     * once before them.
     */
    private Stack<Activity> activityStack;

    public void addActivity(Activity acivity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(acivity);
    }

    public Activity currentActivity() {
        // lastElement throws NoSuchElementException when the stack is empty.
        Activity activity = activityStack.lastElement();
        return activity;
    }

    public void finishActivity() {
        Activity activity = activityStack.lastElement();
        finishActivity(activity);
    }

    public void finishActivity(Activity activity) {
        // A null activity is ignored, which lets finishActivity(Class) pass null when no instance
        // matched.
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * Matches the exact class only, since equals ignores subclasses, and finishes the first match
     * from the bottom of the stack, the oldest one.
     */
    public void finishActivity(Class<?> cls) {
        Activity activity = null;
        for (Activity ac : activityStack) {
            if (ac.getClass().equals(cls)) {
                activity = ac;
                break;
            }
        }
        finishActivity(activity);
    }

    /**
     * Each finish is wrapped on its own so one failure does not stop the rest; the stack is
     * cleared only after the loop, so indexes stay valid while iterating.
     */
    public void finishAllActivity() {
        int size = activityStack.size();
        for (int i = 0; i < size; i++) {
            try {
                if (activityStack.get(i) != null) {
                    activityStack.get(i).finish();
                }
            }
            catch (Exception e) {
            }
        }
        activityStack.clear();
    }

    public boolean saveObject(Serializable ser, String file) {
        // The in-memory user is replaced before the write, so it changes even if writing fails.
        if (ser instanceof JyUser) {
            jyUser = (JyUser) ser;
        }
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        boolean s = false;
        try {
            // MODE_PRIVATE replaces any earlier content of the file; true is returned only after
            // writeObject and flush both succeed.
            fos = this.openFileOutput(file, MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(ser);
            oos.flush();
            s = true;
        }
        catch (Exception e) {
            e.printStackTrace();
            s = false;
        }
        finally {
            // The streams stay null if opening failed, so the resulting exceptions on close are
            // swallowed along with real close errors.
            try {
                oos.close();
            }
            catch (Exception e) {
            }
            try {
                fos.close();
            }
            catch (Exception e) {
            }
        }
        return s;
    }

    /**
     * Returns null when the file is missing, older than cacheTime[0] milliseconds, or unreadable;
     * the cast to T is unchecked, so a wrong type only fails as ClassCastException where the
     * caller assigns the result.
     */
    public <T extends Serializable> T readObject(String file, long... cacheTime) {
        if (!isExistDataCache(file, cacheTime)) { return null; }
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        Serializable data = null;
        try {
            fis = this.openFileInput(file);
            ois = new ObjectInputStream(fis);
            data = (Serializable) ois.readObject();
        }
        catch (FileNotFoundException e) {
            // 缓存文件不存在
        }
        catch (Exception e) {
            e.printStackTrace();
            // An InvalidClassException means the stored class no longer matches the current one,
            // so the file is deleted and later reads return null at once instead of failing again.
            if (e instanceof InvalidClassException) {
                File socketInfoFile = getFileStreamPath(file);
                socketInfoFile.delete();
            }
        }
        finally {
            try {
                ois.close();
            }
            catch (Exception e) {
            }
            try {
                fis.close();
            }
            catch (Exception e) {
            }
        }
        return (T) data;
    }

    /**
     * True while the age is at most cacheTime; for example a file written 5000 ms ago with
     * cacheTime 3000 gives 5000 > 3000, so false.
     */
    private boolean isEffictiveData(long sTime, long cacheTime) {
        long lastModify = System.currentTimeMillis() - sTime;
        if (lastModify > cacheTime) { return false; }
        return true;
    }

    public boolean isExistDataCache(String cachefile, long... cacheTime) {
        boolean exist = false;
        // Only the first varargs value counts; calling with no value means the cache never
        // expires.
        boolean unLimitCache = cacheTime == null || cacheTime.length == 0;
        File data = getFileStreamPath(cachefile);
        if (data.exists()) {
            exist = true;
        }
        // && binds before ?:, so this is exist && (unlimited || fresh); for example
        // readObject("x", 60000) on a file two minutes old gives true && (false || false), which
        // is false.
        return exist
                && (unLimitCache || isEffictiveData(data.lastModified(),
                cacheTime[0])) ? true : false;
    }

    /**
     * Returns false both when the file does not exist and when delete fails.
     */
    public synchronized boolean delCache(String cachefile) {
        boolean isDel = false;
        File data = getFileStreamPath(cachefile);
        if (data.exists()) {
            isDel = data.delete();
        }
        return isDel;
    }

    @SuppressLint("MissingPermission")
    public String getDeviceId_2() {
        // SuppressLint only silences the lint check; the phone-state permission still has to be
        // granted at run time.
        TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String imei = mTelephonyMgr.getDeviceId();
        return imei;
    }

    // 唯一标识
    @SuppressLint("MissingPermission")
    public String getUniqueId() {
        final String androidId, tmDevice, tmSerial;
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Prefixing with "" turns a null result into the text "null", so hashCode below never
        // throws.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = ""
                + android.provider.Settings.Secure.getString(
                getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        // The most significant half comes from the Android ID hash; the least significant half ORs
        // the device-id hash shifted left 32 bits with the SIM serial hash.
        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String uniqueId = deviceUuid.toString();
        StringBuilder builder = new StringBuilder();
        // In the 36-character UUID text, hyphens sit at 8, 13, 18 and 23, so this takes characters
        // 5-6 of the first group, the first two of the second group and the last six of the final
        // group: 10 hex characters in all.
        builder.append(uniqueId.substring(5,7));
        builder.append(uniqueId.substring(9,11));
        builder.append(uniqueId.substring(30,36));
        return builder.toString();
    }

    public void appExit() {
        // One try covers every step, so if releaseAudio throws, none of the preferences are
        // written and the app does not go to the home screen.
        try {
            AudioUtils.getInstance().releaseAudio();
            EyuPreference.I().putBoolean("isBackExit", true);
            EyuPreference.I().putLong("Relative_time", 0);
            EyuPreference.I().putBoolean("isExit", true);
            simulationHomeKeyBack();
            StatisticsBiz.trackExitApp(this);
        }
        catch (Exception e) {

        }
    }

    private void simulationHomeKeyBack() {
        // Starting the home screen puts the app in the background instead of ending the process;
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from an Application
        // context. MobClass.stopService is then called.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
        MobClass.stopService(this);
    }

    /**
     * 根据personId获取realname
     */
    public String getRealName(String personId) {
        String realName = "";
        if (TextUtils.isEmpty(personId)) { return realName; }

        // personId is the fallback result; the first matching database row then replaces it with
        // its name, even if that name is empty or null.
        realName = personId;
        DaoSession mDaoSession = this.getDaoSession();
        UserDao userDao = mDaoSession.getUserDao();
        QueryBuilder<User> uQb = userDao.queryBuilder();
        uQb.where(UserDao.Properties.PersonId.eq(personId));
        List<User> uList = uQb.list();// 取第一个匹配的用户
        if (uList != null && uList.size() > 0) {
            User user = uList.get(0);
            String rName = user.getName();
            realName = rName;
        }

        // The contact caches are read only when a database row was found with an empty name; with
        // no row, realName still holds the non-empty personId. For example, with no user row for
        // "p1" the result is "p1" at once.
        if (TextUtils.isEmpty(realName)) {
            String userType = EyuPreference.I().getUserType();
            List<Contact> newContact = new ArrayList<Contact>();
            List<Contact> teacher;
            List<Contact> Principal;
            List<Contact> others;
            List<Contact> parent;
            // PARENT reads the class cache, TEACHER reads the class cache then the educator cache,
            // EDUCATOR reads the educator cache; any other type leaves the list empty, so the
            // empty or null name is returned.
            if (userType.equals(UserType.PARENT.toString())) {

                // readObject with no cacheTime applies no age limit, so any stored contact cache
                // is used.
                Object obj = readObject(ContactClass.key());
                ContactClass cc = null;
                if (obj != null) {
                    cc = (ContactClass) obj;
                    teacher = cc.getmTeacherList();
                    parent = cc.getmParentList();
                    newContact.clear();
                    newContact.addAll(teacher);
                    newContact.addAll(parent);
                }
            } else if (userType.equals(UserType.TEACHER.toString())) {
                Object objTeacher = readObject(ContactClass.key());// 班级获取的缓存
                newContact.clear();
                ContactClass cc = null;
                if (objTeacher != null) {
                    cc = (ContactClass) objTeacher;
                    teacher = cc.getmTeacherList();
                    parent = cc.getmParentList();
                    newContact.addAll(teacher);
                    newContact.addAll(parent);
                }
                Object objEducator = readObject(ContactEducator.key());
                ContactEducator ce = null;
                if (objEducator != null) {
                    ce = (ContactEducator) objEducator;
                    Principal = ce.getmPrincipalList();
                    teacher = ce.getmTeacherList();
                    others = ce.getmOtherList();
                    newContact.addAll(teacher);
                    newContact.addAll(Principal);
                    newContact.addAll(others);

                }

            } else if (userType.equals(UserType.EDUCATOR.toString())) {

                Object obj = readObject(ContactEducator.key());
                ContactEducator ce = null;
                if (obj != null) {
                    ce = (ContactEducator) obj;
                    Principal = ce.getmPrincipalList();
                    teacher = ce.getmTeacherList();
                    others = ce.getmOtherList();
                    newContact.clear();
                    newContact.addAll(teacher);
                    newContact.addAll(Principal);
                    newContact.addAll(others);
                }
            }
            // The first contact whose personId matches wins; if its name is empty, personId is
            // used instead.
            Iterator<Contact> it = newContact.iterator();
            while (it.hasNext()) {
                Contact item = it.next();
                String pId = item.getPersonId();
                if (!TextUtils.isEmpty(pId)) {
                    if (pId.equals(personId)) {
                        String name = item.getName();
                        realName = name;
                        if (TextUtils.isEmpty(realName)) {
                            realName = personId;
                        }
                        break;
                    }
                }
            }
        }
        return realName;
    }

    public static DisplayMetrics getDM() {
        DisplayMetrics dm = I.getResources().getDisplayMetrics();

        return dm;
    }

    public void initQQApi() {
        // createInstance is called on every initQQApi call; getTencent calls it only while the
        // field is still null.
        mTencent = Tencent.createInstance(getString(R.string.qq_appId), getApplicationContext());
    }

    public Tencent getTencent() {
        if (mTencent==null){
            initQQApi();
        }
        return mTencent;
    }

    public void initWXApi() {
        // The API object is created once, but registerApp runs only when WeChat is installed, so
        // calling again after the user installs it registers then.
        if (mWXApi==null){
            mWXApi =  WXAPIFactory.createWXAPI(getApplicationContext(), getString(R.string.weixin_appId), true);
        }
        if (mWXApi.isWXAppInstalled()){
            mWXApi.registerApp(getString(R.string.weixin_appId));
        }
    }


    public static HttpProxyCacheServer getProxy(Context context) {
        // The context's application must be this class for the cast; the proxy is created on first
        // use and reused after that.
        EyuApplication app = (EyuApplication) context.getApplicationContext();
        return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
    }

    private HttpProxyCacheServer newProxy() {

        return new HttpProxyCacheServer(this);
    }

    public void resetData() {
        // Calls the reset hooks of the preference, HTTP API and database helpers; what each one
        // discards is decided in those classes.
        SPUtils.resetInstanse();
        HttpApi.resetInstanse();
        DbManager.resert();
    }


    public JyUser getJyUser() {
        if (jyUser == null) {
            // Read with no age limit; if the file is missing this stays null and the read is tried
            // again on the next call.
            jyUser = (JyUser) readObject("eyu.user");
        }
        return jyUser;
    }

    public void setJyUser(JyUser jyUser) {
        this.jyUser = jyUser;
    }

    /**
     * Bound to the main looper in onCreate, so posted runnables run on the UI thread.
     */
    private Handler mainHandler;


    //通过反射关闭Android P上的隐藏API警告弹窗
    private void closeAndroidPDialog() {
        // The two try blocks are separate so a failure in the first does not skip the second; the
        // first only makes the constructor accessible.
        try {
                Class aClass = Class.forName("android.content.pm.PackageParser$Package");
                Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
                declaredConstructor.setAccessible(true);
            } catch (Exception e) {
            e.printStackTrace();
        }
        try {
                Class cls = Class.forName("android.app.ActivityThread");
                Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
                declaredMethod.setAccessible(true);
                Object activityThread = declaredMethod.invoke(null);
                // Setting the ActivityThread field to true makes the framework act as if the
                // hidden-API warning had already been shown.
                Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
                mHiddenApiWarningShown.setAccessible(true);
                mHiddenApiWarningShown.setBoolean(activityThread, true);
    } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void postOnUI(Runnable r) {
        if (mainHandler != null) {
            mainHandler.post(r);
        }
    }

    public void postDelayOnUI(Runnable r, long delayMillis) {
        if (mainHandler != null) {
            mainHandler.postDelayed(r, delayMillis);
        }
    }

    /**
     * Removes only runnables of this instance still waiting in the queue; one that is already
     * running is not stopped.
     */
    public void removeCallBacks(Runnable r) {
        if (mainHandler != null) {
            mainHandler.removeCallbacks(r);
        }
    }


    /**
     * Held only in memory and null until setMemberShowFiled is called.
     */
    public List<String> getMemberShowFiled() {
        return memberShowFiled;
    }

    public void setMemberShowFiled(List<String> memberShowFiled) {
        this.memberShowFiled = memberShowFiled;
    }
}
