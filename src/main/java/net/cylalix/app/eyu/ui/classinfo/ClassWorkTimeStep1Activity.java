/*
 * Lets the user pick which day numbers (1 to 7) are working days and hands the choice to the next
 * step. onCreate reads an optional WorkTimerBean from the "work_bean" extra and binds the seven
 * day views. It then seeds mWeekDays from the bean's comma-separated workweek string, or with days
 * 1 to 5 when there is no bean, and highlights each seeded day. Day clicks toggle a number in
 * mWeekDays and swap that view's style, and the next button passes the list to
 * ClassWorkTimeStep2Activity. The screen stays open underneath and finishes when a Bundle whose
 * "broadcast" is "setting_timer_success" arrives over EventBus.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.WorkTimerBean;
import net.cylalix.app.eyu.ui.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 工作时间设置第一步
 */
public class ClassWorkTimeStep1Activity extends BaseActivity implements View.OnClickListener{

    private ImageButton mLeftBtn;
    private TextView mTitle,mDay1,mDay2,mDay3,mDay4,mDay5,mDay6,mDay7;
    private TextView mNext;
    /**
     * Existing settings passed in by enterIn. It is null when the activity starts without the
     * extra, as ClassWorkTimeUnSettingActivity starts it, and initWeekdays then uses the default
     * days.
     */
    private WorkTimerBean mWorkBean;
    /**
     * Selected day numbers, where 1 maps to day_1 and 7 to day_7. They are kept in the order they
     * were seeded or clicked, not sorted, and step 2 receives them in that order. For example, the
     * default [1, 2, 3, 4, 5], then clicking 7, then clicking 3 off and on again gives [1, 2, 4,
     * 5, 7, 3].
     */
    private ArrayList<Integer> mWeekDays = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_setting_timer_step1);
        if (getIntent() != null) {
            // getSerializableExtra returns null when the extra is absent, and initWeekdays treats
            // null as having no saved settings.
            mWorkBean = (WorkTimerBean) getIntent().getSerializableExtra("work_bean");
        }
        // initView must run before initWeekdays, because setWeekDayStatus writes to the day views
        // that initView looks up. In the reverse order mDay1 to mDay7 would still be null.
        initView();
        initWeekdays();
        // Registered here and unregistered in onDestroy, so onEventMainThread can close this
        // screen once step 2 reports success.
        EventBus.getDefault().register(this);
    }

    /**
     * Entry point for editing existing settings. The bean travels as a Serializable extra under
     * "work_bean", the same key onCreate reads.
     */
    public static void enterIn(Context context, WorkTimerBean work_bean) {
        Intent intent = new Intent(context, ClassWorkTimeStep1Activity.class);
        intent.putExtra("work_bean",work_bean);
        context.startActivity(intent);
    }

    /**
     * Seeds the selection. With a bean, each number in the workweek string is highlighted and
     * added, so "1,3,5" gives [1, 3, 5] and three highlighted views. An empty or null string
     * leaves nothing selected. Without a bean the selection is days 1 to 5.
     */
    private void initWeekdays() {
        if (mWorkBean != null) {
            String weekdays = mWorkBean.getData().getWorkweek();
            if (!TextUtils.isEmpty(weekdays)) {
                if (weekdays.contains(",")) {
                    // Every part must be a bare integer, because Integer.parseInt throws
                    // NumberFormatException on a part such as " 3" or on the empty part a leading
                    // or doubled comma produces. A number that appears twice is added twice.
                    String[] days = weekdays.split(",");
                    for (int i=0; i<days.length; i++) {
                        setWeekDayStatus(Integer.parseInt(days[i]));
                        mWeekDays.add(Integer.parseInt(days[i]));
                    }
                }else {
                    setWeekDayStatus(Integer.parseInt(weekdays));
                    mWeekDays.add(Integer.parseInt(weekdays));
                }
            }
        }else {
            mWeekDays.add(1);
            mWeekDays.add(2);
            mWeekDays.add(3);
            mWeekDays.add(4);
            mWeekDays.add(5);
            // The list holds five values here, so this highlights views 1 to 5, matching the
            // values just added.
            for (int i=0; i<mWeekDays.size(); i++) {
                setWeekDayStatus(i+1);
            }
        }
    }

    /**
     * Looks up the views in class_setting_timer_step1 and wires their listeners. The seven day
     * views share this activity's onClick, while the next and back buttons get their own handlers.
     */
    private void initView() {
        mTitle = (TextView)findViewById(R.id.title);
        mTitle.setText("工作日");

        mDay1 = (TextView)findViewById(R.id.day_1);
        mDay2 = (TextView)findViewById(R.id.day_2);
        mDay3 = (TextView)findViewById(R.id.day_3);
        mDay4 = (TextView)findViewById(R.id.day_4);
        mDay5 = (TextView)findViewById(R.id.day_5);
        mDay6 = (TextView)findViewById(R.id.day_6);
        mDay7 = (TextView)findViewById(R.id.day_7);
        mDay1.setOnClickListener(this);
        mDay2.setOnClickListener(this);
        mDay3.setOnClickListener(this);
        mDay4.setOnClickListener(this);
        mDay5.setOnClickListener(this);
        mDay6.setOnClickListener(this);
        mDay7.setOnClickListener(this);
        mNext = (TextView)findViewById(R.id.setting_time);
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // An empty selection blocks moving on and shows a toast asking for weekly working
                // days.
                if (mWeekDays.size() == 0) {
                    Toast.makeText(ClassWorkTimeStep1Activity.this,
                            "请选择每周工作日", Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(ClassWorkTimeStep1Activity.this, ClassWorkTimeStep2Activity.class);
                    // Sent under "work_days", and ClassWorkTimeStep2Activity reads the same key
                    // with getIntegerArrayListExtra.
                    intent.putExtra("work_days", mWeekDays);
                    // This screen is not finished here, so backing out of step 2 returns to the
                    // current selection. It closes later, when the success event arrives.
                    startActivity(intent);
                }
                // In every listener of this class, the analytics click report runs after the
                // handler's own work.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mLeftBtn = (ImageButton)findViewById(R.id.leftBtn);
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Applies only the selected style to one day view; any number outside 1 to 7 matches no case
     * and changes nothing. Day 1 uses the worker_weekend_green_left_btn drawable, day 7 uses
     * worker_weekend_green_right_btn, and days 2 to 6 use a solid work_blue_light background, all
     * with white text. The deselected style is set only in onClick.
     */
    private void setWeekDayStatus(int days) {
        switch (days) {
            case 1:
                mDay1.setBackgroundResource(R.drawable.worker_weekend_green_left_btn);
                mDay1.setTextColor(Color.WHITE);
                break;
            case 2:
                mDay2.setBackgroundColor(getResources().getColor(R.color.work_blue_light));
                mDay2.setTextColor(Color.WHITE);
                break;
            case 3:
                mDay3.setBackgroundColor(getResources().getColor(R.color.work_blue_light));
                mDay3.setTextColor(Color.WHITE);
                break;
            case 4:
                mDay4.setBackgroundColor(getResources().getColor(R.color.work_blue_light));
                mDay4.setTextColor(Color.WHITE);
                break;
            case 5:
                mDay5.setBackgroundColor(getResources().getColor(R.color.work_blue_light));
                mDay5.setTextColor(Color.WHITE);
                break;
            case 6:
                mDay6.setBackgroundColor(getResources().getColor(R.color.work_blue_light));
                mDay6.setTextColor(Color.WHITE);
                break;
            case 7:
                mDay7.setBackgroundResource(R.drawable.worker_weekend_green_right_btn);
                mDay7.setTextColor(Color.WHITE);
                break;
        }
    }

    /**
     * Toggles the clicked day. If its number is already in mWeekDays, the number is removed and
     * the view takes the deselected style. Otherwise the number is added and the view takes the
     * same selected style that setWeekDayStatus applies. When deselected, days 1 and 7 use the
     * gray left and right drawables and days 2 to 6 a fixed color literal, all with gray text.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.day_1:
                // An empty list goes straight to the add branch.
                if (mWeekDays != null && mWeekDays.size()>0) {
                    if (mWeekDays.contains(1)) {
                        // removeExitIndex drops one entry, so clicking day 1 with [1, 2, 3, 4, 5]
                        // leaves [2, 3, 4, 5].
                        removeExitIndex(1);
                        mDay1.setBackgroundResource(R.drawable.worker_weekend_gray_left_btn);
                        mDay1.setTextColor(Color.GRAY);
                    }else {
                        mWeekDays.add(1);
                        mDay1.setBackgroundResource(R.drawable.worker_weekend_green_left_btn);
                        mDay1.setTextColor(Color.WHITE);
                    }
                }else {
                    mWeekDays.add(1);
                    mDay1.setBackgroundResource(R.drawable.worker_weekend_green_left_btn);
                    mDay1.setTextColor(Color.WHITE);
                }
                break;
            case R.id.day_2:
                if (mWeekDays != null && mWeekDays.size()>0) {
                    if (mWeekDays.contains(2)) {
                        removeExitIndex(2);
                        mDay2.setBackgroundColor(0xFFE6E6E6);
                        mDay2.setTextColor(Color.GRAY);
                    }else {
                        mWeekDays.add(2);
                        mDay2.setBackgroundColor(getResources().getColor(R.color.work_blue_light));
                        mDay2.setTextColor(Color.WHITE);
                    }
                }else {
                    mWeekDays.add(2);
                    mDay2.setBackgroundColor(getResources().getColor(R.color.work_blue_light));
                    mDay2.setTextColor(Color.WHITE);
                }
                break;
            case R.id.day_3:
                if (mWeekDays != null && mWeekDays.size()>0) {
                    if (mWeekDays.contains(3)) {
                        removeExitIndex(3);
                        mDay3.setBackgroundColor(0xFFE6E6E6);
                        mDay3.setTextColor(Color.GRAY);
                    }else {
                        mWeekDays.add(3);
                        mDay3.setBackgroundColor(getResources().getColor(R.color.work_blue_light));
                        mDay3.setTextColor(Color.WHITE);
                    }
                }else {
                    mWeekDays.add(3);
                    mDay3.setBackgroundColor(getResources().getColor(R.color.work_blue_light));
                    mDay3.setTextColor(Color.WHITE);
                }
                break;
            case R.id.day_4:
                if (mWeekDays != null && mWeekDays.size()>0) {
                    if (mWeekDays.contains(4)) {
                        removeExitIndex(4);
                        mDay4.setBackgroundColor(0xFFE6E6E6);
                        mDay4.setTextColor(Color.GRAY);
                    }else {
                        mWeekDays.add(4);
                        mDay4.setBackgroundColor(getResources().getColor(R.color.work_blue_light));
                        mDay4.setTextColor(Color.WHITE);
                    }
                }else {
                    mWeekDays.add(4);
                    mDay4.setBackgroundColor(getResources().getColor(R.color.work_blue_light));
                    mDay4.setTextColor(Color.WHITE);
                }
                break;
            case R.id.day_5:
                if (mWeekDays != null && mWeekDays.size()>0) {
                    if (mWeekDays.contains(5)) {
                        removeExitIndex(5);
                        mDay5.setBackgroundColor(0xFFE6E6E6);
                        mDay5.setTextColor(Color.GRAY);
                    }else {
                        mWeekDays.add(5);
                        mDay5.setBackgroundColor(getResources().getColor(R.color.work_blue_light));
                        mDay5.setTextColor(Color.WHITE);
                    }
                }else {
                    mWeekDays.add(5);
                    mDay5.setBackgroundColor(getResources().getColor(R.color.work_blue_light));
                    mDay5.setTextColor(Color.WHITE);
                }
                break;
            case R.id.day_6:
                if (mWeekDays != null && mWeekDays.size()>0) {
                    if (mWeekDays.contains(6)) {
                        removeExitIndex(6);
                        mDay6.setBackgroundColor(0xFFE6E6E6);
                        mDay6.setTextColor(Color.GRAY);
                    }else {
                        mWeekDays.add(6);
                        mDay6.setBackgroundColor(getResources().getColor(R.color.work_blue_light));
                        mDay6.setTextColor(Color.WHITE);
                    }
                }else {
                    mWeekDays.add(6);
                    mDay6.setBackgroundColor(getResources().getColor(R.color.work_blue_light));
                    mDay6.setTextColor(Color.WHITE);
                }
                break;
            case R.id.day_7:
                if (mWeekDays != null && mWeekDays.size()>0) {
                    if (mWeekDays.contains(7)) {
                        removeExitIndex(7);
                        mDay7.setBackgroundResource(R.drawable.worker_weekend_gray_right_btn);
                        mDay7.setTextColor(Color.GRAY);
                    }else {
                        mWeekDays.add(7);
                        mDay7.setBackgroundResource(R.drawable.worker_weekend_green_right_btn);
                        mDay7.setTextColor(Color.WHITE);
                    }
                }else {
                    mWeekDays.add(7);
                    mDay7.setBackgroundResource(R.drawable.worker_weekend_green_right_btn);
                    mDay7.setTextColor(Color.WHITE);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Removes the first entry equal to removeIndex. The break stops after one match, so when a day
     * was seeded twice, one copy remains. For example, [2, 5, 7] with removeIndex 5 matches at i =
     * 1 and leaves [2, 7].
     */
    private void removeExitIndex(int removeIndex) {
        if (mWeekDays != null && mWeekDays.size() > 0) {
            for (int i=0; i<mWeekDays.size(); i++) {
                int index = mWeekDays.get(i);
                if (index == removeIndex) {
                    // Passing the int position i selects ArrayList.remove(int), which deletes by
                    // position. Passing removeIndex itself would also delete by position and hit
                    // the wrong entry.
                    mWeekDays.remove(i);
                    break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so EventBus stops delivering events to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /***
     * 设置成功，关闭本页面
     * @param map
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle map) {
        // Any Bundle posted to the default EventBus reaches this method, and delivery runs on the
        // main thread. Only a Bundle whose "broadcast" is "setting_timer_success", as step 2 posts
        // after a successful save, closes the screen. A null Bundle or any other Bundle is
        // ignored.
        if (map != null) {
            String broadcast = map.getString("broadcast");
            if (!TextUtils.isEmpty(broadcast) && broadcast.equals("setting_timer_success")) {
                finish();
            }
        }
    }
}
