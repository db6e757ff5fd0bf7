/*
 * Carries one group id string, fixed at construction.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

public class SendGroupId<T> {

    String GroupId;

    public SendGroupId(String groupId) {
        super();
        GroupId = groupId;
    }
}
