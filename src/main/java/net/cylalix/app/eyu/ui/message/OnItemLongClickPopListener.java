/*
 * Receives a long-pressed interactive-class row with its view, screen rectangle and position, plus
 * a listener to call when the menu closes.
 */
package net.cylalix.app.eyu.ui.message;

import android.graphics.Rect;
import android.view.View;

import net.cylalix.app.eyu.entity.InteractiveClass;

/**
 * 互动课堂列表项长按：被按的项、视图及其屏幕区域，弹出操作菜单。
 */
public interface OnItemLongClickPopListener {
    void onItemLongClickPopListener(InteractiveClass item, View view, Rect rect, int position, OnClickPopStatusListener listener);
}
