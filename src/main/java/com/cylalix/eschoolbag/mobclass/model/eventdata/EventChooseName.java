/*
 * Carries one picked name, set by the constructor and read through getName.
 */
package com.cylalix.eschoolbag.mobclass.model.eventdata;

/**
 * The name of the student the PC picked.
 */
public class EventChooseName {
    private String name;

    public EventChooseName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
