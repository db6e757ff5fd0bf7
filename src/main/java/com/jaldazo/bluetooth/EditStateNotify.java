/*
 * Callback through which a listener receives integer select and undo state changes.
 */
package com.jaldazo.bluetooth;

public interface EditStateNotify {
	void ChangSelectState(int state);
	void ChangeUndoState(int state);
}
