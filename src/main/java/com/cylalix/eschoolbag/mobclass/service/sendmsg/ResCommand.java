/*
 * Sends resource selections as requests for a board id and self id: a video with code 616, or a
 * picture with EnlargePicture. It remembers the last selection so executeMutual can resend it as a
 * response with module values. It sends through its own static sendData rather than extending
 * BaseCommand.
 */
package com.cylalix.eschoolbag.mobclass.service.sendmsg;

import android.util.Log;

import com.cylalix.eschoolbag.mobclass.model.bean.MutualBean;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.service.model.CommandData;
import com.cylalix.eschoolbag.mobclass.service.model.EventBoardResource;
import com.cylalix.eschoolbag.mobclass.service.model.command.SelectRes;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;

public  class ResCommand {

    private CommandData lastCommond;



    public void SelectVideo(EventBoardResource.DesignItemModel info){
        sendCommond(616,info);
    }

    public void SelectPic(EventBoardResource.DesignItemModel info){
        sendCommond(CommandProtocol.EnlargePicture,info);
    }

    private void sendCommond(int commond, EventBoardResource.DesignItemModel info){
        // Each send replaces lastCommond, so a later response always answers the most recent
        // selection.
        lastCommond = new CommandData(commond,new SelectRes(info.getBoardId(),info.getSelfId()));
        sendData(GsonUtils.getRequestByte(lastCommond));
    }

    public void executeMutual(final MutualBean mutualBean) {
        // Does nothing until SelectVideo or SelectPic has run, because lastCommond starts null.
        if(lastCommond!=null){
            sendData(GsonUtils.getResponseByte(lastCommond, mutualBean.RunningModule, mutualBean.ToStartModule));
        }
    }



    protected static boolean sendData(byte[] data) {
        return MainSocket.getSocket().sendData(data);
    }

    protected static void log(String msg) {
        Log.d("BaseCommand", msg);
    }
}
