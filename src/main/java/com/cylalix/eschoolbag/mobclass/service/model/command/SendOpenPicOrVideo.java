/*
 * Asks to open the picture or video named by board id and self id, together with a request string.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

public class SendOpenPicOrVideo<T> {

    String boardId;

    String selfId;

    String Request;

    public SendOpenPicOrVideo(String boardId, String selfId, String request) {
        super();
        this.boardId = boardId;
        this.selfId = selfId;
        Request = request;
    }
}
