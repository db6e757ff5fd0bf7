/*
 * Holds one ranking row with getters only, except for setRank, which lets the client number rows
 * after they are loaded. The mark is kept as a string.
 */
package net.cylalix.app.eyu.tim.timApp.model;

/**
 * One row of a discussion's score ranking (a member or a group); rank is numbered on the client.
 */
public class DiscussMarkBean {

    private String personId;
    private String personName;
    private String teamId;
    private String teamName;
    private String classTypeName;
    private String mark;
    private int rank;

    public String getPersonId() {
        return personId;
    }

    public String getPersonName() {
        return personName;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getTeamId() {
        return teamId;
    }

    /** The group's name as shown, "" when it has none. */
    public String getGroupNameStr() {
        // Keeps a missing group name from showing as null in the row.
        return teamName == null ? "" : teamName;
    }

    public String getClassTypeName() {
        return classTypeName;
    }

    public String getMark() {
        return mark;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
