/*
 * Describes one board page. Being Serializable, it can travel in an Intent or Bundle. Only the
 * rotation can be written, so the other values stay as listed.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.bean;

import java.io.Serializable;

/**
 * One board page as the PC lists it: id, index, size, image file MD5 and size, rotation.
 */
public class MarkBoardImageBean implements Serializable {
    private String boardId;
    private int index;
    private int boardWidth;
    private int boardHeight;
    private int boardImageSize;
    private String boardMD5;
    private int boardRotation;

    public String getBoardId() {
        return boardId;
    }

    public int getIndex() {
        return index;
    }

    public int getBoardWidth() {
        return boardWidth;
    }

    public int getBoardHeight() {
        return boardHeight;
    }

    public int getBoardImageSize() {
        return boardImageSize;
    }

    public String getBoardMD5() {
        return boardMD5;
    }

    public int getBoardRotation() {
        return boardRotation;
    }

    /**
     * Changes the rotation on this bean only; nothing here sends it to the PC.
     */
    public void setBoardRotation(int boardRotation) {
        this.boardRotation = boardRotation;
    }
}
