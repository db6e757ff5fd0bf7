/*
 * Binds the two text fields and the next button of AddMemberActivity by id, wires the button to
 * onViewClicked, and clears those references again in unbind.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;

public class AddMemberActivity_ViewBinding implements Unbinder {
  private AddMemberActivity target;

  private View layoutNextView;

  @UiThread
  public AddMemberActivity_ViewBinding(AddMemberActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddMemberActivity_ViewBinding(final AddMemberActivity target, View source) {
    this.target = target;

    // A view that is missing, or is not an EditText, makes the lookup throw instead of leaving the
    // field null.
    target.mMobileEt = Utils.findRequiredViewAsType(source, R.id.mobile_et, "field 'mMobileEt'", EditText.class);
    target.mNameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'mNameEt'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.layout_next, "method 'onViewClicked'");
    layoutNextView = view;
    // Repeat clicks that arrive before the debounce resets are ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddMemberActivity target = this.target;
    // A second unbind throws, because the target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMobileEt = null;
    target.mNameEt = null;

    // Removing the listener stops the view from keeping a reference to the activity.
    layoutNextView.setOnClickListener(null);
    layoutNextView = null;
  }
}
