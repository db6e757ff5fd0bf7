/*
 * Empty interface with no callbacks, so implementing it adds no obligations.
 */
package net.cylalix.app.eyu.tim.presentation.viewfeatures;

public interface GroupManageView {
}
