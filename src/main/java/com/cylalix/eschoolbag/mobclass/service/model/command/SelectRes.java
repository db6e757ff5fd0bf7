/*
 * Names a selected resource by board id and self id. Unlike ResourcePPT, it has no type parameter
 * and its constructor assigns the fields directly.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

public class SelectRes {
    private String boardId;

    private String selfId;

    /**
     * No check is made, so null ids are stored as given.
     */
    public SelectRes(String boardId, String selfId) {
        super();
        this.boardId = boardId;
        this.selfId = selfId;
    }

    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public String getSelfId() {
        return selfId;
    }

    public void setSelfId(String selfId) {
        this.selfId = selfId;
    }
}
