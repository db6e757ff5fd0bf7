/*
 * Binds the fragment's empty view, index bar and pinned list to their required views in the given
 * root by id. unbind nulls those fields and forgets the target, so unbinding a second time throws.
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

public class ClassTeacherChooseFragment_ViewBinding implements Unbinder {
  private ClassTeacherChooseFragment target;

  @UiThread
  public ClassTeacherChooseFragment_ViewBinding(ClassTeacherChooseFragment target, View source) {
    this.target = target;

    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", EmptyView.class);
    target.indexbarView = Utils.findRequiredViewAsType(source, R.id.indexbar, "field 'indexbarView'", IndexBarView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.lv_group, "field 'recyclerView'", PinnedSectionListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassTeacherChooseFragment target = this.target;
    // The cleared target is the marker of a completed unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.empty_view = null;
    target.indexbarView = null;
    target.recyclerView = null;
  }
}
