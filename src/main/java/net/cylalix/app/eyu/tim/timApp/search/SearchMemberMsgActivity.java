/*
 * Lists the chat messages in one conversation that were sent by one member. onCreate reads the
 * conversation identifier and the member id from the launch extras, initialises the view model
 * with the conversation, observes its message live data and then starts the member search. Each
 * change reaches onChanged, which switches between the list and an empty placeholder before
 * handing the results to the adapter.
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

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.ActivitySearchMemberMsgBinding;
import net.cylalix.app.eyu.tim.timApp.adapters.SearchTextMsgAdapter;
import net.cylalix.app.eyu.tim.timApp.model.SearchMsgResultBean;
import net.cylalix.app.eyu.tim.timApp.search.vm.SearchChatMsgViewModel;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.edu.common.util.EmptyUtils;

/**
 * 按成员查找聊天记录
 */

public class SearchMemberMsgActivity extends BaseActivity  implements Observer<List<SearchMsgResultBean>>{
    SearchChatMsgViewModel model;
    ActivitySearchMemberMsgBinding binding;
    String identifier;
    String personId;
    SearchTextMsgAdapter adapter;
    /**
     * onCreate reads both values back under these keys. personId feeds only the search, not the
     * view model setup.
     */
    public static void launch(String identifier,String personId){
        Bundle data=new Bundle();
        data.putString("identifier",identifier);
        data.putString("personId",personId);
        ActivityUtils.startActivity(data, SearchMemberMsgActivity.class);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        identifier = getIntent().getStringExtra("identifier");
        personId = getIntent().getStringExtra("personId");
        binding=DataBindingUtil.setContentView(this, R.layout.activity_search_member_msg);
        // The view model is bound to the conversation alone, so the member filter is supplied on
        // each searchMemberMsg call.
        model= ViewModelProviders.of(this).get(SearchChatMsgViewModel.class).init(identifier);
        model.getMsgLiveData().observe(this,this);
        initUI();
        model.searchMemberMsg(personId);
    }

    private void initUI(){
        binding.actionBar.onBackBtnClick(v -> finish()).setTitle("按群成员查找").setSubTitleVisible(View.GONE).setRightBtnVisible(View.GONE);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter=new SearchTextMsgAdapter(this);
        binding.recyclerView.setAdapter(adapter);
    }

    @Override
    public void onChanged(@Nullable List<SearchMsgResultBean> messageList) {
        // A null or empty result shows the empty layout. The adapter receives the list in both
        // branches.
        if(EmptyUtils.isEmpty(messageList)){
            binding.emptyLayout.setVisibility(View.VISIBLE);
            binding.recyclerView.setVisibility(View.GONE);
        }else{
            binding.emptyLayout.setVisibility(View.GONE);
            binding.recyclerView.setVisibility(View.VISIBLE);
        }
        adapter.setNewData(messageList);
    }

    @Override
    protected void onDestroy() {
        // Detaches every observer this activity registered on the message live data before
        // teardown.
        model.getMsgLiveData().removeObservers(this);
        super.onDestroy();
    }
}
