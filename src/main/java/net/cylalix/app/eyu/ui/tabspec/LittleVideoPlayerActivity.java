/*
 * Full-screen activity that plays only the first URL from the "videoUrlList" extra on a loop, with
 * the player's controls hidden. It closes at once when the list is missing or empty or its first
 * entry is empty. The player is released in onStop, and setBackgroundColor lets other code recolor
 * the root view.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.valvara.NiceVideoPlayer;
import com.valvara.NiceVideoPlayerManager;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.VideoViewAttacher;

public class LittleVideoPlayerActivity extends BaseActivity {

  NiceVideoPlayer mJCVideoPlayer;
  String mtitle;
  List<String> uriList;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The flags are set before super.onCreate and setContentView, so the window is full screen
    // from the start.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.videoplayer_activity);
    // root must be assigned before initUI, because code that calls setBackgroundColor needs it
    // set.
    root = findViewById(R.id.root);
    initUI();

    // 添加事件
    UmengEvent.addDiscoverEvent(this, "action_discover_forcus_smallvideo_browe");
  }

  private void initUI() {
    uriList = getIntent().getStringArrayListExtra("videoUrlList");
    mtitle = getIntent().getStringExtra("title");
    this.mJCVideoPlayer = (NiceVideoPlayer) findViewById(R.id.videoplayer);

    this.mJCVideoPlayer.setControlVisible(false);
    this.mJCVideoPlayer.setFinish(false);
    this.mJCVideoPlayer.setIsLoop(true);
    // Checks the list in order, null, then empty, then whether the first URL is empty, before
    // setUp is called.
    if (uriList != null && !uriList.isEmpty() && !TextUtils.isEmpty(uriList.get(0))) {
      this.mJCVideoPlayer.setUp(uriList.get(0), "", mtitle, null);
      this.mJCVideoPlayer.start();

      new VideoViewAttacher(mJCVideoPlayer, this);
    } else {
      finish();
    }

  }
  @Override
  protected void onStop() {
    super.onStop();
    // Releasing the player in onStop ends playback whenever the activity is no longer visible.
    NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
  }
  View root;

  public void setBackgroundColor(int color) {
    root.setBackgroundColor(color);
  }
}
