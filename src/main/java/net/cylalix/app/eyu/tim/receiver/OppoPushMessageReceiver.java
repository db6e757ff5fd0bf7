/*
 * Receives the three ColorOS push message kinds (command, app and SPT data) and passes each
 * straight to PushService's own handling. The SPT data overload passes the application context
 * instead of the given one.
 */
package net.cylalix.app.eyu.tim.receiver;

import android.content.Context;

import com.coloros.mcssdk.PushService;
import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.CommandMessage;
import com.coloros.mcssdk.mode.SptDataMessage;

public class OppoPushMessageReceiver  extends PushService {

    @Override
    public void processMessage(Context context, CommandMessage commandMessage) {
        super.processMessage(context, commandMessage);

    }

    @Override
    public void processMessage(Context context, AppMessage appMessage) {
        super.processMessage(context, appMessage);
        appMessage.getContent();
    }

    @Override
    public void processMessage(Context context, SptDataMessage sptDataMessage) {
        super.processMessage(context.getApplicationContext(), sptDataMessage);
        sptDataMessage.getContent();
    }
}
