/*
 * Sends teacher-side commands for student screen monitoring, screen lock and unlock, and the
 * unique view. Each goes out either as a request with "1" or as a response carrying the running
 * and to-start module values.
 */
package com.cylalix.eschoolbag.mobclass.service.sendmsg;

import android.content.Context;
import android.content.Intent;

import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.command.SendRequest;
import com.cylalix.eschoolbag.mobclass.service.command.SendResponse;
import com.cylalix.eschoolbag.mobclass.ui.activity.AllStudentMonitoringActivity;
import com.cylalix.eschoolbag.mobclass.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;

public class CoreCommand extends BaseCommand {

    /**
     * Fire-and-forget: the send result is dropped here, unlike in vieRequest, which returns it.
     */
    public void demoRequest() {
        sendData(GsonUtils.getByte(CommandProtocol.StartStudentScreenMonitor, new SendRequest("1")));
    }

    /**
     * Opens AllStudentMonitoringActivity only when the response was sent; after a failed send it
     * only logs.
     */
    public void demoResponse(Context mContext, int RunningModule, int ToStartModule ) {
        if (sendData(GsonUtils.getByte(CommandProtocol.StartStudentScreenMonitor,
                new SendResponse("1", RunningModule, ToStartModule)))) {
            mContext.startActivity(new Intent(mContext, AllStudentMonitoringActivity.class));
        } else {
            CCLog.d("学生监控打开失败");
        }

    }

    public void lock() {
        // 锁屏
        sendData(GsonUtils.getByte(CommandProtocol.LockStudentScreen));

    }

    public void lockEnd() {
        // 解锁屏
        sendData(GsonUtils.getByte(CommandProtocol.RestoreStudentScreen));
    }

    public boolean vieRequest() {
        return sendData(GsonUtils.getByte(CommandProtocol.StartUniqueView, new SendRequest("1")));

    }

    /**
     * For peers where isLow255() is true, StopUniqueAnswer goes out first and its send result is
     * ignored; the return value reports only the StartUniqueView response.
     */
    public boolean vieResponse(int RunningModule, int ToStartModule) {
        if (NewVersion.isLow255()) {
            sendData(GsonUtils.getByte(CommandProtocol.StopUniqueAnswer));
        }
        return sendData(GsonUtils.getByte(CommandProtocol.StartUniqueView,
                new SendResponse("1", RunningModule, ToStartModule)));

    }

}
