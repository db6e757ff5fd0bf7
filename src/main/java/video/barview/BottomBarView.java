/*
 * Builds the player's bottom control bar. create inflates the bar into the player, pins it to the
 * bottom and routes the fullscreen button to the player's startFullscreenView. After that, the
 * player forwards show and hide event strings to eventChildViewUpdate. create must run before
 * show, hide or getView, since they all use the view it inflates.
 */
package video.barview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import fm.jiecao.jcvideoplayer_lib.R;

import video.controller.VideoPlayerView;
import video.entity.BaseVideoEntity;
import video.interfaces.BarListener;

/**
 * This class is responsible for redraw and data update the layout.
 */
public class BottomBarView implements BarListener {
    private View mBaseView;
    private ImageView mFullscreen;
    private SeekBar mProgress;
    private TextView mCurrent;
    private TextView mTotal;
    private BaseVideoEntity mBaseVideoEntity;
    private VideoPlayerView mVideoPlayerView;

    @Override
    public void create(Context context, BaseVideoEntity baseVideoEntity, ViewGroup playerViewGroup) {
        mVideoPlayerView = (VideoPlayerView) playerViewGroup;
        mBaseVideoEntity = baseVideoEntity;
        // Passing the parent with attachToRoot false gives the root FrameLayout.LayoutParams
        // without adding it yet. The cast below depends on those params.
        mBaseView=LayoutInflater.from(context).inflate(R.layout.bottom_bar,playerViewGroup,false);

        FrameLayout.LayoutParams viewLp= (FrameLayout.LayoutParams) mBaseView.getLayoutParams();
        // Bottom gravity keeps the bar at the foot of the player's FrameLayout, while the top bar
        // keeps its default gravity.
        viewLp.gravity= Gravity.BOTTOM;
        mBaseView.setLayoutParams(viewLp);
        playerViewGroup.addView(mBaseView);

        mFullscreen=mBaseView.findViewById(R.id.bottom_fullscreen);
        mFullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The button always goes through the player, which decides between entering and
                // leaving fullscreen from the shared entity's flag.
                mVideoPlayerView.startFullscreenView();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void eventChildViewUpdate(String event) {
        // Any string other than the two known events is ignored, and visibility stays as it was.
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
}
