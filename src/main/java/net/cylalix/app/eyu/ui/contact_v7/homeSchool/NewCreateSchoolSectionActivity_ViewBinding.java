/*
 * Binds NewCreateSchoolSectionActivity's annotated fields to views found under a root view and
 * routes clicks on six of them to the activity's onViewClicked. unbind undoes all of this. The
 * single-argument constructor searches the window's decor view. The class keeps its own references
 * to the six clickable views so unbind can clear their listeners even after the activity's fields
 * are nulled. ButterKnife.bind(activity) creates an instance of this class by its name.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.views.AmountView;

public class NewCreateSchoolSectionActivity_ViewBinding implements Unbinder {
  /**
   * This reference is set by the constructor and cleared in unbind; null means the bindings are
   * already cleared.
   */
  private NewCreateSchoolSectionActivity target;

  /**
   * Each of these six fields holds one clickable view, stored when its listener is attached and
   * cleared in unbind.
   */
  private View view2131755394;

  private View view2131756302;

  private View view2131756306;

  private View view2131756310;

  private View view2131756314;

  private View view2131755752;

  @UiThread
  public NewCreateSchoolSectionActivity_ViewBinding(NewCreateSchoolSectionActivity target) {
    // The decor view is the root of the whole window, so any view in the activity's content is
    // found. setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewCreateSchoolSectionActivity_ViewBinding(final NewCreateSchoolSectionActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the tree, with a message naming the field
    // and method. castView then checks that the view is an ImageView before assigning it.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view2131755394 = view;
    // DebouncingOnClickListener ignores a click that follows too closely after another, which
    // keeps a quick double tap on a row from toggling twice or Next from starting two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views that only need a field, with no click handling, are found and type-checked in one
    // call.
    target.tvCampusName = Utils.findRequiredViewAsType(source, R.id.tv_campus_name, "field 'tvCampusName'", TextView.class);
    target.kindergartenCheckBox = Utils.findRequiredViewAsType(source, R.id.kindergarten_check_box, "field 'kindergartenCheckBox'", CheckBox.class);
    target.kindergartenAmountView = Utils.findRequiredViewAsType(source, R.id.kindergarten_amount_view, "field 'kindergartenAmountView'", AmountView.class);
    target.primarySchoolCheckBox = Utils.findRequiredViewAsType(source, R.id.primary_school_check_box, "field 'primarySchoolCheckBox'", CheckBox.class);
    target.primarySchoolAmountView = Utils.findRequiredViewAsType(source, R.id.primary_school_amount_view, "field 'primarySchoolAmountView'", AmountView.class);
    target.middleSchoolCheckBox = Utils.findRequiredViewAsType(source, R.id.middle_school_check_box, "field 'middleSchoolCheckBox'", CheckBox.class);
    target.middleSchoolAmountView = Utils.findRequiredViewAsType(source, R.id.middle_school_amount_view, "field 'middleSchoolAmountView'", AmountView.class);
    target.highSchoolCheckBox = Utils.findRequiredViewAsType(source, R.id.high_school_check_box, "field 'highSchoolCheckBox'", CheckBox.class);
    target.highSchoolAmountView = Utils.findRequiredViewAsType(source, R.id.high_school_amount_view, "field 'highSchoolAmountView'", AmountView.class);
    target.layoutKindergarten = Utils.findRequiredViewAsType(source, R.id.layout_kindergarten, "field 'layoutKindergarten'", RelativeLayout.class);
    target.layoutPrimarySchool = Utils.findRequiredViewAsType(source, R.id.layout_primary_school, "field 'layoutPrimarySchool'", RelativeLayout.class);
    target.layoutMiddleSchool = Utils.findRequiredViewAsType(source, R.id.layout_middle_school, "field 'layoutMiddleSchool'", RelativeLayout.class);
    target.layoutHighSchool = Utils.findRequiredViewAsType(source, R.id.layout_high_school, "field 'layoutHighSchool'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_layout_kindergarten, "field 'llLayoutKindergarten' and method 'onViewClicked'");
    target.llLayoutKindergarten = Utils.castView(view, R.id.ll_layout_kindergarten, "field 'llLayoutKindergarten'", LinearLayout.class);
    view2131756302 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_layout_primary_school, "field 'llLayoutPrimarySchool' and method 'onViewClicked'");
    target.llLayoutPrimarySchool = Utils.castView(view, R.id.ll_layout_primary_school, "field 'llLayoutPrimarySchool'", LinearLayout.class);
    view2131756306 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_layout_middle_school, "field 'llLayoutMiddleSchool' and method 'onViewClicked'");
    target.llLayoutMiddleSchool = Utils.castView(view, R.id.ll_layout_middle_school, "field 'llLayoutMiddleSchool'", LinearLayout.class);
    view2131756310 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_layout_high_school, "field 'llLayoutHighSchool' and method 'onViewClicked'");
    target.llLayoutHighSchool = Utils.castView(view, R.id.ll_layout_high_school, "field 'llLayoutHighSchool'", LinearLayout.class);
    view2131756314 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_next, "field 'layoutNext' and method 'onViewClicked'");
    target.layoutNext = Utils.castView(view, R.id.layout_next, "field 'layoutNext'", RelativeLayout.class);
    view2131755752 = view;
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
    NewCreateSchoolSectionActivity target = this.target;
    // A second unbind call fails loudly here instead of touching already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields means even a failure partway through still marks
    // the binding as cleared.
    this.target = null;

    // Nulling the fields releases the activity's hold on the view tree after unbind.
    target.ivBack = null;
    target.tvCampusName = null;
    target.kindergartenCheckBox = null;
    target.kindergartenAmountView = null;
    target.primarySchoolCheckBox = null;
    target.primarySchoolAmountView = null;
    target.middleSchoolCheckBox = null;
    target.middleSchoolAmountView = null;
    target.highSchoolCheckBox = null;
    target.highSchoolAmountView = null;
    target.layoutKindergarten = null;
    target.layoutPrimarySchool = null;
    target.layoutMiddleSchool = null;
    target.layoutHighSchool = null;
    target.llLayoutKindergarten = null;
    target.llLayoutPrimarySchool = null;
    target.llLayoutMiddleSchool = null;
    target.llLayoutHighSchool = null;
    target.layoutNext = null;

    // Removing each listener breaks the link from the view back to the activity that the anonymous
    // listeners capture.
    view2131755394.setOnClickListener(null);
    view2131755394 = null;
    view2131756302.setOnClickListener(null);
    view2131756302 = null;
    view2131756306.setOnClickListener(null);
    view2131756306 = null;
    view2131756310.setOnClickListener(null);
    view2131756310 = null;
    view2131756314.setOnClickListener(null);
    view2131756314 = null;
    view2131755752.setOnClickListener(null);
    view2131755752 = null;
  }
}
