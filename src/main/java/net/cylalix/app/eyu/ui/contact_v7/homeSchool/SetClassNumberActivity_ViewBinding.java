/*
 * Connects SetClassNumberActivity to its layout. It looks up the eight section views by id and
 * stores them in the activity's fields, and it sends clicks on the back, previous and save views
 * to onViewClicked through debouncing listeners. unbind reverses all of this, clearing the fields
 * and the listeners, and can run only once.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;

public class SetClassNumberActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value here marks the bindings as already cleared.
   */
  private SetClassNumberActivity target;

  /**
   * Click views are kept so unbind can remove their listeners. This field and the next two hold
   * the back, previous and save views, in that order.
   */
  private View view2131755394;

  private View view2131756535;

  private View view2131755506;

  @UiThread
  public SetClassNumberActivity_ViewBinding(SetClassNumberActivity target) {
    // Uses the window's decor view as the search root, so this must run after setContentView has
    // placed the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetClassNumberActivity_ViewBinding(final SetClassNumberActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup requires a view with that id and type; the quoted text names the field in the
    // failure message.
    target.kindergartenRecyclerView = Utils.findRequiredViewAsType(source, R.id.kindergarten_recycler_view, "field 'kindergartenRecyclerView'", RecyclerView.class);
    target.primarySchoolRecyclerView = Utils.findRequiredViewAsType(source, R.id.primary_school_recycler_view, "field 'primarySchoolRecyclerView'", RecyclerView.class);
    target.middleSchoolRecyclerView = Utils.findRequiredViewAsType(source, R.id.middle_school_recycler_view, "field 'middleSchoolRecyclerView'", RecyclerView.class);
    target.highSchoolRecyclerView = Utils.findRequiredViewAsType(source, R.id.high_school_recycler_view, "field 'highSchoolRecyclerView'", RecyclerView.class);
    target.layoutKindergarten = Utils.findRequiredViewAsType(source, R.id.layout_kindergarten, "field 'layoutKindergarten'", LinearLayout.class);
    target.layoutPrimarySchool = Utils.findRequiredViewAsType(source, R.id.layout_primary_school, "field 'layoutPrimarySchool'", LinearLayout.class);
    target.layoutMiddleSchool = Utils.findRequiredViewAsType(source, R.id.layout_middle_school, "field 'layoutMiddleSchool'", LinearLayout.class);
    target.layoutHighSchool = Utils.findRequiredViewAsType(source, R.id.layout_high_school, "field 'layoutHighSchool'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view2131755394 = view;
    // The debouncing listener passes the clicked view on to onViewClicked, which switches on its
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_previous, "method 'onViewClicked'");
    view2131756535 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onViewClicked'");
    view2131755506 = view;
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
    SetClassNumberActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.kindergartenRecyclerView = null;
    target.primarySchoolRecyclerView = null;
    target.middleSchoolRecyclerView = null;
    target.highSchoolRecyclerView = null;
    target.layoutKindergarten = null;
    target.layoutPrimarySchool = null;
    target.layoutMiddleSchool = null;
    target.layoutHighSchool = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the activity.
    view2131755394.setOnClickListener(null);
    view2131755394 = null;
    view2131756535.setOnClickListener(null);
    view2131756535 = null;
    view2131755506.setOnClickListener(null);
    view2131755506 = null;
  }
}
