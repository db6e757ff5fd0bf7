/*
 * Shows a list of images full screen in a swipeable pager, one preview fragment per URL, with a
 * "current/total" title. The static launch overloads pack the URL list, an optional local path
 * list, a start index, display flags and optionally the launching view's window position and size
 * into Intent extras. onCreate then reads them in initData and sets up the title and the pager, in
 * that order. The adapter keeps a map of live pages so setBackgroundColor can reach the current
 * page. getOrginPos turns the stored position and size into a point for the current image inside a
 * one-, two- or three-column grid.
 */
package net.cylalix.app.eyu.ui.spatial.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.TitleActionBar;
import net.cylalix.app.eyu.widget.photoview.HackyViewPager;

/**
 * 图片预览
 *
 */
public class SpatialImagePreviewActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleActionBar titleBar;
    @BindView(R.id.viewpager)
    HackyViewPager mViewPager;

    /**
     * Replaced by the Intent value in initData, so it may become null there; every launch overload
     * supplies "UrlList".
     */
    private ArrayList<String> mUrlList = new ArrayList<>();
    /**
     * When present, indexed by the same page position as mUrlList; the adapter passes null paths
     * when it is absent.
     */
    private ArrayList<String> mPathList = new ArrayList<>();
    /**
     * Optional resource ids, one per page, read from the "default" extra; null or empty means
     * fragments are built without one.
     */
    private ArrayList<Integer> defaultPic = new ArrayList<>();
    private int mIndex;
    private boolean showTitle;
    private boolean showMenu;
    private String fileExt;
    /**
     * Static, so it is shared across instances; initData clears it on every creation and sets it
     * only when a non-zero width and height arrived.
     */
    public static boolean reBack = false;

    /**
     * Window x/y of the launching view and its width/height; both are filled only by the
     * View-taking launch overload.
     */
    int[] location;
    int[] rec;

    /**
     * The context is cast to Activity for the enter animation, so callers must pass an Activity;
     * this holds for every overload.
     */
    public static void launch(Context context, ArrayList<String> urlLsit, int index) {
        Intent intent = new Intent(context, SpatialImagePreviewActivity.class);
        intent.putStringArrayListExtra("UrlList", urlLsit);
        intent.putExtra("Index", index);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_image_fade_in, 0);
    }

    public static void launch(Context context, boolean showMenu, ArrayList<String> urlLsit, int index, String fileExt) {
        Intent intent = new Intent(context, SpatialImagePreviewActivity.class);
        intent.putExtra("ShowMenu", showMenu);
        intent.putStringArrayListExtra("UrlList", urlLsit);
        intent.putExtra("Index", index);
        intent.putExtra("fileExt", fileExt);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_image_fade_in, 0);
    }

    public static void launch(Context context, ArrayList<String> urlLsit, ArrayList<Integer> defaultPic, int index) {
        Intent intent = new Intent(context, SpatialImagePreviewActivity.class);
        intent.putStringArrayListExtra("UrlList", urlLsit);
        intent.putExtra("Index", index);
        intent.putExtra("default", defaultPic);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public static void launch(Context context, ArrayList<String> urlLsit, int index, boolean showTitle) {
        Intent intent = new Intent(context, SpatialImagePreviewActivity.class);
        intent.putStringArrayListExtra("UrlList", urlLsit);
        intent.putExtra("Index", index);
        intent.putExtra("ShowTitle", showTitle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public static void launch(Context context, ArrayList<String> urlLsit, ArrayList<String> pathList,
                              int index, boolean showTitle, boolean showMenu) {
        Intent intent = new Intent(context, SpatialImagePreviewActivity.class);
        intent.putStringArrayListExtra("UrlList", urlLsit);
        intent.putStringArrayListExtra("PathList", pathList);
        intent.putExtra("Index", index);
        intent.putExtra("ShowTitle", showTitle);
        intent.putExtra("ShowMenu", showMenu);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Records the thumbnail container's window position and size so getOrginPos can later compute
     * where the current image sits within it.
     */
    public static void launch(Context context, ArrayList<String> urlLsit, int index, View parentView) {
        Intent intent = new Intent(context, SpatialImagePreviewActivity.class);
        int location[] = new int[2];
        parentView.getLocationInWindow(location);
        int rec[] = new int[2];
        rec[0] = parentView.getWidth();
        rec[1] = parentView.getHeight();
        intent.putStringArrayListExtra("UrlList", urlLsit);
        intent.putExtra("Index", index);
        intent.putExtra("location", location);
        intent.putExtra("rec", rec);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spatial_image_preview_activity);
        ButterKnife.bind(this);
        // The status bar helper is created here and released in onDestroy.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
        // initData must run first because initUI reads mIndex and showTitle, and initViewPager
        // reads mUrlList.
        initData();
        initUI();
        initViewPager();
        UmengEvent.addDiscoverEvent(this, "action_discover_forcus_album_browe_image");
    }

    @Override
    public void finish() {
        super.finish();
        // Setting the exit animation here covers every way the screen closes, including the title
        // bar's back button.
        overridePendingTransition(0, R.anim.activity_image_fade_out);
    }


    private void initData() {
        Intent intent = getIntent();
        reBack = false;
        if (intent != null) {
            mUrlList = intent.getStringArrayListExtra("UrlList");
            mPathList = intent.getStringArrayListExtra("PathList");
            mIndex = intent.getIntExtra("Index", 0);
            fileExt = intent.getStringExtra("fileExt");
            location = intent.getIntArrayExtra("location");
            defaultPic = intent.getIntegerArrayListExtra("default");
            rec = intent.getIntArrayExtra("rec");
            // Title defaults to shown and the menu to hidden when the caller did not pass these
            // flags.
            showTitle = intent.getBooleanExtra("ShowTitle", true);
            showMenu = intent.getBooleanExtra("ShowMenu", false);
            // A zero width or height means there is no usable origin rectangle, so reBack stays
            // false.
            if (rec != null && rec[0] != 0 && rec[1] != 0) {
                reBack = true;
            }
        }
    }

    private void initUI() {
        titleBar.onBackBtnClick(new TitleActionBar.OnBtnClickListener() {
            @Override
            public void doNext(View view) {
                finish();
            }
        });
        setTitleView(mIndex);
    }

    private void initViewPager() {
        mViewPager.setAdapter(new PhotoViewAdapter(getSupportFragmentManager(), mUrlList, mPathList));
        // Keeps mIndex in step with the visible page, so setBackgroundColor and getOrginPos act on
        // the image being shown.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mViewPager.setCurrentIndex(position);
                mIndex = position;
                setTitleView(mIndex);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Runs after the adapter is set so the pager can jump straight to the requested start
        // page.
        mViewPager.setCurrentItem(mIndex);
        mViewPager.setCurrentIndex(mIndex);
        mViewPager.setPagerCount(mUrlList.size());
    }

    private void setTitleView(int index) {
        // One image, or a caller that hid the title, gives an empty title; otherwise index 1 of 5
        // images reads "2/5". Visibility is set only in the second branch.
        if (mUrlList.size() == 1 || !showTitle) {
            titleBar.setTitle("");
        } else {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.setTitle(String.format("%1$s/%2$s", index + 1, mUrlList.size()));
        }
    }

    public void setBackgroundColor(int color) {
        findViewById(R.id.fl_content).setBackgroundColor(color);
        // The current page's fragment can be missing from the map, because entries exist only
        // between getItem and destroyItem.
        if (((PhotoViewAdapter) mViewPager.getAdapter()).getFragment(mIndex) != null)
            ((PhotoViewAdapter) mViewPager.getAdapter()).getFragment(mIndex).setBackgroundColor(color);
    }

    /**
     * Needs location and rec. With two images, index 1 gives x + 2w/4. With five images, colnum =
     * 5/3 + 1 = 2; index 4 gives l = 1 and c = 1 + 1 = 2, so the result is (x + 2w/6, y + 3h/4).
     * When the URL list is empty, both coordinates stay 0.
     */
    public float[] getOrginPos() {
        float o[] = new float[2];
        if (mUrlList.size() == 1) {
            o[0] = location[0] + rec[0] / 2.0f;
            o[1] = location[1] + rec[1] / 2.0f;
        } else if (mUrlList.size() == 2) {
            o[0] = location[0] + ((float) (mIndex + 1) * rec[0]) / 4.0f;
            o[1] = location[1] + rec[1] / 2.0f;
        } else if (mUrlList.size() >= 3) {
            int colnum = mUrlList.size() / 3;
            if (mUrlList.size() % 3 != 0)
                colnum += 1;
            int l = mIndex % 3;
            int c = mIndex / 3;
            if (l != 0)
                c += 1;
            o[0] = location[0] + ((float) (l + 1) * rec[0]) / 6.0f;
            o[1] = location[1] + ((float) (c + 1) * rec[1]) / (colnum * 2.0f);
        }
        return o;
    }

    /**
     * Inner class, so it reads the activity's showMenu, fileExt and defaultPic when it builds each
     * page.
     */
    class PhotoViewAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps page position to the fragment currently created for it; entries are removed when
         * the page is destroyed.
         */
        private Map<Integer, SpatialImagePreviewFragment> mPageReferenceMap = new HashMap<>();
        private List<String> urlList;
        private List<String> pathList;

        public PhotoViewAdapter(FragmentManager fm, List<String> list, ArrayList<String> pathList) {
            super(fm);
            this.urlList = list;
            this.pathList = pathList;
        }

        @Override
        public Fragment getItem(int position) {
            SpatialImagePreviewFragment fragment;
            // Indexes defaultPic by page position, so a non-empty defaultPic must be at least as
            // long as the URL list.
            if (defaultPic != null && defaultPic.size() > 0)
                fragment = (SpatialImagePreviewFragment) SpatialImagePreviewFragment.newInstance(showMenu, urlList.get(position), pathList != null ? pathList.get(position) : null, defaultPic.get(position), fileExt);
            else
                fragment = (SpatialImagePreviewFragment) SpatialImagePreviewFragment.newInstance(showMenu, urlList.get(position), pathList != null ? pathList.get(position) : null, fileExt);

            mPageReferenceMap.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Removing the entry makes getFragment return null for pages the state adapter has
            // released.
            mPageReferenceMap.remove(position);
        }

        public SpatialImagePreviewFragment getFragment(int key) {
            return mPageReferenceMap.get(key);
        }

        @Override
        public int getCount() {
            // Page count follows the URL list, which is also the length used for the title and the
            // pager count.
            return urlList.size();
        }
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy so the status bar helper does not outlive the activity.
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        super.onDestroy();
    }
}
