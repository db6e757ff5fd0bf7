/*
 * Binds the views of a discussion settings screen to the activity's fields and sends clicks on
 * five of those views to the activity's onViewClick. The constructor looks up each view by id
 * under a source view and casts it to the expected widget type. It keeps its own references to the
 * clickable views so that unbind can later remove their listeners. unbind is meant to run once
 * after binding: it clears every bound field on the activity, and a second call throws.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.archives.NoScrollGridView;
import net.cylalix.app.eyu.widget.TitleActionBar;

public class OtherDiscussSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null value also marks the bindings as already cleared.
   */
  private OtherDiscussSettingActivity target;

  /**
   * Stored here as well as in target.btn because unbind nulls the activity's fields first and
   * still needs this reference to remove the listener.
   */
  private View btnView;

  private View messageNotDisturbLinearView;

  private View numberRelativeView;

  private View speakNumLayoutView;

  private View messageTopLayoutView;

  @UiThread
  public OtherDiscussSettingActivity_ViewBinding(OtherDiscussSettingActivity target) {
    // Searches the whole window hierarchy, so the activity's content view must already be set, or
    // the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OtherDiscussSettingActivity_ViewBinding(final OtherDiscussSettingActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string only appears in the error raised when the id is absent or the view
    // has the wrong type.
    view = Utils.findRequiredView(source, R.id.btn, "field 'btn' and method 'onViewClick'");
    target.btn = Utils.castView(view, R.id.btn, "field 'btn'", TextView.class);
    btnView = view;
    // The debouncing listener ignores a click that arrives before its reset, so a fast double tap
    // calls onViewClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five clickable views share this one handler, so the activity must tell them apart by
        // the id of p0.
        target.onViewClick(p0);
      }
    });
    // Views without a click handler use the combined lookup-and-cast, and this class keeps no
    // reference to them.
    target.numberLinear = Utils.findRequiredViewAsType(source, R.id.number_linear, "field 'numberLinear'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.number_relative, "field 'numberRelative' and method 'onViewClick'");
    target.numberRelative = Utils.castView(view, R.id.number_relative, "field 'numberRelative'", RelativeLayout.class);
    numberRelativeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.numberTv = Utils.findRequiredViewAsType(source, R.id.number_tv, "field 'numberTv'", TextView.class);
    target.memberGridView = Utils.findRequiredViewAsType(source, R.id.gridview_member, "field 'memberGridView'", NoScrollGridView.class);
    // The field name speakNumLayout does not match the layout id join_discuss_layout, so renaming
    // one does not rename the other.
    view = Utils.findRequiredView(source, R.id.join_discuss_layout, "field 'speakNumLayout' and method 'onViewClick'");
    target.speakNumLayout = Utils.castView(view, R.id.join_discuss_layout, "field 'speakNumLayout'", RelativeLayout.class);
    speakNumLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.speakNumTv = Utils.findRequiredViewAsType(source, R.id.speak_num, "field 'speakNumTv'", TextView.class);
    target.speakVisibleLayout = Utils.findRequiredViewAsType(source, R.id.speeches_visible_linear, "field 'speakVisibleLayout'", RelativeLayout.class);
    target.speakVisibleTv = Utils.findRequiredViewAsType(source, R.id.speeches_visible_tv, "field 'speakVisibleTv'", TextView.class);
    target.endTime = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'endTime'", TextView.class);
    target.endTimeLinear = Utils.findRequiredViewAsType(source, R.id.end_time_linear, "field 'endTimeLinear'", RelativeLayout.class);
    target.notDisturbImg = Utils.findRequiredViewAsType(source, R.id.not_disturb_img, "field 'notDisturbImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.message_not_disturb_linear, "field 'messageNotDisturbLinear' and method 'onViewClick'");
    target.messageNotDisturbLinear = Utils.castView(view, R.id.message_not_disturb_linear, "field 'messageNotDisturbLinear'", RelativeLayout.class);
    messageNotDisturbLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", TitleActionBar.class);
    target.messageTopImg = Utils.findRequiredViewAsType(source, R.id.message_top_img, "field 'messageTopImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.message_top_layout, "field 'messageTopLayout' and method 'onViewClick'");
    target.messageTopLayout = Utils.castView(view, R.id.message_top_layout, "field 'messageTopLayout'", RelativeLayout.class);
    messageTopLayoutView = view;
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
    OtherDiscussSettingActivity target = this.target;
    // Guards against a second unbind, which would otherwise fail with a NullPointerException on
    // the listener views, since they are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later call hits the guard above.
    this.target = null;

    target.btn = null;
    target.numberLinear = null;
    target.numberRelative = null;
    target.numberTv = null;
    target.memberGridView = null;
    target.speakNumLayout = null;
    target.speakNumTv = null;
    target.speakVisibleLayout = null;
    target.speakVisibleTv = null;
    target.endTime = null;
    target.endTimeLinear = null;
    target.notDisturbImg = null;
    target.messageNotDisturbLinear = null;
    target.actionBar = null;
    target.messageTopImg = null;
    target.messageTopLayout = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which still
    // reference the activity.
    btnView.setOnClickListener(null);
    btnView = null;
    numberRelativeView.setOnClickListener(null);
    numberRelativeView = null;
    speakNumLayoutView.setOnClickListener(null);
    speakNumLayoutView = null;
    messageNotDisturbLinearView.setOnClickListener(null);
    messageNotDisturbLinearView = null;
    messageTopLayoutView.setOnClickListener(null);
    messageTopLayoutView = null;
  }
}
