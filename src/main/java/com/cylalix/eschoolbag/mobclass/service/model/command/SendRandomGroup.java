/*
 * Carries one group id string, set through its setter at construction and readable and replaceable
 * afterwards.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

public class SendRandomGroup {
    private String GroupId;

    public SendRandomGroup(String id) {
        super();
        setGroupId(id);
    }

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String groupId) {
        GroupId = groupId;
    }

}
