/*
 * Full-screen gallery for the images of an AppTeachDetail passed in the "appteach" extra, opening
 * at the "index" extra and showing a position counter in the title bar. onCreate reads the extras,
 * then runs initTitle, initView and setupView in that order. Each step depends on the one before
 * it: setupView needs titlecount from initTitle and the pager from initView. The back button
 * finishes the activity.
 */
package net.cylalix.app.eyu.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.AppTeachDetail;
import net.cylalix.app.eyu.entity.ArchivesPraiseItem;
import net.cylalix.app.eyu.widget.touchgallery.gallerywidget.GalleryViewPager;
import net.cylalix.app.eyu.widget.touchgallery.gallerywidget.UrlPagerAdapter;

public class ImagePraiseActivity extends BaseActivity implements View.OnClickListener {

    private View titleView;
    private TextView title;
    private ImageButton leftBtn,rightBtn;

    private ViewPager viewPager;
    private int page;
    private List<ArchivesPraiseItem> mArchivesPraiseItems;
    private AppTeachDetail mAppTeachDetail;
    private TextView titlecount;

    private View layout_praise;
    private TextView tv_count;
    private int pos;
    private GalleryViewPager mGalleryViewPager;
    private boolean isWebp =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_image_praise_activity);
        // Zero-based starting image; it defaults to the first image when the extra is missing.
        page = getIntent().getIntExtra("index", 0);
        mAppTeachDetail = (AppTeachDetail) getIntent().getSerializableExtra("appteach");
        pos=getIntent().getIntExtra("pos", 0);
        initTitle();
        initView();
        setupView();
    }

    private void setupView() {
        final List<String> imgs = mAppTeachDetail.getImgList();
        UrlPagerAdapter adapter = new UrlPagerAdapter(this, imgs,isWebp);
        // Keeps three pages on each side of the current one alive, so nearby images need not be
        // rebuilt on swipe.
        mGalleryViewPager.setOffscreenPageLimit(3);

        mGalleryViewPager.setAdapter(adapter);
        mGalleryViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Converts the zero-based position to a one-based counter: position 2 of 5 images
                // shows "3/5".
                titlecount.setText((position+1)+"/"+imgs.size());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mGalleryViewPager.setCurrentItem(page);
        // Sets the counter explicitly because the listener may not fire for the initial item, and
        // this also replaces the title text placed in titlecount by initTitle.
        titlecount.setText((page+1)+"/"+imgs.size());
    }

    private void initTitle() {
        title = (TextView) findViewById(R.id.title);
        title.setText(mAppTeachDetail.getTitle());
        titlecount = (TextView) findViewById(R.id.titlecount);
        titlecount.setText(mAppTeachDetail.getTitle());

        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void initView() {
        mGalleryViewPager = (GalleryViewPager) findViewById(R.id.view_pager);
        layout_praise=findViewById(R.id.layout_praise);
        tv_count=(TextView)findViewById(R.id.tv_count);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only reports the click to analytics; the back button has its own listener in initTitle.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
