/*
 * Builds bottom-anchored picker dialogs from one layout, with scrolling wheels for day, hour and
 * minute, and reports the chosen values through PickerConfirmListener. Each constructor runs one
 * of three init methods: a full date-time picker, an hour-and-minute picker with the day wheel
 * hidden, or a date-time picker preset from caller values. Each init method fills the value lists
 * and sets the starting wheel positions. It seeds the shared dateValue, hourValue and minuteValue
 * fields to match, then attaches wheel listeners that overwrite those fields on each selection.
 * The confirm button dismisses the dialog and builds its result from those fields, so the result
 * reflects the last selection, or the initial position if the user never scrolled.
 */
package net.cylalix.app.eyu.tim.timApp.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.weigan.loopview.KeyValue;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.utils.DensityUtil;

public class CustomMadeDatePickerDialog extends Dialog {
    private PickerConfirmListener listener;
    /**
     * Each list holds KeyValue pairs whose key is the value sent to the listener and whose value
     * is the text shown on the wheel. List index equals wheel index, which the selection listeners
     * rely on when they map an index back to a key.
     */
    private List<KeyValue> dateValues = new ArrayList<>();
    private List<KeyValue> hourValues = new ArrayList<>();
    private List<KeyValue> minuteValues = new ArrayList<>();

    /**
     * These hold the current selection and are kept in step with the wheels by the item listeners.
     * dateValue is never assigned in the hour-and-minute mode, whose result does not use it.
     */
    String dateValue;
    String hourValue;
    String minuteValue;

