/*
 * Asks for confirmation before sharing one student's screen as a demonstration, using the
 * inherited CommonDialog message and callback. On confirm it sends a StartStudentScreenShare
 * command carrying the student id. Only if the send reports success does it open the share screen
 * with the name and id and post a "finish" Bundle on the EventBus.
 */
package com.cylalix.eschoolbag.mobclass.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendStudentId;
import com.cylalix.eschoolbag.mobclass.ui.activity.AllStudentMonitoringShareActivity;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;

import org.greenrobot.eventbus.EventBus;

public class DemonstrateDialog extends CommonDialog {

    /**
     * Defaults to empty, but the constructor always overwrites it, even with null.
     */
    private String name = "";
    private String studentId;

    public DemonstrateDialog(Context context, String stuName, String stuId) {
        super(context);
        Log.d("DemonstrateDialog", "DemonstrateDialog: stuName=" + stuName + " stuId=" + stuId);
        name = stuName;
        studentId = stuId;
        // Runs after both fields are assigned because the message and callback read them.
        initView();
    }

    private void initView() {
        // The student name fills the format placeholder in the share_demo string.
        setMessage(String.format(mContext.getString(R.string.share_demo), name));
        setOnCommonCallback(new CommonCallback() {
            @Override
            public void onConfirm() {
                // Dismissed before sending, so the dialog closes even when the send fails.
                dismiss();
                // sendData is inherited from CommonDialog; its boolean result gates everything
                // below.
                boolean success = sendData(GsonUtils.getByte(CommandProtocol.StartStudentScreenShare
                        , new SendStudentId(studentId)));
                if (success) {
                    Intent intent = new Intent(mContext, AllStudentMonitoringShareActivity.class);
                    intent.putExtra("stuName", name);
                    intent.putExtra("stuId", studentId);
                    mContext.startActivity(intent);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("msg", "finish");
                    // Subscribers receive a Bundle whose "msg" is "finish" once the share screen
                    // has been started.
                    EventBus.getDefault().post(mBundle);
                }
            }
        });
    }

}
