/*
 * Builds the month list for a chat's date picker. It runs from the month of the oldest stored
 * message with the given identifier up to the current month, one entry per month with its day
 * count. init must supply the activity and identifier before loadDates. The query and loop run
 * inside FlowableCreator, the list is posted to the LiveData, and the subscription ends at the
 * activity's destroy event.
 */
package net.cylalix.app.eyu.tim.timApp.search.vm;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ChatMessageDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.model.DatePickerModel;
import net.cylalix.app.eyu.ui.BaseActivity;

public class DatePickerViewModel extends ViewModel {
    String identifier;
    BaseActivity activity;
    private MutableLiveData<List<DatePickerModel>> msgLiveData;

    public DatePickerViewModel init(BaseActivity activity, String identifier) {
        this.identifier = identifier;
        this.activity = activity;
        return this;
    }

    /**
     * Creates the LiveData on first use; synchronized because the background loader also calls it,
     * so both threads end up with the same instance.
     */
    public synchronized MutableLiveData<List<DatePickerModel>> getLiveData() {
        if (msgLiveData == null) {
            msgLiveData = new MutableLiveData<>();
        }
        return msgLiveData;
    }

    public void loadDates() {
        FlowableCreator.create(new FlowableCreator.OnFlowableRun<Boolean>() {
            @Override
            public Boolean run() {
                ChatMessageDao chatMessageDao = DbManager.getDaoSession().getChatMessageDao();
                // Ascending time with limit 1 yields the oldest message of this chat, or null when
                // it has none.
                ChatMessage first = chatMessageDao.queryBuilder().where(ChatMessageDao.Properties.Identifier.eq(identifier))
                        .orderAsc(ChatMessageDao.Properties.Time).limit(1).unique();
                long time;
                if (first == null) {
                    // With no messages the range starts and ends at the current month, so the list
                    // holds exactly one entry.
                    time = System.currentTimeMillis();
                } else {
                    time = first.getTime();
                }
                //time转year month
                Calendar cur = Calendar.getInstance();
                int curYear = cur.get(Calendar.YEAR);
                int curMonth = cur.get(Calendar.MONTH);
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(time);
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = 1;

                List<DatePickerModel> list = new ArrayList<>();
                // year*100+month orders months numerically because month stays within 0 to 11. For
                // example, year 5 month 11 gives 511 and year 6 month 0 gives 600, so the loop
                // stops after the current month.
                while (year * 100 + month <= curYear * 100 + curMonth) {
                    //返回的是从1970年1月1日 到 目标日期那天 的毫秒数，即：目标日期距，1970年1月1日 的毫秒数。(返回毫秒数 / 一天的毫秒数 = 天数)
                    int nYear, nMonth, nDay;
                    // Calendar months are zero-based. Month 11 rolls over to month 0 of the next
                    // year, and any other month advances by one, always to day 1.
                    if (month + 1 >= 12) {
                        nYear = year + 1;
                        nMonth = 0;
                        nDay = 1;
                    } else {
                        nYear = year;
                        nMonth = month + 1;
                        nDay = 1;
                    }
                    long nAll = DatePickerModel.getTimeInMillis(nYear, nMonth, nDay).getTimeInMillis();
                    long fAll = DatePickerModel.getTimeInMillis(year, month, day).getTimeInMillis();
                    // The milliseconds between the first of this month and the first of the next,
                    // divided by 86,400,000 per day, give the month's length, e.g. 31 for month 0.
                    int days = (int) ((nAll - fAll) / (1000 * 60 * 60 * 24));
                    list.add(new DatePickerModel(year, month, day, days));
                    year = nYear;
                    month = nMonth;
                    day = nDay;
                }
                // postValue is used because this runs off the main thread.
                getLiveData().postValue(list);

                return true;
            }
        }).compose(activity.<Boolean>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new BaseSubscriber<Boolean>(activity) {
            @Override
            public void doOnNext(Boolean aBoolean) {
            }
        });
    }
}
