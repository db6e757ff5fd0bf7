/*
 * Search hub for one chat. Typing text runs the ViewModel's text search, and the results reach
 * onChanged, which shows them in SearchTextMsgAdapter. Clearing the text hides the results and
 * brings back the container of category entries. The on* methods are bound to the layout through
 * setListener, and each launches a category screen (member, date, image, audio, video, file) with
 * this chat's identifier.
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
import net.cylalix.app.eyu.databinding.ActivitySearchChatHistoryBinding;
import net.cylalix.app.eyu.tim.timApp.adapters.SearchTextMsgAdapter;
import net.cylalix.app.eyu.tim.timApp.model.SearchMsgResultBean;
import net.cylalix.app.eyu.tim.timApp.search.vm.SearchChatMsgViewModel;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.StatusBarUtils;
import net.cylalix.edu.common.util.EmptyUtils;

public class SearchChatMsgActivity extends BaseActivity implements Observer<List<SearchMsgResultBean>> {

    ActivitySearchChatHistoryBinding binding;
    String identifier;
    SearchTextMsgAdapter adapter;
    SearchChatMsgViewModel model;

    public static void launch(String identifier) {
        Bundle bundle = new Bundle();
        bundle.putString("identifier", identifier);
        ActivityUtils.startActivity(bundle, SearchChatMsgActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setStatusBar(this, getResources().getColor(R.color.app_bg_color));
        super.onCreate(savedInstanceState);
        identifier = getIntent().getStringExtra("identifier");
        binding = DataBindingUtil.setContentView(this, R.layout.activity_search_chat_history);
        // The ViewModel is bound to the chat id before its LiveData is observed, and the list
        // appears only once searchText has run.
        model = ViewModelProviders.of(this).get(SearchChatMsgViewModel.class).init(identifier);
        model.getMsgLiveData().observe(this, this);
        initUI();
    }

    private void initUI() {
        binding.actionBar.onBackBtnClick(v -> finish())
                .setOnTextChange(s -> {
                    // Empty text hides both results and the empty view and shows the category
                    // container. Non-empty text hides the container, and onChanged decides which
                    // of results or empty view appears.
                    if (EmptyUtils.isEmpty(s)) {
                        binding.recyclerView.setVisibility(View.GONE);
                        binding.emptyLayout.setVisibility(View.GONE);
                        binding.container.setVisibility(View.VISIBLE);
                    } else {
                        binding.container.setVisibility(View.GONE);
                        model.searchText(s);
                    }
                }).onClearBtnClick(view -> {
        }).setGoLastBtnVisible(View.GONE);
        // Lets the layout call the on* methods below.
        binding.setListener(this);

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchTextMsgAdapter(this);
        binding.recyclerView.setAdapter(adapter);
    }

    @Override
    public void onChanged(@Nullable List<SearchMsgResultBean> messageList) {
        // Null or empty results show the empty layout, and the adapter is still given the list as
        // is.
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
    protected void onDestroy() {
        // Observers tied to this activity are removed explicitly before teardown.
        model.getMsgLiveData().removeObservers(this);
        super.onDestroy();
    }

    /**
     * Each category method passes the same chat id to its screen's launch method.
     */
    public void onMember() {
        MemberListActivity.launch(identifier);
    }

    public void onDate() {
        DatePickerActivity.launch(identifier);
    }

    public void onImage() {
        SearchImageActivity.launch(identifier);
    }

    public void onAudio() {
        SearchAudioActivity.launch(identifier);
    }

    public void onVideo() {
        SearchVideoActivity.launch(identifier);
    }

    public void onFile() {
        SearchFileActivity.launch(identifier);
    }
}
