/*
 * Carries a board id together with a request string; only BoardId is public.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

public class SendBoardId<T> {

    public String BoardId;

    String Request;

    public SendBoardId(String boardId, String request) {
        super();
        BoardId = boardId;
        Request = request;
    }
}
