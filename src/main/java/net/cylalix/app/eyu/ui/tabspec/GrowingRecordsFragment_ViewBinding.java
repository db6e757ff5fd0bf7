/*
 * Binds GrowingRecordsFragment's views: the constructor finds each required view in the source
 * layout, assigns it to the fragment's field and routes clicks on networkTip and add to
 * onViewClick through debounced listeners. unbind reverses this, nulling the fragment's fields and
 * detaching both listeners.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.TitleActionBar;

public class GrowingRecordsFragment_ViewBinding implements Unbinder {
  private GrowingRecordsFragment target;

  /**
   * Kept only so unbind can detach the click listener later.
   */
  private View networkTipView;

  private View addView;

  @UiThread
  public GrowingRecordsFragment_ViewBinding(final GrowingRecordsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout, naming the field in its
    // message.
    target.m_browserFragment = Utils.findRequiredView(source, R.id.m_browserFragment, "field 'm_browserFragment'");
    view = Utils.findRequiredView(source, R.id.networkTip, "field 'networkTip' and method 'onViewClick'");
    // castView also checks that the view is a Button and throws otherwise.
    target.networkTip = Utils.castView(view, R.id.networkTip, "field 'networkTip'", Button.class);
    networkTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'onViewClick'");
    target.add = Utils.castView(view, R.id.add, "field 'add'", ImageView.class);
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", TitleActionBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GrowingRecordsFragment target = this.target;
    // A second unbind call throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_browserFragment = null;
    target.networkTip = null;
    target.add = null;
    target.actionBar = null;

    // Detaches the listener so the view no longer holds a reference to the fragment.
    networkTipView.setOnClickListener(null);
    networkTipView = null;
    addView.setOnClickListener(null);
    addView = null;
  }
}
