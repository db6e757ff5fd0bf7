/*
 * Connects the activity's view fields to views found by id in the given root, and routes clicks on
 * the cancel view to onViewClick. unbind clears those fields and the click listener, and can run
 * only once.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.EmptyView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

public class ChatC2CPersonSelectActivity_ViewBinding implements Unbinder {
  private ChatC2CPersonSelectActivity target;

  /**
   * Keeps the cancel view so unbind can remove its click listener.
   */
  private View view2131755360;

  @UiThread
  public ChatC2CPersonSelectActivity_ViewBinding(ChatC2CPersonSelectActivity target) {
    // Uses the activity window's decor view as the root for the id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatC2CPersonSelectActivity_ViewBinding(final ChatC2CPersonSelectActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string appears in the error if the view is missing. The cancel view is used
    // as both a field and a click source.
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onViewClick'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    view2131755360 = view;
    // A debouncing listener drops extra clicks that come in quick succession before calling
    // onViewClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Each remaining field must exist in the layout and match its declared type, or binding fails.
    target.done = Utils.findRequiredViewAsType(source, R.id.done, "field 'done'", TextView.class);
    target.pageTitle = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'pageTitle'", TextView.class);
    target.pinsectionlistview = Utils.findRequiredViewAsType(source, R.id.pinsectionlistview, "field 'pinsectionlistview'", PinnedSectionListView.class);
    target.indexbar = Utils.findRequiredViewAsType(source, R.id.indexbar, "field 'indexbar'", IndexBarView.class);
    target.listContainer = Utils.findRequiredViewAsType(source, R.id.list_container, "field 'listContainer'", RelativeLayout.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatC2CPersonSelectActivity target = this.target;
    // A second call finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancel = null;
    target.done = null;
    target.pageTitle = null;
    target.pinsectionlistview = null;
    target.indexbar = null;
    target.listContainer = null;
    target.recyclerview = null;
    target.emptyView = null;

    // Detaches the cancel listener so the view no longer calls into the activity.
    view2131755360.setOnClickListener(null);
    view2131755360 = null;
  }
}
