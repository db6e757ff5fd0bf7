/*
 * Fills the fragment's v_bottom and recyclerView fields from the given view tree, failing at once
 * if either view id is missing or recyclerView is not a RecyclerView. unbind nulls both fields and
 * drops the fragment reference.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;

public class ClassChoosePos1fragment_ViewBinding implements Unbinder {
  private ClassChoosePos1fragment target;

  @UiThread
  public ClassChoosePos1fragment_ViewBinding(ClassChoosePos1fragment target, View source) {
    this.target = target;

    target.v_bottom = Utils.findRequiredView(source, R.id.v_bottom, "field 'v_bottom'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.lv_group, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassChoosePos1fragment target = this.target;
    // A second unbind call fails here, so each binding may be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.v_bottom = null;
    target.recyclerView = null;
  }
}
