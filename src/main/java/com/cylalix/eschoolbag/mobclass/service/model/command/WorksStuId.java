/*
 * Holds one student id, read through getID and never set in this class.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

/**
 * The student whose work the PC opened.
 */
public class WorksStuId {
    private String ID;

    public String getID() {
        return ID;
    }
}
