/*
 * Binds an AddAppActivity to its layout with Butter Knife. The constructor looks up each required
 * view by id under a root view, stores it in the activity's fields, and gives the finish and back
 * views click listeners that both call the activity's onViewClicked. The binding keeps the target
 * and the two clickable views, so unbind can later null every field it filled and detach both
 * listeners. Call unbind exactly once, after construction.
 */
package net.cylalix.app.eyu.ui.tabspec.appManage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.views.recyclerView.DragSelectRecyclerView;

public class AddAppActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, and a second unbind call uses that to detect it.
   */
  private AddAppActivity target;

  /**
   * Kept only so unbind can remove this view's click listener after the activity's own field is
   * nulled.
   */
  private View tvFinishedView;

  private View ivBackView;

  @UiThread
  public AddAppActivity_ViewBinding(AddAppActivity target) {
    // Searches from the window's decor view, so the activity's content must already be set, or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddAppActivity_ViewBinding(final AddAppActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // Fetched as a plain View so one reference serves the typed field, the listener and the saved
    // reference.
    view = Utils.findRequiredView(source, R.id.tv_finished, "field 'tvFinished' and method 'onViewClicked'");
    target.tvFinished = Utils.castView(view, R.id.tv_finished, "field 'tvFinished'", TextView.class);
    tvFinishedView = view;
    // The debouncing listener filters rapid repeat taps, and onViewClicked receives the tapped
    // view, so the activity must tell the finish and back views apart itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvBasicApp = Utils.findRequiredViewAsType(source, R.id.tv_basic_app, "field 'tvBasicApp'", TextView.class);
    target.tvSystemApp = Utils.findRequiredViewAsType(source, R.id.tv_system_app, "field 'tvSystemApp'", TextView.class);
    target.tvThirdPartyApp = Utils.findRequiredViewAsType(source, R.id.tv_third_party_app, "field 'tvThirdPartyApp'", TextView.class);
    target.tvOwnCreateApp = Utils.findRequiredViewAsType(source, R.id.tv_own_create_app, "field 'tvOwnCreateApp'", TextView.class);
    target.tvApprovalTemplate = Utils.findRequiredViewAsType(source, R.id.tv_approval_template, "field 'tvApprovalTemplate'", TextView.class);
    target.basicAppRecyclerView = Utils.findRequiredViewAsType(source, R.id.basic_app_recycler_view, "field 'basicAppRecyclerView'", DragSelectRecyclerView.class);
    target.systemAppRecyclerView = Utils.findRequiredViewAsType(source, R.id.system_app_recycler_view, "field 'systemAppRecyclerView'", DragSelectRecyclerView.class);
    target.thirdPartyAppRecyclerView = Utils.findRequiredViewAsType(source, R.id.third_party_app_recycler_view, "field 'thirdPartyAppRecyclerView'", DragSelectRecyclerView.class);
    target.ownCreateAppRecyclerView = Utils.findRequiredViewAsType(source, R.id.own_create_app_recycler_view, "field 'ownCreateAppRecyclerView'", DragSelectRecyclerView.class);
    target.approvalTemplateRecyclerView = Utils.findRequiredViewAsType(source, R.id.approval_template_recycler_view, "field 'approvalTemplateRecyclerView'", DragSelectRecyclerView.class);
    target.layoutEmptyApp = Utils.findRequiredViewAsType(source, R.id.layout_empty_app, "field 'layoutEmptyApp'", LinearLayout.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'nestedScrollView'", NestedScrollView.class);
    // The back view has no field on the activity; only its click handler is bound.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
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
    AddAppActivity target = this.target;
    // A repeat call fails here instead of touching views a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvFinished = null;
    target.tvBasicApp = null;
    target.tvSystemApp = null;
    target.tvThirdPartyApp = null;
    target.tvOwnCreateApp = null;
    target.tvApprovalTemplate = null;
    target.basicAppRecyclerView = null;
    target.systemAppRecyclerView = null;
    target.thirdPartyAppRecyclerView = null;
    target.ownCreateAppRecyclerView = null;
    target.approvalTemplateRecyclerView = null;
    target.layoutEmptyApp = null;
    target.nestedScrollView = null;

    // Detaching the listeners stops the views from holding the anonymous listeners, which
    // reference the unbound activity.
    tvFinishedView.setOnClickListener(null);
    tvFinishedView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
