/*
 * Base dialog callback whose confirm and cancel hooks do nothing, so subclasses override only the
 * ones they need.
 */
package com.cylalix.eschoolbag.mobclass.ui.dialog;

public abstract class CommonCallback {
	public void onConfirm() {
	};

	public void onCancle() {
	};
}
