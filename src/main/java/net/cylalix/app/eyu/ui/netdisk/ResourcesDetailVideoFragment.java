/*
 * Shows one resource's video in a fragment. The factory stores the bean in the arguments, onCreate
 * reads it back, and once the activity exists the player is given one source and started. The
 * source is the downloaded local file if it exists; otherwise resId when it starts with "http",
 * then the preview URL, then the download URL. The stop and destroy callbacks suspend and release
 * playback through the player manager's instance, and the remaining overrides pass lifecycle
 * events to the Sensors Data tracking helper.
 */
package net.cylalix.app.eyu.ui.netdisk;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvara.NiceVideoPlayer;
import com.valvara.NiceVideoPlayerManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.UmengEvent;

public class ResourcesDetailVideoFragment extends Fragment {

    private BaseActivity mActivity;

    NiceVideoPlayer mJCVideoPlayer;

    ResourcesBean resourceInfo;

    /**
     * The bean travels as a Serializable under the "resourceInfo" key, which onCreate must read
     * back with the same key.
     */
    public static ResourcesDetailVideoFragment newInstance(ResourcesBean resourceInfo) {
        ResourcesDetailVideoFragment fragment = new ResourcesDetailVideoFragment();
        Bundle args = new Bundle();
        args.putSerializable("resourceInfo", resourceInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            resourceInfo = (ResourcesBean) getArguments().getSerializable("resourceInfo");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain R.id.videoplayer, because onActivityCreated looks it up
        // by that id.
        return inflater.inflate(R.layout.resources_detail_video_fragment, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = (BaseActivity) getActivity();

        UmengEvent.addNetdiskEvent(mActivity, "action_person_resource_brower_video");
        // getView() returns the view built in onCreateView, which has already run by this
        // callback.
        mJCVideoPlayer = (NiceVideoPlayer) getView().findViewById(R.id.videoplayer);
        mJCVideoPlayer.setFinish(true);

        // A finished download takes priority over every URL, so a saved file plays from disk.
        File file=new File(resourceInfo.getDownLoadFilePath());
        if (file.exists()) {
            mJCVideoPlayer.setUp(file.getAbsolutePath(), "", resourceInfo.getTitle(), null);
        } else {
            if (!resourceInfo.getResId().trim().startsWith("http")) {//resId不是url地址时，优先播放预览地址，否则播放下载地址
                if (!TextUtils.isEmpty(resourceInfo.getPrevUrl())) {
                    mJCVideoPlayer.setUp(resourceInfo.getPrevUrl(), "", resourceInfo.getTitle(), null);
                } else {
                    mJCVideoPlayer.setUp(resourceInfo.getDownUrl(), "", resourceInfo.getTitle(), null);
                }
            } else  {
                mJCVideoPlayer.setUp(resourceInfo.getResId(), "", resourceInfo.getTitle(), null);
            }
        }
        // Playback begins as soon as the source is set, without waiting for user input.
        mJCVideoPlayer.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Playback is suspended whenever the fragment stops, so it does not keep running off
        // screen.
        NiceVideoPlayerManager.instance().suspendNiceVideoPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This override and the three after it call super first and then report the same event to
        // the analytics helper.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, bundle);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
