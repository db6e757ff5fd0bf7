/*
 * Handles a MutualBean from the PC. When modules conflict, a dialog asks the user to confirm
 * before doToStartModule runs; otherwise it runs at once. Each instance makes one CommonDialog and
 * reuses it.
 */
package com.cylalix.eschoolbag.mobclass.service.sendmsg;

import android.content.Context;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.bean.MutualBean;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonCallback;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonDialog;
import com.cylalix.eschoolbag.mobclass.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.MutualUtil;

public class MutualCommand {
    private Context mContext;
    private CommonDialog mCommonHintDialog;

    public MutualCommand(Context context) {
        this.mContext = context;
        mCommonHintDialog = new CommonDialog(mContext);
    }

    // *****************************互斥逻辑***************************************//
    public void setMutual(MutualBean mutualBean) {
        if (mutualBean != null) {
            CCLog.d("接收到PC发送的互斥命令");
            if (!mutualBean.IsMutual || mutualBean.ToStartModule == 9 || mutualBean.ToStartModule == 10) {
                doToStartModule(mutualBean);
            } else {
                // The message is built from the mutual_tips string with the running and to-start
                // module names; each call replaces the message and callback on the shared dialog,
                // so only the latest bean gets confirmed.
                mCommonHintDialog.setMessage(String.format(mContext.getString(R.string.mutual_tips),
                        MutualUtil.getCommandName(mutualBean.RunningModule),
                        MutualUtil.getCommandName(mutualBean.ToStartModule)));
                mCommonHintDialog.setOnCommonCallback(new CommonCallback() {
                    @Override
                    public void onConfirm() {
                        doToStartModule(mutualBean);
                    }
                });
                mCommonHintDialog.show();
            }
        }
    }


    private void doToStartModule(MutualBean event) {
        // A non-mutual event has its RunningModule cleared to 0 before dispatch.
        if (!event.IsMutual)
            event.RunningModule = 0;
        switch (event.ToStartModule) {
            default:
                break;
        }
    }

}
