/*
 * Binds the views of IssuerDiscussSettingActivity's layout to its fields and routes clicks on ten
 * of them to its onViewClick method. The constructor looks each view up by id under the source
 * view and assigns it to a field of the target. For each clickable row it also installs a
 * debouncing listener and keeps its own reference to that view. unbind later uses those references
 * to clear the listeners, and it nulls every target field. Construction must happen on the UI
 * thread once the views exist, and unbind may run only once.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.TitleActionBar;

/**
 * Implements Unbinder, so the owner can release every bound view and listener with one unbind
 * call.
 */
public class IssuerDiscussSettingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to detect a second call.
   */
  private IssuerDiscussSettingActivity target;

  /**
   * This field and the nine that follow hold the clickable views, so unbind can remove their
   * listeners. Each is set once in the constructor and nulled in unbind.
   */
  private View view2131755850;

  private View view2131755838;

  private View view2131755841;

  private View view2131755844;

  private View view2131755826;

  private View view2131755846;

  private View view2131755832;

  private View view2131755835;

  private View view2131755848;

  private View view2131755829;

  @UiThread
  public IssuerDiscussSettingActivity_ViewBinding(IssuerDiscussSettingActivity target) {
    // Uses the window's decor view as the lookup root, so views anywhere in the activity's window
    // are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IssuerDiscussSettingActivity_ViewBinding(final IssuerDiscussSettingActivity target,
      View source) {
    this.target = target;

    View view;
    // A lookup throws if the id is missing or the view has another class; the quoted description
    // names the field in that error.
    target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", TextView.class);
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", GridView.class);
    target.endTime = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'endTime'", TextView.class);
    target.notDisturbImg = Utils.findRequiredViewAsType(source, R.id.not_disturb_img, "field 'notDisturbImg'", ImageView.class);
    // For a clickable view, the view is fetched once, cast into the target field, kept in its own
    // field for unbind, and then given a listener. The debouncing listener drops clicks that
    // follow another too quickly. It forwards the rest with the clicked view, so onViewClick can
    // tell the rows apart.
    view = Utils.findRequiredView(source, R.id.btn, "field 'btn' and method 'onViewClick'");
    target.btn = Utils.castView(view, R.id.btn, "field 'btn'", TextView.class);
    view2131755850 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.end_time_linear, "field 'endTimeLinear' and method 'onViewClick'");
    target.endTimeLinear = Utils.castView(view, R.id.end_time_linear, "field 'endTimeLinear'", RelativeLayout.class);
    view2131755838 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pause_discuss_linear, "field 'pauseDiscussLinear' and method 'onViewClick'");
    target.pauseDiscussLinear = Utils.castView(view, R.id.pause_discuss_linear, "field 'pauseDiscussLinear'", RelativeLayout.class);
    view2131755841 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.message_not_disturb_linear, "field 'messageNotDisturbLinear' and method 'onViewClick'");
    target.messageNotDisturbLinear = Utils.castView(view, R.id.message_not_disturb_linear, "field 'messageNotDisturbLinear'", RelativeLayout.class);
    view2131755844 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.number_linear, "field 'numberLinear' and method 'onViewClick'");
    target.numberLinear = Utils.castView(view, R.id.number_linear, "field 'numberLinear'", LinearLayout.class);
    view2131755826 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Views between the click blocks are only assigned and get no listener.
    target.img1 = Utils.findRequiredViewAsType(source, R.id.img1, "field 'img1'", ImageView.class);
    target.pauseTv = Utils.findRequiredViewAsType(source, R.id.pause_tv, "field 'pauseTv'", TextView.class);
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", TitleActionBar.class);
    target.saveContactImg = Utils.findRequiredViewAsType(source, R.id.save_contact_img, "field 'saveContactImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.save_contact, "field 'saveContact' and method 'onViewClick'");
    target.saveContact = Utils.castView(view, R.id.save_contact, "field 'saveContact'", RelativeLayout.class);
    view2131755846 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Field names differ from ids here: speakNumImg is read from img0, and speakNumLayout below
    // from join_discuss_layout.
    target.speakNumImg = Utils.findRequiredViewAsType(source, R.id.img0, "field 'speakNumImg'", ImageView.class);
    target.speakNum = Utils.findRequiredViewAsType(source, R.id.speak_num, "field 'speakNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.join_discuss_layout, "field 'speakNumLayout' and method 'onViewClick'");
    target.speakNumLayout = Utils.castView(view, R.id.join_discuss_layout, "field 'speakNumLayout'", RelativeLayout.class);
    view2131755832 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.speechesVisibleImg = Utils.findRequiredViewAsType(source, R.id.speeches_visible_img, "field 'speechesVisibleImg'", ImageView.class);
    // speakVisibleTv is read from speeches_visible_tv, not from an id matching its name.
    target.speakVisibleTv = Utils.findRequiredViewAsType(source, R.id.speeches_visible_tv, "field 'speakVisibleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.speeches_visible_linear, "field 'speechesVisibleLinear' and method 'onViewClick'");
    target.speechesVisibleLinear = Utils.castView(view, R.id.speeches_visible_linear, "field 'speechesVisibleLinear'", RelativeLayout.class);
    view2131755835 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // pauseDiscussImg is looked up by pause_img, and messageCeilingLayout below by
    // message_ceiling.
    target.pauseDiscussImg = Utils.findRequiredViewAsType(source, R.id.pause_img, "field 'pauseDiscussImg'", ImageView.class);
    target.messageCeilingImg = Utils.findRequiredViewAsType(source, R.id.message_ceiling_img, "field 'messageCeilingImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.message_ceiling, "field 'messageCeilingLayout' and method 'onViewClick'");
    target.messageCeilingLayout = Utils.castView(view, R.id.message_ceiling, "field 'messageCeilingLayout'", RelativeLayout.class);
    view2131755848 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.discussTopicTv = Utils.findRequiredViewAsType(source, R.id.discuss_topic_tv, "field 'discussTopicTv'", TextView.class);
    // This row has only a click binding and no target field, so unbind only clears its listener.
    view = Utils.findRequiredView(source, R.id.discuss_topic, "method 'onViewClick'");
    view2131755829 = view;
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
    IssuerDiscussSettingActivity target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so the binding keeps no reference to
    // the activity afterwards.
    this.target = null;

    // Each of the 24 bound fields is nulled, so the activity no longer refers to the views.
    target.number = null;
    target.gridview = null;
    target.endTime = null;
    target.notDisturbImg = null;
    target.btn = null;
    target.endTimeLinear = null;
    target.pauseDiscussLinear = null;
    target.messageNotDisturbLinear = null;
    target.numberLinear = null;
    target.img1 = null;
    target.pauseTv = null;
    target.actionBar = null;
    target.saveContactImg = null;
    target.saveContact = null;
    target.speakNumImg = null;
    target.speakNum = null;
    target.speakNumLayout = null;
    target.speechesVisibleImg = null;
    target.speakVisibleTv = null;
    target.speechesVisibleLinear = null;
    target.pauseDiscussImg = null;
    target.messageCeilingImg = null;
    target.messageCeilingLayout = null;
    target.discussTopicTv = null;

    // Listeners are removed through the kept views, which releases the anonymous listeners that
    // hold the target, and then each kept reference is nulled. This relies on those fields still
    // being set, which the null-target check guarantees on a first call.
    view2131755850.setOnClickListener(null);
    view2131755850 = null;
    view2131755838.setOnClickListener(null);
    view2131755838 = null;
    view2131755841.setOnClickListener(null);
    view2131755841 = null;
    view2131755844.setOnClickListener(null);
    view2131755844 = null;
    view2131755826.setOnClickListener(null);
    view2131755826 = null;
    view2131755846.setOnClickListener(null);
    view2131755846 = null;
    view2131755832.setOnClickListener(null);
    view2131755832 = null;
    view2131755835.setOnClickListener(null);
    view2131755835 = null;
    view2131755848.setOnClickListener(null);
    view2131755848 = null;
    view2131755829.setOnClickListener(null);
    view2131755829 = null;
  }
}
