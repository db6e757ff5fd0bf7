/*
 * Declares a listener interface with no callback methods.
 */
package com.cylalix.eschoolbag.mobclass.view.pickerview.listener;

public interface OnDateSetListener {
}
