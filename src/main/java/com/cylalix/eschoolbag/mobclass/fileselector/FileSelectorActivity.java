/*
 * Hosts six file-category tabs, for picture, video, audio, document, archive and other, in a
 * ViewPager, each backed by a JFragment. Index i in mFragments matches the i-th label in the
 * indicator. currentFragment follows page selection and gets the first chance at back presses.
 * Activity results go to every fragment. Upload events on the main thread are passed to the image
 * tab. sendUploadMsg queues a delayed message for MyHandler, which toasts success and, for a path
 * with a listed extension, finishes this screen and may open a viewer screen.
 */
package com.cylalix.eschoolbag.mobclass.fileselector;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.fileselector.adapter.FileSelectorPagerAdapter;
import com.cylalix.eschoolbag.mobclass.fileselector.fragment.ArchivesFragment;
import com.cylalix.eschoolbag.mobclass.fileselector.fragment.AudioFragment;
import com.cylalix.eschoolbag.mobclass.fileselector.fragment.DocFragment;
import com.cylalix.eschoolbag.mobclass.fileselector.fragment.ImageFragment;
import com.cylalix.eschoolbag.mobclass.fileselector.fragment.OtherFragment;
import com.cylalix.eschoolbag.mobclass.fileselector.fragment.VideoFragment;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.FileTypeUtils;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventUpLoad;
import com.cylalix.eschoolbag.mobclass.ui.activity.BaseActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.ResourceActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.ViewImageActivity;
import com.cylalix.eschoolbag.mobclass.ui.fragment.JFragment;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.customize.TabIndicatorView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileSelectorActivity extends BaseActivity {

    private ArrayList<JFragment> mFragments = new ArrayList<>();
    private FileSelectorPagerAdapter adapter;
    private TabIndicatorView indicatorView;
    private ViewPager viewPager;
    private JFragment currentFragment;
    private View layoutTop;
    private View viewBack;
    private TextView tvTitle;
    private TextView tvUploaded;

    public static final int HANDLER_UPLOAD_FINISH = 1;//普通文件上传完成

    public final MyHandler mHandler = new MyHandler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_selector);
        setPcControledNeedFinish(false);

        EventAgent.onEvent(EventID.FILEUPLOAD);
    }

    @Override
    protected void initParams() {
        FileTypeUtils.initType();
    }

    @Override
    protected void initView() {
        layoutTop = findViewById(R.id.layout_top);
        viewBack = findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvUploaded = (TextView) findViewById(R.id.tv_uploaded);
        indicatorView = (TabIndicatorView) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // With six pages, a limit of 5 on either side keeps every tab's fragment alive while
        // swiping.
        viewPager.setOffscreenPageLimit(5);
        indicatorView.setSelectColor("#ffffff");
        indicatorView.setDefaultColor("#808080");
        indicatorView.showUnderLine(false);

        indicatorView.setBackgroundColor(getResources().getColor(R.color.color_2b3036));
        List<String> indicatorData = new ArrayList<>();
        indicatorData.add(getString(R.string.file_picture));
        indicatorData.add(getString(R.string.file_video));
        indicatorData.add(getString(R.string.file_audio));
        indicatorData.add(getString(R.string.file_doc));
        indicatorData.add(getString(R.string.file_archives));
        indicatorData.add(getString(R.string.file_other));
        indicatorView.setData(indicatorData);
        indicatorView.setIndex(0);
        // The order here must match the labels added above, because the page listener uses the
        // selected index to look up mFragments.
        mFragments.add(ImageFragment.getFragment());
        mFragments.add(VideoFragment.getFragment());
        mFragments.add(AudioFragment.getFragment());
        mFragments.add(DocFragment.getFragment());
        mFragments.add(ArchivesFragment.getFragment());
        mFragments.add(OtherFragment.getFragment());
        adapter = new FileSelectorPagerAdapter(getSupportFragmentManager(), mFragments);
        viewPager.setAdapter(adapter);
        indicatorView.setViewPager(viewPager);
        indicatorView.setOnPageSelectListener(new TabIndicatorView.OnPageSelectListener() {
            @Override
            public void onPageSelected(int index) {
                currentFragment = mFragments.get(index);
            }
        });
        // Until a page selection is reported, back presses go to the picture tab's fragment.
        currentFragment = mFragments.get(0);

        viewBack.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        tvUploaded.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                startActivity(new Intent(mInstance, FileUploadedActivity.class));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The entry to the uploaded-files screen is wired but hidden.
        tvUploaded.setVisibility(View.GONE);
    }

    @Override
    protected void resetViewSize() {
        ViewUtil.titleHeight(mInstance, layoutTop);
        ViewUtil.font(mInstance, 34, tvTitle);
        ViewUtil.font(mInstance, 28, tvUploaded);
        ViewUtil.size(mInstance, 0, 80, indicatorView);
    }

    @Override
    public void onBackPressed() {
        // The fragment returns true when it handles the back press itself, for example by moving
        // up inside its own navigation. Only when it returns false does the activity close.
        if (!currentFragment.onBackPressed()) {
            super.onBackPressed();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment receives each result, so each one must check requestCode itself.
        for (int i = 0; i < mFragments.size(); i++) {
            mFragments.get(i).onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Only the fragment at index 0 gets upload events, and it is cast to ImageFragment. If that
     * cast or the call fails, the exception is printed and the event is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventUpLoad eventUpLoad) {
        try {
            ((ImageFragment) mFragments.get(0)).onUploadFinish(eventUpLoad);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 延迟发送上传成功的消息
     *
     * @param path 上传内容的本地路径
     */
    public void sendUploadMsg(String path) {
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        // The "Path" key must match the key read in MyHandler.handleMessage.
        bundle.putString("Path", path);
        msg.setData(bundle);
        msg.what = HANDLER_UPLOAD_FINISH;
        mHandler.sendMessageDelayed(msg, 1000L);
    }

    /**
     * Static and holding only a weak reference, so a queued delayed message does not keep a
     * finished activity alive. If the activity has already been collected, the message is dropped.
     */
    public static class MyHandler extends Handler {

        WeakReference<FileSelectorActivity> weakRefer;

        MyHandler(FileSelectorActivity activity) {
            weakRefer = new WeakReference<FileSelectorActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakRefer == null || weakRefer.get() == null) {
                return;
            }
            FileSelectorActivity activity = weakRefer.get();
            if (activity == null)
                return;
            switch (msg.what) {

                case HANDLER_UPLOAD_FINISH:
                    activity.toast(R.string.push_success);
                    String path = msg.getData().getString("Path");
                    // For example, a path ending in ".MP4" passes, so this screen closes. Unless
                    // remoteControlObjetType is 2, it then opens ViewImageActivity when
                    // NewVersion.isLow240() is true and ResourceActivity otherwise.
                    if (!TextUtil.isEmpty(path) && activity.isSupportControl(path)){
                        activity.finish();
                        int remoteControlObjetType = AppData.getData().getRemoteControlObjetType();
                        Log.i(activity.TAG, "remoteControlObjetType: " + remoteControlObjetType);
                        if (remoteControlObjetType != 2) {
                            if (NewVersion.isLow240()){
                                Intent mIntent = new Intent(activity, ViewImageActivity.class);
                                activity.startActivity(mIntent);
                            }else {
                                Intent mIntent = new Intent(activity, ResourceActivity.class);
                                activity.startActivity(mIntent);
                            }
                        }
                    }
                    break;
            }
        }
    }


    /**
     * @param path 文件路径
     * @return 是否在教师端推送文件是否支持远程控制
     */
    private boolean isSupportControl(String path){
        // Splits on a literal dot and takes the last piece. "clip.mp4." yields ["clip","mp4"]
        // because trailing empty pieces are dropped, so it matches. A path with no dot, such as
        // "clip", is compared whole.
        String[] array = path.split("\\.");
        // A path made only of dots, such as "...", splits to an empty array, so this guard leads
        // to false.
        if (array.length > 0) {
            String ext = array[array.length - 1];
            // The comparison ignores case across video, audio, image, slide and flash extensions.
            // Any other extension gives false.
            if (ext.equalsIgnoreCase("rm") || ext.equalsIgnoreCase("rmvb")
                    || ext.equalsIgnoreCase("flv") || ext.equalsIgnoreCase("avi")
                    || ext.equalsIgnoreCase("mkv") || ext.equalsIgnoreCase("wmv")
                    || ext.equalsIgnoreCase("mp4") || ext.equalsIgnoreCase("f4v")
                    || ext.equalsIgnoreCase("mpg") || ext.equalsIgnoreCase("asf")
                    || ext.equalsIgnoreCase("webm") || ext.equalsIgnoreCase("mov")
                    || ext.equalsIgnoreCase("3gp")
                    || ext.equalsIgnoreCase("mp3") || ext.equalsIgnoreCase("wav")
                    || ext.equalsIgnoreCase("wma") || ext.equalsIgnoreCase("m4a")
                    || ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg")
                    || ext.equalsIgnoreCase("bmp") || ext.equalsIgnoreCase("png")
                    || ext.equalsIgnoreCase("ico") || ext.equalsIgnoreCase("gif")
                    || ext.equalsIgnoreCase("ppt") || ext.equalsIgnoreCase("pptx")
                    || ext.equalsIgnoreCase("pps") || ext.equalsIgnoreCase("ppsx")
                    || ext.equalsIgnoreCase("swf") || ext.equalsIgnoreCase("flash")) {
                return true;
            }
        }
        return false;
    }

}
