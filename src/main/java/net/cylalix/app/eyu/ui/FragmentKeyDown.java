/*
 * Callback through which a component receives a key press and returns whether it handled it.
 */
package net.cylalix.app.eyu.ui;

import android.view.KeyEvent;

public interface FragmentKeyDown {

	boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
