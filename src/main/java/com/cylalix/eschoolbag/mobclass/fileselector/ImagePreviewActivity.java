/*
 * Shows an album's images in a swipeable pager and lets the user tick images into a selection
 * capped at a limit, then returns that selection to the caller. A caller starts it through
 * launchForResult, which packs the album, the paths already chosen, the start index and the limit
 * into the intent. initParams unpacks them, and initView then builds the pager, the title counter
 * and the confirm button from that state. The fields position, currentItem and selectData are
 * shared by the page listener and the check-mark click handler, so every page change must refresh
 * currentItem before a tick can toggle it. Confirm sends the list back as RESULT_OK under the
 * "select" key.
 */
package com.cylalix.eschoolbag.mobclass.fileselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.entity.Album;
import com.cylalix.eschoolbag.mobclass.ui.activity.BaseActivity;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.adapter.ImagePreAdapter;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;
import com.cylalix.eschoolbag.mobclass.view.SlideViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览和选择
 */
public class ImagePreviewActivity extends BaseActivity {

    private View viewTitle;
    private BackView viewBack;
    private TextView tvRight;
    private SlideViewPager viewPager;
    private ImageView iv_check;
    /**
     * Path of the image now shown; the check-mark handler adds or removes this exact string, so it
     * must follow every page change.
     */
    private String currentItem;

    private ImagePreAdapter adapter;

    private Album album;
    /**
     * Paths of every image in the album, in pager order, so an index here matches a pager
     * position.
     */
    private List<String> mData = new ArrayList<>();

    /**
     * Working copy of the chosen paths, seeded from the caller's list and sent back whole on
     * confirm; clicks only add a path it does not already hold.
     */
    private ArrayList<String> selectData = new ArrayList<>();
    private int position;
    /**
     * Most images that may be chosen; with the default of 0 every attempt to tick an image is
     * refused.
     */
    private int limit;


    /**
     * The extras keys written here must match what initParams reads: the album under the Album
     * class's simple name, plus "select", "position" and "limit"; request comes back to the caller
     * with the result.
     */
    public static void launchForResult(Activity mContext, Album album, ArrayList<String> select, int position, int limit, int request) {
        Intent intent = new Intent(mContext, ImagePreviewActivity.class);
        intent.putExtra(Album.class.getSimpleName(), album);
        //已选择的数据
        intent.putStringArrayListExtra("select", select);
        //当前索引
        intent.putExtra("position", position);
        intent.putExtra("limit", limit);

        mContext.startActivityForResult(intent, request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_preview_upload);
    }

    @Override
    protected void initParams() {
        album = (Album) getIntent().getSerializableExtra(Album.class.getSimpleName());

        //如果已经有选择的，添加进来
        ArrayList<String> tempData = getIntent().getStringArrayListExtra("select");
        if (tempData != null) {
            selectData.addAll(tempData);
        }

        // Missing extras fall back to 0, but position must be a valid index into the album's
        // images or the mData.get below throws IndexOutOfBoundsException.
        position = getIntent().getIntExtra("position", 0);
        limit = getIntent().getIntExtra("limit", 0);

        mData.clear();
        mData.addAll(album.getImages2());

        currentItem = mData.get(position);
    }

    @Override
    protected void initView() {
        viewTitle = findViewById(R.id.layout_title);
        viewBack = (BackView) findViewById(R.id.view_back);
        tvRight = (TextView) findViewById(R.id.tv_right);
        viewPager = (SlideViewPager) findViewById(R.id.pic_viewpage);
        iv_check = (ImageView) findViewById(R.id.iv_check);

        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The title counter is one-based: position 2 in an album of 10 shows 3/10.
        viewBack.setText((position + 1) + "/" + album.getCount());
        tvRight.setText(R.string.confirm);

        // Confirm is enabled only while something is chosen; with 3 chosen and a limit of 9, the
        // confirm2 format receives 3 and 9.
        if (selectData.size() == 0) {
            tvRight.setText(R.string.confirm);
            tvRight.setEnabled(false);

        } else {
            tvRight.setEnabled(true);
            tvRight.setText(String.format(getString(R.string.confirm2), selectData.size(), limit));
        }

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent data = new Intent();
                data.putStringArrayListExtra("select", selectData);
                setResult(Activity.RESULT_OK, data);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        adapter = new ImagePreAdapter(mInstance);
        adapter.setData(mData);

        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Store the page first, because check() reads the outer position field, not this
                // parameter; swapping these lines would mark the wrong image.
                ImagePreviewActivity.this.position = position;
                viewBack.setText((position + 1) + "/" + album.getCount());
                check();
            }

            /**
             * 根据当前图片是否选中，更改显示效果
             */
            private void check(){
                currentItem = mData.get(position);
                if (selectData.contains(currentItem)){
                    iv_check.setSelected(true);
                }else {
                    iv_check.setSelected(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Jump to the start index; the check mark for this first page is set directly at the end
        // of this method rather than left to onPageSelected.
        viewPager.setCurrentItem(position);

        iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A chosen image is removed; an unchosen one is added only while fewer than limit
                // are chosen, otherwise a toast names the limit and nothing changes.
                if (selectData.contains(currentItem)){
                    selectData.remove(currentItem);
                    iv_check.setSelected(false);

                    // Emptying the selection resets the button to plain confirm and disables it;
                    // any other removal is covered by the count update below.
                    if (selectData.size() == 0) {
                        tvRight.setText(R.string.confirm);
                        tvRight.setEnabled(false);

                    }
                }else {
                    if(selectData.size() >= limit){
                        toast(getString(R.string.zone_choose_pic_num,""+limit));
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    selectData.add(currentItem);
                    iv_check.setSelected(true);

                    if(selectData.size() > 0){
                        tvRight.setEnabled(true);
                    }
                }

                // Refresh the count after any change that leaves at least one path, e.g. removing
                // one of 4 shows 3.
                if (selectData.size() > 0) {
                    tvRight.setText(String.format(getString(R.string.confirm2), selectData.size(), limit));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        if (selectData.contains(currentItem)){
            iv_check.setSelected(true);
        }else {
            iv_check.setSelected(false);
        }
    }

    @Override
    protected void resetViewSize() {
        ViewUtil.titleHeight(mInstance, viewTitle);
        ViewUtil.font(mInstance, 32, tvRight);

        ViewUtil.size_y(mInstance, 44, 44, iv_check);
        ViewUtil.margins_y(mInstance, 0, 0, 22, 0, iv_check);
    }

    /**
     * Leaving by back sets no result, so the caller gets RESULT_CANCELED and the ticks made here
     * are dropped.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
