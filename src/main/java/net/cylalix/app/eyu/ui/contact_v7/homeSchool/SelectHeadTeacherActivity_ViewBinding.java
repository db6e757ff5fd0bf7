/*
 * Connects SelectHeadTeacherActivity to its layout. The constructor resolves breadcrumbs_view and
 * layout_container into the activity's fields and gives iv_back a debounced click listener that
 * calls onViewClicked. unbind nulls those fields and detaches the listener. It throws
 * IllegalStateException if it is called a second time.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.views.breadcrumbsView.BreadcrumbsView;

public class SelectHeadTeacherActivity_ViewBinding implements Unbinder {
  private SelectHeadTeacherActivity target;

  /**
   * Held so that unbind can remove the listener from the iv_back view.
   */
  private View view2131755394;

  @UiThread
  public SelectHeadTeacherActivity_ViewBinding(SelectHeadTeacherActivity target) {
    // Views are looked up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectHeadTeacherActivity_ViewBinding(final SelectHeadTeacherActivity target, View source) {
    this.target = target;

    View view;
    // Throws if an id is absent or the view is not of the expected type; the message names the
    // field.
    target.breadcrumbsView = Utils.findRequiredViewAsType(source, R.id.breadcrumbs_view, "field 'breadcrumbsView'", BreadcrumbsView.class);
    target.layoutContainer = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'layoutContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view2131755394 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectHeadTeacherActivity target = this.target;
    // Clearing target before the fields makes any repeated unbind fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.breadcrumbsView = null;
    target.layoutContainer = null;

    view2131755394.setOnClickListener(null);
    view2131755394 = null;
  }
}
