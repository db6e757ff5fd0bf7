/*
 * Event payload pairing an action string with the Organize it concerns.
 */
package net.cylalix.app.eyu.ui.app.choose;

import net.cylalix.app.eyu.entity.Organize;

public class OrganizeMsg {
    public String msg;
    public Organize organize;
}
