/*
 * Holds one comment choice, fixed when it is constructed. A title can come as a string resource id
 * or as ready text; HonorCommentAdapter prefers the text and falls back to the id.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.utils;

/**
 * One comment shown in the honor dialog: type, head image, tip and title strings (resource ids or text) and the score it gives.
 */
public class CommentInfo {
    private int type;
    private int headId;
    private int tips;
    private int title;
    private String titleStr;
    private int score;

    /**
     * Pass 0 for an unused title id and null or empty for an unused titleStr; the adapter treats
     * both as absent.
     */
    public CommentInfo(int type, int headId, int tips, int title, String titleStr, int score) {
        this.type = type;
        this.headId = headId;
        this.tips = tips;
        this.title = title;
        this.titleStr = titleStr;
        this.score = score;
    }

    public int getType() {
        return type;
    }

    public int getHeadId() {
        return headId;
    }

    public int getTips() {
        return tips;
    }

    public int getTitle() {
        return title;
    }

    public String getTitleStr() {
        return titleStr;
    }

    public int getScore() {
        return score;
    }
}
