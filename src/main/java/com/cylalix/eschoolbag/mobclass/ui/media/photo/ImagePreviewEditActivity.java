/*
 * Shows the user's chosen images in a swipeable pager, lets them delete the one on screen, and
 * returns the remaining list to the caller. launchForResult passes the list and a starting index,
 * which initParams reads before initView builds the pager, title and delete button. selectData is
 * both the list the adapter shows and the list returned, and position tracks the visible page so
 * delete removes that image. Every way out, the back button, the system back key or deleting the
 * last image, goes through onBackPressed, which returns the current list with RESULT_OK.
 */
package com.cylalix.eschoolbag.mobclass.ui.media.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.activity.BaseActivity;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.adapter.ImagePreAdapter;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;
import com.cylalix.eschoolbag.mobclass.view.SlideViewPager;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewEditActivity extends BaseActivity {

    private int position;

    private TextView tvTitle;
    private ImageView ivDelete;
    private View viewTitle;
    private BackView viewBack;

    private SlideViewPager viewPager;

    private ImagePreAdapter preAdapter;

    private ArrayList<String> selectData = new ArrayList<>();

    public static void launchForResult(Activity context, ArrayList<String> selectData, int position, int requestCode) {
        Intent intent = new Intent(context, ImagePreviewEditActivity.class);
        intent.putStringArrayListExtra("select", selectData);
        intent.putExtra("position", position);
        context.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_image_preview_edit_activity);
    }

    @Override
    protected void initParams() {

        List<String> data = getIntent().getStringArrayListExtra("select");
        if (data != null)
            selectData.addAll(data);
        // Without a "position" extra the pager starts on the first image.
        position = getIntent().getIntExtra("position", 0);

    }

    @Override
    protected void initView() {

        viewTitle = findViewById(R.id.layout_title);
        viewBack = (BackView) findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        viewPager = (SlideViewPager) findViewById(R.id.pic_viewpage);

        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 1-based counter over the current list size: index 0 of 4 shows "1/4".
        tvTitle.setText(position + 1 + "/" + selectData.size());

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Removes by the tracked index, then reloads the adapter; the title reads the
                // pager's current item because removal can change which page is shown.
                selectData.remove(position);
                preAdapter.setData(selectData);
                tvTitle.setText(viewPager.getCurrentItem()+1 + "/" + selectData.size());

                // Deleting the last image closes the screen, returning an empty list.
                if(selectData.isEmpty()){
                    onBackPressed();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        preAdapter = new ImagePreAdapter(mInstance);
        preAdapter.setData(selectData);

        viewPager.setAdapter(preAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int page) {
                position = page;
                tvTitle.setText(page + 1 + "/" + selectData.size());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

        viewPager.setCurrentItem(position);

    }

    /**
     * 重置页面字体和界面大小
     */
    @Override
    protected void resetViewSize() {

        LinearLayout.LayoutParams layoutParamsTitle = (LinearLayout.LayoutParams) viewTitle.getLayoutParams();
        layoutParamsTitle.height = ViewUtil.titleHeight(mInstance);

        viewTitle.setLayoutParams(layoutParamsTitle);

        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));

        // Makes the delete button a square as tall as the title bar, with a quarter of that height
        // as padding on each side: a height of 96 gives padding 24 and leaves 48 for the icon.
        RelativeLayout.LayoutParams layoutParamsDel = (RelativeLayout.LayoutParams) ivDelete.getLayoutParams();
        layoutParamsDel.height = ViewUtil.titleHeight(mInstance);
        layoutParamsDel.width = ViewUtil.titleHeight(mInstance);

        ivDelete.setLayoutParams(layoutParamsDel);

        int padding = ViewUtil.titleHeight(mInstance)/4;
        ivDelete.setPadding(padding, padding, padding, padding);

    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling, so the caller always gets RESULT_OK with the edited
        // list, even after no change.
        Intent intent = new Intent();
        intent.putStringArrayListExtra("select", selectData);
        setResult(RESULT_OK, intent);
        finish();
    }

}
