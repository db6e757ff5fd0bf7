/*
 * Binds TeacherChooseActivity's view fields to the views with matching ids and routes clicks on
 * six views to its onViewClick, then undoes all of it in unbind. Each listener is a ButterKnife
 * DebouncingOnClickListener, which drops rapid repeat clicks, with the blocking shared across all
 * such listeners. References to clicked views are kept only so unbind can detach their listeners.
 */
package net.cylalix.app.eyu.ui.app.choose;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.EmptyView;
import net.cylalix.app.eyu.widget.OrganziTabView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

public class TeacherChooseActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null marks the bindings as already released.
   */
  private TeacherChooseActivity target;

  /**
   * Held so unbind can remove the click listeners.
   */
  private View tvOkView;
  private View llAllView;
  private View cancelView;
  private View leftBtnView;
  private View leftTextView;
  private View messageSearchRelativeLayoutView;

  @UiThread
  public TeacherChooseActivity_ViewBinding(TeacherChooseActivity target) {
    // Uses the window's decor view as root, so ids are searched across the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TeacherChooseActivity_ViewBinding(final TeacherChooseActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming the field when the id is missing or the view has another
    // type, so the layout must contain every bound id.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.lv_group, "field 'recyclerView'", PinnedSectionListView.class);
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tv_ok' and method 'onViewClick'");
    target.tv_ok = Utils.castView(view, R.id.tv_ok, "field 'tv_ok'", TextView.class);
    tvOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_all, "field 'll_all' and method 'onViewClick'");
    target.ll_all = Utils.castView(view, R.id.ll_all, "field 'll_all'", LinearLayout.class);
    llAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.iv_cb = Utils.findRequiredViewAsType(source, R.id.iv_cb, "field 'iv_cb'", ImageView.class);
    target.tabView = Utils.findRequiredViewAsType(source, R.id.tabView, "field 'tabView'", OrganziTabView.class);
    target.tv_hint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tv_hint'", TextView.class);
    target.indexbarView = Utils.findRequiredViewAsType(source, R.id.indexbar, "field 'indexbarView'", IndexBarView.class);
    target.ll_bottom = Utils.findRequiredView(source, R.id.ll_bottom, "field 'll_bottom'");
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", EmptyView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onViewClick'");
    target.cancel = view;
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.v_bottom = Utils.findRequiredView(source, R.id.v_bottom, "field 'v_bottom'");
    // leftBtn, leftText and the search layout get no field, only a click handler.
    view = Utils.findRequiredView(source, R.id.leftBtn, "method 'onViewClick'");
    leftBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.leftText, "method 'onViewClick'");
    leftTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.message_search_RelativeLayout, "method 'onViewClick'");
    messageSearchRelativeLayoutView = view;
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
    TeacherChooseActivity target = this.target;
    // A second unbind throws here, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling recyclerView is what the activity's onPostExecute check relies on after destruction.
    target.recyclerView = null;
    target.tv_ok = null;
    target.tv_count = null;
    target.ll_all = null;
    target.iv_cb = null;
    target.tabView = null;
    target.tv_hint = null;
    target.indexbarView = null;
    target.ll_bottom = null;
    target.empty_view = null;
    target.cancel = null;
    target.v_bottom = null;

    // Detaching listeners stops the views from holding the activity through them.
    tvOkView.setOnClickListener(null);
    tvOkView = null;
    llAllView.setOnClickListener(null);
    llAllView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    leftBtnView.setOnClickListener(null);
    leftBtnView = null;
    leftTextView.setOnClickListener(null);
    leftTextView = null;
    messageSearchRelativeLayoutView.setOnClickListener(null);
    messageSearchRelativeLayoutView = null;
  }
}
