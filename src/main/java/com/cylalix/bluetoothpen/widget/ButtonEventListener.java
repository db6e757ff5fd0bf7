/*
 * Callback contract for indexed clicks and for panel expand and collapse.
 */
package com.cylalix.bluetoothpen.widget;

public interface ButtonEventListener {
    void onButtonClicked(int index);
    void onOutViewClicked(int index);
    void onExpand();
    void onCollapse();
}
