/*
 * Carries a group id, a count and a type, all set by the constructor; the fields stay publicly
 * writable.
 */
package net.cylalix.app.eyu.tim.timApp.model;

public class ReadNumEvent {

    public String groupId;
    public int count;
    public int type;

    public ReadNumEvent(String groupId, int count, int type){
        this.groupId  = groupId;
        this.count = count;
        this.type =type;
    }
}
