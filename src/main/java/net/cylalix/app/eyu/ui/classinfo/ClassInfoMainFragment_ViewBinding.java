/*
 * ButterKnife binding for ClassInfoMainFragment: the constructor looks up the required ft_content
 * FrameLayout in the inflated view and stores it on the fragment, and unbind clears that field
 * again.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;

public class ClassInfoMainFragment_ViewBinding implements Unbinder {
  private ClassInfoMainFragment target;

  @UiThread
  public ClassInfoMainFragment_ViewBinding(ClassInfoMainFragment target, View source) {
    this.target = target;

    target.ft_content = Utils.findRequiredViewAsType(source, R.id.ft_content, "field 'ft_content'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassInfoMainFragment target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ft_content = null;
  }
}
