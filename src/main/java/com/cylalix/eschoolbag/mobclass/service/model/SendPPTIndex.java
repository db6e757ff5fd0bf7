/*
 * Carries one slide index to switch to, fixed at construction.
 */
package com.cylalix.eschoolbag.mobclass.service.model;

public class SendPPTIndex<T> {

    int switchPPTIndex;

    public SendPPTIndex(int index) {
        super();
        this.switchPPTIndex = index;
    }
}
