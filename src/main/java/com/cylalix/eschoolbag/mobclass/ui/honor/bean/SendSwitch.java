/*
 * Holds only the page index to switch to.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.bean;

/**
 * Switches the PC honor page to this index.
 */
public class SendSwitch {
    private int index;

    public SendSwitch(int index) {
        this.index = index;
    }
}
