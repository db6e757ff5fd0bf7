/*
 * Shows a four-column grid of image messages from one conversation, grouped under full-width
 * header rows. onCreate reads the conversation identifier from the launch extras, initialises the
 * view model, observes its live data and asks it to load images. onChanged switches between the
 * grid and an empty placeholder and refills the adapter. Tapping an image opens a preview over
 * every image in the grid, and a long press is passed back to the view model.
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

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.ActivitySearchMsgImageBinding;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.model.StickyHeadEntity;
import net.cylalix.app.eyu.tim.timApp.search.adapter.ImageAdapter;
import net.cylalix.app.eyu.tim.timApp.search.vm.SearchImageViewModel;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.edu.common.util.EmptyUtils;

/**
 * 搜索聊天记录图片
 */

public class SearchImageActivity extends BaseActivity implements Observer<List<StickyHeadEntity<ChatMessage>>>,ImageAdapter.OnItemListener {
    SearchImageViewModel model;
    ActivitySearchMsgImageBinding binding;
    String identifier;
    ImageAdapter adapter;
    /**
     * The identifier is stored under the same "identifier" key that onCreate reads back.
     */
    public static void launch(String identifier){
        Bundle data=new Bundle();
        data.putString("identifier",identifier);
        ActivityUtils.startActivity(data,SearchImageActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        identifier = getIntent().getStringExtra("identifier");
        binding=DataBindingUtil.setContentView(this, R.layout.activity_search_msg_image);
        // After a configuration change the provider returns the existing view model, so init runs
        // again on that instance.
        model= ViewModelProviders.of(this).get(SearchImageViewModel.class).init(this,identifier);
        // Registering before initUI creates the adapter is safe in order terms, because live data
        // only delivers values once the activity is started.
        model.getLiveData().observe(this,this);
        initUI();
        model.loadImgs();
    }
    private void initUI(){
        binding.actionBar.onBackBtnClick(v -> finish()).setTitle("图片").setSubTitleVisible(View.GONE).setRightBtnVisible(View.GONE);
        GridLayoutManager gridLayoutManager=new GridLayoutManager(this,4);
        // Headers (type 2) take all 4 spans and every other item takes 1. For example, a header
        // followed by five images lays out as a header row, a row of four and a row of one.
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
        adapter=new ImageAdapter();
        adapter.setOnItemListener(this);
        binding.recyclerView.setAdapter(adapter);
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

    @Override
    protected void onDestroy() {
        model.getLiveData().removeObservers(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(ChatMessage chatMessage) {
        // Collects only content items (type 1), skipping headers, and finds the tapped one by
        // reference. For data [header, A, B, header, C], tapping C gives msgList [A, B, C] and
        // index 2. If nothing matches, index stays 0.
        ArrayList<ChatMessage> msgList=new ArrayList<>();
        int index=0;
        for(StickyHeadEntity<ChatMessage> e:adapter.getData()){
            // content items are type 1
            if(e.getItemType()==1){
                msgList.add(e.getData());
                if(chatMessage==e.getData()){
                    index=msgList.size()-1;
                }
            }
        }
        ImagePreviewActivity.launch(identifier, msgList,index);
    }

    @Override
    public boolean onItemLongClick(ChatMessage chatMessage) {
        model.onItemLongClick(this,chatMessage);
        return true;
    }
}
