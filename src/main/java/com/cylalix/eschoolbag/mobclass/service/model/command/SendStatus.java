/*
 * Carries one integer status; the constructor always overwrites the initial 0.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

public class SendStatus {

    int status = 0;

    public SendStatus(int _status) {
        super();
        status = _status;
    }

}
