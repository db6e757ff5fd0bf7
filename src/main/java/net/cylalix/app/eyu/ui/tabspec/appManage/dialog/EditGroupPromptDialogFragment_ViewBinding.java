/*
 * Connects EditGroupPromptDialogFragment to its inflated layout. The constructor finds the left
 * and right buttons by id and assigns them to the fragment's fields, failing if either is missing
 * or of another type. unbind later nulls those fields and its own target reference.
 */
package net.cylalix.app.eyu.ui.tabspec.appManage.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;

public class EditGroupPromptDialogFragment_ViewBinding implements Unbinder {
  private EditGroupPromptDialogFragment target;

  @UiThread
  public EditGroupPromptDialogFragment_ViewBinding(EditGroupPromptDialogFragment target,
      View source) {
    this.target = target;

    target.tvLeftBtn = Utils.findRequiredViewAsType(source, R.id.tv_left_btn, "field 'tvLeftBtn'", TextView.class);
    target.tvRightBtn = Utils.findRequiredViewAsType(source, R.id.tv_right_btn, "field 'tvRightBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditGroupPromptDialogFragment target = this.target;
    // A null target means unbind already ran, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLeftBtn = null;
    target.tvRightBtn = null;
  }
}
