/*
 * Shows a four-column grid of video messages from one conversation, with header rows spanning the
 * full width, and reuses the image search layout and binding. onCreate reads the conversation
 * identifier, observes the view model's live data, builds the grid and asks the view model to load
 * videos. onChanged toggles the empty placeholder and refills the adapter. A tap opens that single
 * message in the full-screen player, and a long press is handed to the view model.
 */
package net.cylalix.app.eyu.tim.timApp.search;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.ActivitySearchMsgImageBinding;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.model.StickyHeadEntity;
import net.cylalix.app.eyu.tim.timApp.search.adapter.VideoAdapter;
import net.cylalix.app.eyu.tim.timApp.search.vm.SearchVideoViewModel;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.edu.common.util.EmptyUtils;

/**
 * 视频消息搜索
 */

public class SearchVideoActivity extends BaseActivity implements Observer<List<StickyHeadEntity<ChatMessage>>>,VideoAdapter.OnItemListener {
    SearchVideoViewModel model;
    ActivitySearchMsgImageBinding binding;
    String identifier;
    VideoAdapter adapter;

    /**
     * Stores the identifier under the key that onCreate reads back.
     */
    public static void launch(String identifier){
        Bundle data=new Bundle();
        data.putString("identifier",identifier);
        ActivityUtils.startActivity(data,SearchVideoActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        identifier = getIntent().getStringExtra("identifier");
        binding=DataBindingUtil.setContentView(this, R.layout.activity_search_msg_image);
        model= ViewModelProviders.of(this).get(SearchVideoViewModel.class).init(identifier);
        model.getLiveData().observe(this,this);
        initUI();
        // Loading starts last, after the observer and adapter are in place. The activity is passed
        // in as a context argument.
        model.loadVideos(this);
    }

    @Override
    public void onChanged(@Nullable List<StickyHeadEntity<ChatMessage>> stickyHeadEntities) {
        if(EmptyUtils.isEmpty(stickyHeadEntities)){
            binding.emptyLayout.setVisibility(View.VISIBLE);
            binding.recyclerView.setVisibility(View.GONE);
        }else{
            binding.emptyLayout.setVisibility(View.GONE);
            binding.recyclerView.setVisibility(View.VISIBLE);
        }
        adapter.setNewData(stickyHeadEntities);
    }

    private void initUI(){
        binding.actionBar.onBackBtnClick(v -> finish()).setTitle("视频").setSubTitleVisible(View.GONE).setRightBtnVisible(View.GONE);
        GridLayoutManager gridLayoutManager=new GridLayoutManager(this,4);
        // Uses the same span rule as the image grid: a header (type 2) fills all four columns and
        // each video takes one. Six videos under one header give a header row, a row of four and a
        // row of two.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // head items (type 2) span the whole row
                if(adapter.getData().get(i).getItemType()==2){
                    return 4;
                }else{
                    return 1;
                }
            }
        });
        binding.recyclerView.setLayoutManager(gridLayoutManager);
        adapter=new VideoAdapter();
        adapter.setOnItemListener(this);
        binding.recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        model.getLiveData().removeObservers(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(ChatMessage chatMessage) {
        // Unlike the image screen, only the tapped message is passed on. The player works out the
        // playable source itself.
        VideoPlayerActivity.launch(chatMessage);
    }

    @Override
    public boolean onItemLongClick(ChatMessage chatMessage) {
        // Returns true to report the long press as handled once the view model has received it.
        model.onItemLongClick(this,chatMessage);
        return true;
    }
}
