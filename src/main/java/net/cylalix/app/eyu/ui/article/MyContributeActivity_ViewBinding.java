/*
 * Connects a MyContributeActivity to its layout. The view with id cancel is looked up in the
 * activity's decor view, or in another root if one is passed, and gets a debounced click listener
 * that calls the activity's onViewClick. unbind clears the target and detaches that listener, and
 * it can run once per binding.
 */
package net.cylalix.app.eyu.ui.article;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;

public class MyContributeActivity_ViewBinding implements Unbinder {
  private MyContributeActivity target;

  private View view2131755360;

  @UiThread
  public MyContributeActivity_ViewBinding(MyContributeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyContributeActivity_ViewBinding(final MyContributeActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onViewClick'");
    view2131755360 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyContributeActivity target = this.target;
    // A second unbind finds target already null and throws instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131755360.setOnClickListener(null);
    view2131755360 = null;
  }
}
