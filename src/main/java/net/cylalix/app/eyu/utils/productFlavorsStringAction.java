/*
 * Looks up the string resource share_image_url by name at runtime, so a flavour without that
 * resource leaves the field empty.
 */
package net.cylalix.app.eyu.utils;

import net.cylalix.app.eyu.EyuApplication;

/** Texts that differ between product flavours, read from the string resources at start-up. */
public class productFlavorsStringAction {
	/** Picture shown with shared links that bring none; "" when the flavour sets none. */
	public static String shareImageurl = "";

	public static void init() {
		// Before the application instance exists nothing is read, and the field keeps its previous
		// value.
		if (EyuApplication.I == null) {
			return;
		}
		int id = EyuApplication.I.getResources().getIdentifier("share_image_url", "string", EyuApplication.I.getPackageName());
		shareImageurl = id == 0 ? "" : EyuApplication.I.getString(id);
	}
}
