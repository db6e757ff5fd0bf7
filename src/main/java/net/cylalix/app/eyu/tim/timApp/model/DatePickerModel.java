/*
 * Builds one calendar page of days for a date picker, starting at a given day of a month. The
 * constructor pads the list with blank Day entries so the first real day lands under its weekday
 * column, then adds one Day per date, carrying its midnight timestamp and day label. Day is
 * observable for data binding, so setting its message seq or selection refreshes bound views.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.blankj.utilcode.util.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePickerModel {

    /**
     * 某年月 firstDay 号 00:00 的时间戳
     */
    public long date;
    public int year;
    public int month;
    public int firstDay;
    public int days;

    public int firstWeek;

    public List<Day> dayList;

    /**
     * month is the 0-based Calendar month. Example: if firstDay falls on a Wednesday, DAY_OF_WEEK
     * is 4, since Sunday is 1, and three blanks come before it.
     */
    public DatePickerModel(int year, int month, int firstDay, int days) {
        Calendar cal = getTimeInMillis(year,month,firstDay);
        date = cal.getTimeInMillis();
        this.year = year;
        this.month = month;
        this.firstDay = firstDay;
        this.days = days;

        firstWeek = cal.get(Calendar.DAY_OF_WEEK);
        // 第一天之前用空白占位补齐一周
        dayList = new ArrayList<>();
        for (int i = 1; i < firstWeek; i++) {
            dayList.add(new Day());
        }
        for (int i = 0; i < days; i++) {
            // Each day is a fixed 86,400,000 ms after the first; only days whose midnight has
            // already passed get isShow true, so today is shown and later days are not.
            long i_date = date + i * 24 * 3600*1000L;
            dayList.add(new Day(i_date<System.currentTimeMillis(),i_date,firstDay+i));
        }
    }
    /**
     * Uses the default time zone and clears hour, minute, second and millisecond, giving local
     * midnight of that date.
     */
    public static  Calendar getTimeInMillis(int year ,int month ,int firstDay){
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR,year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, firstDay);
        cal.set(Calendar.HOUR_OF_DAY,0);
        cal.set(Calendar.SECOND,0);
        cal.set(Calendar.MINUTE,0);
        cal.set(Calendar.MILLISECOND,0);
        return cal;
    }

    public static class Day extends BaseObservable {
        private boolean isSelected;


        /**
         * 当天消息的头一条消息的 seq ，为0时 说明当天没有消息
         */
        public long msgSeq;
        /**
         * 是否显示
         */
        public final boolean isShow;
        public long date;
        public String day;

        /**
         * Blank placeholder: isShow false, date 0 and day null.
         */
        public Day() {
            isShow = false;
        }

        public Day(boolean isShow, long date, int day) {
            this.isShow = isShow;
            this.date = date;
            this.day = ""+day;
        }

        @Bindable
        public boolean isHasMsg() {
            return msgSeq > 0;
        }

        public void setMsgSeq(long msgSeq) {
            this.msgSeq = msgSeq;
            notifyPropertyChanged(28);
        }

        @Bindable
        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
            notifyPropertyChanged(56);
        }

        public boolean isToday() {
            return TimeUtils.isToday(date);
        }
    }
}
