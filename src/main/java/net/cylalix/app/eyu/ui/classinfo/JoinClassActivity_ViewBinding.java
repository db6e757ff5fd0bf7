/*
 * Binds the views of JoinClassActivity's layout into its fields, routes clicks on the add_class
 * view to onViewClicked, and clears all of this on unbind. The one-argument constructor searches
 * under the window's decor view, so it must run after the activity has set its content view. Each
 * lookup throws if the id is missing or the view has the wrong type. unbind can succeed only once:
 * it nulls the target's fields and detaches the click listener, and a second call throws
 * IllegalStateException.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.RoundedImageView;

public class JoinClassActivity_ViewBinding implements Unbinder {
  private JoinClassActivity target;

  /**
   * Holds the add_class view so unbind can remove its click listener after the target's fields are
   * cleared.
   */
  private View view2131756150;

  @UiThread
  public JoinClassActivity_ViewBinding(JoinClassActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JoinClassActivity_ViewBinding(final JoinClassActivity target, View source) {
    this.target = target;

    View view;
    target.mClassIcon = Utils.findRequiredViewAsType(source, R.id.class_icon, "field 'mClassIcon'", RoundedImageView.class);
    target.mTvClassName = Utils.findRequiredViewAsType(source, R.id.tv_class_name, "field 'mTvClassName'", TextView.class);
    target.mTvClassCode = Utils.findRequiredViewAsType(source, R.id.tv_class_code, "field 'mTvClassCode'", TextView.class);
    target.mChengyuanCount = Utils.findRequiredViewAsType(source, R.id.chengyuan_count, "field 'mChengyuanCount'", TextView.class);
    // The view is found as a plain View first so the same instance serves both the typed field and
    // the click listener.
    view = Utils.findRequiredView(source, R.id.add_class, "field 'mAddClass' and method 'onViewClicked'");
    target.mAddClass = Utils.castView(view, R.id.add_class, "field 'mAddClass'", TextView.class);
    view2131756150 = view;
    // Butter Knife's debouncing listener ignores further clicks until it re-enables itself on the
    // main thread, so rapid taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mWelcomeIcon = Utils.findRequiredViewAsType(source, R.id.welcome_icon, "field 'mWelcomeIcon'", ImageView.class);
    target.mClassLl = Utils.findRequiredViewAsType(source, R.id.class_ll, "field 'mClassLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JoinClassActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the stored target first is what makes a repeated unbind hit the check above.
    this.target = null;

    target.mClassIcon = null;
    target.mTvClassName = null;
    target.mTvClassCode = null;
    target.mChengyuanCount = null;
    target.mAddClass = null;
    target.mWelcomeIcon = null;
    target.mClassLl = null;

    view2131756150.setOnClickListener(null);
    view2131756150 = null;
  }
}
