/*
 * Answers a board id request with a response string and integer codes for the modules to close and
 * open.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

public class SendBoardIdResponse<T> {

    String BoardId;

    String Response;

    int CloseModule;

    int OpenModule;

    public SendBoardIdResponse(String boardId, String response,
            int closeModule, int openModule) {
        super();
        BoardId = boardId;
        Response = response;
        CloseModule = closeModule;
        OpenModule = openModule;
    }
}
