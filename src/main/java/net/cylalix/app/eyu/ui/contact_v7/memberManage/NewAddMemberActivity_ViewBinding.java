/*
 * Binds the views of NewAddMemberActivity's layout into the activity's fields and routes taps on
 * six views to its single onViewClicked handler. The constructor looks up each required view by
 * id, casts it where a typed field exists, and keeps the clickable ones in private fields so that
 * unbind can detach their listeners later. unbind clears every bound field and listener on the
 * activity and may be called only once per binding.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;

public class NewAddMemberActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value marks the binding as already cleared.
   */
  private NewAddMemberActivity target;

  /**
   * Each of these keeps a clickable view so unbind can remove its listener, including the two
   * views that have no field on the activity.
   */
  private View genderTvView;
  private View titleTvView;
  private View subjectTvView;
  private View typeTvView;
  private View setDepartmentLlView;
  private View addMemberTvView;

  /**
   * Takes the window's decor view as the root for every id lookup, so all the ids must be inside
   * the activity's content.
   */
  @UiThread
  public NewAddMemberActivity_ViewBinding(NewAddMemberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewAddMemberActivity_ViewBinding(final NewAddMemberActivity target, View source) {
    this.target = target;

    // Butter Knife's findRequired helpers throw if the id is absent or the view has the wrong
    // type, so a layout change shows up here as an exception rather than a null field.
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'nameEt'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.gender_tv, "field 'genderTv' and method 'onViewClicked'");
    target.genderTv = Utils.castView(view, R.id.gender_tv, "field 'genderTv'", TextView.class);
    genderTvView = view;
    // Butter Knife's debouncing listener drops a second tap that arrives before the first has been
    // handled, so quick double taps produce one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six clickable views share this handler, so onViewClicked must tell them apart by the
        // view's id.
        target.onViewClicked(p0);
      }
    });
    target.phoneEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'phoneEt'", EditText.class);
    target.postEt = Utils.findRequiredViewAsType(source, R.id.post_et, "field 'postEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.title_tv, "field 'titleTv' and method 'onViewClicked'");
    target.titleTv = Utils.castView(view, R.id.title_tv, "field 'titleTv'", TextView.class);
    titleTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.subject_tv, "field 'subjectTv' and method 'onViewClicked'");
    target.subjectTv = Utils.castView(view, R.id.subject_tv, "field 'subjectTv'", TextView.class);
    subjectTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.departmentLl = Utils.findRequiredViewAsType(source, R.id.department_ll, "field 'departmentLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.type_tv, "field 'mTypeTv' and method 'onViewClicked'");
    target.mTypeTv = Utils.castView(view, R.id.type_tv, "field 'mTypeTv'", TextView.class);
    typeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mPostDivider = Utils.findRequiredView(source, R.id.post_divider, "field 'mPostDivider'");
    target.mPostLl = Utils.findRequiredViewAsType(source, R.id.post_ll, "field 'mPostLl'", LinearLayout.class);
    target.mTitleDivider = Utils.findRequiredView(source, R.id.title_divider, "field 'mTitleDivider'");
    target.mTitleLl = Utils.findRequiredViewAsType(source, R.id.title_ll, "field 'mTitleLl'", LinearLayout.class);
    target.mSubjectDivider = Utils.findRequiredView(source, R.id.subject_divider, "field 'mSubjectDivider'");
    target.mSubjectLl = Utils.findRequiredViewAsType(source, R.id.subject_ll, "field 'mSubjectLl'", LinearLayout.class);
    // Bound only for clicks: the activity has no field for this row, but the view is kept so its
    // listener can be cleared.
    view = Utils.findRequiredView(source, R.id.set_department_ll, "method 'onViewClicked'");
    setDepartmentLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_member_tv, "method 'onViewClicked'");
    addMemberTvView = view;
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
    NewAddMemberActivity target = this.target;
    // A second unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the check above catches later calls even if the rest of this method throws.
    this.target = null;

    target.nameEt = null;
    target.genderTv = null;
    target.phoneEt = null;
    target.postEt = null;
    target.titleTv = null;
    target.subjectTv = null;
    target.departmentLl = null;
    target.mTypeTv = null;
    target.mPostDivider = null;
    target.mPostLl = null;
    target.mTitleDivider = null;
    target.mTitleLl = null;
    target.mSubjectDivider = null;
    target.mSubjectLl = null;

    // The listeners hold a reference to the activity through target, so they are removed as well
    // as the view references.
    genderTvView.setOnClickListener(null);
    genderTvView = null;
    titleTvView.setOnClickListener(null);
    titleTvView = null;
    subjectTvView.setOnClickListener(null);
    subjectTvView = null;
    typeTvView.setOnClickListener(null);
    typeTvView = null;
    setDepartmentLlView.setOnClickListener(null);
    setDepartmentLlView = null;
    addMemberTvView.setOnClickListener(null);
    addMemberTvView = null;
  }
}
