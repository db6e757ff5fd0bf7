/*
 * Stores one conversation identifier under a Long _id key; being an object type, the key stays
 * null until it is set.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import java.io.Serializable;

public class ConversationBean implements Serializable {
    public Long _id;
    public String identifier;

    public ConversationBean() {
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

}
