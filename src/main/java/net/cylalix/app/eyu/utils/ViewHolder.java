/*
 * Caches a row's child views in a SparseArray stored as the row view's tag, so findViewById runs
 * once per id per row.
 */
package net.cylalix.app.eyu.utils;

import android.util.SparseArray;
import android.view.View;

/** Child-view cache kept in a list row's tag: get(row, id) finds the view once, then reuses it. */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		// The row's tag must be left free for this cache.
		SparseArray<View> holder = (SparseArray<View>) view.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			view.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = view.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
