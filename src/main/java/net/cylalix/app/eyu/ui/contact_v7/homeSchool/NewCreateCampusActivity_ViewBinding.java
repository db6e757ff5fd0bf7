/*
 * Fills the view fields of NewCreateCampusActivity from a source view and routes clicks on seven
 * of those views to its onViewClicked method. Six of the clickable views are also stored in fields
 * of the activity. The back button is only wired for clicks. The binder keeps its own reference to
 * each of the seven clickable views so that unbind can detach their listeners later. Calling
 * unbind clears these references together with every activity field it set.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.views.AmountView;

public class NewCreateCampusActivity_ViewBinding implements Unbinder {
  /**
   * This is the bound activity. It is set to null by unbind, which is also how a second unbind
   * call is detected.
   */
  private NewCreateCampusActivity target;

  /**
   * Each of these seven fields holds one view that was given a click listener. They are kept only
   * so unbind can remove those listeners.
   */
  private View view2131755394;

  private View view2131755623;

  private View view2131756302;

  private View view2131756306;

  private View view2131756310;

  private View view2131756314;

  private View view2131755752;

  @UiThread
  public NewCreateCampusActivity_ViewBinding(NewCreateCampusActivity target) {
    // With no source view given, the binder searches the activity window's decor view, which holds
    // the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewCreateCampusActivity_ViewBinding(final NewCreateCampusActivity target, View source) {
    this.target = target;

    View view;
    // A missing view, or one of the wrong type, makes this fail straight away, using the quoted
    // description as the message. A layout that is missing a required id is caught at bind time.
    target.editText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", EditText.class);
    // The view is looked up once and then used twice: it is cast into the activity field and it
    // gets the click listener.
    view = Utils.findRequiredView(source, R.id.iv_delete_text, "field 'ivDeleteText' and method 'onViewClicked'");
    target.ivDeleteText = Utils.castView(view, R.id.iv_delete_text, "field 'ivDeleteText'", ImageView.class);
    view2131755623 = view;
    // DebouncingOnClickListener drops clicks that come in quick succession, so a double tap on
    // "next" does not start SetClassNumberActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.kindergartenCheckBox = Utils.findRequiredViewAsType(source, R.id.kindergarten_check_box, "field 'kindergartenCheckBox'", CheckBox.class);
    target.kindergartenAmountView = Utils.findRequiredViewAsType(source, R.id.kindergarten_amount_view, "field 'kindergartenAmountView'", AmountView.class);
    target.primarySchoolCheckBox = Utils.findRequiredViewAsType(source, R.id.primary_school_check_box, "field 'primarySchoolCheckBox'", CheckBox.class);
    target.primarySchoolAmountView = Utils.findRequiredViewAsType(source, R.id.primary_school_amount_view, "field 'primarySchoolAmountView'", AmountView.class);
    target.middleSchoolCheckBox = Utils.findRequiredViewAsType(source, R.id.middle_school_check_box, "field 'middleSchoolCheckBox'", CheckBox.class);
    target.middleSchoolAmountView = Utils.findRequiredViewAsType(source, R.id.middle_school_amount_view, "field 'middleSchoolAmountView'", AmountView.class);
    target.highSchoolCheckBox = Utils.findRequiredViewAsType(source, R.id.high_school_check_box, "field 'highSchoolCheckBox'", CheckBox.class);
    target.highSchoolAmountView = Utils.findRequiredViewAsType(source, R.id.high_school_amount_view, "field 'highSchoolAmountView'", AmountView.class);
    view = Utils.findRequiredView(source, R.id.layout_next, "field 'layoutNext' and method 'onViewClicked'");
    target.layoutNext = Utils.castView(view, R.id.layout_next, "field 'layoutNext'", RelativeLayout.class);
    view2131755752 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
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
    // The back button has no field on the activity, so it is looked up only to hold its listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view2131755394 = view;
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
    NewCreateCampusActivity target = this.target;
    // unbind may be called only once. A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null stops the activity from holding views after unbinding.
    target.editText = null;
    target.ivDeleteText = null;
    target.kindergartenCheckBox = null;
    target.kindergartenAmountView = null;
    target.primarySchoolCheckBox = null;
    target.primarySchoolAmountView = null;
    target.middleSchoolCheckBox = null;
    target.middleSchoolAmountView = null;
    target.highSchoolCheckBox = null;
    target.highSchoolAmountView = null;
    target.layoutNext = null;
    target.layoutKindergarten = null;
    target.layoutPrimarySchool = null;
    target.layoutMiddleSchool = null;
    target.layoutHighSchool = null;
    target.llLayoutKindergarten = null;
    target.llLayoutPrimarySchool = null;
    target.llLayoutMiddleSchool = null;
    target.llLayoutHighSchool = null;

    // The listeners capture target, so removing them keeps the views from holding on to the
    // activity.
    view2131755623.setOnClickListener(null);
    view2131755623 = null;
    view2131755752.setOnClickListener(null);
    view2131755752 = null;
    view2131756302.setOnClickListener(null);
    view2131756302 = null;
    view2131756306.setOnClickListener(null);
    view2131756306 = null;
    view2131756310.setOnClickListener(null);
    view2131756310 = null;
    view2131756314.setOnClickListener(null);
    view2131756314 = null;
    view2131755394.setOnClickListener(null);
    view2131755394 = null;
  }
}
