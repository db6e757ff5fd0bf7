/*
 * Customizes the standard JZ video player with its own layout and a separate play button that
 * forwards clicks to the library's start button. Non-empty http and https URLs are rewritten
 * through the application's caching proxy before setup. A thumbnail is loaded from the second
 * extra setup argument, and the fullscreen icon matches the screen mode. Visibility overrides hide
 * the top container when isShowTopContainer is false and always hide the bottom progress bar. They
 * also hide the start button during playback, and controls only auto-hide while playback is
 * active.
 */
package net.cylalix.app.eyu.recast.widget.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.jzvd.JZVideoPlayerStandard;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.LinkedHashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

/**
 * 小视频播放器
 */
public class XVideoPlayer extends JZVideoPlayerStandard {

    public XVideoPlayer(Context context) {
        super(context);
    }

    public XVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    ImageView playBtn;
    ImageButton rightExpandBtn;
    private boolean isShowTopContainer = true;

    @Override
    public void init(Context context) {
        super.init(context);
        // Fixes landscape for fullscreen and portrait for the normal screen, with the toolbar flag
        // on.
        ACTION_BAR_EXIST = false;
        TOOL_BAR_EXIST = true;//默认显示Toolbar
        FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        // The layout from getLayoutId must contain play_btn, or the listener call below fails on a
        // null view.
        playBtn = (ImageView) findViewById(R.id.play_btn);
        rightExpandBtn = (ImageButton) findViewById(R.id.topright_expand_btn);
        playBtn.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_x;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.play_btn) {
            // Reuses the library's start-button logic, so play, pause and retry behave the same
            // from either button.
            startButton.performClick();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setUp(String url, String title) {
        String proxyUrl = url;
        if (EmptyUtils.isNotEmpty(url) && url.startsWith("http")) {
            proxyUrl = EyuApplication.getProxy(getContext()).getProxyUrl(url);
        }
        super.setUp(proxyUrl, SCREEN_LAYOUT_NORMAL, title);
    }

    public void setUp(String url, String title, String thumb) {
        String proxyUrl = url;
        if (EmptyUtils.isNotEmpty(url) && url.startsWith("http")) {
            proxyUrl = EyuApplication.getProxy(getContext()).getProxyUrl(url);
        }
        // The thumb goes in as the second extra argument, which is the position the map-based
        // setUp reads for the thumbnail.
        super.setUp(proxyUrl, SCREEN_LAYOUT_NORMAL, title, thumb);
    }

    @Override
    public void setUp(LinkedHashMap urlMap, int defaultUrlMapIndex, int screen, Object... objects) {
        super.setUp(urlMap, defaultUrlMapIndex, screen, objects);
        // Shows the shrink icon in fullscreen and the enlarge icon otherwise.
        if(currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            fullscreenButton.setImageResource(R.drawable.shrink_video);
        }else{
            fullscreenButton.setImageResource(R.drawable.enlarge_video);
        }

        // Expects objects as [title, thumbUrl]; with fewer than two entries no thumbnail is
        // loaded. A null second entry also loads no thumbnail.
        if (objects.length >= 2 && objects[1] != null) {
            String thumbUrl = objects[1].toString();
            GlideLoader.with(getContext()).load(thumbUrl).centerCrop().into(thumbImageView);
        }
    }

    public void setBackBtnClick(OnClickListener listener) {
        backButton.setVisibility(VISIBLE);
        backButton.setOnClickListener(listener);
    }

    public void setExpandBtnClick(OnClickListener listener) {
        rightExpandBtn.setVisibility(VISIBLE);
        rightExpandBtn.setOnClickListener(listener);
    }

    @Override
    public void updateStartImage() {
        // Only a completed video shows the retry text; all states other than playing show the same
        // button image.
        if (currentState == CURRENT_STATE_PLAYING) {
            playBtn.setImageResource(R.drawable.video_btn_on);
            retryTextView.setVisibility(INVISIBLE);
        } else if (currentState == CURRENT_STATE_ERROR) {
            playBtn.setImageResource(R.drawable.video_btn_down);
            retryTextView.setVisibility(INVISIBLE);
        } else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
            playBtn.setImageResource(R.drawable.video_btn_down);
            retryTextView.setVisibility(VISIBLE);
        } else {
            playBtn.setImageResource(R.drawable.video_btn_down);
            retryTextView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Left empty so the start button keeps its layout size.
     */
    @Override
    public void changeStartButtonSize(int size) {
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int thumbImg, int bottomPro) {
        topContainer.setVisibility(isShowTopContainer ? topCon : GONE);
        bottomContainer.setVisibility(bottomCon);
        // While playing, the start button stays hidden whatever the caller asks for, since playBtn
        // shows the state.
        startButton.setVisibility(currentState == CURRENT_STATE_PLAYING ? GONE : startBtn);
        loadingProgressBar.setVisibility(loadingPro);
        thumbImageView.setVisibility(thumbImg);
        // The bottomPro argument is ignored; the thin bottom progress bar never shows.
        bottomProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onStateError() {
        super.onStateError();
        // Runs after the library has switched to the error state.
        ToastUtil.showToast("播放错误");
    }

    @Override
    public void dissmissControlView() {
        // In the normal, error and completed states the controls stay visible so the user can
        // start again.
        if (currentState != CURRENT_STATE_NORMAL
                && currentState != CURRENT_STATE_ERROR
                && currentState != CURRENT_STATE_AUTO_COMPLETE) {
            // Posts to runOnUiThread so the views change on the main thread from any caller.
            // Nothing hides when the context is not an Activity.
            if (getContext() != null && getContext() instanceof Activity) {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bottomContainer.setVisibility(View.INVISIBLE);
                        topContainer.setVisibility(View.INVISIBLE);
                        startButton.setVisibility(View.INVISIBLE);
                        // The clarity popup is closed along with the controls.
                        if (clarityPopWindow != null) {
                            clarityPopWindow.dismiss();
                        }
                    }
                });
            }
        }
    }

}
