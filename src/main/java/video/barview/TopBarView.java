/*
 * Builds the player's top bar with a back button, adds it to the player with its inflated layout
 * params, and handles its own clicks. The player sends show and hide event strings through
 * eventChildViewUpdate. Pressing back clears the entity's isDetail flag and asks the player to
 * hide every bar.
 */
package video.barview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import fm.jiecao.jcvideoplayer_lib.R;

import video.controller.VideoPlayerView;
import video.entity.BaseVideoEntity;
import video.interfaces.TopBarListener;

/**
 * This class is responsible for redraw and data update the layout.
 */
public class TopBarView implements TopBarListener,View.OnClickListener{
    private View mBaseView;
    private ImageView mTopBack;
    private BaseVideoEntity mBaseVideoEntity;
    private VideoPlayerView mVideoPlayerView;

    @Override
    public void create(Context context, BaseVideoEntity baseVideoEntity, ViewGroup playerViewGroup) {
        mVideoPlayerView = (VideoPlayerView) playerViewGroup;
        mBaseVideoEntity = baseVideoEntity;
        mBaseView=LayoutInflater.from(context).inflate(R.layout.top_bar,playerViewGroup,false);

        mTopBack=mBaseView.findViewById(R.id.top_back);
        playerViewGroup.addView(mBaseView);

        // The class is its own click listener, and onClick filters by view id.
        mTopBack.setOnClickListener(this);
    }

    @Override
    public void eventChildViewUpdate(String event) {
        switch (event){
            case "video.event.all.show":
                show();
                break;
            case "video.event.all.hide":
                hide();
                break;
        }
    }

    public void show() {
        mBaseView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mBaseView.setVisibility(View.GONE);
    }

    @Override
    public View getView() {
        return mBaseView;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.top_back) {
            // Resetting isDetail keeps the flag in step with the hidden bars. Without it, the
            // player's next tap on the video would flip the flag to false and send hide again
            // instead of showing the bars.
            mBaseVideoEntity.isDetail=false;
            // This goes through the player so every registered bar hides, including this one.
            mVideoPlayerView.eventOtherChildViewUpdate("video.event.all.hide");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
