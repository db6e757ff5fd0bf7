/*
 * Holds a clean command; pathSort stays 0 unless setPathSort is called, which matters only for the
 * undo type.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.bean;

/**
 * Clears the canvas of a board: type 0 undoes to pathSort, type 1 clears all.
 */
public class MarkCanvasClean {
    private int type;
    private String boardId;
    private int pathSort;

    public MarkCanvasClean(int type, String boardId) {
        this.type = type;
        this.boardId = boardId;
    }

    public void setPathSort(int pathSort) {
        this.pathSort = pathSort;
    }
}
