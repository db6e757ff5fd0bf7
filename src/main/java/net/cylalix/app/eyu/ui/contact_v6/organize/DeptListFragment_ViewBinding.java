/*
 * ButterKnife binding for DeptListFragment. The constructor finds five views by id in the inflated
 * layout and assigns them to the fragment's fields, failing if one is missing or has the wrong
 * type. unbind sets those fields back to null and drops the target.
 */
package net.cylalix.app.eyu.ui.contact_v6.organize;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.OrganziTabView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

public class DeptListFragment_ViewBinding implements Unbinder {
  private DeptListFragment target;

  @UiThread
  public DeptListFragment_ViewBinding(DeptListFragment target, View source) {
    this.target = target;

    // findRequiredView throws when the id is absent, and the quoted text names the field in that
    // error.
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.lvGroup = Utils.findRequiredViewAsType(source, R.id.lv_group, "field 'lvGroup'", PinnedSectionListView.class);
    target.paddingTop = Utils.findRequiredView(source, R.id.paddingTop, "field 'paddingTop'");
    target.indexbar = Utils.findRequiredViewAsType(source, R.id.indexbar, "field 'indexbar'", IndexBarView.class);
    target.tabView = Utils.findRequiredViewAsType(source, R.id.tabView, "field 'tabView'", OrganziTabView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeptListFragment target = this.target;
    // A second unbind finds the target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyView = null;
    target.lvGroup = null;
    target.paddingTop = null;
    target.indexbar = null;
    target.tabView = null;
  }
}
