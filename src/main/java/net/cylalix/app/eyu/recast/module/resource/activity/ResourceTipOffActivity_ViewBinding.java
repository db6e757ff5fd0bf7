/*
 * Connects the fields of ResourceTipOffActivity to views in its layout and routes clicks on the
 * commit and back buttons to onViewClicked. unbind reverses all of this. After unbind, both the
 * activity's view fields and the listeners are cleared.
 */
package net.cylalix.app.eyu.recast.module.resource.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;

public class ResourceTipOffActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a second unbind call is detected.
   */
  private ResourceTipOffActivity target;

  /**
   * The two clickable views are kept here so unbind can remove their listeners.
   */
  private View commitView;
  private View backView;

  @UiThread
  public ResourceTipOffActivity_ViewBinding(ResourceTipOffActivity target) {
    // Uses the window's decor view as the root, so every id looked up must be somewhere in the
    // activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResourceTipOffActivity_ViewBinding(final ResourceTipOffActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field and method that need this view. It is used in the failure
    // message when the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'commitBtn' and method 'onViewClicked'");
    target.commitBtn = Utils.castView(view, R.id.btn_commit, "field 'commitBtn'", TextView.class);
    commitView = view;
    // The debouncing listener ignores a second click that arrives in quick succession, so a rapid
    // double tap on commit triggers onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.reportNameTv = Utils.findRequiredViewAsType(source, R.id.report_name_tv, "field 'reportNameTv'", TextView.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iconIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.extTv = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'extTv'", TextView.class);
    target.sizeTv = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'sizeTv'", TextView.class);
    target.phoneEdit = Utils.findRequiredViewAsType(source, R.id.phone_edit, "field 'phoneEdit'", EditText.class);
    target.contentEdit = Utils.findRequiredViewAsType(source, R.id.content_edit, "field 'contentEdit'", EditText.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.rg, "field 'radioGroup'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.backBtn, "method 'onViewClicked'");
    backView = view;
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
    ResourceTipOffActivity target = this.target;
    // Throws on a repeated unbind instead of clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commitBtn = null;
    target.reportNameTv = null;
    target.iconIv = null;
    target.titleTv = null;
    target.extTv = null;
    target.sizeTv = null;
    target.phoneEdit = null;
    target.contentEdit = null;
    target.radioGroup = null;

    // Removing the listeners drops the anonymous classes' references to the activity.
    commitView.setOnClickListener(null);
    commitView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
