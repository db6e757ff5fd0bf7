/*
 * Lists a group's file messages and opens each according to its extension. onCreate reads the
 * group id, binds SearchFileViewModel to it, observes its LiveData and builds the list before
 * calling loadFiles. onChanged toggles the empty view and passes the list to FileAdapter. A tap
 * plays audio in place through a lazily created VoicePlayUtil, which is released in onDestroy;
 * video, image and other files open their own activities, and long presses go to the ViewModel.
 */
package net.cylalix.app.eyu.tim.timApp.search;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.ActivitySearchMsgImageBinding;
import net.cylalix.app.eyu.entity.GuidanceExtraBean;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.model.StickyHeadEntity;
import net.cylalix.app.eyu.tim.timApp.search.adapter.FileAdapter;
import net.cylalix.app.eyu.tim.timApp.search.vm.SearchFileViewModel;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.repository.VoicePlayUtil;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

public class SearchFileActivity extends BaseActivity implements Observer<List<StickyHeadEntity<ChatMessage>>>, FileAdapter.OnItemListener {

    ActivitySearchMsgImageBinding binding;
    String identifier;
    FileAdapter adapter;
    SearchFileViewModel model;

    public static void launch(String identifier) {
        Bundle bundle = new Bundle();
        bundle.putString("identifier", identifier);
        ActivityUtils.startActivity(bundle, SearchFileActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        identifier = getIntent().getStringExtra("identifier");
        binding = DataBindingUtil.setContentView(this, R.layout.activity_search_msg_image);
        model = ViewModelProviders.of(this).get(SearchFileViewModel.class).init(this, identifier);
        model.getLiveData().observe(this, this);
        initUI();
        model.loadFiles();
    }

    @Override
    protected void onDestroy() {
        // Releases the player before the activity is torn down and clears the field, so no
        // released player is reused.
        if (voicePlayUtil != null) {
            voicePlayUtil.release();
            voicePlayUtil = null;
        }
        super.onDestroy();
    }

    /**
     * Only created when an audio file is tapped, then reused for later audio taps.
     */
    VoicePlayUtil voicePlayUtil;

    private void initUI() {
        binding.actionBar.onBackBtnClick(v -> finish())
                .setTitle("按文件查找")
                .setSubTitleVisible(View.GONE)
                .setRightBtnVisible(View.GONE);

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FileAdapter();
        adapter.setOnItemListener(this);
        binding.recyclerView.setAdapter(adapter);

    }

    @Override
    public void onChanged(@Nullable List<StickyHeadEntity<ChatMessage>> messageList) {
        // Null or empty shows the empty layout, while setNewData still receives the list
        // unchanged.
        if (EmptyUtils.isEmpty(messageList)) {
            binding.emptyLayout.setVisibility(View.VISIBLE);
            binding.recyclerView.setVisibility(View.GONE);
        } else {
            binding.emptyLayout.setVisibility(View.GONE);
            binding.recyclerView.setVisibility(View.VISIBLE);
        }
        adapter.setNewData(messageList);
    }

    @Override
    public void onItemClick(ChatMessage cMsg) {
        GuidanceExtraBean extraBean = cMsg.getExtraBean();
        // The checks run in order: audio, then video, then image, and anything else opens the file
        // preview. An extension accepted by more than one check takes the first matching branch.
        // The extra bean is read before the try, so only audio playback errors become a toast.
        if (MediaUtils.isSupportAudio(extraBean.getResourceExt())) {
            try {
                if (voicePlayUtil == null) {
                    voicePlayUtil = new VoicePlayUtil(this);
                }
                // Plays the local copy when that file exists and otherwise the download URL. The
                // callbacks toggle the playing flag on the tapped message.
                voicePlayUtil.playAudio(FileUtils.isFileExists(extraBean.getLocalPath())
                        ? extraBean.getLocalPath()
                        : extraBean.getDownloadUrl(), new VoicePlayUtil.CallBack() {
                    @Override
                    public void onVoicePlayStart() {
                        cMsg.setVoicePlaying(true);
                    }

                    @Override
                    public void onVoicePlayEnd() {
                        cMsg.setVoicePlaying(false);
                    }
                });
            } catch (Exception e) {
                ToastUtil.showToast("播放失败：(" + e.getMessage() + ")");
            }
        } else if (MediaUtils.isSupportVideo(extraBean.getResourceExt())) {
            // The video, image and file screens each receive the whole message, not just a path.
            VideoPlayerActivity.launch(cMsg);
        } else if (MediaUtils.isSupportPic(extraBean.getResourceExt())) {
            ImagePreviewActivity.launch(cMsg);
        } else {
            FilePreviewActivity.launch(cMsg);
        }
    }

    @Override
    public boolean onItemLongClick(ChatMessage cMsg) {
        // Hands the long press and this activity to the ViewModel and reports it as handled.
        model.onItemLongClick(this, cMsg);
        return true;
    }
}
