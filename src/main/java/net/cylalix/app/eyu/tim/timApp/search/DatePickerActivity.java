/*
 * Lets the user pick a calendar day of one chat, given by the identifier extra, and then jumps
 * into that conversation at the first message of the chosen day. DatePickerViewModel loads the
 * months and posts them to onChanged. onChanged preselects the latest shown day and hands the list
 * to DatePickerAdapter. The adapter calls back through onItemLoadMsg to look up each day's first
 * message seq in the local chat database. It calls back through onItemClick to move the selection
 * and open GroupChatActivity with that seq. selectedDay is the state these callbacks share.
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
import net.cylalix.app.eyu.databinding.ActivitySearchMsgDatePickerBinding;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ChatMessageDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.model.DatePickerModel;
import net.cylalix.app.eyu.tim.timApp.search.adapter.DatePickerAdapter;
import net.cylalix.app.eyu.tim.timApp.search.adapter.DatePickerItemAdapter;
import net.cylalix.app.eyu.tim.timApp.search.vm.DatePickerViewModel;
import net.cylalix.app.eyu.tim.timApp.ui.GroupChatActivity;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.edu.common.util.EmptyUtils;

public class DatePickerActivity extends BaseActivity implements Observer<List<DatePickerModel>>,
        DatePickerItemAdapter.OnItemListener {

    DatePickerViewModel model;
    DatePickerAdapter adapter;
    DatePickerModel.Day selectedDay; // 当前选中的日期用于取消选中
    String identifier;

    ActivitySearchMsgDatePickerBinding binding;

    /**
     * Starts this screen with the chat identifier in the extras; onCreate reads it back under the
     * same "identifier" key, so both sides must keep that key in step.
     */
    public static void launch(String identifier) {
        Bundle bundle = new Bundle();
        bundle.putString("identifier", identifier);
        ActivityUtils.startActivity(bundle, DatePickerActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        identifier = getIntent().getStringExtra("identifier");
        binding = DataBindingUtil.setContentView(this, R.layout.activity_search_msg_date_picker);
        model = ViewModelProviders.of(this).get(DatePickerViewModel.class).init(this, identifier);
        model.getLiveData().observe(this, this);
        // initUI creates the adapter before loadDates is asked for data, so the adapter exists by
        // the time onChanged hands it the list.
        initUI();
        model.loadDates();
    }

    private void initUI() {
        binding.actionBar.onBackBtnClick(view -> finish())
                .setTitle("按日期查找").setSubTitleVisible(View.GONE).setRightBtnVisible(View.GONE);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DatePickerAdapter(this);
        binding.recyclerView.setAdapter(adapter);
    }

    @Override
    public void onChanged(@Nullable List<DatePickerModel> datePickerModels) {
        // 取出最后一个月的最近一个有效对话的时间
        if (EmptyUtils.isNotEmpty(datePickerModels)) {
            // Only the last month is scanned. If the list is null or empty, no day is preselected,
            // but the adapter still receives the list below.
            DatePickerModel datePickerModel = datePickerModels.get(datePickerModels.size() - 1);
            // Walks the days backwards and stops at the first one with isShow set; for example, if
            // days 28 to 31 are hidden and day 27 is shown, day 27 becomes selectedDay.
            for (int i = datePickerModel.dayList.size() - 1; i >= 0; i--) {
                if (datePickerModel.dayList.get(i).isShow) {
                    selectedDay = datePickerModel.dayList.get(i);
                    selectedDay.setSelected(true);
                    break;
                }
            }
        }
        adapter.setNewData(datePickerModels);
    }

    /**
     * Finds the earliest message of this chat with a time in [day.date, day.date + 86400000),
     * which is one day of milliseconds, and stores its seq on the day. If the day has no message,
     * the day's seq is left as it was. The returned true is not read here, since subscribe() is
     * called without handlers.
     */
    private void loadMsg(DatePickerModel.Day day) {
        FlowableCreator.create(new FlowableCreator.OnFlowableRun<Boolean>() {
            @Override
            public Boolean run() {
                ChatMessage chatMessage = DbManager.getDaoSession().getChatMessageDao().queryBuilder()
                        .where(ChatMessageDao.Properties.Identifier.eq(identifier),
                                ChatMessageDao.Properties.Time.ge(day.date),
                                ChatMessageDao.Properties.Time.lt(day.date + 86400000L))
                        .orderAsc(ChatMessageDao.Properties.Time)
                        .limit(1)
                        .unique();
                if (chatMessage != null) day.setMsgSeq(chatMessage.getSeq());
                return true;
            }
        }).subscribe();
    }

    @Override
    public void onItemClick(int monthPosition, DatePickerModel.Day day) {
        // The old day is cleared only when its date differs, so tapping the day that is already
        // selected keeps it selected; afterwards selectedDay points at the highlighted day.
        if (selectedDay != null && selectedDay.date != day.date) selectedDay.setSelected(false);
        day.setSelected(true);
        selectedDay = day;
        // Opens the chat at whatever seq loadMsg has stored on this day so far.
        GroupChatActivity.navToChat(DatePickerActivity.this, identifier, "", day.msgSeq);
    }

    @Override
    public void onItemLoadMsg(DatePickerModel.Day day) {
        loadMsg(day);
    }
}
