/*
 * Lists a group's audio messages and plays one when tapped. onCreate reads the group id, binds
 * SearchAudioViewModel to it, observes its LiveData and builds the list before calling loadAudios.
 * Results arrive in onChanged, which toggles the empty view and passes the list to AudioAdapter.
 * Taps play through one VoicePlayUtil that is created on first use and released in onDestroy, and
 * long presses are handed to the ViewModel.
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
import net.cylalix.app.eyu.tim.timApp.search.adapter.AudioAdapter;
import net.cylalix.app.eyu.tim.timApp.search.vm.SearchAudioViewModel;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.repository.VoicePlayUtil;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

public class SearchAudioActivity extends BaseActivity implements Observer<List<StickyHeadEntity<ChatMessage>>>, AudioAdapter.OnItemListener {

    ActivitySearchMsgImageBinding binding;
    String identifier;
    AudioAdapter adapter;
    SearchAudioViewModel model;

    public static void launch(String identifier) {
        Bundle bundle = new Bundle();
        bundle.putString("identifier", identifier);
        ActivityUtils.startActivity(bundle, SearchAudioActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        identifier = getIntent().getStringExtra("identifier");
        binding = DataBindingUtil.setContentView(this, R.layout.activity_search_msg_image);
        model = ViewModelProviders.of(this).get(SearchAudioViewModel.class).init(this, identifier);
        model.getLiveData().observe(this, this);
        initUI();
        model.loadAudios();
    }

    @Override
    protected void onDestroy() {
        // Releases the player before the activity is torn down and clears the field, so a later
        // tap cannot reuse a released player.
        if (voicePlayUtil != null) {
            voicePlayUtil.release();
            voicePlayUtil = null;
        }
        super.onDestroy();
    }

    /**
     * Created on the first tap and then reused, so all taps share one player.
     */
    VoicePlayUtil voicePlayUtil;

    private void initUI() {
        binding.actionBar.onBackBtnClick(v -> finish())
                .setTitle("音频")
                .setSubTitleVisible(View.GONE)
                .setRightBtnVisible(View.GONE);

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AudioAdapter();
        adapter.setOnItemListener(this);
        binding.recyclerView.setAdapter(adapter);
    }

    @Override
    public void onChanged(@Nullable List<StickyHeadEntity<ChatMessage>> messageList) {
        // Null or empty shows the empty layout, but setNewData still receives the list as given,
        // including null.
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
        try {
            if (voicePlayUtil == null) {
                voicePlayUtil = new VoicePlayUtil(this);
            }
            GuidanceExtraBean extraBean = cMsg.getExtraBean();
            // Plays the local copy when its file exists and otherwise the download URL. The
            // callbacks set the playing flag on the tapped message object itself.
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
    }

    @Override
    public boolean onItemLongClick(ChatMessage cMsg) {
        model.onItemLongClick(this, cMsg);
        // Reports the long press as handled after passing it to the ViewModel along with this
        // activity.
        return true;
    }
}
