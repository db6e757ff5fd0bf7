/*
 * Pairs a share text with its type; the constructor fixes both, and neither has a getter.
 */
package com.cylalix.eschoolbag.mobclass.model.bean;

/**
 * Shares a text of this type on the PC.
 */
public class SendShare {
    private String shareText;
    private int shareType;

    public SendShare(String shareText, int shareType) {
        this.shareText = shareText;
        this.shareType = shareType;
    }
}
