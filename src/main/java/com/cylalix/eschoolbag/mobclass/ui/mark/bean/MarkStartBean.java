/*
 * Holds a start or end command; the two-argument constructor leaves boardId and imageId null.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.bean;

/**
 * Starts (status 1) or ends marking; model is the mark mode, with the board and image it works on.
 */
public class MarkStartBean {
    private int status;
    private int model;
    private String boardId;
    private String imageId;

    public MarkStartBean(int status, int model) {
        this.status = status;
        this.model = model;
    }

    public MarkStartBean(int status, int model, String boardId, String imageId) {
        this.status = status;
        this.model = model;
        this.boardId = boardId;
        this.imageId = imageId;
    }
}
