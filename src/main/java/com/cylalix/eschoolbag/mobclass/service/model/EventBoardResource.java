/*
 * Holds the list of items placed on an event board and counts the items of a given type. Each
 * DesignItemModel carries its own id, a type, a source category, extra info, a board id and
 * playback state: player status, full screen, mute and preview. getTypeNum reads the list through
 * its getter and counts items whose source category lies in 0 to 8 and whose type matches. Both
 * classes implement Serializable, so their non-transient fields form the serialized state.
 */
package com.cylalix.eschoolbag.mobclass.service.model;

import java.io.Serializable;
import java.util.List;

public class EventBoardResource implements Serializable {
    /**
     * Stored by reference from the constructor or setter, so items the caller adds to or removes
     * from that list change what getTypeNum counts.
     */
    List<DesignItemModel> designItemModelList;

    public List<DesignItemModel> getDesignItemModel() {
        return designItemModelList;
    }

    public void setDesignItemModel(List<DesignItemModel> designItemModel) {
        this.designItemModelList = designItemModel;
    }

    public EventBoardResource(List<DesignItemModel> designItemModel) {
        super();
        this.designItemModelList = designItemModel;
    }

    /**
     * Counts matching items. For example, with items (type 2, category 3), (type 2, category 9)
     * and (type 5, category 0), getTypeNum(2) returns 1, because the second item's category falls
     * outside 0 to 8. The list must not be null, since the for-each loop dereferences it.
     */
    public int getTypeNum(int type) {
        int number = 0;

        for (DesignItemModel item : getDesignItemModel()) {

            // Items with a source category below 0 or above 8 are never counted, whatever their
            // type.
            if (item.getSourceCategory() >= 0
                    && item.getSourceCategory() <= 8) {
                if (item.getType() == type) {
                    number++;
                }
            }

        }

        return number;
    }

    @Override
    public String toString() {
        return "EventBoardResouse [designItemModel=" + designItemModelList + "]";
    }

    /**
     * One board item. Only selfId, type, sourceCategory, additionalInfo and boardId appear in
     * toString; playback state, full screen, mute and preview are left out.
     */
    public static class DesignItemModel implements Serializable {
        String selfId;

        int type;

        int sourceCategory;

        String additionalInfo;

        String boardId;

        String isFullScreen;

        /**
         * Defaults to -1 rather than the int default 0, and stays there until setPlayerStatus
         * runs.
         */
        int playerStatus = -1;

        private boolean IsPreview;

        private boolean ismute;

        public void setPlayerStatus(int status) {
            this.playerStatus = status;
        }

        public int getPlayerStatus() {
            return playerStatus;
        }

        /**
         * Full screen is stored as text, so callers set a string here and read the parsed boolean
         * through isFullScreen.
         */
        public void setIsFullScreen(String isFull) {
            this.isFullScreen = isFull;
        }

        public String getIsFullScreen() {
            return isFullScreen;
        }

        /**
         * Only the text "true", in any letter case, yields true; null, including an item whose
         * flag was never set, and any other text yield false.
         */
        public boolean isFullScreen() {
            // 全屏状态管理
            return Boolean.parseBoolean(getIsFullScreen());
        }

        public DesignItemModel() {
            super();
        }

        /**
         * selfId and boardId stay null and sourceCategory stays 0, so getTypeNum still counts such
         * an item when its type matches, because 0 lies in the counted range.
         */
        public DesignItemModel(int type, String additionalInfo) {
            super();
            this.setType(type);
            this.setAdditionalInfo(additionalInfo);
        }

        /**
         * The full-screen text, mute and preview flags are not set here and keep their defaults:
         * null, false and false.
         */
        public DesignItemModel(String selfId, int type, int sourceCategory,
                String additionalInfo, String boardId) {
            super();
            this.selfId = selfId;
            this.type = type;
            this.sourceCategory = sourceCategory;
            this.additionalInfo = additionalInfo;
            this.boardId = boardId;
        }

        public String getSelfId() {
            return selfId;
        }

        public void setSelfId(String selfId) {
            this.selfId = selfId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getSourceCategory() {
            return sourceCategory;
        }

        public void setSourceCategory(int sourceCategory) {
            this.sourceCategory = sourceCategory;
        }

        public String getAdditionalInfo() {
            return additionalInfo;
        }

        public void setAdditionalInfo(String additionalInfo) {
            this.additionalInfo = additionalInfo;
        }

        public String getBoardId() {
            return boardId;
        }

        public void setBoardId(String boardId) {
            this.boardId = boardId;
        }

        @Override
        public String toString() {
            return "DesignItemModel [selfId=" + selfId + ", type=" + type
                    + ", sourceCategory=" + sourceCategory
                    + ", additionalInfo=" + additionalInfo + ", boardId="
                    + boardId + "]";
        }

        public boolean ismute() {
            return ismute;
        }

        public void setIsmute(boolean ismute) {
            this.ismute = ismute;
        }

        public boolean isPreview() {
            return IsPreview;
        }

        public void setPreview(boolean isPreview) {
            this.IsPreview = isPreview;
        }

    }
}
