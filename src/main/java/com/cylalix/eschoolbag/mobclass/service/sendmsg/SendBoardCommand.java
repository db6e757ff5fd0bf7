/*
 * Sends board-related commands to the peer and, once an interaction result arrives, sends a
 * response for the same command. onSend stores the command and any board id, then replaces the
 * params with a SendRequest. It serialises the command with GsonUtils and sends it. executeMutual
 * later reuses that stored CommandData with response params built from the MutualBean, so onSend
 * must run before executeMutual.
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

/**
 * 板书相关命令发送类，交互时回传响应
 *
 */
public class SendBoardCommand extends BaseCommand {
	
	/**
	 * The same CommandData object is mutated by both methods. It is null until onSend runs, so an
	 * earlier executeMutual call would throw.
	 */
	private CommandData currCommand = null;
	private String currBoardId = null;

	public SendBoardCommand(Context mContext) {
		super();
	}

	public boolean onSend(CommandData data) {
		currCommand = data;
		// The board id has to be read here because the next line overwrites the params, and the
		// SendBoardId would be lost.
		currBoardId = (data.getParams() instanceof SendBoardId) ? ((SendBoardId) data.getParams()).BoardId : null;
		currCommand.setParams(new SendRequest("1"));
		
		byte[] bSend = GsonUtils.getByte(currCommand);
		return sendData(bSend);
	}

	public boolean executeMutual(MutualBean bean) {
		// Only SwitchBoardIndex echoes the board id captured in onSend. Every other command gets a
		// plain SendResponse.
		if (currCommand.getCommand() == CommandProtocol.SwitchBoardIndex) {
			String boardId = currBoardId;
			currCommand
					.setParams(new SendBoardIdResponse<>(boardId, "1", bean.RunningModule, bean.ToStartModule));
		} else {
			currCommand.setParams(new SendResponse("1", bean.RunningModule, bean.ToStartModule));
		}
		byte[] param = GsonUtils.getByte(currCommand);
		return sendData(param);
	}

}
