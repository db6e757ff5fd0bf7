/*
 * Declares an empty class with no fields or methods.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.view.markview;

public class CanvasUtils {
	
}
