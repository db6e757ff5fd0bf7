/*
 * Shows the images of an AppTeachDetail passed in the intent as swipeable pages, one fragment per
 * image URL, with a label giving the current page number and the total. The starting page comes
 * from the "pos" extra unless a positive "index" extra overrides it, and the activity closes with
 * a toast when there are no images. onCreate reads the extras, builds the fragment list and
 * adapter, and then sets the starting page and label. savePicture loads an image through
 * ImageLoader, writes it as a timestamp-named JPEG under FileUtil.BASEPATH, and then asks the
 * media scanner to index the file.
 */
package net.cylalix.app.eyu.ui.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.AppTeachDetail;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.UIHelper;

public class AppTeachImageViewActivity extends FragmentActivity {
    Context mContext;  
    protected Handler handler = new Handler();
    /**
     * Holds the scanner connection so that its own client callbacks can reach it through this
     * field to call scanFile and disconnect.
     */
    MediaScannerConnection msc = null;
 

    private ViewPager viewPager;
    private TextView textView;
    private List<Fragment> photoFragments;
    private int pos;
    private List<String> allImgs;
    private AppTeachDetail mAppTeachDetail;
    private TextView title;
    private ImageButton leftBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_viewphoto);
        // The intent must carry an AppTeachDetail under "appteach", because getImgList is called
        // on it below without a null check.
        mAppTeachDetail = (AppTeachDetail) getIntent().getSerializableExtra("appteach");
        pos = getIntent().getIntExtra("pos", 0);
        mContext=this;
        
        // Only a positive index replaces pos, so index 0 can never select the first page: with
        // pos=2 and index=0 the pager opens at page 2, and with index=3 it opens at page 3.
        int index=getIntent().getIntExtra("index", 0);
        if(index>0){
            pos=index;
        }
         allImgs = mAppTeachDetail.getImgList();
       // A null or empty list ends the activity before any view or adapter is set up, and the
       // return keeps the rest of onCreate from running on a finishing activity.
       if(allImgs ==null || allImgs.size() == 0){
           Toast.makeText(getBaseContext(), R.string.app_not_support_online_preview, Toast.LENGTH_SHORT).show();
           finish();
           return;
       }
        // Sets the title from the same detail object, which is already known to be non-null at
        // this point.
        initUI();
        textView = (TextView) findViewById(R.id.textView1);
        viewPager = (ViewPager) findViewById(R.id.viewpage);
        photoFragments = new ArrayList<Fragment>();
        // Fragments are created in list order, so pager position i always shows allImgs.get(i).
        for (int i = 0; i < allImgs.size(); i++) {
            photoFragments.add(OnlinePreViewFragment.newInstance(allImgs.get(i)));
        }

        viewPager.setAdapter(new PhotoViewAdapter(getSupportFragmentManager(),
                photoFragments));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Positions start at zero, so position 0 of 5 images passes 1 and 5 to the
                // photo_size format.
                textView.setText(getString(R.string.photo_size, position + 1,
                        allImgs.size()));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The adapter must be set before selecting a page, and the label is then set directly so
        // that the starting page shows its number without relying on the listener.
        viewPager.setCurrentItem(pos);
        textView.setText(getString(R.string.photo_size, pos + 1, allImgs.size()));

    }
    
    private void initUI() {
        title = (TextView) findViewById(R.id.title);
        title.setText(mAppTeachDetail.getTitle());
        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Closing the activity before the analytics call has no effect on the tracking,
                // since finish only schedules the teardown.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Serves the prebuilt fragment list by position, so the page count always equals the number of
     * image URLs.
     */
    class PhotoViewAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public PhotoViewAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
    
    /**
     * The load options come from EyuApplication.defaultOptions, and all of the file writing
     * happens in the completion callback.
     */
    private void savePicture(String path) {
        ImageLoader.getInstance().loadImage(path,
                EyuApplication.defaultOptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // The progress dialog stays open from the start of the load until it
                        // either fails or completes.
                        UIHelper.showDialog(mContext, "正在保存...");
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                            FailReason failReason) {
                        UIHelper.dismissdialog();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                            final Bitmap bitmap) {
                        UIHelper.dismissdialog();
                        final String photo_name_path;
                        try {

                            // Creates the target directory, including any parent directories,
                            // before writing the file.
                            String take_photo_save_path = FileUtil.BASEPATH + "/";
                            File file = new File(take_photo_save_path);
                            if (!file.exists()) {
                                file.mkdirs();
                            }

                            // The name has one-second resolution, so two saves within the same
                            // second produce the same path and the second write replaces the first
                            // file.
                            String filename = DateFormat.format(
                                    "yyyy-MM-dd HH.mm.ss",
                                    System.currentTimeMillis())
                                    .toString() + ".jpg";
                            photo_name_path = take_photo_save_path + filename;
                            FileOutputStream fos;
                            try {
                                fos = new FileOutputStream(photo_name_path);
                                // A quality of 100 asks for the least JPEG compression.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                                        fos);
                                fos.flush();
                                fos.close();
                                Toast.makeText(mContext, "已保存到相册", Toast.LENGTH_SHORT)
                                        .show();
                            } catch (Exception e1) {
                                // A failure while writing is logged, and returning here skips both
                                // the toast and the scanner step.
                                Log.i("eee", e1.toString());
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }

                        try {
                            // Let the media scanner index the saved image so it shows up in the gallery
                            mContext.sendBroadcast(new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                            .parse("file://" + photo_name_path)));

                            msc = new MediaScannerConnection(mContext,
                                    new MediaScannerConnection.MediaScannerConnectionClient() {
                                        // Scans the saved path as image/jpeg once the connection
                                        // reports that it is connected.
                                        public void onMediaScannerConnected() {
                                            msc.scanFile(photo_name_path,
                                                    "image/jpeg");

                                        }

                                        public void onScanCompleted(
                                                String path, Uri uri) {
                                            // Disconnects after the scan so that the connection is
                                            // not left open.
                                            msc.disconnect();
                                        }
                                    });

                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("eee", e.toString());
                        }

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
    }
}
