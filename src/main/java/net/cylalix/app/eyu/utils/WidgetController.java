/*
 * Returns a view's laid-out height, or, when that is zero, measures the view unconstrained and
 * returns the measured height.
 */
package net.cylalix.app.eyu.utils;

import android.view.View;

public class WidgetController {

	/** The view's height, measured first when it has not been laid out yet. */
	public static int getHeight(View view) {
		if (view.getHeight() > 0) {
			return view.getHeight();
		}
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return view.getMeasuredHeight();
	}
}
