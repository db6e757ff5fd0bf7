/*
 * Connects SelectBookDialog's four view fields to views inside the given source view and later
 * clears them. The constructor looks up each id and casts the view to the declared widget type; it
 * fails if a view is missing or has a different type. unbind sets the fields to null, and calling
 * it a second time throws because target was already cleared.
 */
package net.cylalix.app.eyu.recast.module.resource.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;

public class SelectBookDialog_ViewBinding implements Unbinder {
  private SelectBookDialog target;

  @UiThread
  public SelectBookDialog_ViewBinding(SelectBookDialog target, View source) {
    this.target = target;

    target.layAddBook = Utils.findRequiredViewAsType(source, R.id.lay_add_book, "field 'layAddBook'", LinearLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'emptyView'", TextView.class);
    target.layoutParent = Utils.findRequiredViewAsType(source, R.id.layout_parent, "field 'layoutParent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectBookDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a repeated unbind detectable.
    this.target = null;

    target.layAddBook = null;
    target.listView = null;
    target.emptyView = null;
    target.layoutParent = null;
  }
}
