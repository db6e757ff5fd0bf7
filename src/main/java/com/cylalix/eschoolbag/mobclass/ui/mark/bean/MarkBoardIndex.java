/*
 * Carries only the id of the target board.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.bean;

/**
 * Switches the PC to the board with this id.
 */
public class MarkBoardIndex {
    private String boardId;

    public MarkBoardIndex(String boardId) {
        this.boardId = boardId;
    }
}
