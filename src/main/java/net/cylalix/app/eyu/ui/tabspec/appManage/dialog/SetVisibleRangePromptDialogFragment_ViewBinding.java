/*
 * Binds the dialog fragment's two button fields by looking up their ids in the inflated view, and
 * clears them again on unbind. findRequiredViewAsType fails when a view is missing or of another
 * type. unbind throws on a second call because target is cleared the first time.
 */
package net.cylalix.app.eyu.ui.tabspec.appManage.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;

public class SetVisibleRangePromptDialogFragment_ViewBinding implements Unbinder {
  private SetVisibleRangePromptDialogFragment target;

  @UiThread
  public SetVisibleRangePromptDialogFragment_ViewBinding(SetVisibleRangePromptDialogFragment target,
      View source) {
    this.target = target;

    target.tvLeftBtn = Utils.findRequiredViewAsType(source, R.id.tv_left_btn, "field 'tvLeftBtn'", TextView.class);
    target.tvRightBtn = Utils.findRequiredViewAsType(source, R.id.tv_right_btn, "field 'tvRightBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetVisibleRangePromptDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLeftBtn = null;
    target.tvRightBtn = null;
  }
}
