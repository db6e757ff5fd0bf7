/*
 * Carries a comment type and the group ids it applies to; the id list is stored as given, not
 * copied.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.bean;

import java.util.List;

/**
 * Adds or subtracts a comment score for the listed groups.
 */
public class SendGroup {
    private int commentType;
    private List<String> groupIds;

    public SendGroup(int commentType, List<String> groupIds) {
        this.commentType = commentType;
        this.groupIds = groupIds;
    }
}
