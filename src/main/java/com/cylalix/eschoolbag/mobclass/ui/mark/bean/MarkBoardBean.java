/*
 * Data holder for a board session: the current board's id and index, a guid, two port numbers, a
 * version, and the list of image beans that setBoardRotation searches.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.bean;

import java.util.List;

public class MarkBoardBean {

    private String currentBoardId;
    private int currentBoardIndex;
    private String guid;
    private int imageListenerPort;
    private int operationListenerPort;
    private List<MarkBoardImageBean> dataList;
    private int version;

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

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getImageListenerPort() {
        return imageListenerPort;
    }

    public void setImageListenerPort(int imageListenerPort) {
        this.imageListenerPort = imageListenerPort;
    }

    public int getOperationListenerPort() {
        return operationListenerPort;
    }

    public void setOperationListenerPort(int operationListenerPort) {
        this.operationListenerPort = operationListenerPort;
    }

    public List<MarkBoardImageBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<MarkBoardImageBean> dataList) {
        this.dataList = dataList;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Updates every entry whose id equals boardId, not just the first, and does nothing when none
     * match. The cast truncates toward zero, so 90.7 becomes 90 and -0.5 becomes 0. A null
     * dataList or boardId throws NullPointerException.
     */
    public void setBoardRotation(String boardId, float rotation) {
        for (int i = 0; i < dataList.size(); i++) {
            if (boardId.equals(dataList.get(i).getBoardId())) {
                dataList.get(i).setBoardRotation((int) rotation);
            }
        }
    }
}
