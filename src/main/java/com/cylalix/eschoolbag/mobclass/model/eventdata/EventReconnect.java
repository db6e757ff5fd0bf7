/*
 * Carries a reconnect status code and a message to show. The no-argument constructor leaves status
 * 0 and message null. reconnect() and connectFailed() each set a status and a matching message,
 * then return this so they can be chained after new.
 */
package com.cylalix.eschoolbag.mobclass.model.eventdata;

import android.util.Log;

import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;

public class EventReconnect {
    private int status = 0;
    private String message;

    public EventReconnect() {
    }

    public EventReconnect(int status) {
        Log.d("connect","EventReconnect: status=" + status);
        setStatus(status);
    }

    public EventReconnect reconnect() {
        setStatus(1);
        setMessage(AppContext.getString(R.string.connect_error3));
        return this;
    }

    /**
     * The status 3 message depends on AppData's remote control object type: type 1 uses a string
     * resource, and any other type uses a fixed literal message.
     */
    public EventReconnect connectFailed() {
        setStatus(3);
        if(AppData.getData().getRemoteControlObjetType() == 1) {
            setMessage(AppContext.getString(R.string.connect_error5));
        } else {
            setMessage("连接失败，请检查微课通和移动讲台网络状态重试。");
        }
        return this;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
