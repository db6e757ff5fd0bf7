/*
 * Splits an epoch-millisecond value into public year, month, day, hour, minute and second fields
 * using Calendar.getInstance() in the default zone, or marks the instance as having no range when
 * the value is zero.
 */
package com.cylalix.eschoolbag.mobclass.view.pickerview.data;

import java.util.Calendar;

public class WheelCalendar {

    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;

    private boolean noRange; // 没有范围

    public WheelCalendar(long millseconds) {
        initData(millseconds);
    }

    private void initData(long millseconds) {
        // Zero means no bound: every field stays 0 and only noRange becomes true.
        if(millseconds == 0){
            noRange = true;
        }else{
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(millseconds);
            this.year = c.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so January is stored as 1 here.
            this.month = c.get(Calendar.MONTH) + 1;
            this.day = c.get(Calendar.DAY_OF_MONTH);
            this.hour = c.get(Calendar.HOUR_OF_DAY);
            this.minute = c.get(Calendar.MINUTE);
            this.second = c.get(Calendar.SECOND);
        }
    }

    public boolean isNoRange() {
        return noRange;
    }

}
