/*
 * Base screen that the other activities extend. The int-layout setContentView registers the
 * activity with EventBusManager and ActivityManager, and onDestroy removes it from both. onResume
 * asks for the runtime permissions named by getNeedPermissions, and onRequestPermissionsResult
 * turns the answer into the permissionGrantedSuccess or permissionGrantedFail hooks. The toolbar,
 * RecyclerView and SwipeRefreshLayout helpers find views by fixed ids, set them up on the first
 * call and cache them in fields. Every refresh source ends in onRefresh, while mRefreshState
 * records the last kind of load (1 first or retry, 2 pull, 3 load more).
 */
package com.ixnevel.corelib.core.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ui.utils.DisplayUtil;
import com.example.ui.utils.DrawableUtil;
import com.example.ui.utils.statusbar.StatusBarUtils;
import com.example.ui.widget.DividerItemDecoration;
import com.example.ui.widget.dialog.XSDialogHelper;
import com.ixnevel.corelib.R;
import com.ixnevel.corelib.callback.ExceptionViewCallBack;
import com.ixnevel.corelib.core.ActivityManager;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.utils.XSSpUtil;
import com.singsound.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must implement initSkinView. All of them share the static isActive flag and the fixed
 * view ids used by the helper getters.
 */
public abstract class BaseActivity extends FragmentActivity implements ActivityCompat.OnRequestPermissionsResultCallback, BaseQuickAdapter.RequestLoadMoreListener,
        EventBusManager.SubscriberListener,ExceptionViewCallBack{


    /**
     * SwipeRefreshLayout 刷新颜色
     */
    public static final int[] SWIPE_REFRESH_COLOR = new int[]{R.color.colorPrimary};
    /**
     * 刷新状态
     */
    protected int mRefreshState = 1;
    /**
     * Activity 是否存活的状态
     */
    public static boolean isActive = false;
    /**
     * RecyclerView 的线性布局管理器
     */
    protected LinearLayoutManager mLinearLayoutManager;
    /**
     * SwipeRefreshLayout 刷新控件对象
     */
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * RecyclerView 控件对象
     */
    protected RecyclerView mRecyclerView;

    /**
     * 返回键的 ImageView 对象
     */
    protected ImageView          mBackView;
    /**
     *  title
     */
    protected TextView mTitleNameView;
    /**
     * Looked up only by getToolbar(boolean, String), which always hides it whatever the arguments
     * are.
     */
    protected TextView mSettingView;

    /**
     * Toolbar 控件对象
     */
    protected Toolbar            mToolbar;
    /**
     * 是否需要检测权限
     */
    private boolean               isNeedCheckPermission = true;
    /**
     * isDestroyed 兼容 < API 17
     */
    private boolean destroyed = false;


    /**
     * Called on every setContentView. A non-null result gets a button background 50dp high, and
     * null skips skinning.
     */
    protected abstract View initSkinView();

    /**
     * @param layoutResID 布局资源 ID
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Only this overload registers with the event bus and the activity stack and sets the
        // status bar color. The two View overloads only apply the skin, yet onDestroy still calls
        // unRegister and removeActivity for them.
        EventBusManager.getInstance().register(this);
        ActivityManager.getInstance().addActivity(this);
        // Runs after super.setContentView so the content view is already set when initSkinView is
        // called.
        initSkin();
        StatusBarUtils.setStatusBarColorDefault(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initSkin();
    }

    /**
     * The cast to T is unchecked, so a wrong type shows up as a ClassCastException where the
     * caller assigns the result, not here.
     */
    protected <T extends View> T fIb(@IdRes int viewId) {
        return (T) findViewById(viewId);
    }

    /**
     * 初始化标题栏
     *
     * @param isDisplayHomeAsUpEnabled 返回按钮是否显示
     * @param title                    标题
     */
    protected void getToolbar(boolean isDisplayHomeAsUpEnabled, String title) {
        // Each header view is optional: a layout without back, title_name or student_setting
        // simply skips that step. The back button finishes the activity.
        mBackView = (ImageView) findViewById(R.id.back);
        if (null != mBackView) {
            mBackView.setVisibility(isDisplayHomeAsUpEnabled ? View.VISIBLE : View.GONE);
            mBackView.setOnClickListener(view -> finish());
        }

        mTitleNameView = (TextView) findViewById(R.id.title_name);
        if (null != mTitleNameView) {
            mTitleNameView.setText(title);
        }

        mSettingView = (TextView) findViewById(R.id.student_setting);
        if(null != mSettingView){
            mSettingView.setVisibility(View.GONE);
        }

    }

    /**
     * @param title                    title
     * @param menuResId                菜单资源 ID
     * @param isDisplayHomeAsUpEnabled 是否显示返回按钮
     * @return mToolbar
     */
    protected Toolbar getToolbar(String title, int menuResId, boolean isDisplayHomeAsUpEnabled) {
        // Only the first call that finds R.id.toolbar configures it. Later calls return the cached
        // toolbar and ignore their arguments, and a layout without a toolbar returns null and
        // retries next time.
        if (null == mToolbar) {
            mToolbar = (Toolbar) findViewById(R.id.toolbar);
            if (null != mToolbar) {
                mToolbar.setTitle(title);
                if (isDisplayHomeAsUpEnabled) {
                    mToolbar.setNavigationIcon(R.drawable.ic_svg_navigation_back);
                    mToolbar.setNavigationOnClickListener(view -> finish());
                }
                // Only a positive menuResId inflates a menu, so 0 means none. Item clicks go to
                // onMenuItemClick, which returns false, so the click is not consumed.
                if (menuResId > 0) {
                    mToolbar.inflateMenu(menuResId);
                    mToolbar.setOnMenuItemClickListener(menuItem -> onMenuItemClick());
                }

            }
        }
        return mToolbar;
    }

    private boolean onMenuItemClick() {
        return false;
    }

    /**
     * 是否设置状态栏颜色
     *
     * @return true false
     */
    protected boolean isStateColor() {
        return true;
    }


    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initSkin();
    }

    /**
     * 初始化Skin设置View
     */
    private void initSkin() {
        // The 50dp height is turned into pixels by DisplayUtil before DrawableUtil builds the
        // background.
        View view = initSkinView();
        if (view != null) {
            int height = DisplayUtil.dip2px(this, 50);
            DrawableUtil.getInstance().setButtonBackground(this, view, height);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The permission prompt pauses and resumes the activity. After a denial this flag is
        // cleared, so later resumes of this instance do not ask again.
        if (isNeedCheckPermission) {
            checkAllNeedPermissions();
        }

        // isActive is static, so it tracks the whole app across activities. The message is logged
        // only on the first resume after the app went to the background.
        if(!isActive){
            isActive = true;
            Log.i("ACTIVITY","程序从后台唤醒");
        }
    }

    @Override
    protected void onStop() {
        // Moving between the app's own activities also stops the old one. isActive is cleared only
        // when no foreground process of this package remains.
        if(!isAppOnForeground()){
            isActive = false;
            Log.i("ACTIVITY","程序进入后台");
        }
        super.onStop();
    }

    /**
     * 检测权限是否全部通过
     * API 23(6.0) 以上动态获取权限
     */
    protected void checkAllNeedPermissions() {
        // Android 6.0 以上动态获取权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 获取没有通过的权限
            List<String> needRequestPermissionsList = getDeniedPermissions(getNeedPermissions());
            // An empty list sends no request and so produces no callback. Code 256 must match the
            // check in onRequestPermissionsResult.
            if (null != needRequestPermissionsList && needRequestPermissionsList.size() > 0) {
                // 进行权限请求
                ActivityCompat.requestPermissions(this,
                        needRequestPermissionsList.toArray(new String[needRequestPermissionsList.size()]),
                        256);
            }
        }
    }

    /**
     * 获取请求权限中需要授权的权限
     *
     * @param permissions Request Permissions
     */
    private List<String> getDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissionsList = new ArrayList<>();
        for (String permission : permissions) {
            // A permission is requested again if it is not granted, or if the system says a
            // rationale should be shown.
            if (ContextCompat.checkSelfPermission(this, permission) !=
                    PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                needRequestPermissionsList.add(permission);
            }
        }
        return needRequestPermissionsList;
    }

    /**
     * Check the permission result
     *
     * @param grantResults grantResults
     */
    private boolean verifyPermissions(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the index of the first result that is not granted, or -1. For example, {GRANTED,
     * DENIED, DENIED} gives 1, and an empty array gives -1.
     */
    private int filterPermissions(int[] grantResults) {
        int position = -1;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * 用户权限处理,
     * 如果全部获取, 则直接过.
     * 如果权限缺失, 则提示Dialog.
     *
     * @param requestCode  Permission Request Code
     * @param permissions  Permission
     * @param grantResults grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for other request codes skip this block but still reach super below.
        if (requestCode == 256) {
            int index = filterPermissions(grantResults);
            if (index != -1) {
                permissionGrantedFail();
                // grantResults and permissions are parallel arrays, so the same index names the
                // first denied permission shown in the dialog.
                String permission = permissions[index];
                XSDialogHelper.showNoPermissionDialog(this,permission);
                isNeedCheckPermission = false;
            } else if (grantResults.length == 0) {
                // An empty result array, as after a cancelled prompt, grants nothing.
                permissionGrantedFail();
            } else {
                // Reached only when the array is non-empty and every entry is PERMISSION_GRANTED.
                permissionGrantedSuccess();
            }
        }
        // Passing the call to super lets the framework forward results to fragments of this
        // activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        // Opens the system details page for this package, where the user can grant permissions by
        // hand. showTipsDialog's confirm button calls this.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + this.getPackageName()));
        startActivity(intent);
    }

    // ==================Tips dialog part=================

    /**
     * Get Dialog Tips
     * Override this method, show your own tips message
     *
     * @return dialog tips part
     */
    protected String getDialogTipsPart() {
        // Inserted into the middle of the showTipsDialog message. Override it to name the missing
        // permission group.
        return "必要";
    }

    /**
     * 获取需要申请的权限
     *
     * @return Permissions
     */
    protected String[] getNeedPermissions() {
        // An empty array by default, so checkAllNeedPermissions requests nothing unless a subclass
        // overrides this.
        return new String[0];
    }

    /**
     * 权限全部授权成功后执行, 子类按需重写
     */
    protected void permissionGrantedSuccess() {
    }

    /**
     * 有权限未授权时执行, 子类按需重写
     */
    protected void permissionGrantedFail() {
    }

    /**
     * 提示Dialog
     */
    protected void showTipsDialog() {
        // Cancel only closes the dialog. Confirm sends the user to the app settings page through
        // startAppSettings.
        new AlertDialog.Builder(this)
                .setTitle("提示信息")
                .setMessage("当前应用缺少" + getDialogTipsPart() + "权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。")
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("确定", (dialog, which) -> startAppSettings())
                .show();
    }

    /**
     * Get RecyclerView Object
     *
     * @param orientation      Orientation
     * @param isItemDecoration Is Item Decoration : true false
     * @return RecyclerView
     */
    protected RecyclerView getLinearLayoutRecyclerView(int orientation, boolean isItemDecoration) {
        // Setup runs only once. A later call with another orientation or decoration flag returns
        // the first configuration unchanged, and a layout without recycler_view throws.
        if (null == mRecyclerView) {
            mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            if (null == mRecyclerView) {
                throw new RuntimeException("AppActivity: RecyclerView is null");
            }
            mLinearLayoutManager = new LinearLayoutManager(this);
            mLinearLayoutManager.setOrientation(orientation);
            mRecyclerView.setLayoutManager(mLinearLayoutManager);
            if (isItemDecoration) {
                // The divider is always built with VERTICAL, even when the list runs horizontally.
                mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
            }
        }
        return mRecyclerView;
    }

    /**
     * @param isRefresh         Is Init Is Refresh Data:true false
     * @param isShowRefresh     Is Show Refresh State
     * @return mSwipeRefreshLayout
     */
    protected SwipeRefreshLayout getSwipeRefreshLayout(boolean isRefresh, boolean isShowRefresh) {
        // Configured once, like the RecyclerView. Throws if the layout has no swipe_refresh_layout
        // view.
        if (null == mSwipeRefreshLayout) {
            mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
            if (null == mSwipeRefreshLayout) {
                throw new RuntimeException("AppActivity: SwipeRefreshLayout is null");
            }
            mSwipeRefreshLayout.setColorSchemeResources(SWIPE_REFRESH_COLOR);
            if (isRefresh) {
                // 投递到控件上执行, 待控件初始化后再显示刷新状态
                mSwipeRefreshLayout.post(() -> {
                        if (isShowRefresh) {openSwipeRefreshLayoutRefresh();}
                        // onRefresh runs before mRefreshState is updated, so inside onRefresh the
                        // field still holds the previous state. Use the parameter instead.
                        onRefresh(1);
                        mRefreshState = 1;
                    });
            }
            // A user pull always reports state 2.
            mSwipeRefreshLayout.setOnRefreshListener(() -> {
                onRefresh(2);
                mRefreshState = 2;
            });
        }
        return mSwipeRefreshLayout;
    }

    /**
     * 开启刷新状态
     */
    protected SwipeRefreshLayout openSwipeRefreshLayoutRefresh() {
        // Returns null and does nothing if getSwipeRefreshLayout has not yet found the view.
        return setSwipeRefreshLayoutRefreshState(true);
    }

    /**
     * 关闭刷新状态
     */
    protected SwipeRefreshLayout closeSwipeRefreshLayoutRefresh() {
        return setSwipeRefreshLayoutRefreshState(false);
    }

    /**
     * @param isRefresh 是否显示刷新状态
     * @return mSwipeRefreshLayout
     */
    protected SwipeRefreshLayout setSwipeRefreshLayoutRefreshState(boolean isRefresh) {
        // The null check makes open and close safe to call before the refresh layout exists.
        if (null != mSwipeRefreshLayout) {
            mSwipeRefreshLayout.setRefreshing(isRefresh);
        }
        return mSwipeRefreshLayout;
    }

    /**
     * Get RecyclerView Object
     * OrientationHelper.VERTICAL
     * OrientationHelper.HORIZONTAL
     *
     * @param orientation      orientation
     * @param isItemDecoration Is Item Decoration : true false
     * @return RecyclerView
     */

    protected RecyclerView getGridLayoutRecyclerView(int orientation, boolean isItemDecoration) {
        // Uses two columns by default.
        return getGridLayoutRecyclerView(orientation, 2, isItemDecoration);
    }

    /**
     * Unlike the linear version, a missing recycler_view returns null instead of throwing. Both
     * getters share mRecyclerView, so whichever runs first decides the layout manager.
     */
    protected RecyclerView getGridLayoutRecyclerView(int orientation, int spanCount, boolean isItemDecoration) {
        if (null == mRecyclerView) {
            mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            if (null != mRecyclerView) {
                // mLinearLayoutManager stays unset on this path, so subclasses must not rely on it
                // with a grid list.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
                gridLayoutManager.setOrientation(orientation);
                mRecyclerView.setLayoutManager(gridLayoutManager);
                if (isItemDecoration) {
                    mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
                }
            }
        }
        return mRecyclerView;
    }

    /**
     * refreshState is 1 for the first load or an error-view retry, and 2 for a pull. Empty by
     * default.
     */
    protected void onRefresh(int refreshState) {
    }

    /**
     * 退出登录
     */
    public void logoutUser() {
        // Only clears the stored login through XSSpUtil. The activity stays open.
        XSSpUtil.logout();
    }


    @Override
    public void onLoadMoreRequested() {
        // Only records state 3 and loads nothing. Subclasses that page data override this.
        mRefreshState = 3;

    }


    /**
     * EventBus 接收事件：子类重写此方法
     *
     * @param messageEvent 消息
     */
    @Override
    public void onEventHandler(EventBusManager.MessageEvent messageEvent) {

    }
    public boolean isDestroyedCompatible() {
        // On API 17 and up this uses the platform isDestroyed. Below that, it uses the flag set in
        // onDestroy, or isFinishing, so an activity that is finishing already counts as destroyed
        // there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? isDestroyedCompatible17() : destroyed || super.isFinishing();
    }

    /**
     * 是否能操作UI
     */
    public boolean canOptionUI(){
        // Lets async callbacks check before touching views. It turns false once the activity is
        // destroyed, or on old APIs as soon as it starts finishing.
        return !isDestroyedCompatible();
    }

    /**
     * Reached only through the version check in isDestroyedCompatible, so the API 17 call never
     * runs on older devices.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean isDestroyedCompatible17() {
        return super.isDestroyed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy, so the pre-17 path in isDestroyedCompatible only sees it from
        // here on. Until then it relies on isFinishing.
        destroyed = true;
        EventBusManager.getInstance().unRegister(this);
        ActivityManager.getInstance().removeActivity(this);
    }

    @Override
    public void exceptionViewCallBack(View view, int type) {
        // Type 1 retries the same way as the first load: it shows the spinner and calls
        // onRefresh(1), but leaves mRefreshState alone. Type 2 closes the screen, and other types
        // are ignored.
        if(type==1){
            setSwipeRefreshLayoutRefreshState(true);
            onRefresh(1);
        } else if(type==2){
            finish();
        }
    }

    /**
     * 程序是否在前台运行
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        android.app.ActivityManager activityManager = (android.app.ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<android.app.ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // The system can return null here, which counts as being in the background.
        if (appProcesses == null)
            return false;

        // Matches only the process named exactly after the package, so components in separately
        // named processes are not counted.
        for (android.app.ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

}
