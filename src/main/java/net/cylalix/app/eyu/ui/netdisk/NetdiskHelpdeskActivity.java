/*
 * Shows a bundled netdisk help picture full screen with pinch-zoom. A boolean intent extra picks
 * between the picture on collecting web pages and the one on sharing resources to a class. The
 * ImageView is wrapped by a PhotoViewAttacher, and the back button, a photo tap and a plain view
 * click each finish the activity.
 */
package net.cylalix.app.eyu.ui.netdisk;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.photoview.PhotoViewAttacher;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

/**
 * @desc 云盘帮助图片页
 */
public class NetdiskHelpdeskActivity extends SwipeBackActivity {

    private ImageView imageView;
    private PhotoViewAttacher mAttacher;
    private boolean ishowtocollectweb = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.netdisk_helpdesk_activity);
        imageView = (ImageView) findViewById(R.id.howtoclass);
        // A missing extra reads as false, so callers that pass nothing get the share-to-class
        // picture.
        ishowtocollectweb = getIntent().getBooleanExtra("ishowtocollectweb", false);
        // The attacher must wrap the view before its tap listener can be registered further down.
        mAttacher = new PhotoViewAttacher(imageView);
        UmengEvent.addNetdiskEvent(this, "action_person_resource_helpdesk");
        if(ishowtocollectweb) {//展示如何收藏网页
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.howtocollectweb, imageView, EyuApplication.defaultOptions());
        }else{//展示如何分享资源至班级
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.howtoclass, imageView, EyuApplication.defaultOptions());
        }

        findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Taps on the zoomable photo reach this listener through the attacher rather than the
        // view's own click handler.
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
