/*
 * Plays one video message full screen. launch serialises the message into the extras, and onCreate
 * restores it. onCreate then initialises the view model with the message's own conversation
 * identifier and sets up the player, which starts playback immediately. The player's expand button
 * is routed to the view model's long-press action for that message.
 */
package net.cylalix.app.eyu.tim.timApp.search;

import android.arch.lifecycle.ViewModelProviders;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.ActivitySearchMsgVideoPlayerBinding;
import net.cylalix.app.eyu.entity.GuidanceExtraBean;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.search.vm.SearchVideoViewModel;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 全屏视频播放器
 */

public class VideoPlayerActivity extends BaseActivity {
    SearchVideoViewModel model;
    ActivitySearchMsgVideoPlayerBinding binding;
    ChatMessage chatMessage;

    public static void launch(ChatMessage chatMessage){
        Bundle data=new Bundle();
        data.putSerializable("chatMessage",chatMessage);
        ActivityUtils.startActivity(data, VideoPlayerActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView, so the window is
        // already fullscreen when content is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Relies on launch having stored the message under this key, because it is dereferenced
        // directly below.
        chatMessage = (ChatMessage) getIntent().getSerializableExtra("chatMessage");
        binding=DataBindingUtil.setContentView(this, R.layout.activity_search_msg_video_player);
        model= ViewModelProviders.of(this).get(SearchVideoViewModel.class).init(chatMessage.getIdentifier());
        initUI();
    }
    private void initUI(){
        String path;
        String title;
        // message type 10 is a plain video message, otherwise a resource with extra info
        if(chatMessage.getMsgType()== 10){
            path=FileUtils.isFileExists(chatMessage.getPath())?chatMessage.getPath():chatMessage.getContent();
            title="";
        }else{
            GuidanceExtraBean extraBean=chatMessage.getExtraBean();
            path=FileUtils.isFileExists(extraBean.localPath)?extraBean.localPath:extraBean.getDownloadUrl();
            title=extraBean.getResourceName();
        }
        binding.videoplayer.setUp(path,"",title,null);
        binding.videoplayer.setShowFullScreen(false);
        // Full-screen toggling is turned off just above. The expand button instead runs the same
        // view model action as a long press in the grid screens.
        binding.videoplayer.setExpandBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.onItemLongClick(VideoPlayerActivity.this,chatMessage);
            }
        });
        binding.videoplayer.setShowRightButton(true);
        binding.videoplayer.start();
    }
}
