/*
 * Identifies a slide resource by board id and its own id. Both are set through the setters at
 * construction and can be changed afterwards.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

public class ResourcePPT<T> {

    private String boardId;

    private String selfId;

    /**
     * Neither id is checked, so null values are stored as given.
     */
    public ResourcePPT(String boardId, String selfId) {
        super();
        setBoardId(boardId);
        setSelfId(selfId);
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
