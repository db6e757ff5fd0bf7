/*
 * Holds only the current board's id and its index, the same pair MarkBoardBean carries.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.bean;

public class MarkBoardPageBean {

    private String currentBoardId;
    private int currentBoardIndex;

    public String getCurrentBoardId() {
        return currentBoardId;
    }

    public void setCurrentBoardId(String currentBoardId) {
        this.currentBoardId = currentBoardId;
    }

    public int getCurrentBoardIndex() {
        return currentBoardIndex;
    }

    public void setCurrentBoardIndex(int currentBoardIndex) {
        this.currentBoardIndex = currentBoardIndex;
    }
}
