/*
 * Declares no methods, so it only marks a type.
 */
package net.cylalix.app.eyu.tim.timApp.model.intefac;

public interface IMenu {
}
