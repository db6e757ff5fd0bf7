/*
 * Describes a command aimed at one board resource: a resource type, the board id, the item's own
 * id and an integer command code.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

public class ResourceCommand<T> {

    private int resType;

    private String boardId;

    private String selfId;

    private int command;

    public ResourceCommand(int resType, String boardId, String selfId,
            int command) {
        super();
        // The constructor routes every value through the setters, so construction and later
        // updates take the same path.
        setResType(resType);
        setBoardId(boardId);
        setSelfId(selfId);
        setCommand(command);
    }

    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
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

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

}
