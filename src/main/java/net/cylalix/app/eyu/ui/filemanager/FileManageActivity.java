/*
 * Lets the user pick files from device storage and hands the picked absolute paths, with the
 * caller's parentId, back through setResult. onCreate clears the shared selection, registers for
 * EventBus and asks for read-storage permission; only the success callback runs init, which wires
 * the action bar, the location popup and the confirm button, reads the intent extras and installs
 * a four-page pager. Pages 0 to 2 sit under the all/wx/qq radio buttons and page 3 is reached only
 * from the popup; onCheckedChange and onPageSelected keep buttons, tab row and title text in step
 * with the pager. Selection state lives in public static fields, and a String event
 * "FileManageActivity" on EventBus makes the activity recount the paths and their total size.
 */
package net.cylalix.app.eyu.ui.filemanager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.gyf.barlibrary.ImmersionBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import edu.cylalix.net.article.event.EventBusWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.TitleActionBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileManageActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Both launchers start the activity with this request code, so the caller matches it in its
     * result callback.
     */
    public static final int SELECT_FILE_REQUEST_CODE = 0xbc;
    static final String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Request code given to checkPermissions; both permission callbacks act only when they get
     * this value back.
     */
    public static final int PERMISSION_START = 150;
    /**
     * Set in init to the absolute path of the external storage directory, so it stays null until
     * permission is granted and init has run.
     */
    public static String ROOT_PATH;
    /**
     * Read from the "limit" extra with a default of 1, and shown as the second number in the
     * confirm label.
     */
    public static int limit = 0;
    /**
     * Absolute paths of the selected files. Being static, it outlives an activity instance, which
     * is why onCreate clears it before anything else can add to it.
     */
    public static ArrayList<String> pathList = new ArrayList<>();
    /**
     * Read from the "maxLength" extra; neither launcher here puts that extra, so a launch through
     * them leaves it at -1.
     */
    public static long maxLength = -1;//最大size
    /**
     * Total byte length of the files in pathList, recomputed on each selection event.
     */
    public static long curLength = 0;//选中的size

    @BindView(R.id.action_bar)
    TitleActionBar actionBar;
    @BindView(R.id.tab_layout)
    LinearLayout tabLayout;
    @BindView(R.id.all)
    RadioButton all;
    @BindView(R.id.wx)
    RadioButton wx;
    @BindView(R.id.qq)
    RadioButton qq;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.confirm)
    Button confirm;
    ImmersionBar immersionBar;
    @BindView(R.id.shadow)
    View shadow;
    PopupWindow popupWindow;
    @BindView(R.id.info)
    TextView info;
    /**
     * Fragment per pager position, filled lazily by FileFragmentAdapter.getItem so a position
     * always gets back the same instance.
     */
    Map<Integer, Fragment> map = new HashMap<>();
    /**
     * Passed in by the launchers and returned untouched in the result intent, so the caller can
     * tell which request the files belong to.
     */
    String parentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manage);
        ButterKnife.bind(this);
        //沉浸式
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();

        pathList.clear();
        EventBusWrapper.register(this);
        // init is not called here; it runs from onRequestPermissionsSuccess once the read
        // permission is granted.
        checkPermissions(PERMISSION_START, permissions);
    }

    /**
     * 启动器
     *
     * @param activity
     */
    public static void launchForResult(Activity activity, int limit, String id) {
        Intent intent = new Intent(activity, FileManageActivity.class);
        intent.putExtra("limit", limit);
        intent.putExtra("parentId", id);
        activity.startActivityForResult(intent, SELECT_FILE_REQUEST_CODE);
    }

    /**
     * 启动器
     *
     * @param fragment
     */
    public static void launchForResult(Fragment fragment, int limit, String id) {
        Intent intent = new Intent(fragment.getContext(), FileManageActivity.class);
        intent.putExtra("limit", limit);
        intent.putExtra("parentId", id);
        fragment.startActivityForResult(intent, SELECT_FILE_REQUEST_CODE);
    }

    private void init() {
        // An unmounted card only shows a toast; setup continues either way.
        if (!checkSDState()) {
            ToastUtil.showToast(this, "SD卡不可用");
        }

        actionBar.onBackBtnClick(new TitleActionBar.OnBtnClickListener() {
            @Override
            public void doNext(View view) {
                finish();
            }
        });

        actionBar.onTvTitleRightBtnClick(new TitleActionBar.OnBtnClickListener() {
            @Override
            public void doNext(View view) {
                // The popup is built on the first tap and reused after that.
                if (popupWindow == null) {
                    View contentView = LayoutInflater.from(FileManageActivity.this).inflate(R.layout.pop_file_path_select, null);
                    popupWindow = new PopupWindow(contentView, DensityUtil.dp2px(FileManageActivity.this, 150), ViewGroup.LayoutParams.WRAP_CONTENT);
                    TextView frequence = contentView.findViewById(R.id.frequence);
                    TextView sdcard = contentView.findViewById(R.id.sdcard);
                    frequence.setOnClickListener(FileManageActivity.this);
                    sdcard.setOnClickListener(FileManageActivity.this);

                    // A background drawable plus focusable lets a tap outside the popup dismiss
                    // it.
                    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                    popupWindow.setFocusable(true);
                    // Hides the dimming shadow that is shown just before the popup appears.
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            shadow.setVisibility(View.GONE);
                        }
                    });
                }

                if (!popupWindow.isShowing()) {
                    shadow.setVisibility(View.VISIBLE);
                    int[] temp = new int[2];
                    //获取屏幕宽度
                    int screenWidth = getResources().getDisplayMetrics().widthPixels;
                    // The popup is 150dp wide, so this offset puts its right edge 10dp from the
                    // screen edge; e.g. 1080px at density 3 gives 1080 - 480 = 600, so it spans
                    // 600 to 1050.
                    int xoff = screenWidth - DensityUtil.dp2px(FileManageActivity.this, 160);
                    tabLayout.getLocationOnScreen(temp);
                    // The y position is the top of the tab row on screen, so the popup opens over
                    // the tabs.
                    popupWindow.showAtLocation(popupWindow.getContentView(), Gravity.NO_GRAVITY, xoff, temp[1]);
                }
            }
        });

        ClickUtils.clickView(confirm, new ClickUtils.ClickCallBack() {
            @Override
            public void doWhat() {
                Intent intent = new Intent();
                intent.putExtra("paths", pathList);
                intent.putExtra("parentId", parentId);

                setResult(Activity.RESULT_OK, intent);
                finish();
                pathList.clear();
            }
        });

        ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
        limit = getIntent().getIntExtra("limit", 1);
        maxLength = getIntent().getLongExtra("maxLength", -1);
        parentId = getIntent().getStringExtra("parentId");
        // pathList was just cleared, so the label starts as 0 of limit.
        confirm.setText(getString(R.string.file_manage_confirm, pathList.size(), limit));

        viewPager.setAdapter(new FileFragmentAdapter(getSupportFragmentManager()));
        // With four pages, a limit of 3 keeps every page alive once created, so switching back
        // does not rebuild a list.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(this);
        // The switch to internal storage shows from the start, as onPageSelected shows it later.
        actionBar.setTvTitleRightText("常用应用");
        //手动处理三个单选按钮
        all.performClick();
    }

    @OnCheckedChanged({R.id.all, R.id.wx, R.id.qq})
    public void onCheckedChange(CompoundButton compoundButton, boolean b) {
        int id = compoundButton.getId();
        if (b) {
            all.setChecked(id == R.id.all);
            wx.setChecked(id == R.id.wx);
            qq.setChecked(id == R.id.qq);

            // Buttons map to pages 0 to 2; page 3 is never reached from here.
            switch (id) {
                case R.id.all:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.wx:
                    viewPager.setCurrentItem(1);
                    break;
                case R.id.qq:
                    viewPager.setCurrentItem(2);
                    break;
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The "sdcard" entry opens page 3 and the "frequence" entry page 0.
        viewPager.setCurrentItem(view.getId() == R.id.sdcard ? 3 : 0);
        // This runs after any onPageSelected call made by the line above, so the tapped entry's
        // text is the title that stays.
        actionBar.setTvTitleRightText(((TextView) view).getText().toString());
        popupWindow.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onRequestPermissionsSuccess(boolean isSuccess, int requestCode) {
        if (requestCode == PERMISSION_START) {
            init();
        }
    }

    @Override
    protected void onRequestPermissionsFailed(int requestCode, int[] grantResults) {
        // The isFinishing check keeps the toast and finish from firing twice if the callback
        // repeats while closing.
        if (requestCode == PERMISSION_START && !isFinishing()) {
            ToastUtil.showLongToast(this, "无法打开,请查看是否打开读写手机存储权限");
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        super.onDestroy();
        // A popup still showing when its activity goes away leaks its window, so it is dismissed
        // here.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        EventBusWrapper.unRegister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String eventType) {
        if ("FileManageActivity".equalsIgnoreCase(eventType)) {
            // Confirm is enabled only while at least one path is selected.
            if (pathList.isEmpty()) {
                confirm.setEnabled(false);
            } else {
                confirm.setEnabled(true);
            }
            confirm.setText(getString(R.string.file_manage_confirm, pathList.size(), limit));

            long size = 0;
            // File.length returns 0 for a path that no longer exists, so such a path adds nothing
            // to the sum.
            for (String path : pathList) {
                File file = new File(path);
                size += file.length();
            }

            // An empty selection shows "0B" directly rather than going through
            // FileUtil.formatFileSize.
            if (size == 0) {
                info.setText(this.getString(R.string.file_manage_select, "0B"));
            } else {
                info.setText(this.getString(R.string.file_manage_select, FileUtil.formatFileSize(size)));
            }

            // Stored in the static field so the latest total can be read without recounting.
            curLength = size;
        }
    }

    private boolean checkSDState() {
        // Only a read-write mount counts; a read-only mount gives false.
        return Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page 3 hides the tab row, since its buttons only point at pages 0 to 2.
        if (position == 3) {
            actionBar.setTvTitleRightText("内部存储");
            tabLayout.setVisibility(View.GONE);
        } else {
            actionBar.setTvTitleRightText("常用应用");
            tabLayout.setVisibility(View.VISIBLE);
            // Checking the button re-enters onCheckedChange, whose setCurrentItem targets the page
            // already shown and so changes nothing.
            if (position == 0) {
                all.setChecked(true);
            } else if (position == 1) {
                wx.setChecked(true);
            } else {
                qq.setChecked(true);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    class FileFragmentAdapter extends FragmentPagerAdapter {

        public FileFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A cached fragment is reused, so a page gets the same instance each time the pager
            // asks for it.
            Fragment fragment = map.get(position);
            if (fragment == null) {
                // Pages 0 to 2 use one fragment class and differ only by the "pos" argument set
                // below.
                switch (position) {
                    case 0:
                        fragment = new FrequenceUseFileFragment();
                        break;
                    case 1:
                        fragment = new FrequenceUseFileFragment();
                        break;
                    case 2:
                        fragment = new FrequenceUseFileFragment();
                        break;
                    case 3:
                        fragment = new SDCardFileFragment();
                        break;
                }
                map.put(position, fragment);
            }
            Bundle bundle = new Bundle();
            bundle.putInt("pos", position);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // Four pages: positions 0 to 2 for the tabs and 3 for storage.
            return 4;
        }
    }

    private void initMagicIndicator() {
        final String[] array = {"全部", "微信", "QQ"};

        MagicIndicator magicIndicator = findViewById(R.id.tab);
        magicIndicator.setBackgroundColor(Color.parseColor("#ffffff"));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.25f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return array.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(array[index]);
                simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
                simplePagerTitleView.setSelectedColor(0xff19c5a1);
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setYOffset(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setColors(Color.parseColor("#4991E1"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
