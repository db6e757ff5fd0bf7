/*
 * Binds the views of a group chat member screen into fields of its activity, routes clicks on
 * three of them to the activity's onViewClick, and undoes both on unbind. The one-argument
 * constructor searches the window's decor view. The two-argument constructor does the lookups and
 * keeps each clickable view in a field of its own, so unbind can detach the listener after the
 * target's fields are cleared. unbind must follow construction and may run only once.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.EmptyView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexLayout;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

public class GroupChatMemberActivity_ViewBinding implements Unbinder {
  private GroupChatMemberActivity target;

  /**
   * Holds the leftBtn view so unbind can still reach it after target.leftBtn is set to null.
   */
  private View view2131755383;

  private View view2131755661;

  private View view2131755444;

  @UiThread
  public GroupChatMemberActivity_ViewBinding(GroupChatMemberActivity target) {
    // Searches the whole window, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupChatMemberActivity_ViewBinding(final GroupChatMemberActivity target, View source) {
    this.target = target;

    View view;
    // The description string goes into the exception thrown when source has no view with this id.
    view = Utils.findRequiredView(source, R.id.leftBtn, "field 'leftBtn' and method 'onViewClick'");
    target.leftBtn = Utils.castView(view, R.id.leftBtn, "field 'leftBtn'", ImageButton.class);
    view2131755383 = view;
    // A debouncing listener collapses rapid repeated clicks into one call to onViewClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", EmptyView.class);
    view = Utils.findRequiredView(source, R.id.message_search_RelativeLayout, "field 'fl_search' and method 'onViewClick'");
    // Assigned as a plain View with no cast, so only its click handling is typed here.
    target.fl_search = view;
    view2131755661 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.lv_group, "field 'recyclerView'", PinnedSectionListView.class);
    target.indexBarView = Utils.findRequiredViewAsType(source, R.id.index_bar, "field 'indexBarView'", IndexLayout.class);
    view = Utils.findRequiredView(source, R.id.rightBtn, "field 'rightBtn' and method 'onViewClick'");
    target.rightBtn = view;
    view2131755444 = view;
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
    GroupChatMemberActivity target = this.target;
    // Because this.target is cleared first, a second unbind call fails here instead of clearing
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftBtn = null;
    target.title = null;
    target.empty_view = null;
    target.fl_search = null;
    target.recyclerView = null;
    target.indexBarView = null;
    target.rightBtn = null;

    // Listeners are removed through the saved views, since the target's fields are already null by
    // this point.
    view2131755383.setOnClickListener(null);
    view2131755383 = null;
    view2131755661.setOnClickListener(null);
    view2131755661 = null;
    view2131755444.setOnClickListener(null);
    view2131755444 = null;
  }
}
