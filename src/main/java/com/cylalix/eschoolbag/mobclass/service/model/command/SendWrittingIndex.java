/*
 * Carries one index in a public field, fixed at construction.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

public class SendWrittingIndex<T> {

    public int index;

    public SendWrittingIndex(int index) {
        super();
        this.index = index;
    }

}