    /**
     * Full date-time mode: confirm reports "date hour:minute:00" through doConfirm.
     */
    public CustomMadeDatePickerDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initDialog(context);
    }

    /**
     * This overload builds the hour-and-minute picker, and confirm reports "hour:minute" through
     * doConfirm.
     */
    public CustomMadeDatePickerDialog(@NonNull Context context, int themeResId, int type) {
        super(context, themeResId);
        initWorkTimeDialog(context);
    }

    /**
     * Preset mode: null or empty arguments fall back to today and the current time, and confirm
     * calls doGroupConfirm instead of doConfirm.
     */
    public CustomMadeDatePickerDialog(@NonNull Context context, int themeResId, String currentDate, String currentHour, String currentMin) {
        super(context, themeResId);
        initCreateGroupDialog(context, currentDate, currentHour, currentMin);
    }

    /**
     * The listener may be set after construction, because the buttons read it only when clicked.
     * With no listener, both buttons just dismiss the dialog.
     */
    public void setListener(PickerConfirmListener listener) {
        this.listener = listener;
    }

    private void initDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom_made_date_picker, null);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView confirm = (TextView) view.findViewById(R.id.confirm);
        final LoopView date = (LoopView) view.findViewById(R.id.date);
        final LoopView hour = (LoopView) view.findViewById(R.id.hour);
        final LoopView minute = (LoopView) view.findViewById(R.id.minute);

        // The dialog spans the full screen width and a fixed 207 dp height, converted to pixels
        // for this display.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                context.getResources().getDisplayMetrics().widthPixels, DensityUtil.dp2px(context, 207));
        setContentView(view, params);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.popAnimation);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Dismissing before notifying closes the dialog even when no listener is set.
                dismiss();
                if (listener != null) {
                    listener.doCancel();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    // Joins the stored keys into a timestamp; with hour "09" and minute "05" this
                    // gives "<date key> 09:05:00".
                    String value = dateValue + " " + hourValue + ":" + minuteValue + ":00";
                    listener.doConfirm(value);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // One instant from the device clock, in the default time zone, seeds both the day list and
        // the initial hour and minute.
        Calendar calendar = Calendar.getInstance();

        Date ctime = new java.util.Date();
        calendar.setTime(ctime);
        //日期
        dateValues.clear();
        for (int i = 0; i < 100; i++) {
            // Cloning keeps the base calendar on today, so each offset i is added to today rather
            // than accumulated across iterations.
            Calendar newCalendar = (Calendar) calendar.clone();
            // Adding to DAY_OF_YEAR rolls over month and year ends, so offsets past late December
            // continue into the next year.
            newCalendar.add(Calendar.DAY_OF_YEAR, i);
            int year = newCalendar.get(Calendar.YEAR);
            int date1 = newCalendar.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH is zero-based, hence the plus one.
            int month = newCalendar.get(Calendar.MONTH) + 1;
            // The key is year-MM-dd with zero padding, so month 3 and day 5 become "-03-05".
            String key = year + "-" + (month > 9 ? month : "0" + month) + "-" + (date1 > 9 ? date1 : "0" + date1);
            String value;
            // The first three days are labelled today, tomorrow and the day after tomorrow. Later
            // days show month and day with their Chinese suffixes, e.g. "03月05日".
            switch (i) {
                case 0:
                    value = "今天";
                    break;
                case 1:
                    value = "明天";
                    break;
                case 2:
                    value = "后天";
                    break;
                default:
                    value = (month > 9 ? month : "0" + month) + "月" + (date1 > 9 ? date1 : "0" + date1) + "日";
                    break;
            }
            KeyValue keyValue = new KeyValue(key, value);
            dateValues.add(keyValue);
        }
        //设置初始位置
        date.setItems(dateValues);
        // Seeding dateValue here lets a confirm without any scrolling still carry today's key.
        date.setInitPosition(0);
        dateValue = dateValues.get(0).getKey();

        //小时
        hourValues.clear();
        // Hour k is stored at index k as a two-digit key, with the hour suffix added only to the
        // label.
        for (int k = 0; k < 24; k++) {
            String hour1;
            if (k > 9) {
                hour1 = k + "";
            } else {
                hour1 = "0" + k;
            }
            KeyValue keyValue = new KeyValue(hour1, hour1 + "时");
            hourValues.add(keyValue);
        }
        hour.setItems(hourValues);
        // HOUR_OF_DAY ranges from 0 to 23 and maps straight to a list index; for example, 14
        // selects key "14".
        int calendar_hour = calendar.get(Calendar.HOUR_OF_DAY);
        hour.setInitPosition(calendar_hour);
        hourValue = hourValues.get(calendar_hour).getKey();

        //分钟
        minuteValues.clear();
        // Minutes follow the same pattern: index kk holds the two-digit key for minute kk, from 0
        // to 59.
        for (int kk = 0; kk < 60; kk++) {
            String minute1;
            if (kk > 9) {
                minute1 = kk + "";
            } else {
                minute1 = "0" + kk;
            }
            KeyValue keyValue = new KeyValue(minute1, minute1 + "分");
            minuteValues.add(keyValue);
        }
        minute.setItems(minuteValues);
        int minute_calendar = calendar.get(Calendar.MINUTE);
        minute.setInitPosition(minute_calendar);
        minuteValue = minuteValues.get(minute_calendar).getKey();


        // These listeners are attached after the initial values are seeded. Each maps the wheel
        // index back to its list and stores the key for the confirm handler.
        date.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                dateValue = dateValues.get(index).getKey();
            }
        });

        hour.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                hourValue = hourValues.get(index).getKey();
            }
        });

        minute.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                minuteValue = minuteValues.get(index).getKey();
            }
        });
    }

    /**
     * Reuses the picker layout with the day wheel hidden and the time header shown, and relabels
     * the buttons as cancel and save.
     */
    private void initWorkTimeDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom_made_date_picker, null);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setText("取消");
        TextView confirm = (TextView) view.findViewById(R.id.confirm);
        confirm.setText("保存");
        TextView time = (TextView) view.findViewById(R.id.time);
        time.setVisibility(View.VISIBLE);
        final LoopView date = (LoopView) view.findViewById(R.id.date);
        date.setVisibility(View.GONE);
        final LoopView hour = (LoopView) view.findViewById(R.id.hour);
        final LoopView minute = (LoopView) view.findViewById(R.id.minute);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                context.getResources().getDisplayMetrics().widthPixels, DensityUtil.dp2px(context, 207));
        setContentView(view, params);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.popAnimation);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.doCancel();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    // The result holds only hour and minute, e.g. "09:05".
                    String value = hourValue + ":" + minuteValue;
                    listener.doConfirm(value);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Calendar calendar = Calendar.getInstance();

        Date ctime = new java.util.Date();
        calendar.setTime(ctime);

        //小时
        hourValues.clear();
        for (int k = 0; k < 24; k++) {
            String hour1;
            if (k > 9) {
                hour1 = k + "";
            } else {
                hour1 = "0" + k;
            }
            // Here key and label are both the bare two-digit number, with no suffix.
            KeyValue keyValue = new KeyValue(hour1, hour1);
            hourValues.add(keyValue);
        }
        hour.setItems(hourValues);
        int calendar_hour = calendar.get(Calendar.HOUR_OF_DAY);
        hour.setInitPosition(calendar_hour);
        hourValue = hourValues.get(calendar_hour).getKey();

        //分钟
        minuteValues.clear();
        for (int kk = 0; kk < 60; kk++) {
            String minute1;
            if (kk > 9) {
                minute1 = kk + "";
            } else {
                minute1 = "0" + kk;
            }
            KeyValue keyValue = new KeyValue(minute1, minute1);
            minuteValues.add(keyValue);
        }
        minute.setItems(minuteValues);
        int minute_calendar = calendar.get(Calendar.MINUTE);
        minute.setInitPosition(minute_calendar);
        minuteValue = minuteValues.get(minute_calendar).getKey();


        date.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                dateValue = dateValues.get(index).getKey();
            }
        });

        hour.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                hourValue = hourValues.get(index).getKey();
            }
        });

        minute.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                minuteValue = minuteValues.get(index).getKey();
            }
        });
    }



    /**
     * Uses the same wheels as initDialog, but places each wheel on the caller's value when one is
     * given.
     */
    private void initCreateGroupDialog(Context context, String currenDate, String currentHour, String currentMin) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom_made_date_picker, null);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView confirm = (TextView) view.findViewById(R.id.confirm);
        TextView time = (TextView) view.findViewById(R.id.time);
        time.setVisibility(View.VISIBLE);
        final LoopView date = (LoopView) view.findViewById(R.id.date);
        final LoopView hour = (LoopView) view.findViewById(R.id.hour);
        final LoopView minute = (LoopView) view.findViewById(R.id.minute);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                context.getResources().getDisplayMetrics().widthPixels, DensityUtil.dp2px(context, 207));
        setContentView(view, params);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.popAnimation);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.doCancel();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    String value = dateValue + " " + hourValue + ":" + minuteValue + ":00";
                    // Passes the joined timestamp and also its three parts, in the same forms that
                    // the preset constructor accepts.
                    listener.doGroupConfirm(value, dateValue, hourValue, minuteValue);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Calendar calendar = Calendar.getInstance();

        Date ctime = new java.util.Date();
        calendar.setTime(ctime);
        //日期
        dateValues.clear();
        for (int i = 0; i < 100; i++) {
            Calendar newCalendar = (Calendar) calendar.clone();
            newCalendar.add(Calendar.DAY_OF_YEAR, i);
            int year = newCalendar.get(Calendar.YEAR);
            int date1 = newCalendar.get(Calendar.DAY_OF_MONTH);
            int month = newCalendar.get(Calendar.MONTH) + 1;
            String key = year + "-" + (month > 9 ? month : "0" + month) + "-" + (date1 > 9 ? date1 : "0" + date1);
            String value;
            switch (i) {
                case 0:
                    value = "今天";
                    break;
                case 1:
                    value = "明天";
                    break;
                case 2:
                    value = "后天";
                    break;
                default:
                    value = (month > 9 ? month : "0" + month) + "月" + (date1 > 9 ? date1 : "0" + date1) + "日";
                    break;
            }
            KeyValue keyValue = new KeyValue(key, value);
            dateValues.add(keyValue);
        }
        //设置初始位置
        date.setItems(dateValues);


        // Looks for an exact match with a key in the 100-day list, so currenDate must use the
        // year-MM-dd form. A date outside that range, or in another form, leaves indexDate at 0,
        // and the wheel falls back to today.
        if (!TextUtils.isEmpty(currenDate)) {
            int indexDate = 0;
            for (int i = 0; i < dateValues.size(); i++) {
                KeyValue keyValue = dateValues.get(i);
                if (keyValue.getKey().equals(currenDate)) {
                    indexDate = i;
                    break;
                }
            }
            date.setInitPosition(indexDate);
            dateValue = dateValues.get(indexDate).getKey();
        } else {
            date.setInitPosition(0);
            dateValue = dateValues.get(0).getKey();
        }


        //小时
        hourValues.clear();
        for (int k = 0; k < 24; k++) {
            String hour1;
            if (k > 9) {
                hour1 = k + "";
            } else {
                hour1 = "0" + k;
            }
            KeyValue keyValue = new KeyValue(hour1, hour1);
            hourValues.add(keyValue);
        }
        hour.setItems(hourValues);

        // currentHour must parse as an integer from 0 to 23, and "09" and "9" both select index 9.
        // A non-numeric string throws NumberFormatException, and a number outside that range has
        // no list entry.
        if (!TextUtils.isEmpty(currentHour)) {
            hour.setInitPosition(Integer.parseInt(currentHour));
            hourValue = hourValues.get(Integer.parseInt(currentHour)).getKey();
        } else {
            int calendar_hour = calendar.get(Calendar.HOUR_OF_DAY);
            hour.setInitPosition(calendar_hour);
            hourValue = hourValues.get(calendar_hour).getKey();
        }

        //分钟
        minuteValues.clear();
        for (int kk = 0; kk < 60; kk++) {
            String minute1;
            if (kk > 9) {
                minute1 = kk + "";
            } else {
                minute1 = "0" + kk;
            }
            KeyValue keyValue = new KeyValue(minute1, minute1);
            minuteValues.add(keyValue);
        }
        minute.setItems(minuteValues);
        // The same rule applies to currentMin, with a range of 0 to 59.
        if (!TextUtils.isEmpty(currentMin)) {
            minute.setInitPosition(Integer.parseInt(currentMin));
            minuteValue = minuteValues.get(Integer.parseInt(currentMin)).getKey();
        } else {
            int minute_calendar = calendar.get(Calendar.MINUTE);
            minute.setInitPosition(minute_calendar);
            minuteValue = minuteValues.get(minute_calendar).getKey();
        }

        date.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                dateValue = dateValues.get(index).getKey();
            }
        });

        hour.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                hourValue = hourValues.get(index).getKey();
            }
        });

        minute.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                minuteValue = minuteValues.get(index).getKey();
            }
        });
    }




    /**
     * doConfirm serves the full and hour-and-minute modes, doGroupConfirm serves the preset mode,
     * and doCancel serves all three.
     */
    public interface PickerConfirmListener {
        void doConfirm(String value);
        void doGroupConfirm(String value, String date, String hour, String minute);
        void doCancel();
    }
}
