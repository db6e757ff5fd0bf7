/*
 * Plays one video full screen, taken either from a resource record or from the first entry of a
 * URL list passed in the launching intent. initUI reads the intent extras, wires the player's
 * expand button to a file menu, and then picks a source. A resource with a non-empty id triggers
 * an asynchronous lookup whose callback fills in the record and starts playback. A usable URL list
 * starts playback at once, and anything else closes the screen. The shared player manager suspends
 * playback in onStop and releases it in onDestroy.
 */
package net.cylalix.app.eyu.ui.loacl.media.video;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.blankj.utilcode.util.FileUtils;
import com.valvara.NiceVideoPlayer;
import com.valvara.NiceVideoPlayerManager;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.api.ResourceApi;
import net.cylalix.app.eyu.util.FileMenuUtil;
import net.cylalix.edu.common.util.EmptyUtils;

public class VideoPlayerActivity extends BaseActivity {
    VideoPlayerActivity self;
    String mtitle;
    NiceVideoPlayer mJCVideoPlayer;
    ChatMessage message;
    ResourcesBean resourcesItem;
    /**
     * Set only in the URL-list branch; in the resource branch it stays null when handed to the
     * file menu.
     */
    String urlContent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag goes on the window before the content view is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoplayer_activity);
        self = this;
        initUI();
    }

    private void initUI() {
        List<String> uriList = getIntent().getStringArrayListExtra("videoUrlList");
        message = (ChatMessage)getIntent().getSerializableExtra("chatMessage");
        mtitle = getIntent().getStringExtra("title");
        resourcesItem = (ResourcesBean)getIntent().getSerializableExtra("resourcesBean");

        mJCVideoPlayer = (NiceVideoPlayer) findViewById(R.id.videoplayer);
        mJCVideoPlayer.setExpandBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreClick(message);
            }
        });
        mJCVideoPlayer.showBackBtn().setShowRightButton(true);
        // A resource record with an id wins over the URL list even when both extras are present.
        // Only the first list entry is ever played, so a list of three URLs plays just index 0.
        if (resourcesItem!=null && !TextUtils.isEmpty(resourcesItem.getResId())) {
            getPlayPrevAndThumbUrlBody();
        } else if (uriList!=null && uriList.size()>0 && !TextUtils.isEmpty(uriList.get(0))) {
            urlContent = uriList.get(0);
            mJCVideoPlayer.setUp(urlContent, "", mtitle, null);
            mJCVideoPlayer.start();
        } else {
            // With neither a resource id nor a non-empty first URL there is nothing to play, so
            // the screen closes right away.
            finish();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Suspend and release go through the player manager singleton rather than through
        // mJCVideoPlayer itself.
        NiceVideoPlayerManager.instance().suspendNiceVideoPlayer();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    public void onMoreClick(ChatMessage message) {
        FileMenuUtil.showChatVideoDialog(getActivity(), message, urlContent, resourcesItem);
    }


    private void getPlayPrevAndThumbUrlBody() {
        ResourceApi.getInstance().getPlayPrevAndThumbUrl((BaseActivity) getActivity(), getActivity(), resourcesItem.getResId(), info -> {
            // Only non-empty fields from the response overwrite the record, so values it already
            // held survive a partial response. A null response leaves the record as it was, and
            // playback still starts below.
            if (info!=null) {
                if (EmptyUtils.isNotEmpty(info.getThumbnailUrl())) {
                    resourcesItem.setThumbnailUrl(info.getThumbnailUrl());
                }
                if (EmptyUtils.isNotEmpty(info.getPrevUrl())) {
                    resourcesItem.setPrevUrl(info.getPrevUrl());
                }
                if (EmptyUtils.isNotEmpty(info.getDownUrl())) {
                    resourcesItem.setDownUrl(info.getDownUrl());
                }
                if (EmptyUtils.isNotEmpty(info.getPlayUrl())) {
                    resourcesItem.setPlayUrl(info.getPlayUrl());
                }
                if (EmptyUtils.isNotEmpty(info.getHtml4Path())) {
                    resourcesItem.setHtml4Path(info.getHtml4Path());
                }
            }
            // A local copy takes priority: if the file at getLocalPath exists it is played,
            // otherwise the URL from getVideoPlayerUrl is used. In both cases the record's image
            // thumbnail serves as the cover.
            mJCVideoPlayer.setUp(FileUtils.isFileExists(resourcesItem.getLocalPath()) ? resourcesItem.getLocalPath() : resourcesItem.getVideoPlayerUrl(), resourcesItem.getImageThumbnailUrl(), mtitle, null);
            mJCVideoPlayer.start();
        });
    }
}
