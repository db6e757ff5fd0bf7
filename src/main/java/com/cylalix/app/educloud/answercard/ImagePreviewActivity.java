/*
 * Shows the image URLs passed in the launching intent under "imgurls" as a swipeable full-screen
 * gallery, opening at the page given by "index" (default 0). onCreate reads both extras, builds
 * one BitmapUtils loader shared by the whole screen, then sets up the title bar and the pager. The
 * adapter asks that loader to fetch each page's image, and the title shows a "current/total"
 * counter kept in step with page changes. onDestroy cancels the loader's outstanding work.
 */
package com.cylalix.app.educloud.answercard;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.app.ui.BaseActivity;
import com.cylalix.eduCloud.R;

import java.util.ArrayList;

public class ImagePreviewActivity extends BaseActivity {
    private ViewPager viewPager;
    private ArrayList<String> imgurls = null;
    BitmapUtils bitmapUtils = null;
    private ImageButton leftBtn;
    private int curpage = 0;
    private TextView title;

    /**
     * All three overrides have empty bodies, so loading progress, completion and failure cause no
     * reaction wherever this callback is used.
     */
    public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {
        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                BitmapDisplayConfig config, BitmapLoadFrom from) {
        }

        @Override
        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
        }

        @Override
        public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total,
                long current) {
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_preview);
        imgurls = getIntent().getStringArrayListExtra("imgurls");
        curpage = getIntent().getIntExtra("index", 0);
        bitmapUtils = new BitmapUtils(this);
        initTitle();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the loader's pending work once the screen is torn down.
        bitmapUtils.cancel();
    }

    private void initTitle() {
        title = (TextView) findViewById(R.id.title);
        title.setTextColor(Color.WHITE);
        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // finish only schedules the close, so the click tracking below still runs.
                ImagePreviewActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public class MyPagerAdapter extends PagerAdapter {
        ArrayList<String> imagelist;

        public MyPagerAdapter(ArrayList<String> list) {
            imagelist = list;
        }

        @Override
        public int getCount() {
            return imagelist.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough here.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key object is the same ImageView that instantiateItem added, so casting and
            // removing it drops exactly that page.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView photoView = null;
            // For a position at or past the list size, no view is added and null is returned.
            if (position < imagelist.size()) {
                String url = imagelist.get(position);
                photoView = new ImageView(container.getContext());
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The bitmap arrives asynchronously; the view is added empty and filled when
                // loading finishes.
                bitmapUtils.display(photoView, url);
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            return photoView;
        }
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        MyPagerAdapter pageradapter = new MyPagerAdapter(imgurls);
        // Keeps three pages on each side of the current one alive, so up to seven image views can
        // exist at once.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pageradapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int page) {
                // page is zero-based: selecting page 0 of 5 URLs shows "1/5".
                title.setText((page + 1) + "/" + imgurls.size());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setCurrentItem(curpage);
        // Set directly because no page-change callback is guaranteed for the initial position;
        // index 2 with 4 URLs shows "3/4".
        title.setText((curpage + 1) + "/" + imgurls.size());
    }
}
