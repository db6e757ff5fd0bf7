/*
 * An Android screen that searches chat and contact records as the user types. It shows a grid of
 * recent searches until a query is entered, and a result list after that. The activity observes
 * the view model's LiveData and receives each result list in onChanged, which fills the adapter.
 * Every search passes the current text, the category state and the showMore flag. onClickMore
 * narrows the search to one category, and the go-last button or a back press restores ALL.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.blankj.utilcode.util.KeyboardUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.ActivitySearchHistoryRecordBinding;
import net.cylalix.app.eyu.tim.timApp.adapters.RecentlySearchListAdapter;
import net.cylalix.app.eyu.tim.timApp.adapters.SearchListAdapter;
import net.cylalix.app.eyu.tim.timApp.model.RecentlySearchBean;
import net.cylalix.app.eyu.tim.timApp.model.SearchResultBean;
import net.cylalix.app.eyu.tim.vm.SearchChatViewModel;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.StatusBarUtils;
import net.cylalix.edu.common.util.EmptyUtils;

/**
 * 消息记录首页
 */

public class SearchHistoryRecordActivity extends BaseActivity implements LifecycleObserver, Observer<List<SearchResultBean>> {

    /**
     * Categories used as the search filter; ALL is the unfiltered default that go-last and back
     * both restore.
     */
    public enum SearchModel {
        ALL, GROUP, CHAT, CONTACT, FRIENDS
    }

    ActivitySearchHistoryRecordBinding binding;
    SearchChatViewModel model;
    SearchListAdapter adapter;
    /**
     * Set only by the text-change callback, so it stays null until the user types, and onResume
     * searches with it as it is.
     */
    String text;
    SearchHistoryRecordActivity.SearchModel state = SearchHistoryRecordActivity.SearchModel.ALL;
    /**
     * True while the filter is ALL; false after onClickMore narrows the search to one category.
     */
    boolean showMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setStatusBar(this, getResources().getColor(R.color.app_bg_color));
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_search_history_record);

        // create() builds a new instance each time onCreate runs, instead of fetching one held by
        // a ViewModelStore.
        model = ViewModelProvider.AndroidViewModelFactory.getInstance(EyuApplication.I).create(SearchChatViewModel.class);
        LiveData<List<SearchResultBean>> liveData = model.getLiveData();
        // The activity is both lifecycle owner and observer, so onChanged only fires while it is
        // at least started.
        liveData.observe(this, this);

        initUI();
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, SearchHistoryRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from a chat opened here searches again with the same text, filter and flag.
        model.search(text, state, showMore);
    }

    private void initUI() {
        binding
                .actionBar
                .onBackBtnClick(view -> finish())
                .setOnTextChange(s -> {
                    text = s;
                    // Empty text hides only the result list and does not show the recent-search
                    // container again; once hidden it stays hidden.
                    if (EmptyUtils.isEmpty(s)) {
                        binding.recyclerView.setVisibility(View.GONE);
                    } else {
                        binding.container.setVisibility(View.GONE);
                        model.search(s, state, showMore);
                    }
                })
                .onEditorAction(keyword -> {
                    // Same branching as the text-change callback, but the keyword is not stored in
                    // text.
                    if (EmptyUtils.isEmpty(keyword)) {
                        binding.recyclerView.setVisibility(View.GONE);
                    } else {
                        binding.container.setVisibility(View.GONE);
                        model.search(keyword, state, showMore);
                    }
                })
                .onClearBtnClick(view -> {
                })
                .setGoLastBtnVisible(View.GONE);

        // Recent items arrive through a callback, so the isFinishing check skips view work once
        // the activity is closing.
        RecentlySearchBean.getRecently(list -> {
            if (!isFinishing()) {
                if (EmptyUtils.isEmpty(list)) {
                    binding.container.setVisibility(View.GONE);
                } else {
                    RecentlySearchListAdapter adapter = new RecentlySearchListAdapter();
                    adapter.initAdapter(this, R.layout.adapter_lastest_search, list);
                    binding.gridView.setAdapter(adapter);
                    binding.gridView.setOnItemClickListener((parent, view, position, id) -> {
                        RecentlySearchBean bean = list.get(position);
                        // Type 1 opens a one-to-one chat; any other type opens a group chat.
                        if (bean.getType() == 1) {
                            C2CChatActivity.navToChat(this, bean.getId(), bean.getName());
                        } else {
                            GroupChatActivity.navToChat(this, bean.getId(), bean.getName());
                        }
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    });
                }
            }
        });

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchListAdapter();
        adapter.setActivity(this);
        binding.recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils.hideSoftInput(this);
    }

    @Override
    public void onChanged(@Nullable List<SearchResultBean> list) {
        // A null list is treated as empty. An empty list gets one placeholder bean of type Empty,
        // so a query with no hits gives the adapter a one-item list instead of nothing.
        if (list == null) {
            list = new ArrayList<>();
        }
        if (EmptyUtils.isEmpty(list)) {
            SearchResultBean bean = new SearchResultBean();
            bean.type = SearchResultBean.MsgType.Empty;
            list.add(bean);
        }
        adapter.setNewData(list);
        binding.recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Every clicked item is saved to recent searches first, including types that match no case
     * below and open nothing.
     */
    public void onClickItem(SearchResultBean item) {
        RecentlySearchBean.saveSearchItem(item);
        switch (item.type) {
            case Contact:
                C2CChatActivity.navToChat(this, item.id, item.name); //联系人
                break;
            case GroupOrChat:
                // More than one hit opens the record list for the current text. With a single hit,
                // a GROUP item opens its group, and any other item opens its group or one-to-one
                // chat at targetSeq.
                if (item.count > 1)
                    ChatRecordListActivity.launch(this, item.id, text, item.name);
                else {
                    if (item.subType == SearchModel.GROUP)
                        GroupChatActivity.navToChat(this, item.id, item.name); //群聊
                    else if (item.isGroup)
                        GroupChatActivity.navToChat(this, item.id, item.name, item.targetSeq);//群聊 对应的某条消息
                    else
                        C2CChatActivity.navToChat(this, item.id, item.name, item.targetSeq); //对应的某条消息
                }
                break;
        }
    }

    /**
     * Switches to the single category in item.subType with showMore off, and shows the go-last
     * button. Its click handler runs the same reset as a back press.
     */
    public void onClickMore(SearchResultBean item) {
        showMore = false;
        state = item.subType;
        model.search(text, state, showMore);
        binding.actionBar.setGoLastBtnVisible(View.VISIBLE)
                .onGoLastClick(view -> {
                    showMore = true;
                    state = SearchHistoryRecordActivity.SearchModel.ALL;
                    binding.actionBar.setGoLastBtnVisible(View.GONE);
                    model.search(text, state, showMore);
                });
    }

    @Override
    public void onBackPressed() {
        // A visible go-last button means a single-category view, so back returns to ALL instead of
        // closing the screen.
        if (binding.actionBar.isGoLastBtnVisible()) {
            showMore = true;
            state = SearchHistoryRecordActivity.SearchModel.ALL;
            binding.actionBar.setGoLastBtnVisible(View.GONE);
            model.search(text, state, showMore);
        } else {
            super.onBackPressed();
        }
    }
}
