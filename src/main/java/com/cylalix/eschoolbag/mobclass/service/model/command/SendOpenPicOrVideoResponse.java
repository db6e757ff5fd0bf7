/*
 * Answers a request to open a picture or video, for the item named by board id and self id, with a
 * response string and integer codes for the modules to close and open.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

public class SendOpenPicOrVideoResponse<T> {

    String boardId;

    String selfId;

    String Response;

    int CloseModule;

    int OpenModule;

    public SendOpenPicOrVideoResponse(String boardId, String selfId,
            String response, int closeModule, int openModule) {
        super();
        this.boardId = boardId;
        this.selfId = selfId;
        Response = response;
        CloseModule = closeModule;
        OpenModule = openModule;
    }
}
