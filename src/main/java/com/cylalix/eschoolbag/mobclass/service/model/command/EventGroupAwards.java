/*
 * Holds a list of per-group award values and a minimum group count. The constructor sets both
 * together, and getters and setters read or replace each one.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

import java.util.List;

public class EventGroupAwards {

    List<Integer> GroupAwardsList;

    int MinGroupCount;

    public EventGroupAwards(List<Integer> awardsList, int minCount) {
        super();
        // The list is kept by reference, so later changes the caller makes to it show through
        // getGroupAwardsList.
        this.GroupAwardsList = awardsList;
        this.MinGroupCount = minCount;
    }

    public List<Integer> getGroupAwardsList() {
        return GroupAwardsList;
    }

    public void setGroupAwardsList(List<Integer> groupAwardsList) {
        GroupAwardsList = groupAwardsList;
    }

    public int getMinGroupCount() {
        return MinGroupCount;
    }

    public void setMinGroupCount(int minGroupCount) {
        MinGroupCount = minGroupCount;
    }

}
