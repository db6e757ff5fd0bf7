/*
 * Carries a quit flag plus a message that defaults to an empty string. setMessage returns this, so
 * a message can be chained directly onto construction.
 */
package com.cylalix.eschoolbag.mobclass.model.eventdata;

public class EventQuit {
    private boolean isQuit = false;
    private String message = "";

    public EventQuit(boolean isQuit) {
        setQuit(isQuit);
    }

    public boolean isQuit() {
        return isQuit;
    }

    public void setQuit(boolean quit) {
        isQuit = quit;
    }

    public  String getMessage(){
        return message;
    }

    public EventQuit setMessage(String message){
        this.message = message;
        return this;
    }
}
