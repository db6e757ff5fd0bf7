/*
 * Carries a time split into hour, minute and second, set at construction without range checks.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

public class SendTime<T> {

    int Hour;

    int Min;

    int Sec;

    public SendTime(int hour, int min, int sec) {
        super();
        Hour = hour;
        Min = min;
        Sec = sec;
    }

}
