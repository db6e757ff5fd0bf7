/*
 * Fills the fragment's empty_view, indexbarView and recyclerView fields from the given view tree.
 * Each must exist under its id and be of the expected view type, or binding fails at once. unbind
 * nulls all three fields and drops the fragment reference, after which the fragment must not touch
 * those views.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.EmptyView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

public class ClassChoosePos2fragment_ViewBinding implements Unbinder {
  private ClassChoosePos2fragment target;

  @UiThread
  public ClassChoosePos2fragment_ViewBinding(ClassChoosePos2fragment target, View source) {
    this.target = target;

    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", EmptyView.class);
    target.indexbarView = Utils.findRequiredViewAsType(source, R.id.indexbar, "field 'indexbarView'", IndexBarView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.lv_group, "field 'recyclerView'", PinnedSectionListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassChoosePos2fragment target = this.target;
    // A second unbind call fails here, so the binding may be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.empty_view = null;
    target.indexbarView = null;
    target.recyclerView = null;
  }
}
