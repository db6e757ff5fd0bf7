/*
 * Implementers report a data type number and a message identifier string.
 */
package net.cylalix.app.eyu.tim.timApp.model.intefac;

public interface INeed {
    int dataType();
    String getMsgIdentifier();
}
