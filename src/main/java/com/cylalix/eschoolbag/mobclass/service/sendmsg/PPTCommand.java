/*
 * Sends PPT control commands over the main socket, choosing the older or newer command code for
 * each action through NewVersion.isLow240(). It also records whether an open or a close was sent,
 * and after each page turn it schedules one indexPage(-1) on a Handler. The static openPPT sends a
 * resource-library request without needing an instance.
 */
package com.cylalix.eschoolbag.mobclass.service.sendmsg;

import android.os.Handler;

import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.model.bean.PPTInfooBean;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.service.model.SendPPTIndex;
import com.cylalix.eschoolbag.mobclass.service.model.command.ResourcePPT;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;

public class PPTCommand extends BaseCommand {
//    ppt控制协议的命令
//    1001   老师机开始ppt教学命令
//    1002   打开指定ppt命令
//    1003   切换到指定页 命令
//    1004   关闭ppt教学命令
//    1005    播放上一页ppt命令
//    1006    播放下一页ppt命令
//    1007    资源库发出的PPT请求

    private boolean hasSendOpenStatus = false;
    /**
     * sendOpenPPT clears this flag, sendClosePPT sets it, and the setter can change it from
     * outside.
     */
    private boolean hasSendClossStatus = false;

    /**
     * Peers where isLow240() is true receive the older 590 to 594 codes, while others receive the
     * 1001 to 1007 codes listed above.
     */
    public void sendOpenPPT() {
        if (NewVersion.isLow240()) {
            sendData(GsonUtils.getByte(CommandProtocol.OpenPPT));
        } else {
            sendData(GsonUtils.getByte(CommandProtocol.GetPPTList));
        }
        // Opening sets the open flag and clears the close flag; a later close sets the close flag
        // but leaves the open flag true.
        hasSendOpenStatus = true;
        hasSendClossStatus = false;
    }

    /**
     * Sends OpenPPTNew whatever the peer version.
     */
    public void sendOpenPPTById(PPTInfooBean pptInfooBean) {
        sendData(GsonUtils.getByte(CommandProtocol.OpenPPTNew, pptInfooBean));

    }


    public void sendClosePPT() {
        if (NewVersion.isLow240()) {
            sendData(GsonUtils.getByte(CommandProtocol.ClosePPT));
        } else {
            sendData(GsonUtils.getByte(CommandProtocol.ClosePPTNew));
        }
        hasSendClossStatus = true;
    }


    public void prePage() {
        if (NewVersion.isLow240()) {
            sendData(GsonUtils.getByte(CommandProtocol.PrePPTStep));
        } else {
            sendData(GsonUtils.getByte(CommandProtocol.PrePPTStepNew));

        }
        sendSwitchPageDelayed();

    }

    public void nextPage() {
        if (NewVersion.isLow240()) {
            sendData(GsonUtils.getByte(CommandProtocol.NextPPTStep));
        } else {
            sendData(GsonUtils.getByte(CommandProtocol.NextPPTStepNew));
        }
        sendSwitchPageDelayed();

    }

    /**
     * This call is not delayed: it sends at once, and the delayed runnable calls it with -1.
     */
    public void indexPage(int index) {
        if (NewVersion.isLow240()) {
            sendData(GsonUtils.getByte(CommandProtocol.SwitchPPTPage, new SendPPTIndex(index)));

        } else {
            sendData(GsonUtils.getByte(CommandProtocol.SwitchPPTPageNew, new SendPPTIndex(index)));

        }
    }

    public boolean getSendOpenStatus() {
        return hasSendOpenStatus;
    }

    public void setSendOpenStatus(boolean sendOpenStatus) {
        hasSendOpenStatus = sendOpenStatus;
    }


    //    翻页后延时1秒发送一次 indexPage(-1)
    private Handler mHandler = new Handler();
    private Runnable mPPTControlRunnable = new Runnable() {
        @Override
        public void run() {
            indexPage(-1);
        }
    };

    /**
     * Removing the pending runnable before posting means rapid page turns yield a single
     * indexPage(-1), one second after the last turn. The Handler was built with no Looper
     * argument, so it uses the Looper of the thread that constructed this object, and the runnable
     * runs on that thread.
     */
    public void sendSwitchPageDelayed() {
        mHandler.removeCallbacks(mPPTControlRunnable);
        mHandler.postDelayed(mPPTControlRunnable, 1000);
    }

    /**
     * 资源库打开PPT页
     */
    public static void openPPT(String boardId, String selfId) {
        // Because this method is static, it calls MainSocket directly rather than the inherited
        // sendData, and it sets neither the open flag nor the close flag.
        MainSocket.getSocket().sendData(GsonUtils.getByte(CommandProtocol.OpenPPTAndShow, new ResourcePPT(boardId, selfId)));
    }

    public boolean isHasSendClossStatus() {
        return hasSendClossStatus;
    }

    public void setHasSendClossStatus(boolean hasSendClossStatus) {
        this.hasSendClossStatus = hasSendClossStatus;
    }

}
