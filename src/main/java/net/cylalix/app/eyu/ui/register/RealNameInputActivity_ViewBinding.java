/*
 * Connects RealNameInputActivity's annotated fields and handlers to views found under a source
 * view, and detaches them in unbind. The one-argument constructor uses the window's decor view as
 * its source, so it must run after setContentView. next, protocol_linear and back share
 * onViewClick through DebouncingOnClickListener, which ignores rapid repeat clicks. The checkbox
 * forwards changes to onCheckedChang. unbind clears the target's fields and listeners and may run
 * only once.
 */
package net.cylalix.app.eyu.ui.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.R;

public class RealNameInputActivity_ViewBinding implements Unbinder {
  private RealNameInputActivity target;

  /**
   * These views are kept only so unbind can remove the listeners set here.
   */
  private View viewNext;

  private View viewCheckBox;

  private View viewProtocolLinear;

  private View viewBack;

  @UiThread
  public RealNameInputActivity_ViewBinding(RealNameInputActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RealNameInputActivity_ViewBinding(final RealNameInputActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType throw if the id is missing or has the wrong
    // type, and the message names the field.
    target.phoneEdit = Utils.findRequiredViewAsType(source, R.id.phone_edit, "field 'phoneEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onViewClick'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", Button.class);
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_box, "field 'checkBox' and method 'onCheckedChang'");
    target.checkBox = Utils.castView(view, R.id.check_box, "field 'checkBox'", CheckBox.class);
    viewCheckBox = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      @SensorsDataInstrumented
      public void onCheckedChanged(CompoundButton view, boolean checked) {
        target.onCheckedChang(view,
        checked);
        // Tracking runs after onCheckedChang has updated the next button.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
      }
    });
    target.protocol = Utils.findRequiredViewAsType(source, R.id.protocol, "field 'protocol'", TextView.class);
    view = Utils.findRequiredView(source, R.id.protocol_linear, "field 'protocolLinear' and method 'onViewClick'");
    target.protocolLinear = Utils.castView(view, R.id.protocol_linear, "field 'protocolLinear'", LinearLayout.class);
    viewProtocolLinear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // back has no field in the activity, so only its click listener is bound.
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RealNameInputActivity target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneEdit = null;
    target.next = null;
    target.checkBox = null;
    target.protocol = null;
    target.protocolLinear = null;

    // Removing the listeners means the views no longer hold references to the activity through
    // them.
    viewNext.setOnClickListener(null);
    viewNext = null;
    ((CompoundButton) viewCheckBox).setOnCheckedChangeListener(null);
    viewCheckBox = null;
    viewProtocolLinear.setOnClickListener(null);
    viewProtocolLinear = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
