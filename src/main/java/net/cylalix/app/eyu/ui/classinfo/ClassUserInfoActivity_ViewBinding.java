/*
 * Builds the bindings between ClassUserInfoActivity and its layout. The constructor looks up each
 * view by id under a source view, stores it in the matching activity field and, for the clickable
 * rows, attaches a debounced listener that forwards to the activity's single onViewClick handler.
 * References to those clickable views are kept here so that unbind can later clear every activity
 * field and detach every listener. The binding is single-use: after unbind the target is null, and
 * a second unbind throws.
 */
package net.cylalix.app.eyu.ui.classinfo;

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

public class ClassUserInfoActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; a null value marks the bindings as already cleared.
   */
  private ClassUserInfoActivity target;

  /**
   * The nine views below are kept only so unbind can remove their listeners; three of them
   * (settings_psd, ll_quanxian, ll_message) have no field on the activity, so this is the only
   * reference to them.
   */
  private View llCallView;
  private View settingsTeachSubjectView;
  private View llAskOutView;
  private View llUnbindView;
  private View moreDeptView;
  private View moreChildInfoView;
  private View settingsPsdView;
  private View llQuanxianView;
  private View llMessageView;

  @UiThread
  public ClassUserInfoActivity_ViewBinding(ClassUserInfoActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set;
    // any required id that cannot be found makes the lookup throw instead of leaving a null field.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClassUserInfoActivity_ViewBinding(final ClassUserInfoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ll_call, "field 'llCall' and method 'onViewClick'");
    target.llCall = Utils.castView(view, R.id.ll_call, "field 'llCall'", LinearLayout.class);
    llCallView = view;
    // A debouncing listener ignores a tap that arrives right after a previous one, which stops a
    // double tap from running onViewClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All clickable rows share this one handler, so onViewClick has to tell them apart by the
        // clicked view's id.
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_teach_subject, "field 'settings_teach_subject' and method 'onViewClick'");
    target.settings_teach_subject = Utils.castView(view, R.id.settings_teach_subject, "field 'settings_teach_subject'", LinearLayout.class);
    settingsTeachSubjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Unlike findRequiredView, this variant also checks the view's class and throws if, for
    // example, subject_name is not a TextView.
    target.subject_name = Utils.findRequiredViewAsType(source, R.id.subject_name, "field 'subject_name'", TextView.class);
    target.ll_panel_manager = Utils.findRequiredView(source, R.id.ll_panel_manager, "field 'll_panel_manager'");
    view = Utils.findRequiredView(source, R.id.ll_askOut, "field 'll_askOut' and method 'onViewClick'");
    // Stored as a plain View with no cast, so the layout may use any view type for this id.
    target.ll_askOut = view;
    llAskOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_unbind, "field 'll_unbind' and method 'onViewClick'");
    target.ll_unbind = view;
    llUnbindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.zone_layout = Utils.findRequiredView(source, R.id.zone_layout, "field 'zone_layout'");
    target.zone_name = Utils.findRequiredViewAsType(source, R.id.zone_name, "field 'zone_name'", TextView.class);
    target.iv_photo = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'iv_photo'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvACount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvACount'", TextView.class);
    target.tvPositions = Utils.findRequiredViewAsType(source, R.id.tv_positions_rank_honor, "field 'tvPositions'", TextView.class);
    target.tvSchool = Utils.findRequiredViewAsType(source, R.id.tvSchool, "field 'tvSchool'", TextView.class);
    target.schoolTag = Utils.findRequiredViewAsType(source, R.id.school_tag, "field 'schoolTag'", TextView.class);
    target.ll_dept = Utils.findRequiredView(source, R.id.ll_dept, "field 'll_dept'");
    // Two separate RecyclerViews are bound: one for departments here and one for child info
    // further down.
    target.deptRecyclerView = Utils.findRequiredViewAsType(source, R.id.dept_recyclerView, "field 'deptRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.more_dept_ll, "field 'more_dept' and method 'onViewClick'");
    target.more_dept = view;
    moreDeptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.more_childInfo_ll, "field 'more_childInfo' and method 'onViewClick'");
    target.more_childInfo = view;
    moreChildInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.childInfo_line = Utils.findRequiredView(source, R.id.childInfo_line, "field 'childInfo_line'");
    target.tvClass = Utils.findRequiredViewAsType(source, R.id.tvClass, "field 'tvClass'", TextView.class);
    target.personInfoLayout = Utils.findRequiredView(source, R.id.person_info_layout, "field 'personInfoLayout'");
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.ivSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'ivSex'", ImageView.class);
    target.personEditIv = Utils.findRequiredViewAsType(source, R.id.person_edit_iv, "field 'personEditIv'", ImageView.class);
    target.ll_childInfo = Utils.findRequiredView(source, R.id.ll_childInfo, "field 'll_childInfo'");
    target.childInfoTitle = Utils.findRequiredViewAsType(source, R.id.childInfoTitle, "field 'childInfoTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.mPhoto1 = Utils.findRequiredViewAsType(source, R.id.photo1, "field 'mPhoto1'", ImageView.class);
    target.mPhoto2 = Utils.findRequiredViewAsType(source, R.id.photo2, "field 'mPhoto2'", ImageView.class);
    target.mPhoto3 = Utils.findRequiredViewAsType(source, R.id.photo3, "field 'mPhoto3'", ImageView.class);
    target.ll_bottom = Utils.findRequiredView(source, R.id.ll_bottom, "field 'll_bottom'");
    target.ll_class = Utils.findRequiredView(source, R.id.ll_class, "field 'll_class'");
    target.ll_school = Utils.findRequiredView(source, R.id.ll_school, "field 'll_school'");
    // Bound only for its click: the activity gets no field for this view, only the onViewClick
    // callback.
    view = Utils.findRequiredView(source, R.id.settings_psd, "method 'onViewClick'");
    settingsPsdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_quanxian, "method 'onViewClick'");
    llQuanxianView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_message, "method 'onViewClick'");
    llMessageView = view;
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
    // Reads the target into a local before clearing the field, so the fields below can still be
    // nulled on the activity.
    ClassUserInfoActivity target = this.target;
    // Calling unbind twice is treated as an error instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound field drops the activity's references into the view hierarchy, so each
    // field added in the constructor needs a matching line here.
    target.llCall = null;
    target.settings_teach_subject = null;
    target.subject_name = null;
    target.ll_panel_manager = null;
    target.ll_askOut = null;
    target.ll_unbind = null;
    target.zone_layout = null;
    target.zone_name = null;
    target.iv_photo = null;
    target.tvName = null;
    target.tvACount = null;
    target.tvPositions = null;
    target.tvSchool = null;
    target.schoolTag = null;
    target.ll_dept = null;
    target.deptRecyclerView = null;
    target.more_dept = null;
    target.more_childInfo = null;
    target.childInfo_line = null;
    target.tvClass = null;
    target.personInfoLayout = null;
    target.tvType = null;
    target.ivSex = null;
    target.personEditIv = null;
    target.ll_childInfo = null;
    target.childInfoTitle = null;
    target.recyclerView = null;
    target.mPhoto1 = null;
    target.mPhoto2 = null;
    target.mPhoto3 = null;
    target.ll_bottom = null;
    target.ll_class = null;
    target.ll_school = null;

    // Each anonymous listener captures the activity, so removing it is what lets the activity be
    // released even if a view is still referenced elsewhere.
    llCallView.setOnClickListener(null);
    llCallView = null;
    settingsTeachSubjectView.setOnClickListener(null);
    settingsTeachSubjectView = null;
    llAskOutView.setOnClickListener(null);
    llAskOutView = null;
    llUnbindView.setOnClickListener(null);
    llUnbindView = null;
    moreDeptView.setOnClickListener(null);
    moreDeptView = null;
    moreChildInfoView.setOnClickListener(null);
    moreChildInfoView = null;
    settingsPsdView.setOnClickListener(null);
    settingsPsdView = null;
    llQuanxianView.setOnClickListener(null);
    llQuanxianView = null;
    llMessageView.setOnClickListener(null);
    llMessageView = null;
  }
}
