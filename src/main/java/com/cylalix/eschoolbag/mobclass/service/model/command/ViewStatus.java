/*
 * Wraps one package-visible int status, which toString prints as ViewStatus [status].
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

public class ViewStatus {
    int status;

    public ViewStatus(int status) {
        super();
        this.status = status;
    }

    @Override
    public String toString() {
        return "ViewStatus [" + status + "]";
    }

}
