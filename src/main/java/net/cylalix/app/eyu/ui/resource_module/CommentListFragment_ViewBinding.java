/*
 * Connects CommentListFragment's three view fields to views found by id in the inflated layout,
 * and clears them again when unbound. The constructor runs inside ButterKnife.bind; unbind nulls
 * the fields the fragment's handlers check.
 */
package net.cylalix.app.eyu.ui.resource_module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView;

public class CommentListFragment_ViewBinding implements Unbinder {
  private CommentListFragment target;

  @UiThread
  public CommentListFragment_ViewBinding(CommentListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, naming the
    // field in the message.
    target.mAutoLoadListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mAutoLoadListView'", ArchivesPullToRefreshAutoLoadListView.class);
    target.tvEmptyTip = Utils.findRequiredViewAsType(source, R.id.tv_empty_tip, "field 'tvEmptyTip'", TextView.class);
    target.emptyLayoutResource = Utils.findRequiredViewAsType(source, R.id.tv_null_tip, "field 'emptyLayoutResource'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentListFragment target = this.target;
    // A second unbind fails here, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAutoLoadListView = null;
    target.tvEmptyTip = null;
    target.emptyLayoutResource = null;
  }
}
