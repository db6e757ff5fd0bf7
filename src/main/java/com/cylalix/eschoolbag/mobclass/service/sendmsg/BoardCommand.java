/*
 * Sends board commands over the main socket. Each send remembers the CommandData in currCommand
 * and, except in onIndex, sets its params to a SendRequest with "1". executeMutual then answers
 * that same remembered command with a response carrying the module values from a MutualBean.
 */
package com.cylalix.eschoolbag.mobclass.service.sendmsg;

import android.content.Context;

import com.cylalix.eschoolbag.mobclass.model.bean.MutualBean;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.command.SendRequest;
import com.cylalix.eschoolbag.mobclass.service.command.SendResponse;
import com.cylalix.eschoolbag.mobclass.service.model.CommandData;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendBoardId;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendBoardIdResponse;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;

public class BoardCommand  extends BaseCommand{

    private CommandData currCommand=null;



    public BoardCommand(Context context){

    }

    /**
     * Mutates the caller's CommandData and returns whether sending succeeded; onNext and onLast do
     * the same but drop that result.
     */
    public boolean onSend(final CommandData commond){
        currCommand = commond;
        currCommand.setParams(new SendRequest("1"));
        return sendData(GsonUtils.getByte(currCommand));

    }

    public void onNext(final CommandData commond){
        currCommand = commond;
        currCommand.setParams(new SendRequest("1"));
        sendData(GsonUtils.getByte(currCommand));

    }
    public void onLast(final CommandData commond){
        currCommand = commond;
        currCommand.setParams(new SendRequest("1"));
        sendData(GsonUtils.getByte(currCommand));
    }
    /**
     * Keeps whatever params the command already has, so for SwitchBoardIndex the caller must have
     * set a SendBoardId that executeMutual can cast.
     */
    public void onIndex(final CommandData commond){
        currCommand = commond;
        sendData(GsonUtils.getByte(currCommand));
    }


    /**
     * Needs a prior send call, because currCommand starts null and getCommand would throw
     * NullPointerException.
     */
    public boolean executeMutual(final MutualBean event){
        if(currCommand.getCommand() == CommandProtocol.SwitchBoardIndex){
            String BoardId = ((SendBoardId)currCommand.getParams()).BoardId;
            currCommand.setParams(new SendBoardIdResponse(BoardId,"1",event.RunningModule, event.ToStartModule));
        }else {
            currCommand.setParams(new SendResponse("1", event.RunningModule, event.ToStartModule));
        }
        return sendData(GsonUtils.getByte(currCommand));
    }


}
