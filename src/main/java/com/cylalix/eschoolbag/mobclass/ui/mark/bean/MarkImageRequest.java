/*
 * Names the page by both its index and its board id.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.bean;

/**
 * Asks the PC for the image of one board page.
 */
public class MarkImageRequest {
    private int index;
    private String boardId;

    public MarkImageRequest(int index, String boardId) {
        this.index = index;
        this.boardId = boardId;
    }
}
