/*
 * Shows an album's images in a swipeable pager and lets the user mark or unmark each one, up to a
 * limit, then hands the chosen list back to the calling screen. launchForResult packs the album,
 * the current selection, the starting index and the limit into the intent, and initParams reads
 * them back, which must happen before initView since initView uses album, position and selectData.
 * position and currentItem follow the visible page so the check icon acts on the image shown, and
 * the finish button's label and enabled state follow the size of selectData. Only the finish
 * button sets RESULT_OK with the selection; backing out sets no result here.
 */
package com.cylalix.eschoolbag.mobclass.ui.media.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.activity.BaseActivity;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.adapter.ImagePreAdapter;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.utils.Album;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.SlideViewPager;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends BaseActivity {

    private Album album;

    private int position;

    private TextView tvTitle;
    private TextView tvRight;
    private ImageView iv_check;
    private View viewBack, viewTitle;

    private SlideViewPager viewPager;

    private ImagePreAdapter adapter;

    private List<String> mData = new ArrayList<>();
    private ArrayList<String> selectData = new ArrayList<>();

    private int limit;

    private String currentItem;

    /**
     * The Album goes under its class simple name and the other values under "select", "position"
     * and "limit", the keys initParams reads.
     */
    public static void launchForResult(Activity context, Album mData, ArrayList<String> selectData, int position, int limit,
                                       int requestCode) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra(Album.class.getSimpleName(), mData);
        intent.putStringArrayListExtra("select", selectData);
        intent.putExtra("position", position);
        intent.putExtra("limit", limit);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_image_preview_activity);
    }

    @Override
    protected void initParams() {
        album = (Album) getIntent().getSerializableExtra(Album.class.getSimpleName());

        List<String> data = getIntent().getStringArrayListExtra("select");
        // A missing list leaves the selection empty.
        if (data != null)
            selectData.addAll(data);
        position = getIntent().getIntExtra("position", 0);
        // Without a "limit" extra the limit is 0, so every attempt to add a selection is refused.
        limit = getIntent().getIntExtra("limit", 0);

        mData.clear();
        mData.addAll(album.getImages2());
        // position must be a valid index into the album's images, or get throws
        // IndexOutOfBoundsException.
        currentItem = mData.get(position);

    }

    @Override
    protected void initView() {
        viewTitle = (View) findViewById(R.id.layout_title);
        viewBack = (View) findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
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

        // The counter is 1-based and uses album.getCount(): index 0 in an album of 12 shows
        // "1/12".
        tvTitle.setText(position + 1 + "/" + album.getCount());
        tvRight.setText(R.string.finish);
        // Finish stays disabled until something is chosen; with a selection its label shows the
        // count and the limit through the finish2 format.
        if (selectData.size() == 0) {
            tvRight.setEnabled(false);
        } else {
            tvRight.setEnabled(true);
            tvRight.setText(String.format(getString(R.string.finish2), selectData.size(), limit));
        }
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("select", selectData);
                setResult(RESULT_OK, intent);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        adapter = new ImagePreAdapter(mInstance);
        adapter.setData(mData);

        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int page) {
                // Keeps position, the title and currentItem in step with the page so the check
                // click acts on the image on screen.
                position = page;
                tvTitle.setText(page + 1 + "/" + album.getCount());
                check();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            private void check() {
                currentItem = mData.get(position);

                if (selectData.contains(currentItem)) {
                    iv_check.setSelected(true);
                } else {
                    iv_check.setSelected(false);
                }

            }
        });

        viewPager.setCurrentItem(position);

        iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Unmarking is always allowed and disables finish when nothing is left; marking is
                // refused with a toast once the count reaches the limit, e.g. with a limit of 3
                // and 3 chosen, a fourth tap does nothing but warn.
                if (selectData.contains(currentItem)) {
                    selectData.remove(currentItem);
                    iv_check.setSelected(false);
                    if (selectData.size() == 0) {
                        tvRight.setEnabled(false);
                    }
                } else {
                    if (selectData.size() >= limit) {
                        toast(getString(R.string.zone_choose_pic_num, "" + limit));
                        // Tracks the click on this early-return path too, so every tap is recorded
                        // once.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    selectData.add(currentItem);
                    iv_check.setSelected(true);
                    if (selectData.size() > 0) {
                        tvRight.setEnabled(true);
                    }
                }
                // After removing the last selection the button is disabled but its label still
                // shows a count of 0.
                tvRight.setText(String.format(getString(R.string.finish2), selectData.size(), limit));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Sets the icon for the first image directly, because ViewPager does not call
        // onPageSelected when setCurrentItem targets the page already shown, such as index 0.
        if (selectData.contains(currentItem)) {
            iv_check.setSelected(true);
        } else {
            iv_check.setSelected(false);
        }
    }

    /**
     * 重置页面字体和界面大小
     */
    @Override
    protected void resetViewSize() {

        // The cast assumes the title bar sits in a LinearLayout; its height and the text sizes
        // come from ViewUtil for the current screen.
        LinearLayout.LayoutParams layoutParamsTitle = (LinearLayout.LayoutParams) viewTitle.getLayoutParams();
        layoutParamsTitle.height = ViewUtil.titleHeight(mInstance);

        viewTitle.setLayoutParams(layoutParamsTitle);

        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));
        tvRight.setTextSize(ViewUtil.font(mInstance, 32));

    }

    @Override
    public void onBackPressed() {
        // Only delegates, so leaving by back returns no selection.
        super.onBackPressed();
    }

}
