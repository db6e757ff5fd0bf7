/*
 * Shows a swipeable guide of full-page images in a ViewPager, with a close button on the last page
 * that ends the activity. The inner adapter builds each page on demand from item_guide. It uses
 * the page index both to pick the drawable from resource and to decide whether the close button
 * shows, and it removes pages again when the pager discards them.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

public class GuideActivity extends BaseActivity {

    // ***************************************
    // 声明全局变量
    // ***************************************
    private ViewPager viewPager;
    /**
     * This array sets the page count and order. Adding a drawable adds a page and moves the close
     * button to the new last page.
     */
    private int[] resource = new int[]{R.drawable.login_help1, R.drawable.login_help2, R.drawable.login_help3};


    // ***************************************
    // 声明生命周期
    // ***************************************

    @Override
    protected void initParams() {

    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.vp_guide);
        // The adapter is a non-static inner class, so it reads resource and mInstance straight
        // from this activity.
        viewPager.setAdapter(new GuideAdapter());
    }

    @Override
    protected void resetViewSize() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
    }

    private class GuideAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return resource.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so a plain identity check
            // is enough.
            return view == (View) object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflating with a null parent means the layout root's own layout params are not
            // applied; the pager sizes each page.
            View view = LayoutInflater.from(GuideActivity.this).inflate(R.layout.item_guide, null);
            ImageView image = (ImageView) view.findViewById(R.id.iv_item_guide);
            image.setBackgroundResource(resource[position]);
            Button btnClose = (Button) view.findViewById(R.id.btn_close);
            ViewUtil.size_y(mInstance, 360, 88, btnClose);
            ViewUtil.margins_y(mInstance, 0, 0, 0, 150, btnClose);
            ViewUtil.font(mInstance, 36, btnClose);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            // Each page hides the button first and shows it only on the last index. With three
            // images, only position 2 shows it; with one image, position 0 would. INVISIBLE keeps
            // the button's space, so all pages share one layout.
            btnClose.setVisibility(View.INVISIBLE);
            if (position == resource.length - 1) {
                btnClose.setVisibility(View.VISIBLE);
            }
            ((ViewPager) container).addView(view);
            return view;
        }
    }


}
